package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.ModBlocks;
import com.evrolix.client.ClientReservationCache;
import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Ticket machines as a player uses them: placing, buying, refunding, receiving reservations, IC cards. */
class TicketMachineTest {

    private static final class_2338 POS = new class_2338(0, 64, 0);

    private static void send(Host host, class_2960 id, class_2540 buf) {
        ClientPlayNetworking.send(id, buf);
        host.flush();
    }

    /**
     * A new world with a ticket machine at POS on a preset built through the wrench's packets:
     * Alpha -10- Beta -15- Gamma; tickets Normal x1.0 and a reserved-seat ticket on vehicle Hikari
     * with a 0.5 express fee; Hikari has car 1 Ordinary (free, x0) and car 2 Green (reserved, x0.3).
     * The player has the given emeralds in inventory slots off the hotbar.
     */
    private static Host configured(int emeralds) {
        Host host = Host.start();
        host.place(POS, ModBlocks.TICKET_MACHINE, class_2350.field_11043);
        send(host, ModPackets.CREATE_PRESET, CreatePresetC2SPacket.create("Tokaido"));
        TicketPreset p = preset(host);
        for (String name : List.of("Alpha", "Beta", "Gamma")) {
            send(host, ModPackets.ADD_STATION, AddStationC2SPacket.create(p.getId(), name));
        }
        send(host, ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(p.getId(), station(host, "Alpha").getId(), 10));
        send(host, ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(p.getId(), station(host, "Beta").getId(), 15));
        send(host, ModPackets.ADD_VEHICLE, AddVehicleC2SPacket.create(p.getId(), "Hikari"));
        String vehicle = p.getVehicles().get(0).getId();
        send(host, ModPackets.ADD_CAR, AddCarC2SPacket.create(p.getId(), vehicle, 1, "Ordinary", 0.0, false));
        send(host, ModPackets.ADD_CAR, AddCarC2SPacket.create(p.getId(), vehicle, 2, "Green", 0.3, true));
        send(host, ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(p.getId(), "Normal", 1.0, false, "", 0.0, false, ""));
        send(host, ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(p.getId(), "Reserved Seat", 1.0, true, "Hikari", 0.5, true, vehicle));
        send(host, ModPackets.SET_PRESET_TO_MACHINE, SetPresetToMachineC2SPacket.create(POS, p.getId()));
        for (int slot = 9; emeralds > 0; slot++, emeralds -= 64) {
            host.player.method_31548().method_5447(slot, new class_1799(class_1802.field_8687, Math.min(64, emeralds)));
        }
        return host;
    }

    private static TicketPreset preset(Host host) {
        return PresetData.get(host.server).getAllPresets().get(0);
    }

    private static StationData station(Host host, String name) {
        return preset(host).getStations().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    private static TicketTypeData ticketType(Host host, String name) {
        return preset(host).getTicketTypes().stream().filter(t -> t.getName().equals(name)).findFirst().orElseThrow();
    }

    private static List<class_1799> stacks(Host host, class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).toList();
    }

    private static int count(Host host, class_1792 item) {
        return stacks(host, item).stream().mapToInt(class_1799::method_7947).sum();
    }

    /** Moves the first stack of the item into the main hand. */
    private static class_1799 holdFirst(Host host, class_1792 item) {
        class_1799 stack = stacks(host, item).get(0);
        host.player.method_31548().field_7547.set(host.player.method_31548().field_7547.indexOf(stack), class_1799.field_8037);
        host.hold(stack);
        return stack;
    }

    /**
     * Buys at the machine through its screen: the ticket row, the reserved car row (or null for no
     * seat step), from, to and count. Returns the per-person fare the screen showed.
     */
    private static int buy(Host host, String ticket, String car, String from, String to, int count) {
        host.useBlock(POS);
        Ui.press(host, "Buy Ticket");
        Ui.clickRow(host, ticket);
        if (car != null) {
            Ui.press(host, "Reserved Seat");
            Ui.clickRow(host, car);
        }
        Ui.press(host, "From:");
        Ui.clickRow(host, from);
        Ui.press(host, "To:");
        Ui.clickRow(host, to);
        String shown = Ui.texts().stream().filter(s -> s.startsWith("Per person: ")).findFirst().orElseThrow();
        Ui.type(0, String.valueOf(count));
        Ui.press(host, "Buy");
        return Integer.parseInt(shown.replaceAll("Per person: (\\d+)💎.*", "$1"));
    }

    @Test
    void machinesAndPartsArePlacedAndAnUnconfiguredMachineAsksForTheWrench() {
        Host host = Host.start();
        List<class_2248> blocks = List.of(ModBlocks.TICKET_MACHINE, ModBlocks.TICKET_MACHINE_TOKAI, ModBlocks.TICKET_MACHINE_MEITETSU,
                ModBlocks.TICKET_MACHINE_SIZUTETSU, ModBlocks.TICKET_MACHINE_SIDE, ModBlocks.TICKET_MACHINE_SIDEFLAT,
                ModBlocks.TICKET_MACHINE_BOTTOM);
        for (int i = 0; i < blocks.size(); i++) {
            class_2338 pos = new class_2338(i * 2, 64, 0);
            host.place(pos, blocks.get(i), class_2350.field_11043);
            assertEquals(blocks.get(i), host.server.method_30002().method_8320(pos).method_26204());
            if (i < 4) {
                host.useBlock(pos);
                assertEquals("This machine is not set up yet. Sneak and use a wrench on it to configure it.",
                        host.player.messages().get(i).getString());
            }
        }
        assertEquals(4, host.player.messages().size());
        assertNull(Ui.screen());
    }

    @Test
    void buyingChargesWhatTheScreenShowsCreditsThePresetAndGivesTickets() {
        Host host = configured(64);

        int perPerson = buy(host, "Normal", null, "Alpha", "Gamma", 2);

        assertEquals(25, perPerson);
        assertEquals(64 - 50, count(host, class_1802.field_8687));
        assertEquals(50, preset(host).getEmeraldBalance());
        List<class_1799> tickets = stacks(host, ModItems.TICKET);
        assertEquals(2, tickets.size());
        class_2487 nbt = tickets.get(0).method_7969();
        assertEquals("Alpha", nbt.method_10558("from_station"));
        assertEquals("Gamma", nbt.method_10558("to_station"));
        assertEquals(ticketType(host, "Normal").getId(), nbt.method_10558("ticket_type_id"));
        assertEquals(station(host, "Alpha").getId(), nbt.method_10558("from_id"));
        assertEquals(station(host, "Gamma").getId(), nbt.method_10558("to_id"));
        assertEquals(25, nbt.method_10550("ticket_value"));
    }

    @Test
    void fareRoundsUpBaseExpressAndCarFeeEachThenMultipliesByTheCount() {
        Host host = configured(100);

        int perPerson = buy(host, "Reserved Seat", "Green", "Alpha", "Gamma", 2);

        // base 25: 25 x 1.0 = 25, express 25 x 0.5 = 12.5 -> 13, car 25 x 0.3 = 7.5 -> 8
        assertEquals(46, perPerson);
        assertEquals(100 - 92, count(host, class_1802.field_8687));
        assertEquals(92, preset(host).getEmeraldBalance());
        class_2487 nbt = stacks(host, ModItems.TICKET).get(0).method_7969();
        assertEquals(List.of(46, 13, 8, "Green", "Hikari"), List.of(nbt.method_10550("ticket_value"),
                nbt.method_10550("express_fee"), nbt.method_10550("car_fee"), nbt.method_10558("car_name"), nbt.method_10558("train_name")));
    }

    @Test
    void tooFewEmeraldsIsRefusedWithNothingTaken() {
        Host host = configured(49);

        buy(host, "Normal", null, "Alpha", "Gamma", 2);

        assertEquals(49, count(host, class_1802.field_8687));
        assertEquals(0, preset(host).getEmeraldBalance());
        assertTrue(stacks(host, ModItems.TICKET).isEmpty());
        assertTrue(host.player.messages().get(0).getString().contains("50"), host.player.messages().toString());
    }

    @Test
    void pickingAnotherTicketDropsTheCarChosenForTheFirst() {
        Host host = configured(64);
        host.useBlock(POS);
        Ui.press(host, "Buy Ticket");
        Ui.clickRow(host, "Reserved Seat");
        Ui.press(host, "Reserved Seat");
        Ui.clickRow(host, "Green");

        Ui.clickRow(host, "Normal");
        Ui.press(host, "From:");
        Ui.clickRow(host, "Alpha");
        Ui.press(host, "To:");
        Ui.clickRow(host, "Gamma");
        assertTrue(Ui.shows("Per person: 25💎"), Ui.texts().toString());
        Ui.press(host, "Buy");

        class_2487 nbt = stacks(host, ModItems.TICKET).get(0).method_7969();
        assertEquals(25, nbt.method_10550("ticket_value"));
        assertFalse(nbt.method_10545("car_name"));
    }

    @Test
    void aTicketInTheMainHandIsRefunded() {
        Host host = configured(64);
        buy(host, "Normal", null, "Alpha", "Beta", 1);
        holdFirst(host, ModItems.TICKET);

        host.useBlock(POS);
        Ui.press(host, "Refund Ticket");
        Ui.press(host, "Refund Ticket in Main Hand");

        assertTrue(stacks(host, ModItems.TICKET).isEmpty());
        assertTrue(host.player.method_6047().method_7960());
        assertEquals(64, count(host, class_1802.field_8687));
        assertEquals(0, preset(host).getEmeraldBalance());
    }

    @Test
    void aReservedTicketIsReceivedAtTheMachineAndTheReservationRemoved() {
        Host host = configured(64);
        send(host, ModPackets.RESERVE_TICKET, ReserveTicketC2SPacket.create(preset(host).getId(),
                ticketType(host, "Normal").getId(), station(host, "Alpha").getId(), station(host, "Gamma").getId(), 2, "", 0));
        assertEquals(64 - 50, count(host, class_1802.field_8687));

        host.useBlock(POS);
        Ui.press(host, "Collect Reserved Ticket");
        assertTrue(Ui.shows("Normal Alpha→Gamma ×2  50💎"), Ui.texts().toString());
        Ui.clickRow(host, "Alpha→Gamma");

        List<class_1799> tickets = stacks(host, ModItems.TICKET);
        assertEquals(2, tickets.size());
        assertEquals("Gamma", tickets.get(0).method_7969().method_10558("to_station"));
        assertTrue(ReservationData.get(host.server).getReservations(host.player.method_5845()).isEmpty());
        assertTrue(ClientReservationCache.getReservations().isEmpty());
    }

    @Test
    void anIcCardIsBoughtAndToppedUp() {
        Host host = configured(10);
        host.useBlock(POS);
        Ui.press(host, "Buy IC Card");
        Ui.press(host, "Buy an IC Card");
        assertEquals(9, count(host, class_1802.field_8687));
        class_1799 card = holdFirst(host, ModItems.IC_CARD);

        host.useBlock(POS);
        Ui.press(host, "Top Up IC Card");
        Ui.type(0, "5");
        Ui.press(host, "Top Up");

        assertEquals(5, card.method_7969().method_10550("balance"));
        assertEquals(4, count(host, class_1802.field_8687));
        assertEquals(5, preset(host).getEmeraldBalance());
    }
}
