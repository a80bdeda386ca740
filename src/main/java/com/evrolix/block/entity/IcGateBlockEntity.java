/*
 * Holds an IC gate's list of line bindings, plus a single presetId/lineId/stationName triple that
 * mirrors the first binding and serves data saved in the older single-value format. Every setter
 * and list mutator changes state and then calls sync. sync marks the entity dirty and, on the
 * server side, asks the world for a block update, so clients get the update packet built from the
 * same NBT used for saving. Mutations that leave the list non-empty copy its first entry into the
 * triple. resolveEffectiveEntryLines prefers the list and falls back to the triple.
 */
package com.evrolix.block.entity;

import com.evrolix.data.EntryLineEntry;
import com.evrolix.util.EntryLineListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

/**
 * IC 闸机方块实体。
 *
 * <p>存储多组线路信息，每条记录绑定 presetId + lineId + stationName。
 *
 * <p><b>向后兼容：</b>仍保留对单值（旧数据）的读写支持。若 {@link #entryLines} 为空，
 * 则退化到 {@code presetId}/{@code lineId}/{@code stationName} 构造虚拟记录。
 */
public class IcGateBlockEntity extends class_2586 {

    private String presetId = "";
    private String lineId = "";
    private String stationName = "";
    /**
     * Only entries whose isValid returned true are added by setEntryLines and addEntryLine; the
     * entry at index 0 is the one mirrored into the legacy triple.
     */
    private List<EntryLineEntry> entryLines = new ArrayList<>();

    public IcGateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.IC_GATE, pos, state);
    }

    public String getPresetId() { return presetId; }
    public void setPresetId(String presetId) { this.presetId = presetId; sync(); }
    public String getLineId() { return lineId; }
    public void setLineId(String lineId) { this.lineId = lineId; sync(); }
    public String getStationName() { return stationName; }
    public void setStationName(String stationName) { this.stationName = stationName; sync(); }

    /**
     * When the list is non-empty this returns the stored list itself, not a copy; an empty list
     * yields the shared immutable empty list.
     */
    public List<EntryLineEntry> getEntryLines() {
        return entryLines.isEmpty()
                ? Collections.emptyList()
                : entryLines;
    }

    /**
     * Builds a fresh list and drops invalid entries without any error. If every entry is dropped,
     * the legacy triple keeps its previous values.
     */
    public void setEntryLines(List<EntryLineEntry> entries) {
        this.entryLines = new ArrayList<>();
        for (EntryLineEntry e : entries) {
            if (e.isValid()) this.entryLines.add(e);
        }
        syncLegacyFromEntries();
        sync();
    }

    public void addEntryLine(EntryLineEntry entry) {
        if (!entry.isValid()) return;
        entryLines.add(entry);
        syncLegacyFromEntries();
        sync();
    }

    /**
     * Out-of-range indexes do nothing and skip sync. Removing index 0 from [A, B] mirrors B into
     * the triple; removing the only entry leaves the triple as it was.
     */
    public void removeEntryLine(int index) {
        if (index >= 0 && index < entryLines.size()) {
            entryLines.remove(index);
            syncLegacyFromEntries();
            sync();
        }
    }

    /**
     * The legacy triple is left unchanged, so after clearing, resolveEffectiveEntryLines can still
     * return one entry built from it.
     */
    public void clearEntryLines() {
        entryLines.clear();
        sync();
    }

    public boolean hasMultipleEntryLines() {
        return entryLines.size() > 1;
    }

    /**
     * 返回有效的 entry lines。
     * 若 entryLines 为空，退化到 presetId+lineId+stationName 构造单条记录（向后兼容旧数据）。
     */
    public List<EntryLineEntry> resolveEffectiveEntryLines() {
        if (!entryLines.isEmpty()) return entryLines;
        // All three legacy fields must be non-empty. The built entry gets an empty string as its
        // third component.
        if (!presetId.isEmpty() && !lineId.isEmpty() && !stationName.isEmpty()) {
            return List.of(new EntryLineEntry(presetId, lineId, "", stationName));
        }
        return Collections.emptyList();
    }

    private void syncLegacyFromEntries() {
        if (entryLines.isEmpty()) return;
        EntryLineEntry first = entryLines.get(0);
        this.presetId = first.presetId();
        this.lineId = first.lineId();
        this.stationName = first.stationName();
    }

    private void sync() {
        method_5431();
        // Runs only when a world is attached and it is not the client side. The same state is
        // passed as old and new, so the block itself does not change.
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("preset_id", presetId);
        tag.method_10582("LineId", lineId);
        tag.method_10582("station_name", stationName);
        EntryLineListUtil.write(tag, entryLines);
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // The legacy fields are read before the list because EntryLineListUtil.read receives them
        // as its fallback values.
        this.presetId = tag.method_10558("preset_id");
        this.lineId = tag.method_10558("LineId");
        this.stationName = tag.method_10558("station_name");
        // 兼容：读取条目列表，旧数据以单值字段作为回退
        this.entryLines = new ArrayList<>(
                EntryLineListUtil.read(tag, presetId, lineId, stationName));
    }

    /**
     * Initial chunk data for clients is the full saved NBT, entry list included.
     */
    @Override
    public class_2487 method_16887() {
        class_2487 tag = new class_2487();
        this.method_11007(tag);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
