package com.evrolix.data;

import java.util.List;

/**
 * A line of a preset. The stations are the preset's own (the ones the wrench edits), so every line
 * of a preset runs over that one station list with its fares; a line adds only an id and a name.
 * The preset's default line has the fixed id TicketPreset.DEFAULT_LINE_ID and is the line its
 * ticket types run on.
 */
public class LineData {
    private final TicketPreset preset;
    private final String id;
    private String name;

    public LineData(TicketPreset preset, String id, String name) {
        this.preset = preset;
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * The preset's live station list, ordered by index only after a sort.
     */
    public List<StationData> getStations() { return preset.getStations(); }

    public List<StationData> getSortedStations() { return preset.getSortedStations(); }

    /**
     * The preset's fare between two stations: the costs between them added up, 0 for an unknown
     * id or the same station.
     */
    public int calcCost(String fromId, String toId) { return preset.calcCost(fromId, toId); }
}
