/*
 * Carries a player's request to buy a seat ticket with the IC card held in the main hand, where
 * the boarding station is always the machine's own station. create packs the machine position,
 * ticket type, car and destination, and receive reads them back in the same order before deferring
 * all work to the server thread. There it resolves the machine's preset, ticket type, line and
 * stations, and prices the trip. It then deducts the balance stored on the card's tag, writes the
 * entry and seat details onto that same tag, and credits the preset's emerald balance.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.IcGreenMachineBlockEntity;
import com.evrolix.data.CarData;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * C2S: ICカードによる指定席購入（乗車駅は機械の駅で固定）
 */
public class BuyIcGreenSeatC2SPacket {

    public static class_2540 create(class_2338 pos, String ticketTypeId, String carId, String toStationId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(ticketTypeId);
        buf.method_10814(carId);     // 空文字 = 自由席
        buf.method_10814(toStationId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        // These reads must mirror the write order in create; a mismatch would shift every later
        // string.
        class_2338 pos       = buf.method_10811();
        String ticketId      = buf.method_19772();
        String carId         = buf.method_19772();
        String toStationId   = buf.method_19772();

        // World and item state is touched only inside server.execute, which runs the lambda on the
        // server thread rather than the network thread.
        server.execute(() -> {
            // The position comes from the client, so the block there must be an IC green machine
            // or the request is silently dropped.
            if (!(player.method_51469().method_8321(pos) instanceof IcGreenMachineBlockEntity be)) return;

            class_1799 mainHand = player.method_6047();
            if (!mainHand.method_31574(ModItems.IC_CARD)) {
                player.method_7353(class_2561.method_43471("message.mjtm.ic_green_card_required"), false);
                return;
            }

            PresetData pd = PresetData.get(server);
            TicketPreset preset = pd.getPreset(be.getPresetId());
            if (preset == null) return;

            TicketTypeData ticket = preset.getTicketTypes().stream()
                    .filter(t -> t.getId().equals(ticketId)).findFirst().orElse(null);
            if (ticket == null) return;

            LineData line = preset.getLine(ticket.getLineId());
            if (line == null) return;

            // 乗車駅（固定）を取得
            StationData enterSt = line.getSortedStations().stream()
                    .filter(s -> s.getName().equals(be.getStationName()))
                    .findFirst().orElse(null);
            // The destination is matched by id, while the boarding station above is matched
            // against the machine's stored station name.
            StationData toSt = line.getStations().stream()
                    .filter(s -> s.getId().equals(toStationId))
                    .findFirst().orElse(null);

            // A missing station, or a trip that starts and ends at the same station, ends the
            // request before any charge.
            if (enterSt == null || toSt == null || enterSt.getId().equals(toSt.getId())) return;

            int baseCost = line.calcCost(enterSt.getId(), toSt.getId());
            // Each component is rounded up separately: with baseCost 30, a multiplier of 1.5 gives
            // 45, and an express multiplier of 0.25 gives ceil(7.5) = 8.
            int baseFare = (int)Math.ceil(baseCost * ticket.getMultiplier());
            int express  = ticket.hasExpressFee()
                    ? (int)Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;

            // 車両確認
            CarData car = null;
            // Only cars typed RESERVED match, so an unknown or non-reserved id leaves car null and
            // the purchase proceeds as an unreserved seat with no car fee.
            if (!carId.isEmpty()) {
                for (VehicleData v : preset.getVehicles()) {
                    car = v.getCars().stream()
                            .filter(c -> c.getId().equals(carId) && c.getType() == CarData.CarType.RESERVED)
                            .findFirst().orElse(null);
                    if (car != null) break;
                }
            }
            int carFee = car != null ? (int)Math.ceil(baseCost * car.getFeeMultiplier()) : 0;
            int total  = baseFare + express + carFee;

            // The balance lives on the held card's own tag, so the deduction and all the records
            // below modify that card directly.
            class_2487 icTag = mainHand.method_7948();
            int balance = icTag.method_10550("balance");
            // Nothing is written before this check, so a shortfall leaves the card unchanged; the
            // message reports both the required total and the current balance.
            if (balance < total) {
                player.method_7353(
                        class_2561.method_43469("message.mjtm.insufficient_balance", total, balance), false);
                return;
            }
            icTag.method_10569("balance", balance - total);

            // 入場情報と候補リストを記録
            EntryLineEntry entry = new EntryLineEntry(
                    preset.getId(), ticket.getLineId(), enterSt.getId(), enterSt.getName());
            class_2499 candidateList = new class_2499();
            // The candidate list is replaced with this single entry, so candidates from any
            // earlier entry are discarded.
            candidateList.add(entry.toNbt());
            icTag.method_10566("entry_line_candidates", candidateList);
            icTag.method_10582("entry_station", enterSt.getName());
            icTag.method_10582("entry_line_id", ticket.getLineId());
            icTag.method_10582("entry_preset_id", preset.getId());

            // 指定席情報を記録
            icTag.method_10582("seat_ticket_type_id", ticket.getId());
            icTag.method_10582("seat_to_station_id",  toSt.getId());
            icTag.method_10582("seat_to_station_name", toSt.getName());
            // On the unreserved path the car keys are removed, so values from an earlier reserved
            // purchase do not linger on the card.
            if (car != null) {
                icTag.method_10556("seat_reserved",    true);
                icTag.method_10582("seat_car_name",     car.getCarName());
                icTag.method_10569("seat_car_number",      car.getCarNumber());
            } else {
                icTag.method_10556("seat_reserved",    false);
                icTag.method_10551("seat_car_name");
                icTag.method_10551("seat_car_number");
            }

            // The preset is credited with the full total, and the data is marked changed so the
            // new balance gets saved.
            preset.addEmeraldBalance(total);
            pd.markChanged();

            player.method_7353(
                    class_2561.method_43469("message.mjtm.ic_green_purchased", total), false);
        });
    }
}
