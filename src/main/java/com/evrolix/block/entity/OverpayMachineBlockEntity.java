/*
 * Holds the preset id and the station name set for an overpay machine, and saves them in the
 * block's NBT under preset_id and station_name.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class OverpayMachineBlockEntity extends class_2586 {

    private String presetId = "";
    private String stationName = "";

    public OverpayMachineBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.OVERPAY_MACHINE, pos, state);
    }

    public String getPresetId() { return presetId; }
    /**
     * Only assigns the field; this setter doesn't mark the entity dirty itself.
     */
    public void setPresetId(String id) { this.presetId = id; }

    public String getStationName() { return stationName; }
    public void setStationName(String name) { this.stationName = name; }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // A save that lacks either key loads it as an empty string, the same state as a new,
        // unconfigured machine.
        presetId    = nbt.method_10558("preset_id");
        stationName = nbt.method_10558("station_name");
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10582("preset_id",    presetId);
        nbt.method_10582("station_name", stationName);
    }
}
