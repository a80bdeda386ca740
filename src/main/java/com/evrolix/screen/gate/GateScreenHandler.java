/*
 * Holds the position and current settings of the gate being edited, which GateScreen reads through
 * the getters. The first constructor takes the values directly. The second reads them from a
 * buffer as a position, two strings and a boolean, so whatever writes that buffer must use the
 * same order. No slots are added, and all four fields are final.
 */
package com.evrolix.screen.gate;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class GateScreenHandler extends class_1703 {

    private final class_2338 gatePos;
    private final String currentPresetId;
    private final String currentStationName;
    private final boolean isEnter;

    public GateScreenHandler(int syncId, class_1661 inventory, class_2338 gatePos, String currentPresetId, String currentStationName, boolean isEnter) {
        super(ModScreens.GATE_SCREEN_HANDLER, syncId);
        this.gatePos = gatePos;
        this.currentPresetId = currentPresetId;
        this.currentStationName = currentStationName;
        this.isEnter = isEnter;
    }

    /**
     * Reads in the same order as the first constructor's parameters: position, preset id, station
     * name, then the enter flag.
     */
    public GateScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.GATE_SCREEN_HANDLER, syncId);
        this.gatePos = buf.method_10811();
        this.currentPresetId = buf.method_19772();
        this.currentStationName = buf.method_19772();
        this.isEnter = buf.readBoolean();
    }

    public class_2338 getGatePos() {
        return gatePos;
    }

    public String getCurrentPresetId() {
        return currentPresetId;
    }

    public String getCurrentStationName() {
        return currentStationName;
    }

    public boolean isEnter() {
        return isEnter;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    // Prevent vanilla default shift-click inventory transfer
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
