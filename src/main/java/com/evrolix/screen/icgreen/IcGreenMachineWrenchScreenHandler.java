/*
 * Holds the position of a machine and three strings (a preset id, a line id and a station name)
 * for a screen that has no item slots. The packet constructor rebuilds the same state on the
 * receiving side, and the getters hand it out unchanged. method_7601 always gives back
 * class_1799.field_8037, and method_7597 accepts every player.
 */
package com.evrolix.screen.icgreen;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class IcGreenMachineWrenchScreenHandler extends class_1703 {
    private final class_2338 machinePos;
    private final String currentPresetId;
    private final String currentLineId;
    private final String currentStationName;

    public IcGreenMachineWrenchScreenHandler(int syncId, class_1661 inv, class_2338 pos,
                                              String presetId, String lineId, String stationName) {
        super(ModScreens.IC_GREEN_MACHINE_WRENCH_SCREEN_HANDLER, syncId);
        this.machinePos = pos;
        this.currentPresetId = presetId;
        this.currentLineId = lineId;
        this.currentStationName = stationName;
    }

    public IcGreenMachineWrenchScreenHandler(int syncId, class_1661 inv, class_2540 buf) {
        // Java evaluates arguments left to right, so the buffer must hold the position first, then
        // the preset id, line id and station name in exactly that order, or the strings land in
        // the wrong fields.
        this(syncId, inv, buf.method_10811(),
                buf.method_19772(), buf.method_19772(), buf.method_19772());
    }

    public class_2338 getMachinePos() {
        return machinePos;
    }

    public String getCurrentPresetId() {
        return currentPresetId;
    }

    public String getCurrentLineId() {
        return currentLineId;
    }

    public String getCurrentStationName() {
        return currentStationName;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
