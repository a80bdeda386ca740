/*
 * Sells platform entry tickets at a ticket machine for a station anywhere in the machine's preset.
 * The request carries the machine position, a station id and a person count. The server clamps the
 * count, looks up the station across all lines and charges a fixed fare per person. It then
 * credits the preset and gives one stack whose size is the clamped count.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;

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
 * 入場券の購入リクエストパケット。
 */
public class BuyEntryTicketC2SPacket {

    /**
     * The price per person; each ticket item records this value.
     */
    private static final int BASE_FARE = 1;

    public static class_2540 create(class_2338 pos, String stationId, int personCount) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(stationId);
        buf.method_53002(personCount);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String stationId = buf.method_19772();
        // Read before queuing, so the task captures plain values.
        int personCount = buf.readInt();

        server.execute(() -> {
            PresetData data = PresetData.get(server);
            class_2586 blockEntity = player.method_51469().method_8321(pos);
            if (!(blockEntity instanceof TicketMachineBlockEntity machine)) return;

            TicketPreset preset = data.getPreset(machine.getPresetId());
            if (preset == null) return;

            // The count is forced into the range 1 to 3: 0 becomes 1, and 5 becomes 3.
            int clampedCount = Math.max(1, Math.min(3, personCount));
            StationData station = findStation(preset, stationId);
            if (station == null) return;

            // With BASE_FARE 1, three persons cost 3.
            int totalCost = BASE_FARE * clampedCount;

            if (totalCost > 0) {
                CurrencyCalculator.PaymentResult paymentResult = CurrencyCalculator.pay(player, totalCost);
                if (!paymentResult.success()) {
                    player.method_7353(paymentResult.failureReason(), false);
                    return;
                }
            }

            preset.addEmeraldBalance(totalCost);
            data.method_80();

            class_1799 ticketStack = new class_1799(ModItems.ENTRY_TICKET, clampedCount);
            class_2487 nbt = ticketStack.method_7948();
            nbt.method_10582("preset_id", preset.getId());
            nbt.method_10582("station_id", station.getId());
            nbt.method_10582("station_name", station.getName());
            // Each item in the stack stands for one person, so person_count is 1 and ticket_value
            // is the single fare rather than the total.
            nbt.method_10569("person_count", 1);
            nbt.method_10569("ticket_value", BASE_FARE);

            player.method_7270(ticketStack);
            // Whatever is left in ticketStack after the insert attempt is dropped.
            if (!ticketStack.method_7960()) player.method_7328(ticketStack, false);
            player.method_7353(class_2561.method_43469("message.mjtm.entry_ticket_purchased", station.getName(), clampedCount, totalCost), false);
        });
    }

    /**
     * Searches every line in preset order and returns the first station with that id, so a station
     * shared by several lines resolves to its entry on the earliest line. Null or empty ids return
     * null at once.
     */
    private static StationData findStation(TicketPreset preset, String stationId) {
        if (stationId == null || stationId.isEmpty()) return null;
        for (LineData line : preset.getLines()) {
            for (StationData s : line.getStations()) {
                if (s.getId().equals(stationId)) return s;
            }
        }
        return null;
    }
}
