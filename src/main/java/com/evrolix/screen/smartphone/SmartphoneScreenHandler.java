package com.evrolix.screen.smartphone;

import com.evrolix.data.ReservationData;
import com.evrolix.screen.ModScreens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Carries the smartphone's coupon balance and the player's reservations, as they were when the
 * phone was opened, to the smartphone screen. No slots are added.
 */
public class SmartphoneScreenHandler extends class_1703 {

    private final int couponBalance;
    private final List<ReservationData.ReservationEntry> reservations;

    public SmartphoneScreenHandler(int syncId, class_1661 playerInventory, int couponBalance,
                                   List<ReservationData.ReservationEntry> reservations) {
        super(ModScreens.SMARTPHONE_SCREEN_HANDLER, syncId);
        this.couponBalance = couponBalance;
        this.reservations = new ArrayList<>(reservations);
    }

    /**
     * Read order must match write(): coupon balance, entry count, then per entry its id, preset
     * id, ticket type id and name, from id and name, to id and name, person count and total cost.
     */
    public SmartphoneScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        this(syncId, playerInventory, buf.readInt(), readReservations(buf));
    }

    private static List<ReservationData.ReservationEntry> readReservations(class_2540 buf) {
        int count = buf.readInt();
        List<ReservationData.ReservationEntry> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String reservationId = buf.method_19772();
            ReservationData.ReservationEntry e = new ReservationData.ReservationEntry(
                buf.method_19772(), buf.method_19772(), buf.method_19772(),
                buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(),
                buf.readInt(), buf.readInt());
            e.reservationId = reservationId;
            list.add(e);
        }
        return list;
    }

    /**
     * Writes the opening buffer that the buffer constructor reads.
     */
    public static void write(class_2540 buf, int couponBalance, List<ReservationData.ReservationEntry> reservations) {
        buf.writeInt(couponBalance);
        buf.writeInt(reservations.size());
        for (ReservationData.ReservationEntry e : reservations) {
            buf.method_10814(e.reservationId);
            buf.method_10814(e.presetId);
            buf.method_10814(e.ticketTypeId);
            buf.method_10814(e.ticketTypeName);
            buf.method_10814(e.fromId);
            buf.method_10814(e.fromName);
            buf.method_10814(e.toId);
            buf.method_10814(e.toName);
            buf.writeInt(e.personCount);
            buf.writeInt(e.totalCost);
        }
    }

    public int getCouponBalance() { return couponBalance; }

    public List<ReservationData.ReservationEntry> getReservations() { return reservations; }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
