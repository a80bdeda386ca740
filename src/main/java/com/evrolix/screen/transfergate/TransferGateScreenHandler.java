/*
 * Container for the transfer gate screen that holds the gate position and that gate's current from
 * and to selections: preset id, line id and station name for each side. It has no item slots. One
 * constructor takes the values directly, and the other reads them from a buffer;
 * TransferGateScreen reads them through the getters to preselect its lists. The fields are final,
 * so the screen keeps its own editable copies.
 */
package com.evrolix.screen.transfergate;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class TransferGateScreenHandler extends class_1703 {

    private final class_2338 gatePos;
    private final String currentFromPresetId;
    private final String currentFromLineId;
    private final String currentFromStationName;
    private final String currentToPresetId;
    private final String currentToLineId;
    private final String currentToStationName;

    public TransferGateScreenHandler(
            int syncId,
            class_1661 inventory,
            class_2338 gatePos,
            String currentFromPresetId,
            String currentFromLineId,
            String currentFromStationName,
            String currentToPresetId,
            String currentToLineId,
            String currentToStationName) {
        // Stores the values as given, with no checks, so the screen shows exactly what the caller
        // passes.
        super(ModScreens.TRANSFER_GATE_SCREEN_HANDLER, syncId);
        this.gatePos = gatePos;
        this.currentFromPresetId = currentFromPresetId;
        this.currentFromLineId = currentFromLineId;
        this.currentFromStationName = currentFromStationName;
        this.currentToPresetId = currentToPresetId;
        this.currentToLineId = currentToLineId;
        this.currentToStationName = currentToStationName;
    }

    // 버퍼에서 상태를 읽어 오는 생성자
    public TransferGateScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.TRANSFER_GATE_SCREEN_HANDLER, syncId);
        // Reads in a fixed order: position, then the from preset, line and station, then the to
        // preset, line and station. The writer of the opening buffer must use this same order, or
        // the values land in the wrong fields.
        this.gatePos = buf.method_10811();
        this.currentFromPresetId = buf.method_19772();
        this.currentFromLineId = buf.method_19772();
        this.currentFromStationName = buf.method_19772();
        this.currentToPresetId = buf.method_19772();
        this.currentToLineId = buf.method_19772();
        this.currentToStationName = buf.method_19772();
    }

    /**
     * The screen reads the position when sending the apply packet and reads the other six values
     * once in its constructor.
     */
    public class_2338 getGatePos() { return gatePos; }
    public String getCurrentFromPresetId() { return currentFromPresetId; }
    public String getCurrentFromLineId() { return currentFromLineId; }
    public String getCurrentFromStationName() { return currentFromStationName; }

    public String getCurrentToPresetId() { return currentToPresetId; }
    public String getCurrentToLineId() { return currentToLineId; }
    public String getCurrentToStationName() { return currentToStationName; }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
