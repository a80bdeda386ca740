/*
 * Drives ticket machines the way a player does, by clicking buttons and list rows on the open
 * screen through Ui, with Host delivering the packets. Each test builds a fresh world with Route,
 * gives the player emeralds, and then buys, refunds, collects reservations or handles IC cards. It
 * checks the player's inventory, the ticket NBT and the emerald balance of the preset on the
 * server. The buy helper is reused so that fare tests compare what the screen showed with what was
 * actually charged.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.ModBlocks;
import com.evrolix.client.ClientReservationCache;
import com.evrolix.data.ReservationData;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Ticket machines as a player uses them: placing, buying, refunding, receiving reservations, IC cards. */
class TicketMachineTest {

    /**
     * Buys at the machine through its screen: the ticket row, the reserved car row (or null for no
     * seat step), from, to and count. Returns the per-person fare the screen showed.
     */
    private static int buy(Host host, String ticket, String car, String from, String to, int count) {
        // Route.MACHINE is the machine that Route has already set up on a preset, so using it
        // opens the buying menu rather than the wrench prompt.
        host.useBlock(Route.MACHINE);
        Ui.press(host, "Buy Ticket");
        Ui.clickRow(host, ticket);
        // A null car skips the seat step, so the ticket is bought without a car fee.
        if (car != null) {
            Ui.press(host, "Reserved Seat");
            Ui.clickRow(host, car);
        }
        Ui.press(host, "From:");
        Ui.clickRow(host, from);
        Ui.press(host, "To:");
        Ui.clickRow(host, to);
        // The fare line is read before the count is typed and Buy is pressed. orElseThrow fails
        // the test if the screen never shows it.
        String shown = Ui.texts().stream().filter(s -> s.startsWith("Per person: ")).findFirst().orElseThrow();
        // Text field 0 on the final step is the passenger count.
        Ui.type(0, String.valueOf(count));
        Ui.press(host, "Buy");
        // The regex keeps only the digits between "Per person: " and the diamond sign, so "Per
        // person: 30💎" gives 30.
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
            // Reading the block back from the world proves each block was really placed, not only
            // accepted.
            assertEquals(blocks.get(i), host.server.method_30002().method_8320(pos).method_26204());
            // Only the first four entries are machines. The side, flat side and bottom parts are
            // placed but never used.
            if (i < 4) {
                host.useBlock(pos);
                // Each machine use adds exactly one message, so message i belongs to machine i.
                assertEquals("This machine is not set up yet. Sneak and use a wrench on it to configure it.",
                        host.player.messages().get(i).getString());
            }
        }
        // Exactly four messages in total means none of the parts sent anything when placed.
        assertEquals(4, host.player.messages().size());
        // An unconfigured machine opens no screen.
        assertNull(Ui.screen());
    }

    @Test
    void buyingChargesWhatTheScreenShowsCreditsThePresetAndGivesTickets() {
        Route route = Route.build(Host.start());
        route.emeralds(64);

        int perPerson = buy(route.host, "Adult", null, "Tokyo", "Yokohama", 2);

        // Tokyo to Yokohama costs 10 + 20 = 30 for one Adult. Two passengers pay 60, which leaves
        // 4 of the 64 emeralds and credits 60 to the preset.
        assertEquals(30, perPerson);
        assertEquals(64 - 60, route.count(class_1802.field_8687));
        assertEquals(60, route.server(route.presetId).getEmeraldBalance());
        assertEquals(2, route.count(ModItems.TICKET));
        class_2487 nbt = route.hold(ModItems.TICKET).method_7969();
        assertEquals("Tokyo", nbt.method_10558("from_station"));
        assertEquals("Yokohama", nbt.method_10558("to_station"));
        assertEquals(route.ticketType("Adult"), nbt.method_10558("ticket_type_id"));
        assertEquals(route.station("Tokyo"), nbt.method_10558("from_id"));
        assertEquals(route.station("Yokohama"), nbt.method_10558("to_id"));
        assertEquals(30, nbt.method_10550("ticket_value"));
    }

    @Test
    void fareRoundsUpBaseExpressAndCarFeeEachThenMultipliesByTheCount() {
        Route route = Route.build(Host.start());
        // Shinagawa -15- Yokohama makes the base 25; a car at x0.3 sets the car fee apart from the express fee.
        route.wrench(Route.MACHINE);
        // Opening the wrench screen first is needed for these setting packets to be accepted.
        // Setting Shinagawa's cost to 15 makes Tokyo to Yokohama 10 + 15 = 25.
        route.send(ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(route.presetId, route.station("Shinagawa"), 15));
        route.send(ModPackets.ADD_CAR, AddCarC2SPacket.create(route.presetId, route.preset().getVehicles().get(0).getId(), 2, "Gran", 0.3, true));
        route.emeralds(100);

        int perPerson = buy(route.host, "Limited", "Gran", "Tokyo", "Yokohama", 2);

        // base 25: 25 x 1.0 = 25, express 25 x 0.5 = 12.5 -> 13, car 25 x 0.3 = 7.5 -> 8
        assertEquals(46, perPerson);
        // 46 per person times 2 passengers is 92. That leaves 8 of 100 emeralds, and the preset
        // gains 92.
        assertEquals(100 - 92, route.count(class_1802.field_8687));
        assertEquals(92, route.server(route.presetId).getEmeraldBalance());
        class_2487 nbt = route.hold(ModItems.TICKET).method_7969();
        // The fee parts are kept separately in the NBT: ticket_value 46 is 25 + 13 + 8.
        assertEquals(List.of(46, 13, 8, "Gran", "Hikari"), List.of(nbt.method_10550("ticket_value"),
                nbt.method_10550("express_fee"), nbt.method_10550("car_fee"), nbt.method_10558("car_name"), nbt.method_10558("train_name")));
    }

    @Test
    void tooFewEmeraldsIsRefusedWithNothingTaken() {
        Route route = Route.build(Host.start());
        route.emeralds(59);

        buy(route.host, "Adult", null, "Tokyo", "Yokohama", 2);

        // With 59 emeralds and a fare of 60, nothing changes hands and no ticket is given.
        assertEquals(59, route.count(class_1802.field_8687));
        assertEquals(0, route.server(route.presetId).getEmeraldBalance());
        assertEquals(0, route.count(ModItems.TICKET));
        // The refusal message names the 60 needed. The message list is passed so a failure shows
        // what was said.
        assertTrue(route.host.player.messages().get(0).getString().contains("60"), route.host.player.messages().toString());
    }

    @Test
    void pickingAnotherTicketDropsTheCarChosenForTheFirst() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        route.emeralds(64);
        host.useBlock(Route.MACHINE);
        Ui.press(host, "Buy Ticket");
        Ui.clickRow(host, "Limited");
        Ui.press(host, "Reserved Seat");
        Ui.clickRow(host, "Green");

        // Choosing Adult after a car was picked for Limited must clear that car. Otherwise the
        // fare would still include Green's fee and the ticket would carry its name.
        Ui.clickRow(host, "Adult");
        Ui.press(host, "From:");
        Ui.clickRow(host, "Tokyo");
        Ui.press(host, "To:");
        Ui.clickRow(host, "Yokohama");
        assertTrue(Ui.shows("Per person: 30💎"), Ui.texts().toString());
        Ui.press(host, "Buy");

        class_2487 nbt = route.hold(ModItems.TICKET).method_7969();
        assertEquals(30, nbt.method_10550("ticket_value"));
        assertFalse(nbt.method_10545("car_name"));
    }

    @Test
    void theSeatStepShowsAgainWhenAReservedSeatTicketIsPickedAgain() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        route.wrench(Route.MACHINE);
        // A second car, with fee multiplier 0 and the last flag false, is added to the Route
        // vehicle before the seat step is tried.
        route.send(ModPackets.ADD_CAR, AddCarC2SPacket.create(route.presetId, route.preset().getVehicles().get(0).getId(), 2, "Free", 0, false));
        host.useBlock(Route.MACHINE);
        Ui.press(host, "Buy Ticket");
        Ui.clickRow(host, "Limited");
        Ui.press(host, "Non-reserved");

        // Switching to Adult and back to Limited must reset the seat step, even though
        // Non-reserved was already pressed for Limited.
        Ui.clickRow(host, "Adult");
        Ui.clickRow(host, "Limited");
        assertTrue(Ui.buttons().containsAll(List.of("Non-reserved", "Reserved Seat")), Ui.buttons().toString());
    }

    @Test
    void aTicketInTheMainHandIsRefunded() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        route.emeralds(64);
        // A one-person ticket from Tokyo to Shinagawa costs 10. The refund must return all 10
        // (back to 64) and take them back out of the preset balance (back to 0).
        buy(host, "Adult", null, "Tokyo", "Shinagawa", 1);
        route.hold(ModItems.TICKET);

        host.useBlock(Route.MACHINE);
        Ui.press(host, "Refund Ticket");
        Ui.press(host, "Refund Ticket in Main Hand");

        assertEquals(0, route.count(ModItems.TICKET));
        // The refunded ticket is taken from the main hand, which is left empty.
        assertTrue(host.player.method_6047().method_7960());
        assertEquals(64, route.count(class_1802.field_8687));
        assertEquals(0, route.server(route.presetId).getEmeraldBalance());
    }

    @Test
    void aReservedTicketIsReceivedAtTheMachineAndTheReservationRemoved() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        route.emeralds(64);
        // The reservation is paid when it is made: 2 Adult seats from Tokyo to Yokohama take 60
        // emeralds at once, before anything is collected.
        route.send(ModPackets.RESERVE_TICKET, ReserveTicketC2SPacket.create(route.presetId,
                route.ticketType("Adult"), route.station("Tokyo"), route.station("Yokohama"), 2, "", 0));
        assertEquals(64 - 60, route.count(class_1802.field_8687));

        host.useBlock(Route.MACHINE);
        Ui.press(host, "Collect Reserved Ticket");
        // The reservation row shows ticket type, route, count and total paid.
        assertTrue(Ui.shows("Adult Tokyo→Yokohama ×2  60💎"), Ui.texts().toString());
        Ui.clickRow(host, "Tokyo→Yokohama");

        assertEquals(2, route.count(ModItems.TICKET));
        assertEquals("Yokohama", route.hold(ModItems.TICKET).method_7969().method_10558("to_station"));
        // Collecting removes the reservation both in the server's saved data and in the client
        // cache.
        assertTrue(ReservationData.get(host.server).getReservations(host.player.method_5845()).isEmpty());
        assertTrue(ClientReservationCache.getReservations().isEmpty());
    }

    @Test
    void anIcCardIsBoughtAndToppedUp() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        route.emeralds(10);
        host.useBlock(Route.MACHINE);
        Ui.press(host, "Buy IC Card");
        Ui.press(host, "Buy an IC Card");
        // Buying the card costs one emerald, 10 down to 9.
        assertEquals(9, route.count(class_1802.field_8687));
        class_1799 card = route.hold(ModItems.IC_CARD);

        host.useBlock(Route.MACHINE);
        Ui.press(host, "Top Up IC Card");
        Ui.type(0, "5");
        Ui.press(host, "Top Up");

        // The card stack held earlier is updated in place. Its balance is 5, the inventory drops
        // from 9 to 4, and the preset holds only the 5 topped up, so the card's price is not in
        // that balance.
        assertEquals(5, card.method_7969().method_10550("balance"));
        assertEquals(4, route.count(class_1802.field_8687));
        assertEquals(5, route.server(route.presetId).getEmeraldBalance());
    }
}
