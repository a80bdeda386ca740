/*
 * Issues an overpay receipt for a used ticket when the passenger leaves at a station other than
 * the ticket's destination. The machine at the sent position supplies the preset and, through its
 * station name, the actual exit station. The server task resolves the ticket type and both
 * stations, requires the held used ticket to match the requested type and section, and prices the
 * trip twice, to the ticket's destination and to the exit station. Any positive difference is paid
 * in emeralds and added to the preset balance, then the held ticket is swapped for a receipt.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.data.CarData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class BuyOverpayTicketC2SPacket {

    public static class_2540 create(class_2338 machinePos, String ticketTypeId,
                                    String fromId, String toId, String carId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(machinePos);
        buf.method_10814(ticketTypeId);
        buf.method_10814(fromId);
        buf.method_10814(toId);
        buf.method_10814(carId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String ticketTypeId = buf.method_19772();
        String fromId = buf.method_19772();   // 利用駅
        String toId = buf.method_19772();     // 切符の行き先駅
        String carId = buf.method_19772();

        server.execute(() -> {
            class_2586 be = player.method_51469().method_8321(pos);
            // Anything but an overpay machine at the position ends the request silently, as do the
            // lookups below when they find nothing.
            if (!(be instanceof OverpayMachineBlockEntity machine)) return;

            PresetData presetData = PresetData.get(server);
            TicketPreset preset = presetData.getPreset(machine.getPresetId());
            if (preset == null) return;

            // 精算機の設置駅（実際の下車駅）を取得
            StationData destStation = preset.getStations().stream()
                    .filter(s -> s.getName().equals(machine.getStationName()))
                    .findFirst().orElse(null);
            if (destStation == null) return;

            TicketTypeData ticket = preset.getTicketTypes().stream()
                    .filter(t -> t.getId().equals(ticketTypeId))
                    .findFirst().orElse(null);
            if (ticket == null) return;

            // IDから駅データを取得
            StationData from = preset.getStations().stream()
                    .filter(s -> s.getId().equals(fromId)).findFirst().orElse(null);
            StationData to = preset.getStations().stream()
                    .filter(s -> s.getId().equals(toId)).findFirst().orElse(null);
            if (from == null || to == null) return;

            // 精算するのは手に持った使用済み切符の券種・区間のみ
            class_2487 heldNbt = player.method_6047().method_31574(ModItems.USED_TICKET) ? player.method_6047().method_7969() : null;
            // Ties the request to the ticket actually held: a main-hand stack that isn't a used
            // ticket gives null, and any mismatch in type id, from id or to id is refused with the
            // no-ticket message.
            if (heldNbt == null || !ticketTypeId.equals(heldNbt.method_10558("ticket_type_id"))
                    || !fromId.equals(heldNbt.method_10558("from_id")) || !toId.equals(heldNbt.method_10558("to_id"))) {
                player.method_7353(class_2561.method_43471("message.mjtm.no_ticket_in_mainhand"), false);
                return;
            }

            // 本来の料金を計算
            int originalCost = preset.calcCost(fromId, toId);
            // Each fare is rounded up separately; with a multiplier of 1.5, a cost of 10 gives 15
            // and a cost of 15 gives ceil(22.5) = 23.
            int originalFare = (int) Math.ceil(originalCost * ticket.getMultiplier());

            // 実際の料金を計算
            int actualCost = preset.calcCost(fromId, destStation.getId());
            int actualFare = (int) Math.ceil(actualCost * ticket.getMultiplier());

            int originalExpress = ticket.hasExpressFee()
                    ? (int) Math.ceil(originalCost * ticket.getExpressFeeMultiplier()) : 0;
            // Express amounts use the same two costs with the express multiplier and are 0 for
            // types without the express flag; with 0.5 the example gives 5 and 8.
            int actualExpress = ticket.hasExpressFee()
                    ? (int) Math.ceil(actualCost * ticket.getExpressFeeMultiplier()) : 0;

            // 号車料金
            CarData car = null;
            int carFare = 0;
            if (!carId.isEmpty()) {
                // Vehicles are searched in order and the first car with a matching id is used; an
                // unknown id leaves car null and carFare at 0.
                for (VehicleData v : preset.getVehicles()) {
                    car = v.getCars().stream().filter(c -> c.getId().equals(carId)).findFirst().orElse(null);
                    if (car != null) break;
                }
                if (car != null) {
                    int originalCarFare = (int) Math.ceil(originalCost * car.getFeeMultiplier());
                    int actualCarFare = (int) Math.ceil(actualCost * car.getFeeMultiplier());
                    // Only an increase in car fee is charged; with a multiplier of 0.2 the example
                    // gives 2 and 3, so carFare is 1.
                    carFare = Math.max(0, actualCarFare - originalCarFare);
                }
            }

            // 差額計算
            int diff = Math.max(0, actualFare - originalFare
                    + (actualExpress - originalExpress) + carFare);

            // エメラルドが足りる場合のみ精算券発行
            if (diff > 0) {
                int emeraldCount = countEmeralds(player);
                if (emeraldCount < diff) {
                    player.method_7353(
                            class_2561.method_43470("エメラルドが足りません！（必要: " + diff + " 所持: " + emeraldCount + "）"),
                            false);
                    return;
                }
                removeEmeralds(player, diff);
                preset.addEmeraldBalance(diff);
                presetData.method_80();
            }

            // 使用済み切符を消費して精算券を発行
            class_1799 held = player.method_6047();
            if (held.method_31574(ModItems.USED_TICKET)) {
                held.method_7934(1);
            }

            class_1799 ticketStack = new class_1799(ModItems.USED_TICKET);
            class_2487 nbt = ticketStack.method_7948();
            nbt.method_10582("ticket_name", ticket.getName());
            nbt.method_10582("from_station", from.getName());
            nbt.method_10582("to_station", destStation.getName());
            nbt.method_10569("ticket_value", diff);
            nbt.method_10582("ticket_type_id", ticketTypeId);
            nbt.method_10582("from_id", fromId);
            // The receipt keeps the ticket's original from id but records the exit station as its
            // to id, so its section runs from the origin to where the passenger actually left.
            nbt.method_10582("to_id", destStation.getId());
            nbt.method_10556("is_overpay", true);
            if (ticket.hasExpressFee()) {
                nbt.method_10582("train_name", ticket.getTrainName());
                // The stored express fee is the express difference alone, floored at 0, so it can
                // differ from what the express part contributed to diff.
                nbt.method_10569("express_fee", Math.max(0, actualExpress - originalExpress));
            }
            if (car != null) {
                nbt.method_10582("car_name", car.getCarName());
                nbt.method_10569("car_number", car.getCarNumber());
                nbt.method_10582("seat_type", car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席");
                nbt.method_10569("car_fee", carFare);
            }

            if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);

            player.method_7353(
                    class_2561.method_43470("精算券を発行しました！" + (diff > 0 ? "（" + diff + "💎消費）" : "（追加料金なし）")),
                    false);
        });
    }

    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    private static void removeEmeralds(class_3222 player, int amount) {
        int remaining = amount;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687) && remaining > 0) {
                int remove = Math.min(stack.method_7947(), remaining);
                stack.method_7934(remove);
                remaining -= remove;
            }
        }
    }
}
