/*
 * Menu-side companion of TicketMachineScreen that holds only the machine block position and the
 * preset id, with no slots. The screen reads both values to address its packets and to look up
 * cached presets and reservations.
 */
package com.evrolix.screen.machine;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class TicketMachineScreenHandler extends class_1703 {

    private final class_2338 machinePos;
    private final String   presetId;

    /**
     * The inventory parameter is not used, and no slots are added.
     */
    public TicketMachineScreenHandler(int syncId,
                                      class_1661 inventory,
                                      class_2338 machinePos,
                                      String presetId) {
        super(ModScreens.TICKET_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.presetId   = presetId;
    }

    /**
     * Reads the position first and then the string, so whatever writes the buffer must write them
     * in the same order.
     */
    public TicketMachineScreenHandler(int syncId,
                                      class_1661 inventory,
                                      class_2540 buf) {
        super(ModScreens.TICKET_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos = buf.method_10811();
        this.presetId   = buf.method_19772();
    }

    public class_2338 getMachinePos() { return machinePos; }
    public String   getPresetId()   { return presetId; }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
