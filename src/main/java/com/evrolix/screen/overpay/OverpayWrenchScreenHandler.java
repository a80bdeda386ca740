/*
 * Carries what the wrench screen needs about a machine, its position plus current preset id and
 * station name, as final fields read through getters, with no slots.
 */
package com.evrolix.screen.overpay;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class OverpayWrenchScreenHandler extends class_1703 {

    private final class_2338 machinePos;
    private final String currentPresetId;
    private final String currentStationName;

    public OverpayWrenchScreenHandler(int syncId, class_1661 playerInventory,
                                      class_2338 machinePos, String currentPresetId, String currentStationName) {
        super(ModScreens.OVERPAY_WRENCH_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.currentPresetId = currentPresetId;
        this.currentStationName = currentStationName;
    }

    /**
     * Reads the position, then the preset id, then the station name, so whatever fills this buffer
     * must write them in that order.
     */
    public OverpayWrenchScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        this(syncId, playerInventory,
            buf.method_10811(),
            buf.method_19772(),
            buf.method_19772());
    }

    public class_2338 getMachinePos() { return machinePos; }
    public String getCurrentPresetId() { return currentPresetId; }
    public String getCurrentStationName() { return currentStationName; }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    /**
     * Returns the empty stack, so a shift-click transfer moves nothing.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
