/*
 * Sells a commuting pass from a ticket machine. The client sends the machine position, ticket
 * type, start and end station ids, a day count and an optional preset id. The server resolves the
 * preset, ticket type, line and both stations, prices the pass and takes payment. It then credits
 * the preset and gives the player a pass item whose NBT records the route, price and expiry. Any
 * failed lookup or check ends the request without a message; only a failed payment is reported to
 * the player.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;
import com.evrolix.util.TicketDurationPresets;

import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * 通勤・通学定期券の購入リクエストパケット。
 */
public class BuyCommutingPassC2SPacket {

    /**
     * Shorter form that sends an empty preset id, which receive treats as a request to use the
     * machine's own preset.
     */
    public static class_2540 create(class_2338 pos, String ticketId, String fromId, String toId, int days) {
        return create(pos, ticketId, fromId, toId, days, "");
    }

    public static class_2540 create(class_2338 pos, String ticketId, String fromId, String toId, int days, String ticketPresetId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(ticketId);
        buf.method_10814(fromId);
        buf.method_10814(toId);
        buf.method_53002(days);
        buf.method_10814(ticketPresetId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String ticketId = buf.method_19772();
        String fromId = buf.method_19772();
        String toId = buf.method_19772();
        int days = buf.readInt();
        // The preset id is read only if bytes remain, so buffers without that trailing string
        // still decode and fall back to an empty string.
        String ticketPresetId = buf.isReadable() ? buf.method_19772() : "";

        server.execute(() -> {
            PresetData data = PresetData.get(server);
            class_2586 blockEntity = player.method_51469().method_8321(pos);
            // The position must hold a TicketMachineBlockEntity in the player's world; otherwise
            // nothing happens.
            if (!(blockEntity instanceof TicketMachineBlockEntity machine)) return;

            String resolvedPresetId = ticketPresetId.isEmpty() ? machine.getPresetId() : ticketPresetId;
            TicketPreset preset = data.getPreset(resolvedPresetId);
            if (preset == null) return;

            // The ticket type is matched by id within the resolved preset, and the first match
            // wins.
            TicketTypeData ticket = preset.getTicketTypes().stream().filter(t -> t.getId().equals(ticketId)).findFirst().orElse(null);
            if (ticket == null) return;
            
            // 座席指定を使うチケットの場合、車両に自由席車があるかチェック
            if (ticket.isUseReservedSeat()) {
                VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                // A missing vehicle counts the same as one without free cars, so the purchase
                // stops.
                boolean hasFreeCar = vehicle != null && vehicle.getCars().stream()
                        .anyMatch(c -> c.getType() == CarData.CarType.FREE);
                
                if (!hasFreeCar) {
                    return;
                }
            }

            LineData line = preset.getLine(ticket.getLineId());
            if (line == null) return;

            // Both stations must be on the ticket's own line; ids from other lines resolve to null
            // and stop the purchase.
            StationData from = line.getStations().stream().filter(s -> s.getId().equals(fromId)).findFirst().orElse(null);
            StationData to = line.getStations().stream().filter(s -> s.getId().equals(toId)).findFirst().orElse(null);
            if (from == null || to == null) return;

            // 日数の検証
            if (!TicketDurationPresets.isValid(days)) return;

            // 料金 = 区間運賃 × 券種倍率 × 日数倍率 + (特急料金がある場合) 特急料金 × 日数倍率
            // 日数倍率: 1日目=1.5, その後1日ごとに+0.4
            int baseCost = line.calcCost(fromId, toId);
            // Example: baseCost 7 with multiplier 1.0 gives a normalFare of 7. For days 1,
            // multiplierTenths is 15, so totalCost is ceil(7 × 15 / 10) = ceil(10.5) = 11. For
            // days 30 the factor is 15 + 4 × 29 = 131 tenths.
            int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
            // 日数倍率は0.1単位の整数で持つ（1.5 + 0.4 × 6 が 3.9000000000000004 になり1多く切り上がらないように）
            int multiplierTenths = 15 + 4 * (days - 1);
            int totalCost = (int) Math.ceil(normalFare * (double) multiplierTenths / 10);
            
            // 特急料金がある券種の場合、特急料金を加算する
            if (ticket.hasExpressFee()) {
                // The express part is rounded up on its own and scaled by the same day factor
                // before it is added.
                int expressFare = (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier());
                int expressTotal = (int) Math.ceil(expressFare * (double) multiplierTenths / 10);
                totalCost += expressTotal;
            }

            // Payment is skipped for a zero cost, so such a pass is issued free. A failed payment
            // shows its reason and ends the purchase before anything is credited or given.
            if (totalCost > 0) {
                CurrencyCalculator.PaymentResult paymentResult = CurrencyCalculator.pay(player, totalCost);
                if (!paymentResult.success()) {
                    player.method_7353(paymentResult.failureReason(), false);
                    return;
                }
            }

            // The full price, including any express fee, goes to the preset's balance.
            preset.addEmeraldBalance(totalCost);
            data.method_80();

            // Expiry uses wall-clock time, not game time: the purchase time plus the days in
            // milliseconds, so 30 days adds 2,592,000,000 ms.
            long purchaseTimeMillis = System.currentTimeMillis();
            long durationMillis = TimeUnit.DAYS.toMillis(days);
            long expireTimeMillis = purchaseTimeMillis + durationMillis;

                class_1799 passStack = new class_1799(ModItems.COMMUTING_PASS);
                class_2487 nbt = passStack.method_7948();
                nbt.method_10582("ticket_name", ticket.getName());
                nbt.method_10582("from_station", from.getName());
                nbt.method_10582("to_station", to.getName());
                nbt.method_10582("from_id", fromId);
                nbt.method_10582("to_id", toId);
                nbt.method_10582("ticket_type_id", ticketId);
                nbt.method_10582("preset_id", resolvedPresetId);
                nbt.method_10582("line_id", ticket.getLineId());
                // ticket_value stores the total paid, including the express part.
                nbt.method_10569("ticket_value", totalCost);
                nbt.method_10569("days", days);
                nbt.method_10544("purchase_time_millis", purchaseTimeMillis);
                nbt.method_10544("expire_time_millis", expireTimeMillis);
                
                if (ticket.hasExpressFee()) {
                    nbt.method_10582("train_name", ticket.getTrainName());
                }

                // If the pass cannot be added to the inventory, it is dropped instead.
                if (!player.method_7270(passStack)) player.method_7328(passStack, false);
            player.method_7353(class_2561.method_43469("message.mjtm.pass_purchased", totalCost, days), false);
        });
    }
}
