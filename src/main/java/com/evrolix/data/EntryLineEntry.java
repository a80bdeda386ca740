/*
 * Record naming a station on a line of a preset, by id and by name, stored as four string entries.
 * resolveStationId fills in a missing id by matching the name against the line's sorted stations.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public record EntryLineEntry(
        String presetId,
        String lineId,
        String stationId,
        String stationName
) {
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("preset_id",   presetId);
        nbt.method_10582("line_id",     lineId);
        nbt.method_10582("station_id",  stationId);
        nbt.method_10582("station_name", stationName);
        return nbt;
    }

    /**
     * Keys must match those written by toNbt.
     */
    public static EntryLineEntry fromNbt(class_2487 nbt) {
        return new EntryLineEntry(
                nbt.method_10558("preset_id"),
                nbt.method_10558("line_id"),
                nbt.method_10558("station_id"),
                nbt.method_10558("station_name")
        );
    }

    /**
     * 如果 stationId 為空，從 TicketPreset 中找到對應 name 的 station_id
     */
    public EntryLineEntry resolveStationId(TicketPreset preset) {
        // Returns this unchanged when an id is already set, the preset is null, the line is
        // missing or no station name matches; otherwise the first match in sorted order supplies
        // the id.
        if (!this.stationId.isEmpty() || preset == null) return this;

        LineData line = preset.getLine(this.lineId);
        if (line == null) return this;

        String resolvedId = line.getSortedStations().stream()
                .filter(s -> s.getName().equals(this.stationName))
                .map(StationData::getId)
                .findFirst()
                .orElse("");

        if (resolvedId.isEmpty()) return this;

        return new EntryLineEntry(presetId, lineId, resolvedId, stationName);
    }

    /**
     * stationId is not checked, so an entry holding only a station name counts as valid.
     */
    public boolean isValid() {
        return !presetId.isEmpty() && !lineId.isEmpty() && !stationName.isEmpty();
    }
}
