package com.evrolix.data;

import net.minecraft.class_2487;

/**
 * One station of a preset. The index decides the order along the route; costToNext is the fare
 * from this station to the station with the next index.
 */
public class StationData {
    private final String id;
    private final String name;
    private int index;
    private int costToNext = 0;

    public StationData(String id, String name, int index) {
        this.id = id;
        this.name = name;
        this.index = index;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getCostToNext() { return costToNext; }
    public void setCostToNext(int costToNext) { this.costToNext = costToNext; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        nbt.method_10569("index", index);
        nbt.method_10569("cost_to_next", costToNext);
        return nbt;
    }

    public static StationData fromNbt(class_2487 nbt) {
        StationData station = new StationData(nbt.method_10558("id"), nbt.method_10558("name"), nbt.method_10550("index"));
        station.costToNext = nbt.method_10550("cost_to_next");
        return station;
    }
}
