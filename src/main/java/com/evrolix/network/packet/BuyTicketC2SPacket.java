/*
 * Sells paper tickets at a ticket machine for emeralds, with one ticket per person. The preset
 * comes from the machine's block entity rather than from the client. `receive` looks up the ticket
 * type, both stations and an optional car in that preset. It then prices the trip with
 * `calcFarePerPerson`, takes the emeralds and credits them to the preset's balance before issuing
 * the tickets. The static helpers for lookup, fare, ticket NBT and emerald counting are public or
 * package-level, and the reservation packets reuse them.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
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

// C2S: Buy paper tickets at a ticket machine
public class BuyTicketC2SPacket {

    /**
     * The field order here must match the reads in `receive` exactly: position, type id, from id,
     * to id, person count, then car id. An empty car id means no car.
     */
    public static class_2540 create(class_2338 machinePos, String ticketTypeId,
                                    String fromId, String toId, int personCount, String carId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(machinePos);
        buf.method_10814(ticketTypeId);
        buf.method_10814(fromId);
        buf.method_10814(toId);
        buf.writeInt(personCount);
        buf.method_10814(carId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String ticketTypeId = buf.method_19772();
        String fromId = buf.method_19772();
        String toId = buf.method_19772();
        int personCount = buf.readInt();
        String carId = buf.method_19772();

        server.execute(() -> {
            // Person counts outside 1 to 99 are dropped without a message, which also keeps the
            // ticket loop below bounded.
            if (personCount < 1 || personCount > 99) return;

            class_2586 be = player.method_51469().method_8321(pos);
            // The machine must exist at the given position in the player's current world, so the
            // client cannot name a preset directly.
            if (!(be instanceof TicketMachineBlockEntity machine)) return;

            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(machine.getPresetId());
            if (preset == null) return;

            TicketTypeData ticket = findTicketType(preset, ticketTypeId);
            StationData from = findStation(preset, fromId);
            StationData to = findStation(preset, toId);
            // Every id must resolve in this machine's preset, and a trip from a station to itself
            // is refused.
            if (ticket == null || from == null || to == null || fromId.equals(toId)) return;

            // 号車は画面と同じく全車両から検索する（空文字は号車なし）
            CarData car = null;
            if (!carId.isEmpty()) {
                car = findCar(preset, carId);
                if (car == null) return;
            }

            int perPerson = calcFarePerPerson(preset, ticket, fromId, toId, car);
            int totalCost;
            try {
                // multiplyExact throws on int overflow (for example a fare of 30,000,000 times 99
                // people). The purchase is then abandoned instead of wrapping to a negative price.
                totalCost = Math.multiplyExact(perPerson, personCount);
            } catch (ArithmeticException e) {
                return;
            }

            // The count covers the same inventory list that removeEmeralds walks, so passing this
            // check means the removal below can take the full amount.
            int emeraldCount = countEmeralds(player);
            if (emeraldCount < totalCost) {
                player.method_7353(
                        class_2561.method_43470("エメラルドが足りません！（必要: " + totalCost + " 所持: " + emeraldCount + "）"),
                        false);
                return;
            }

            removeEmeralds(player, totalCost);
            // The paid emeralds become the preset's revenue, which RefundTicketC2SPacket later
            // pays refunds from.
            preset.addEmeraldBalance(totalCost);
            data.markChanged();

            // 1人につき1枚
            for (int i = 0; i < personCount; i++) {
                // Each ticket carries perPerson as its value, so the values of the tickets add up
                // to totalCost.
                class_1799 ticketStack = createTicket(preset, ticket, from, to, car, perPerson);
                // If the inventory cannot take the ticket, it is dropped at the player instead of
                // being lost.
                if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);
            }

            player.method_7353(
                    class_2561.method_43470("きっぷを購入しました！（" + totalCost + "💎）"),
                    false);
        });
    }

    /**
     * Per-person fare as the ticket machine and smartphone screens show it: normal fare (base x
     * multiplier), express fee (base x express multiplier) and car fee (base x car multiplier),
     * each rounded up on its own.
     */
    public static int calcFarePerPerson(TicketPreset preset, TicketTypeData ticket,
                                        String fromId, String toId, CarData car) {
        // The car fee is the base fare times the car multiplier, rounded up. With a base of 10 and
        // a multiplier of 0.25, that is ceil(2.5) = 3, added to the one-person total for the
        // ticket type.
        int carFare = car != null ? (int) Math.ceil(preset.calcCost(fromId, toId) * car.getFeeMultiplier()) : 0;
        return preset.calcTotalCost(fromId, toId, ticket, 1) + carFare;
    }

    /**
     * A one-person TICKET whose NBT the gates, the overpay machine and the refund read.
     * ticket_value is what this ticket was paid and already holds the express and car fees.
     */
    public static class_1799 createTicket(TicketPreset preset, TicketTypeData ticket,
                                          StationData from, StationData to, CarData car, int ticketValue) {
        // The fees written below are worked out from the base fare again, the same way
        // calcFarePerPerson rounds them, so the stored fees match the parts of ticketValue.
        int baseCost = preset.calcCost(from.getId(), to.getId());
        class_1799 stack = new class_1799(ModItems.TICKET);
        class_2487 nbt = stack.method_7948();
        nbt.method_10582("ticket_name", ticket.getName());
        nbt.method_10582("from_station", from.getName());
        nbt.method_10582("to_station", to.getName());
        nbt.method_10569("ticket_value", ticketValue);
        nbt.method_10582("ticket_type_id", ticket.getId());
        nbt.method_10582("from_id", from.getId());
        nbt.method_10582("to_id", to.getId());
        // Train name and express fee are written only for ticket types that charge an express fee;
        // readers must treat these keys as optional.
        if (ticket.hasExpressFee()) {
            nbt.method_10582("train_name", ticket.getTrainName());
            nbt.method_10569("express_fee", (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()));
        }
        if (car != null) {
            nbt.method_10582("car_name", car.getCarName());
            nbt.method_10569("car_number", car.getCarNumber());
            // Any car type other than RESERVED is labelled as a non-reserved seat.
            nbt.method_10582("seat_type", car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席");
            nbt.method_10569("car_fee", (int) Math.ceil(baseCost * car.getFeeMultiplier()));
        }
        return stack;
    }

    /**
     * Returns the first ticket type whose id matches, or null. It is used by the buy, reserve and
     * receive paths.
     */
    public static TicketTypeData findTicketType(TicketPreset preset, String ticketTypeId) {
        return preset.getTicketTypes().stream()
                .filter(t -> t.getId().equals(ticketTypeId))
                .findFirst().orElse(null);
    }

    /**
     * Returns the first station whose id matches, or null.
     */
    public static StationData findStation(TicketPreset preset, String stationId) {
        return preset.getStations().stream()
                .filter(s -> s.getId().equals(stationId))
                .findFirst().orElse(null);
    }

    /**
     * The first car with this id in any vehicle of the preset, or null.
     */
    public static CarData findCar(TicketPreset preset, String carId) {
        for (VehicleData v : preset.getVehicles()) {
            for (CarData c : v.getCars()) {
                if (c.getId().equals(carId)) return c;
            }
        }
        return null;
    }

    /**
     * Adds up the stack sizes of every emerald stack in the player's inventory list.
     */
    static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    /**
     * Takes emeralds stack by stack in list order until the amount is met. With stacks of 64 and
     * 64 and an amount of 80, it takes 64 from the first and 16 from the second. Callers check
     * countEmeralds first.
     */
    static void removeEmeralds(class_3222 player, int amount) {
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
