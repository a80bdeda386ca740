/*
 * Stores a presetId, lineId and stationName for a green machine block, saved under preset_id,
 * line_id and station_name. Its setters only assign fields: they do not mark the entity dirty or
 * request updates. The class defines no update packet and no initial chunk data of its own.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/** 绿色机方块实体，存储 presetId / lineId / stationName。 */
public class IcGreenMachineBlockEntity extends class_2586 {

    private String presetId = "";
    private String lineId = "";
    private String stationName = "";

    public IcGreenMachineBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.IC_GREEN_MACHINE, pos, state);
    }

    public String getPresetId() { return presetId; }
    /**
     * Assigns the field only; there is no dirty marking or sync call here.
     */
    public void setPresetId(String id) { this.presetId = id; }
    public String getLineId() { return lineId; }
    public void setLineId(String id) { this.lineId = id; }
    public String getStationName() { return stationName; }
    public void setStationName(String name) { this.stationName = name; }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // A missing key reads as an empty string, which matches the field defaults.
        this.presetId = tag.method_10558("preset_id");
        this.lineId = tag.method_10558("line_id");
        this.stationName = tag.method_10558("station_name");
    }

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("preset_id", presetId);
        tag.method_10582("line_id", lineId);
        tag.method_10582("station_name", stationName);
    }
}
