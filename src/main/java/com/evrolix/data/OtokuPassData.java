/*
 * Holds one pass's fixed id, name and daily price plus a changeable list of line ids. It converts
 * them to and from a compound tag whose line_ids entry is a list of string tags.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;

/**
 * A discount pass sold on a preset: a name, a price per day and the ids of the preset's lines it
 * covers.
 */
public class OtokuPassData {
    private final String id;
    private final String name;
    private final int pricePerDay;
    private List<String> lineIds = new ArrayList<>();

    public OtokuPassData(String id, String name, int pricePerDay) {
        this.id = id;
        this.name = name;
        this.pricePerDay = pricePerDay;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getPricePerDay() { return pricePerDay; }
    public List<String> getLineIds() { return lineIds; }
    /**
     * Copies the argument, so later changes to the caller's list do not reach the pass;
     * getLineIds, by contrast, returns the stored list itself.
     */
    public void setLineIds(List<String> lineIds) { this.lineIds = new ArrayList<>(lineIds); }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        nbt.method_10569("price_per_day", pricePerDay);
        class_2499 list = new class_2499();
        for (String lineId : lineIds) {
            list.add(class_2519.method_23256(lineId));
        }
        nbt.method_10566("line_ids", list);
        return nbt;
    }

    public static OtokuPassData fromNbt(class_2487 nbt) {
        OtokuPassData pass = new OtokuPassData(nbt.method_10558("id"), nbt.method_10558("name"), nbt.method_10550("price_per_day"));
        // Appends to the fresh list made by the field initialiser; each entry is read as a string,
        // matching what toNbt writes.
        for (class_2520 e : nbt.method_10554("line_ids", 8)) {
            pass.lineIds.add(e.method_10714());
        }
        return pass;
    }
}
