/*
 * Holds the machine position, preset id, line id, station name and an IC-card flag for the
 * purchase screen, which reads them through the getters. It is built either from plain values or
 * from a packet buffer, and it has no slots.
 */
package com.evrolix.screen.icgreen;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class IcGreenMachineScreenHandler extends class_1703 {

    private final class_2338 machinePos;
    private final String presetId;
    private final String lineId;
    private final String stationName;
    private final boolean hasIcCardInMainHand;

    public IcGreenMachineScreenHandler(int syncId, class_1661 inv,
                                        class_2338 pos, String presetId, String lineId,
                                        String stationName, boolean hasIcCardInMainHand) {
        super(ModScreens.IC_GREEN_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos = pos;
        this.presetId = presetId;
        this.lineId = lineId;
        this.stationName = stationName;
        this.hasIcCardInMainHand = hasIcCardInMainHand;
    }

    /**
     * Reads the position, then the preset id, line id and station name, then the flag; the buffer
     * must have been written in this same order.
     */
    public IcGreenMachineScreenHandler(int syncId, class_1661 inv, class_2540 buf) {
        this(syncId, inv, buf.method_10811(), buf.method_19772(), buf.method_19772(),
             buf.method_19772(), buf.readBoolean());
    }

    public class_2338 getMachinePos() { return machinePos; }
    public String getPresetId() { return presetId; }
    public String getLineId() { return lineId; }
    public String getStationName() { return stationName; }
    public boolean hasIcCardInMainHand() { return hasIcCardInMainHand; }

    /**
     * Never refuses a player: no distance or state check is made here.
     */
    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
