package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class GateBlockEntity extends class_2586 {

    private String presetId = "";
    private String stationName = "";
    // 投入された乗車券(改札機のみ)
    private class_2487 heldTicketNbt = null;

    public GateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GATE, pos, state);
    }

    public String getPresetId() { return presetId; }
    /**
     * Each setter marks the entity dirty so the change is saved with the chunk.
     */
    public void setPresetId(String id) { this.presetId = id; method_5431(); }

    public String getStationName() { return stationName; }
    public void setStationName(String name) { this.stationName = name; method_5431(); }

    public class_2487 getHeldTicketNbt() { return heldTicketNbt; }
    public void setHeldTicketNbt(class_2487 nbt) { this.heldTicketNbt = nbt; method_5431(); }
    /**
     * A null ticket means nothing is held.
     */
    public boolean hasHeldTicket() { return heldTicketNbt != null; }
    public void clearHeldTicket() { this.heldTicketNbt = null; method_5431(); }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10582("preset_id", presetId);
        nbt.method_10582("station_name", stationName);
        // The key is written only while a ticket is held, so an empty gate saves no held_ticket
        // entry.
        if (heldTicketNbt != null) nbt.method_10566("held_ticket", heldTicketNbt);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        presetId = nbt.method_10558("preset_id");
        stationName = nbt.method_10558("station_name");
        // Only a present key sets the field; a missing key leaves the current value unchanged.
        if (nbt.method_10545("held_ticket")) heldTicketNbt = nbt.method_10562("held_ticket");
    }
}
