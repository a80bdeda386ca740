/*
 * Carries the ticket machine top display's saved settings from a buffer into
 * TicketMachineTopScreen, which reads them once through the getters in its constructor. The buffer
 * constructor reads, in fixed order, a position, preset id, line id, a count-prefixed list of
 * station ids, offset x and y, scale, the fork flag and the fork station id, so the writer must
 * use that same order. All fields are final.
 */
package com.evrolix.screen.machinetop;

import com.evrolix.screen.ModScreens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/**
 * ScreenHandler for the ticket machine's top display UI.
 *
 * Operation modes:
 *  - Normal: from selectedPreset + selectedLine + stationIds → full route map
 *  - Fork:   displays the branch route map derived from selectedForkStationId
 */
public class TicketMachineTopScreenHandler extends class_1703 {

    private final class_2338 pos;
    private final String   presetId;
    private final String   lineId;
    private final List<String> stationIds;
    /** Display offset and scale parameters — read-only */
    private final float    offsetX;
    private final float    offsetY;
    private final float    scale;
    /** Whether the display is currently in fork (multi-line branch) mode */
    private final boolean  forkMode;
    /** The station ID used as branch hub */
    private final String   forkStationId;

    /** Constructor reading the opening data from the buffer */
    public TicketMachineTopScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        // Java evaluates these arguments left to right, which sets the read order; reordering them
        // would misread every later field.
        this(syncId, playerInventory,
                buf.method_10811(),
                buf.method_19772(),   // presetId
                buf.method_19772(),   // lineId
                readStationIds(buf),
                buf.readFloat(),    // offsetX
                buf.readFloat(),    // offsetY
                buf.readFloat(),    // scale
                buf.readBoolean(),  // forkMode
                buf.method_19772()    // forkStationId
        );
    }

    private static List<String> readStationIds(class_2540 buf) {
        // The count is an int prefix; zero or a negative count gives an empty list.
        int size = buf.readInt();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(buf.method_19772());
        return list;
    }

    public TicketMachineTopScreenHandler(int syncId, class_1661 playerInventory,
                                         class_2338 pos,
                                         String presetId, String lineId,
                                         List<String> stationIds,
                                         float offsetX, float offsetY, float scale,
                                         boolean forkMode, String forkStationId) {
        super(ModScreens.TICKET_MACHINE_TOP_SCREEN_HANDLER, syncId);
        this.pos           = pos;
        this.presetId      = presetId;
        this.lineId        = lineId;
        // The list is kept as passed; the screen copies it into its own list with addAll.
        this.stationIds    = stationIds;
        this.offsetX       = offsetX;
        this.offsetY       = offsetY;
        // Stored as received even when zero or negative; the screen substitutes 1.0 in that case.
        this.scale         = scale;
        this.forkMode      = forkMode;
        this.forkStationId = forkStationId;
    }

    public class_2338    getPos()           { return pos; }
    public String        getPresetId()      { return presetId; }
    public String        getLineId()        { return lineId; }
    public List<String>  getStationIds()    { return stationIds; }
    public float         getOffsetX()       { return offsetX; }
    public float         getOffsetY()       { return offsetY; }
    public float         getScale()         { return scale; }
    public boolean       isForkMode()       { return forkMode; }
    public String        getForkStationId() { return forkStationId; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns class_1799.field_8037 for any slot; this class adds no slots of its own.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Returns true for any player, with no distance or block check.
        return true;
    }
}
