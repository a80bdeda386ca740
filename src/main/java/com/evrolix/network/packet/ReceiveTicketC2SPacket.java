/*
 * Turns one of the player's stored reservations into paper tickets at a machine that belongs to
 * the same preset. The reservation is looked up only among the player's own entries. The amount
 * already paid is shared out over the tickets, using BuyTicketC2SPacket's ticket format for a
 * plain trip or BuyTransferTicketC2SPacket's format for a transfer trip. The reservation is
 * removed only after all tickets are issued, and then the player's reservation list is synced.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.CarData;
import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.network.PacketHelper;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Receive a reserved ticket at a ticket machine of the reservation's preset
public class ReceiveTicketC2SPacket {

    public static class_2540 create(class_2338 machinePos, String reservationId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(machinePos);
        buf.method_10814(reservationId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String reservationId = buf.method_19772();

        server.execute(() -> {
            class_2586 be = player.method_51469().method_8321(pos);
            // The machine position comes from the client, but the preset check below compares
            // against this block entity's own preset id.
            if (!(be instanceof TicketMachineBlockEntity machine)) return;

            ReservationData reservations = ReservationData.get(server);
            // Reservations are looked up under the player's UUID string, so a player can only
            // receive their own reservations.
            ReservationData.ReservationEntry entry = reservations.getReservations(player.method_5845()).stream()
                    .filter(e -> e.reservationId.equals(reservationId))
                    .findFirst().orElse(null);
            if (entry == null) return;

            // A machine of another preset refuses the reservation with a message, and the
            // reservation stays stored.
            if (!entry.presetId.equals(machine.getPresetId())) {
                player.method_7353(class_2561.method_43470("この券売機ではこの予約を受け取れません"), false);
                return;
            }

            TicketPreset preset = PresetData.get(server).getPreset(entry.presetId);
            // If the preset itself is gone, the request ends silently and the reservation is kept.
            if (preset == null) return;
            TicketTypeData ticket = BuyTicketC2SPacket.findTicketType(preset, entry.ticketTypeId);
            StationData from = BuyTicketC2SPacket.findStation(preset, entry.fromId);
            StationData to = BuyTicketC2SPacket.findStation(preset, entry.toId);
            // 予約後に切符種別や駅が削除された場合は受け取れない（予約は残す）
            // 乗換券の予約は予約時の区間のまま発券する
            if (entry.segments.isEmpty() && (ticket == null || from == null || to == null)) {
                player.method_7353(class_2561.method_43470("予約の切符種別または駅が見つかりません"), false);
                return;
            }
            // A car id that no longer resolves gives a null car, so the ticket is still issued,
            // just without car fields.
            CarData car = entry.carId.isEmpty() ? null : BuyTicketC2SPacket.findCar(preset, entry.carId);

            // The amount paid is shared out over the tickets, so their values add up to it
            // exactly (the first ones take the remainder). A transfer ticket is written as
            // BuyTransferTicketC2SPacket writes it, with its legs' fares.
            int persons = Math.max(1, entry.personCount);
            for (int i = 0; i < persons; i++) {
                // With a total of 10 for 3 persons, each ticket gets 10 / 3 = 3, and the first 10
                // % 3 = 1 ticket gets one more, giving values of 4, 3 and 3.
                int value = entry.totalCost / persons + (i < entry.totalCost % persons ? 1 : 0);
                class_1799 ticketStack = entry.segments.isEmpty()
                        ? BuyTicketC2SPacket.createTicket(preset, ticket, from, to, car, value)
                        : BuyTransferTicketC2SPacket.createTicket(entry.segments);
                if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);
            }

            // Removal comes after issuing, so a request that returned early above leaves the
            // reservation intact for another try.
            reservations.removeReservation(player.method_5845(), reservationId);
            PacketHelper.syncReservationsToPlayer(server, player);

            player.method_7353(class_2561.method_43470("予約したきっぷを受け取りました！（" + persons + "枚）"), false);
        });
    }
}
