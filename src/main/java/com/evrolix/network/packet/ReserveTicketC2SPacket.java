/*
 * Books tickets from the smartphone without a machine; the player pays now and receives the
 * tickets later through ReceiveTicketC2SPacket. The base price is the same per-person fare
 * BuyTicketC2SPacket charges, times the person count. An active sale on the preset is taken off
 * first, and then coupons from the smartphone's NBT. The amount finally paid is credited to the
 * preset, stored in the reservation so receiving can split it, and used to reward new coupons.
 */
package com.evrolix.network.packet;

import com.evrolix.data.CarData;
import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.item.ModItems;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Reserve tickets from the smartphone; they are received later at a ticket machine
public class ReserveTicketC2SPacket {

    /**
     * The field order here must match the reads in `receive`: preset id, type id, from id, to id,
     * person count, car id, then coupon count.
     */
    public static class_2540 create(String presetId, String ticketTypeId, String fromId, String toId,
                                    int personCount, String carId, int useCoupons) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(ticketTypeId);
        buf.method_10814(fromId);
        buf.method_10814(toId);
        buf.writeInt(personCount);
        buf.method_10814(carId);
        buf.writeInt(useCoupons);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String ticketTypeId = buf.method_19772();
        String fromId = buf.method_19772();
        String toId = buf.method_19772();
        int personCount = buf.readInt();
        String carId = buf.method_19772();
        int useCoupons = buf.readInt();

        server.execute(() -> {
            // A negative coupon request is refused along with out-of-range person counts; zero
            // means no coupons are used.
            if (personCount < 1 || personCount > 99 || useCoupons < 0) return;

            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;

            TicketTypeData ticket = BuyTicketC2SPacket.findTicketType(preset, ticketTypeId);
            StationData from = BuyTicketC2SPacket.findStation(preset, fromId);
            StationData to = BuyTicketC2SPacket.findStation(preset, toId);
            // Unlike a machine purchase, the preset id comes from the client here, so every id is
            // checked against that preset.
            if (ticket == null || from == null || to == null || fromId.equals(toId)) return;

            CarData car = null;
            if (!carId.isEmpty()) {
                car = BuyTicketC2SPacket.findCar(preset, carId);
                if (car == null) return;
            }

            // 確認画面と同じ1人あたり運賃 × 人数
            int totalCost;
            try {
                // Overflow of fare times persons abandons the reservation rather than wrapping to
                // a negative price.
                totalCost = Math.multiplyExact(
                        BuyTicketC2SPacket.calcFarePerPerson(preset, ticket, fromId, toId, car), personCount);
            } catch (ArithmeticException e) {
                return;
            }

            // セール割引（割引額は切り上げ）
            NoticeEntry sale = NoticeData.get(server).getActiveSale(presetId);
            if (sale != null) {
                // With a total of 150 and a 15% sale, ceil(22.5) = 23 is taken off, leaving 127.
                totalCost -= (int) Math.ceil(totalCost * sale.getDiscountPercent() / 100.0);
            }

            // クーポン（スマートフォンのNBT coupon_balance）。支払い成功後に書き戻す
            class_2487 couponNbt = null;
            int couponsLeft = 0;
            if (useCoupons > 0) {
                // Without a smartphone in the inventory, the coupon request is ignored and the
                // reservation goes ahead at full price.
                class_1799 smartphone = ReserveTransferTicketC2SPacket.findSmartphone(player);
                if (smartphone != null) {
                    class_2487 nbt = smartphone.method_7948();
                    int currentCoupons = nbt.method_10550("coupon_balance");
                    // Use is capped by the request, the balance and the price. With 10 requested,
                    // 4 held and a price of 127, 4 are used, the price becomes 123 and 0 are left.
                    int actualUse = Math.min(useCoupons, Math.min(currentCoupons, totalCost));
                    totalCost -= actualUse;
                    couponNbt = nbt;
                    couponsLeft = currentCoupons - actualUse;
                }
            }
            // This clamp keeps the emerald check and the stored total from going negative.
            totalCost = Math.max(0, totalCost);

            int emeraldCount = BuyTicketC2SPacket.countEmeralds(player);
            if (emeraldCount < totalCost) {
                player.method_7353(
                        class_2561.method_43470("エメラルドが足りません！（必要: " + totalCost + " 所持: " + emeraldCount + "）"),
                        false);
                return;
            }
            // The coupon balance is written back only after the emeralds are taken, so a refused
            // payment leaves the smartphone untouched.
            BuyTicketC2SPacket.removeEmeralds(player, totalCost);
            if (couponNbt != null) {
                couponNbt.method_10569("coupon_balance", couponsLeft);
            }

            // The preset earns the amount actually paid, after the sale and coupons, which is also
            // what refunds and receiving later work from.
            preset.addEmeraldBalance(totalCost);
            data.markChanged();

            // totalCost is stored as paid, and ReceiveTicketC2SPacket shares it out over
            // personCount tickets as their values.
            ReservationData.ReservationEntry entry = new ReservationData.ReservationEntry(
                    presetId, ticket.getId(), ticket.getName(),
                    from.getId(), from.getName(), to.getId(), to.getName(),
                    personCount, totalCost);
            // An empty car id marks a reservation without a car, matching the empty check when it
            // is received.
            entry.carId = car != null ? car.getId() : "";
            ReservationData.get(server).addReservation(player.method_5845(), entry);
            PacketHelper.syncReservationsToPlayer(server, player);

            // New coupons are based on the emeralds actually paid, not on the price before the
            // discount.
            ReserveTransferTicketC2SPacket.rewardCoupons(player, totalCost);
        });
    }
}
