/*
 * Drives the ticket machine with the same packets the machine and wrench screens send, then checks
 * the server's effects. It checks the emeralds taken from the player's inventory, the amount
 * credited to each preset's balance, the NBT and tooltip of the issued item, and the last chat
 * message. Each test builds a fresh Route, the Tokaido preset applied to the machine at
 * Route.MACHINE, and calls route.wrench before any packet that edits the preset. The helpers
 * first, tooltip and lastMessage reduce inventory, item and chat state to plain values so the
 * assertions compare strings and ints.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.data.OtokuPassData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.TripSegment;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddOtokuPassC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.BuyCommutingPassC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyEntryTicketC2SPacket;
import com.evrolix.network.packet.BuyOtokuPassC2SPacket;
import com.evrolix.network.packet.BuyTransferTicketC2SPacket;
import com.evrolix.network.packet.RemoveOtokuPassC2SPacket;
import com.evrolix.network.packet.ReserveTransferTicketC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.util.OtokuPassUtil;
import com.evrolix.util.TripSegmentUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Discount and commuting passes, entry tickets and transfer tickets bought as the client sends them. */
class PassesTest {

    /**
     * Milliseconds in a day, 86,400,000; expiry times are compared against whole multiples of it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Scans the main inventory in slot order and fails the test with NoSuchElementException when
     * the expected item was never issued.
     */
    private static class_1799 first(Route route, class_1792 item) {
        return route.host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).findFirst().orElseThrow();
    }

    /**
     * Lets the item render its own tooltip with no world and a fixed context; the tests then
     * compare lines by index, so the order the item appends its lines matters.
     */
    private static List<String> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, null, lines, class_1836.field_8934);
        return lines.stream().map(class_2561::getString).toList();
    }

    /**
     * Reads the newest chat line; with no message at all, get(-1) throws IndexOutOfBoundsException
     * and fails the test.
     */
    private static String lastMessage(Route route) {
        List<class_2561> messages = route.host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    /**
     * A pass priced 12 per day on the main line is listed with an unknown id "gone", which the
     * server drops from the stored line list. A 7-day buy costs 12 × 7 = 84: 90 emeralds leave 6,
     * and the 84 goes to the preset's balance.
     */
    @Test
    void aDiscountPassIsDefinedBoughtForItsDaysAndRemoved() {
        Route route = Route.build(Host.start());
        String main = route.preset().getLines().get(0).getId();
        route.wrench(Route.MACHINE);
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, "Free Pass", 12, List.of(main, "gone")));
        OtokuPassData pass = route.server(route.presetId).getOtokuPasses().get(0);
        assertEquals(List.of(main), pass.getLineIds());
        route.emeralds(90);

        // Taken before the purchase, so any expiry the server computes from its own later clock
        // reading is at least before + 7 × DAY.
        long before = System.currentTimeMillis();
        route.send(ModPackets.BUY_OTOKU_PASS, BuyOtokuPassC2SPacket.create(Route.MACHINE, pass.getId(), 7));

        assertEquals(6, route.count(class_1802.field_8687));
        assertEquals(84, route.server(route.presetId).getEmeraldBalance());
        class_1799 stack = first(route, ModItems.OTOKU_PASS);
        class_2487 nbt = stack.method_7969();
        assertEquals(route.presetId, nbt.method_10558("preset_id"));
        assertEquals(List.of(main), OtokuPassUtil.readLineIds(nbt));
        assertEquals(84, nbt.method_10550("ticket_value"));
        assertTrue(OtokuPassUtil.isValid(nbt));
        assertTrue(nbt.method_10537("expire_time_millis") - before >= 7 * DAY);
        assertEquals("Bought the discount pass Free Pass for 84 (7 days).", lastMessage(route));
        List<String> tooltip = tooltip(stack);
        assertEquals("Free Pass", tooltip.get(0));
        assertEquals("Lines: Tokaido", tooltip.get(1));
        assertTrue(tooltip.get(2).startsWith("Valid until "), tooltip.toString());
        // Either wording is accepted because some milliseconds pass between the purchase and
        // rendering the tooltip.
        assertTrue(tooltip.get(3).matches("Time left: (6 days 23|7 days 0) hours"), tooltip.get(3));
        assertEquals("Ticket value: 84 \uD83D\uDC8E", tooltip.get(4));

        route.wrench(Route.MACHINE);
        // Once the definition is removed, its id no longer resolves, so the later 1-day purchase
        // leaves the 6 emeralds and the single pass untouched.
        route.send(ModPackets.REMOVE_OTOKU_PASS, RemoveOtokuPassC2SPacket.create(route.presetId, pass.getId()));
        assertTrue(route.server(route.presetId).getOtokuPasses().isEmpty());
        route.send(ModPackets.BUY_OTOKU_PASS, BuyOtokuPassC2SPacket.create(Route.MACHINE, pass.getId(), 1));
        assertEquals(6, route.count(class_1802.field_8687));
        assertEquals(1, route.count(ModItems.OTOKU_PASS));
    }

    /**
     * A blank name " ", a price of 0 and a line list with only an unknown id are each refused, so
     * no pass is stored until the fourth request. With the pass at 12, the 14-day request issues
     * nothing, and the 7-day one needs 84 against 20 held. It fails with the money message, and
     * neither emeralds nor the preset balance move.
     */
    @Test
    void aDiscountPassNeedsANameAPriceAKnownLineAnAllowedDayCountAndTheMoney() {
        Route route = Route.build(Host.start());
        route.wrench(Route.MACHINE);
        String main = route.preset().getLines().get(0).getId();
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, " ", 12, List.of(main)));
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, "Free", 0, List.of(main)));
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, "Free", 12, List.of("gone")));
        assertTrue(route.server(route.presetId).getOtokuPasses().isEmpty());
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, "Free", 12, List.of(main)));
        String pass = route.server(route.presetId).getOtokuPasses().get(0).getId();
        route.emeralds(20);

        route.send(ModPackets.BUY_OTOKU_PASS, BuyOtokuPassC2SPacket.create(Route.MACHINE, pass, 14));
        route.send(ModPackets.BUY_OTOKU_PASS, BuyOtokuPassC2SPacket.create(Route.MACHINE, pass, 7));

        assertEquals(0, route.count(ModItems.OTOKU_PASS));
        assertEquals(20, route.count(class_1802.field_8687));
        assertEquals("Not enough money: you have 20, 84 is needed.", lastMessage(route));
        assertEquals(0, route.server(route.presetId).getEmeraldBalance());
    }

    /**
     * The Tokyo to Yokohama fare is 10 + 20 = 30, and the pass multiplies it by 1.5 for the first
     * day plus 0.4 for each further day. The result, 117, is both taken from the player and
     * credited to the preset, and the pass records the preset's first line as line_id.
     */
    @Test
    void aCommutingPassIsPricedForItsDaysBetweenTwoStations() {
        Route route = Route.build(Host.start());
        route.emeralds(128);

        route.send(ModPackets.BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket.create(Route.MACHINE, route.ticketType("Adult"),
                route.station("Tokyo"), route.station("Yokohama"), 7));

        // 30 × (1.5 + 0.4 × 6) = 117
        assertEquals(128 - 117, route.count(class_1802.field_8687));
        class_1799 stack = first(route, ModItems.COMMUTING_PASS);
        class_2487 nbt = stack.method_7969();
        assertEquals(117, nbt.method_10550("ticket_value"));
        assertEquals(route.preset().getLines().get(0).getId(), nbt.method_10558("line_id"));
        assertEquals(117, route.server(route.presetId).getEmeraldBalance());
        assertEquals("Bought a commuting pass for 117 (7 days).", lastMessage(route));
        List<String> tooltip = tooltip(stack);
        assertEquals("Tokyo → Yokohama", tooltip.get(0));
        assertTrue(tooltip.get(2).matches("Time left: (6 days 23|7 days 0) hours"), tooltip.get(2));
        assertEquals("Ticket value: 117 \uD83D\uDC8E", tooltip.get(3));
    }

    /**
     * The 256 emeralds stay whole after both refused requests, 14 days for Adult and the Limited
     * ticket, so a refusal charges nothing.
     */
    @Test
    void commutingPassPricesAddTheExpressFeeAndNeedAnAllowedDayCountAndAFreeCar() {
        Route route = Route.build(Host.start());
        route.emeralds(256);
        String tokyo = route.station("Tokyo");
        String shinagawa = route.station("Shinagawa");

        route.send(ModPackets.BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket.create(Route.MACHINE, route.ticketType("Adult"), tokyo, shinagawa, 14));
        // The Limited ticket's vehicle has only a reserved car.
        route.send(ModPackets.BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket.create(Route.MACHINE, route.ticketType("Limited"), tokyo, shinagawa, 1));
        assertEquals(0, route.count(ModItems.COMMUTING_PASS));
        assertEquals(256, route.count(class_1802.field_8687));

        route.wrench(Route.MACHINE);
        // Unlike Limited, this express ticket is not reserved-seat and names no vehicle, so a
        // commuting pass may be sold for it.
        route.send(ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(route.presetId, "Express", 1.0, true, "Hikari", 0.5, false, ""));
        route.send(ModPackets.BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket.create(Route.MACHINE, route.ticketType("Express"), tokyo, shinagawa, 30));

        // fare 10 × (1.5 + 0.4 × 29) = 131, express 5 × 13.1 = 65.5 → 66
        assertEquals(197, first(route, ModItems.COMMUTING_PASS).method_7969().method_10550("ticket_value"));
    }

    /**
     * A request for 5 tickets is capped at 3, and each ticket is worth 1, so 10 − 3 = 7 emeralds
     * remain. The following purchase for the unknown station "gone" is refused, so the count and
     * last message still belong to the Shinagawa purchase.
     */
    @Test
    void entryTicketsAreBoughtOneToThreeForAStationOfTheMachinesPreset() {
        Route route = Route.build(Host.start());
        route.emeralds(10);

        route.send(ModPackets.BUY_ENTRY_TICKET, BuyEntryTicketC2SPacket.create(Route.MACHINE, route.station("Shinagawa"), 5));
        route.send(ModPackets.BUY_ENTRY_TICKET, BuyEntryTicketC2SPacket.create(Route.MACHINE, "gone", 1));

        class_1799 stack = first(route, ModItems.ENTRY_TICKET);
        assertEquals(3, stack.method_7947());
        assertEquals(7, route.count(class_1802.field_8687));
        assertEquals(3, route.server(route.presetId).getEmeraldBalance());
        assertEquals("Bought 3 entry ticket(s) for Shinagawa for 3.", lastMessage(route));
        assertEquals(List.of("Station: Shinagawa", "People: 1ppl", "Ticket value: 1 \uD83D\uDC8E"), tooltip(stack));
    }

    /**
     * Each leg is priced on its own preset and its ticket type: Limited with the Green car on
     * Tokaido, and the first Keikyu ticket type on the second leg. The player pays the sum of the
     * legs times the number of people.
     */
    @Test
    void aTransferTicketPricesEachLegOnItsOwnPresetAndCreditsEachPreset() {
        Route route = Route.build(Host.start());
        String keikyu = route.keikyu();
        route.emeralds(64);
        String green = route.preset().getVehicles().get(0).getCars().get(0).getId();

        route.send(ModPackets.BUY_TRANSFER_TICKET, BuyTransferTicketC2SPacket.create(Route.MACHINE, List.of(
                new BuyTransferTicketC2SPacket.SegmentInput(route.ticketType("Limited"), route.station("Tokyo"), route.station("Shinagawa"), green),
                new BuyTransferTicketC2SPacket.SegmentInput(route.server(keikyu).getTicketTypes().get(0).getId(),
                        route.station(keikyu, "Shinagawa"), route.station(keikyu, "Haneda"), "", keikyu)), 2));

        // Leg 1: fare 10, express 5, Green car 5; leg 2: fare 5. Two people: 50.
        assertEquals(14, route.count(class_1802.field_8687));
        // Each preset is credited its own legs times the people: 20 × 2 = 40 to Tokaido and 5 × 2
        // = 10 to Keikyu, which sums to the 50 paid.
        assertEquals(40, route.server(route.presetId).getEmeraldBalance());
        assertEquals(10, route.server(keikyu).getEmeraldBalance());
        // One ticket is issued per person, and each ticket carries the per-person value 25 = 20 +
        // 5 rather than the 50 paid.
        assertEquals(2, route.count(ModItems.TICKET));
        class_2487 nbt = first(route, ModItems.TICKET).method_7969();
        assertEquals(25, nbt.method_10550("ticket_value"));
        assertEquals("Tokyo → Shinagawa → Haneda", nbt.method_10558("route_display"));
        List<TripSegment> legs = TripSegmentUtil.getSegments(nbt);
        // Per-leg totals per person: leg 1 adds fare, express and car (10 + 5 + 5), and leg 2 has
        // only its fare.
        assertEquals(List.of(20, 5), legs.stream().map(TripSegment::getTotalFare).toList());
        assertEquals(List.of("Green", ""), legs.stream().map(TripSegment::getCarName).toList());
        assertEquals("Bought the ticket for 50.", lastMessage(route));

        // A free leg for more people than a machine sells to issues nothing.
        route.send(ModPackets.BUY_TRANSFER_TICKET, BuyTransferTicketC2SPacket.create(Route.MACHINE, List.of(
                new BuyTransferTicketC2SPacket.SegmentInput(route.ticketType("Adult"), route.station("Tokyo"), route.station("Tokyo"), "")), 100));
        // Tokyo to Tokyo has a fare of 0, so the refused 100-person request is shown by the ticket
        // count staying at 2.
        assertEquals(2, route.count(ModItems.TICKET));
    }

    /**
     * Slots 0 to 34 hold wrenches and slot 35 holds the emeralds, so nothing bought can be placed
     * in the main inventory. Each purchase instead lands in the world as a dropped item, in the
     * order bought.
     */
    @Test
    void whatAFullInventoryCannotTakeIsDroppedAtThePlayersFeet() {
        Route route = Route.build(Host.start());
        route.emeralds(64);
        var main = route.host.player.method_31548().field_7547;
        // Slot 35 is skipped because Route.emeralds has already put the 64 emeralds there.
        for (int slot = 0; slot < 35; slot++) main.set(slot, new class_1799(ModItems.WRENCH));
        route.wrench(Route.MACHINE);
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, "Free", 1, List.of(route.preset().getLines().get(0).getId())));

        route.send(ModPackets.BUY_IC_CARD, BuyIcCardC2SPacket.create(Route.MACHINE));
        route.send(ModPackets.BUY_ENTRY_TICKET, BuyEntryTicketC2SPacket.create(Route.MACHINE, route.station("Tokyo"), 2));
        route.send(ModPackets.BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket.create(Route.MACHINE, route.ticketType("Adult"),
                route.station("Tokyo"), route.station("Shinagawa"), 1));
        route.send(ModPackets.BUY_OTOKU_PASS, BuyOtokuPassC2SPacket.create(Route.MACHINE, route.server(route.presetId).getOtokuPasses().get(0).getId(), 1));

        assertEquals(List.of(ModItems.IC_CARD, ModItems.ENTRY_TICKET, ModItems.COMMUTING_PASS, ModItems.OTOKU_PASS),
                route.host.player.method_37908().items().stream().map(e -> e.method_6983().method_7909()).toList());
        // The two entry tickets drop as one stack of 2, not as two separate entities.
        assertEquals(2, route.host.player.method_37908().items().get(1).method_6983().method_7947());
    }

    /**
     * The phone sits in slot 20 rather than the hand, yet its coupons are spent and topped up by
     * the reservation. The payment is split between the two presets in proportion to the per-leg
     * fares.
     */
    @Test
    void aReservedTransferTicketTakesTheSaleAndCouponsAndIsKeptWithItsCodeOverARestart() {
        Route route = Route.build(Host.start());
        String keikyu = route.keikyu();
        String green = route.preset().getVehicles().get(0).getCars().get(0).getId();
        // The notice is a 10% sale limited to the Tokaido preset, so it discounts the reservation
        // that includes a Tokaido leg.
        route.send(ModPackets.SEND_NOTICE, SendNoticeC2SPacket.create("Sale", true, route.presetId, 10));
        class_1799 phone = new class_1799(ModItems.SMARTPHONE);
        phone.method_7948().method_10569("coupon_balance", 5);
        route.host.player.method_31548().field_7547.set(20, phone);
        route.emeralds(64);

        route.send(ModPackets.RESERVE_TRANSFER_TICKET, ReserveTransferTicketC2SPacket.create(List.of(
                new ReserveTransferTicketC2SPacket.SegmentInput(route.presetId, route.ticketType("Limited"),
                        route.station("Tokyo"), route.station("Shinagawa"), green),
                new ReserveTransferTicketC2SPacket.SegmentInput(keikyu, route.server(keikyu).getTicketTypes().get(0).getId(),
                        route.station(keikyu, "Shinagawa"), route.station(keikyu, "Haneda"), "")), 1, 3));

        // 25, less the 10% sale (3) and 3 coupons: 19 paid; 1 coupon earned.
        assertEquals(45, route.count(class_1802.field_8687));
        // Coupon balance: 5 held − 3 spent + 1 earned = 3.
        assertEquals(3, phone.method_7969().method_10550("coupon_balance"));
        // The 19 paid is shared 20:5 between the legs' presets; the rounding remainder goes to the first.
        assertEquals(16, route.server(route.presetId).getEmeraldBalance());
        assertEquals(3, route.server(keikyu).getEmeraldBalance());
        ReservationData.ReservationEntry entry = ReservationData.get(route.host.server).getReservations(route.host.player.method_5845()).get(0);
        assertEquals(19, entry.totalCost);
        assertEquals("Tokyo", entry.fromName);
        assertEquals("Haneda", entry.toName);
        // The code is announced last, after the cost-and-coupons message, so lastMessage gives the
        // code line while the cost line is searched for in the full history.
        assertEquals(8, entry.code.length());
        assertEquals("Reservation code: " + entry.code, lastMessage(route));
        assertTrue(route.host.player.messages().stream().anyMatch(m -> m.getString().equals("Reserved for 19. You earned 1 coupons.")));

        // The restarted host reloads saved reservations: the code, the id and each leg's
        // per-person fare must match what was stored before.
        Host restarted = route.host.restart();
        ReservationData.ReservationEntry kept = ReservationData.get(restarted.server).getReservations(restarted.player.method_5845()).get(0);
        assertEquals(entry.code, kept.code);
        assertEquals(entry.reservationId, kept.reservationId);
        assertEquals(List.of(20, 5), kept.segments.stream().map(TripSegment::getTotalFare).toList());
    }
}
