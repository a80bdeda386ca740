package com.evrolix.screen.overpay;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/**
 * Carries the overpay machine's position, preset and station, and the used ticket held when it
 * was opened (ticket type, from, to and car; empty strings when none), to the overpay screen. No
 * slots are added.
 */
public class OverpayMachineScreenHandler extends class_1703 {

    private final class_2338 machinePos;
    private final String presetId;
    private final String stationName;
    private final String ticketTypeId;
    private final String fromId;
    private final String toId;
    private final String carName;

    public OverpayMachineScreenHandler(int syncId, class_1661 playerInventory, class_2338 machinePos,
                                       String presetId, String stationName, String ticketTypeId,
                                       String fromId, String toId, String carName) {
        super(ModScreens.OVERPAY_MACHINE_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.presetId = presetId;
        this.stationName = stationName;
        this.ticketTypeId = ticketTypeId;
        this.fromId = fromId;
        this.toId = toId;
        this.carName = carName;
    }

    /**
     * Read order must match the writer: position, preset id, station name, ticket type id, from
     * id, to id, then car name.
     */
    public OverpayMachineScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        this(syncId, playerInventory,
            buf.method_10811(),
            buf.method_19772(),
            buf.method_19772(),
            buf.method_19772(),
            buf.method_19772(),
            buf.method_19772(),
            buf.method_19772());
    }

    public class_2338 getMachinePos() { return machinePos; }
    public String getPresetId() { return presetId; }
    public String getStationName() { return stationName; }
    public String getTicketTypeId() { return ticketTypeId; }
    public String getFromId() { return fromId; }
    public String getToId() { return toId; }
    public String getCarName() { return carName; }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
