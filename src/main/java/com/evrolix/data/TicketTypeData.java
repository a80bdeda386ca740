/*
 * One ticket type: a fare multiplier, an optional express fee with its own multiplier and train
 * name, and a reserved-seat flag with a vehicle id. TicketPreset.calcTotalCost reads the
 * multiplier, the express flag and the express multiplier. toNbt and fromNbt write and read every
 * field under fixed keys.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public class TicketTypeData {
    private String id;
    private String name;
    private double multiplier;

    /**
     * With these defaults, a plain ticket type adds no express fee and uses no reserved seat until
     * they are set.
     */
    private boolean hasExpressFee = false;
    private String trainName = "";
    private double expressFeeMultiplier = 0.0;

    private boolean useReservedSeat = false;
    private String vehicleId = "";

    public boolean isUseReservedSeat() { return useReservedSeat; }
    public void setUseReservedSeat(boolean useReservedSeat) { this.useReservedSeat = useReservedSeat; }
    public String getVehicleId() { return vehicleId; }
    public void setVehicleId(String vehicleId) { this.vehicleId = vehicleId; }

    public TicketTypeData(String id, String name, double multiplier) {
        this.id = id;
        this.name = name;
        this.multiplier = multiplier;
    }

    public String getId() { return id; }
    public String getName() { return name; }

    /**
     * Every ticket type runs on its preset's default line, the one over the stations the wrench
     * edits; nothing assigns a ticket type another line.
     */
    public String getLineId() { return TicketPreset.DEFAULT_LINE_ID; }
    public double getMultiplier() { return multiplier; }
    public void setMultiplier(double multiplier) { this.multiplier = multiplier; }
    public void setName(String name) { this.name = name; }

    public boolean hasExpressFee() { return hasExpressFee; }
    public void setHasExpressFee(boolean hasExpressFee) { this.hasExpressFee = hasExpressFee; }

    public String getTrainName() { return trainName; }
    public void setTrainName(String trainName) { this.trainName = trainName; }

    public double getExpressFeeMultiplier() { return expressFeeMultiplier; }
    public void setExpressFeeMultiplier(double expressFeeMultiplier) { this.expressFeeMultiplier = expressFeeMultiplier; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        // Multipliers are stored as doubles, so a value such as 1.5 comes back unchanged after a
        // save.
        nbt.method_10549("multiplier", multiplier);
        nbt.method_10556("has_express_fee", hasExpressFee);
        nbt.method_10582("train_name", trainName);
        nbt.method_10549("express_fee_multiplier", expressFeeMultiplier);
        nbt.method_10556("use_reserved_seat", useReservedSeat);
        nbt.method_10582("vehicle_id", vehicleId);
        return nbt;
    }

    public static TicketTypeData fromNbt(class_2487 nbt) {
        // Fields are assigned directly, not through setters. Each key must match toNbt exactly, or
        // that value is lost on reload.
        TicketTypeData data = new TicketTypeData(
                nbt.method_10558("id"),
                nbt.method_10558("name"),
                nbt.method_10574("multiplier")
        );
        data.hasExpressFee = nbt.method_10577("has_express_fee");
        data.trainName = nbt.method_10558("train_name");
        data.expressFeeMultiplier = nbt.method_10574("express_fee_multiplier");
        data.useReservedSeat = nbt.method_10577("use_reserved_seat");
        data.vehicleId = nbt.method_10558("vehicle_id");
        return data;
    }
}
