package com.evrolix.block.entity;

import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.util.EntryLineListUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

public class GateBlockEntity extends class_2586 {

    private String presetId = "";
    private String stationName = "";
    // The line the gate stands on: the preset's default line unless entry lines name another.
    private String lineId = TicketPreset.DEFAULT_LINE_ID;
    // Entry lines set by SetGateEntryLinesC2SPacket; the first one is mirrored into the fields.
    private List<EntryLineEntry> entryLines = new ArrayList<>();
    // 投入された乗車券(改札機のみ)
    private class_2487 heldTicketNbt = null;

    public GateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GATE, pos, state);
    }

    public String getPresetId() { return presetId; }
    /**
     * Each setter marks the entity dirty so the change is saved with the chunk.
     */
    public void setPresetId(String id) {
        // A preset set with the wrench puts the gate back on that preset's default line alone.
        this.presetId = id;
        this.lineId = TicketPreset.DEFAULT_LINE_ID;
        this.entryLines = new ArrayList<>();
        sync();
    }

    public String getLineId() { return lineId; }

    public String getStationName() { return stationName; }
    public void setStationName(String name) { this.stationName = name; sync(); }

    public class_2487 getHeldTicketNbt() { return heldTicketNbt; }
    public void setHeldTicketNbt(class_2487 nbt) { this.heldTicketNbt = nbt; method_5431(); }
    /**
     * A null ticket means nothing is held.
     */
    public boolean hasHeldTicket() { return heldTicketNbt != null; }
    public void clearHeldTicket() { this.heldTicketNbt = null; method_5431(); }

    /**
     * Invalid entries are dropped. The first remaining entry becomes the gate's preset, line and
     * station; an empty list leaves those as they were.
     */
    public void setEntryLines(List<EntryLineEntry> entries) {
        this.entryLines = new ArrayList<>();
        for (EntryLineEntry e : entries) {
            if (e.isValid()) this.entryLines.add(e);
        }
        if (!entryLines.isEmpty()) {
            EntryLineEntry first = entryLines.get(0);
            this.presetId = first.presetId();
            this.lineId = first.lineId();
            this.stationName = first.stationName();
        }
        sync();
    }

    /**
     * Marks the entity dirty and, on the server, sends the block update that carries the gate's
     * settings to clients.
     */
    private void sync() {
        method_5431();
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    /**
     * The entry lines when set, else one entry built from the preset, line and station, else
     * nothing for an unconfigured gate.
     */
    public List<EntryLineEntry> resolveEffectiveEntryLines() {
        if (!entryLines.isEmpty()) return entryLines;
        if (!presetId.isEmpty() && !lineId.isEmpty() && !stationName.isEmpty()) {
            return List.of(new EntryLineEntry(presetId, lineId, "", stationName));
        }
        return List.of();
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10582("preset_id", presetId);
        nbt.method_10582("station_name", stationName);
        nbt.method_10582("line_id", lineId);
        EntryLineListUtil.write(nbt, entryLines);
        // The key is written only while a ticket is held, so an empty gate saves no held_ticket
        // entry.
        if (heldTicketNbt != null) nbt.method_10566("held_ticket", heldTicketNbt);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        presetId = nbt.method_10558("preset_id");
        stationName = nbt.method_10558("station_name");
        // Gates saved before lines existed stand on the default line and have no entry lines.
        if (nbt.method_10545("line_id")) lineId = nbt.method_10558("line_id");
        entryLines = new ArrayList<>(EntryLineListUtil.read(nbt, "", "", ""));
        // Only a present key sets the field; a missing key leaves the current value unchanged.
        if (nbt.method_10545("held_ticket")) heldTicketNbt = nbt.method_10562("held_ticket");
    }

    @Override
    public class_2487 method_16887() {
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
