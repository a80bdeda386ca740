/*
 * Tests the transfer gate, a block between two presets' lines. It is configured with the wrench,
 * then used while holding a ticket, IC card, discount pass or entry ticket. Every test uses the
 * same Route world plus a Keikyu preset. The gate is placed and configured through the same packet
 * its screen sends. Results are read from the gate's STATE block property, the player's last chat
 * message, the last sound played in the world and the held item's NBT. A refusal always leaves the
 * gate CLOSED with the gate_fail sound at the gate position. A multi-leg ticket goes through two
 * uses: the first holds it, the second returns it advanced to its next leg.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.GateBlock;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.TransferGateBlock;
import com.evrolix.block.TransferGateBlock.GateState;
import com.evrolix.block.entity.TransferGateBlockEntity;
import com.evrolix.client.ClientReservationCache;
import com.evrolix.data.ReservationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddLineC2SPacket;
import com.evrolix.network.packet.BuyTransferTicketC2SPacket;
import com.evrolix.network.packet.ReserveTransferTicketC2SPacket;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.network.packet.SetTransferGateC2SPacket;
import com.evrolix.screen.transfergate.TransferGateScreen;
import com.evrolix.util.TripSegmentUtil;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import standin.Host;

/**
 * Job 1 of the later parts: the transfer gate set up with the wrench between Tokaido (Tokyo -10-
 * Shinagawa -20- Yokohama) and Keikyu (Shinagawa -5- Haneda), passed with a multi-leg ticket, an IC
 * card, a discount pass and an entry ticket; and the transfer rules it checks.
 */
class TransferGateTest {
    private static final class_2338 GATE = new class_2338(6, 64, 5);
    /**
     * Both presets use their default line, so each gate side names the same line id.
     */
    private static final String MAIN = TicketPreset.DEFAULT_LINE_ID;

    /**
     * JUnit makes a new instance for each test method by default, so every test gets a fresh
     * world, Route and Keikyu preset from these initializers.
     */
    private final Host host = Host.start();
    private final Route route = Route.build(host);
    private final String keikyu = route.keikyu();

    /** Places the gate and sets it up as TransferGateScreen's apply button does. */
    private void gate(String fromPreset, String fromLine, String fromStation, String toPreset, String toLine, String toStation) {
        host.place(GATE, ModBlocks.TRANSFER_GATE, class_2350.field_11043);
        // The wrench use comes before the packet because, as WrenchTest shows, block settings are
        // ignored unless their screen is open.
        route.wrench(GATE);
        route.send(ModPackets.SET_TRANSFER_GATE, SetTransferGateC2SPacket.create(GATE,
                fromPreset, fromLine, fromStation, toPreset, toLine, toStation));
    }

    /** The usual interchange: off Tokaido at Shinagawa, onto Keikyu at Shinagawa. */
    private void shinagawaGate() {
        gate(route.presetId, MAIN, "Shinagawa", keikyu, MAIN, "Shinagawa");
    }

    /** Buys a Tokyo → Shinagawa, Shinagawa → Haneda ticket and holds it. */
    private class_1799 holdTransferTicket() {
        route.emeralds(64);
        // Leg one uses the Adult type on Tokaido, Tokyo to Shinagawa (10). Leg two uses Keikyu's
        // first ticket type, Shinagawa to Haneda (5). The second leg names the Keikyu preset. The
        // count is 1.
        route.send(ModPackets.BUY_TRANSFER_TICKET, BuyTransferTicketC2SPacket.create(Route.MACHINE, List.of(
                new BuyTransferTicketC2SPacket.SegmentInput(route.ticketType("Adult"), route.station("Tokyo"), route.station("Shinagawa"), ""),
                new BuyTransferTicketC2SPacket.SegmentInput(route.server(keikyu).getTicketTypes().get(0).getId(),
                        route.station(keikyu, "Shinagawa"), route.station(keikyu, "Haneda"), "", keikyu)), 1));
        route.host.player.method_31548().field_7547.set(35, class_1799.field_8037);
        return route.hold(ModItems.TICKET);
    }

    private GateState state() {
        // The gate's visible state is read from the block state in the world, not from the block
        // entity.
        return host.server.method_30002().method_8320(GATE).method_11654(TransferGateBlock.STATE);
    }

    private String lastMessage() {
        List<class_2561> messages = host.player.messages();
        // The last message is the gate's latest reply. Earlier messages from setup remain in the
        // list.
        return messages.get(messages.size() - 1).getString();
    }

    private String lastSound() {
        List<String> sounds = host.server.method_30002().sounds();
        return sounds.get(sounds.size() - 1);
    }

    private void assertRefused(String message) {
        assertEquals(GateState.CLOSED, state());
        assertEquals(message, lastMessage());
        // Sounds are recorded as id@x,y,z, so this pins both the fail sound and the gate that
        // played it.
        assertEquals("mtr_japan_ticket_mod:gate_fail@6,64,5", lastSound());
    }

    @Test
    void theWrenchSetsBothSidesInTheTransferGateScreen() {
        host.place(GATE, ModBlocks.TRANSFER_GATE, class_2350.field_11043);
        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(GATE);
        assertInstanceOf(TransferGateScreen.class, Ui.screen());

        Ui.clickRow(host, "Tokaido");
        Ui.clickRow(host, "Tokaido");
        Ui.clickRow(host, "Shinagawa");
        Ui.press(host, "To");
        Ui.clickRow(host, "Keikyu");
        Ui.clickRow(host, "Keikyu");
        Ui.clickRow(host, "Shinagawa");
        assertTrue(Ui.buttons().contains("Shinagawa  →  Shinagawa"), Ui.buttons().toString());
        Ui.press(host, "Apply");

        TransferGateBlockEntity be = (TransferGateBlockEntity) host.server.method_30002().method_8321(GATE);
        assertEquals(List.of(route.presetId, MAIN, "Shinagawa", keikyu, MAIN, "Shinagawa"),
                List.of(be.getFromPresetId(), be.getFromLineId(), be.getFromStationName(),
                        be.getToPresetId(), be.getToLineId(), be.getToStationName()));
        assertNull(Ui.screen());

        // The wrench opens the screen again on what the gate holds.
        host.useBlock(GATE);
        assertTrue(Ui.buttons().contains("Shinagawa  →  Shinagawa"), Ui.buttons().toString());
    }

    @Test
    void aMultiLegTicketIsHeldAtTheInterchangeAndComesBackOnItsNextLegWhichIsItsLast() {
        shinagawaGate();
        class_1799 ticket = holdTransferTicket();

        host.useBlock(GATE);
        // The gate takes the ticket out of the hand, leaving the held stack empty.
        assertTrue(ticket.method_7960());
        assertEquals(GateState.TICKET_HELD, state());
        // Even after 100 ticks the held ticket does not time out and close the gate.
        host.tick(100);
        assertEquals(GateState.TICKET_HELD, state());

        host.useBlock(GATE);
        assertEquals(GateState.CLOSED, state());
        // The second use hands the ticket back as a used ticket, with segment index 1 pointing at
        // the Shinagawa to Haneda leg.
        assertEquals("Next leg: Shinagawa → Haneda", lastMessage());
        class_1799 used = route.hold(ModItems.USED_TICKET);
        assertEquals(1, TripSegmentUtil.getSegmentIndex(used.method_7969()));
        assertEquals("Haneda", TripSegmentUtil.getCurrentSegment(used.method_7969()).getToStationName());

        // On its last leg the ticket goes no further through a transfer gate.
        host.useBlock(GATE);
        // On the final leg the gate refuses and keeps nothing: the single used ticket is still in
        // hand.
        assertRefused("This ticket has no further leg to transfer to.");
        assertEquals(1, used.method_7947());
    }

    @Test
    void aHeldTicketIsDroppedBackWhenTheInventoryIsFull() {
        shinagawaGate();
        holdTransferTicket();
        host.useBlock(GATE);
        var main = host.player.method_31548().field_7547;
        // Every main inventory slot is filled with a full stack of 64 emeralds, so the returned
        // ticket cannot fit anywhere.
        for (int i = 0; i < main.size(); i++) main.set(i, new class_1799(class_1802.field_8687, 64));

        host.useBlock(GATE);
        assertEquals(GateState.CLOSED, state());
        // The ticket comes back as the first item entity in the world, already advanced to leg 1.
        class_1799 used = host.player.method_37908().items().get(0).method_6983();
        assertEquals(1, TripSegmentUtil.getSegmentIndex(used.method_7969()));
    }

    @Test
    void aReservedTransferTicketIsCollectedAsBoughtAndPassesTheInterchangeAndTheExit() {
        shinagawaGate();
        class_2487 bought = holdTransferTicket().method_7969();
        // Emptying the hand drops the directly bought ticket, so only the collected ones are
        // counted below.
        host.hold(class_1799.field_8037);
        route.emeralds(64);
        // Reserving the same two legs for 2 people costs 2 × (10 + 5) = 30, leaving 34 of 64.
        route.send(ModPackets.RESERVE_TRANSFER_TICKET, ReserveTransferTicketC2SPacket.create(List.of(
                new ReserveTransferTicketC2SPacket.SegmentInput(route.presetId, route.ticketType("Adult"), route.station("Tokyo"), route.station("Shinagawa"), ""),
                new ReserveTransferTicketC2SPacket.SegmentInput(keikyu, route.server(keikyu).getTicketTypes().get(0).getId(),
                        route.station(keikyu, "Shinagawa"), route.station(keikyu, "Haneda"), "")), 2, 0));

        host.useBlock(Route.MACHINE);
        Ui.press(host, "Collect Reserved Ticket");
        Ui.clickRow(host, "Adult Tokyo→Haneda ×2");

        assertEquals(64 - 30, route.count(class_1802.field_8687));
        assertEquals(2, route.count(ModItems.TICKET));
        class_1799 ticket = route.hold(ModItems.TICKET);
        // A reserved ticket must carry exactly the NBT of one bought directly. Otherwise the gates
        // would treat the two differently.
        assertEquals(bought, ticket.method_7969());
        assertTrue(ReservationData.get(host.server).getReservations(host.player.method_5845()).isEmpty());
        assertTrue(ClientReservationCache.getReservations().isEmpty());

        host.useBlock(GATE);
        // The two uses first hold the ticket and then return it on its Keikyu leg.
        host.useBlock(GATE);
        assertEquals("Next leg: Shinagawa → Haneda", lastMessage());
        class_2338 haneda = new class_2338(9, 64, 5);
        host.place(haneda, ModBlocks.GATE_EXIT, class_2350.field_11043);
        route.wrench(haneda);
        // The exit gate is set to the Keikyu preset at Haneda. The last argument is false.
        route.send(ModPackets.SET_GATE, SetGateC2SPacket.create(haneda, keikyu, "Haneda", false));
        route.hold(ModItems.USED_TICKET);
        host.useBlock(haneda);
        assertTrue(host.server.method_30002().method_8320(haneda).method_11654(GateBlock.OPEN));
        // The exit opens and keeps the used ticket.
        assertEquals(0, route.count(ModItems.USED_TICKET));
    }

    @Test
    void aTicketIsRefusedAtAnInterchangeWhereItsLegsDoNotMeet() {
        gate(route.presetId, MAIN, "Yokohama", keikyu, MAIN, "Shinagawa");
        class_1799 ticket = holdTransferTicket();
        host.useBlock(GATE);
        // The gate's from side is Yokohama, but the first leg ends at Shinagawa, so the ticket is
        // refused.
        assertRefused("This ticket changes at Shinagawa, but this gate is at Yokohama.");

        // The first leg ends here, but the next one does not start on the gate's other side.
        route.wrench(GATE);
        // Now the from side matches, but the to side is Haneda while the next leg starts at
        // Shinagawa.
        route.send(ModPackets.SET_TRANSFER_GATE, SetTransferGateC2SPacket.create(GATE,
                route.presetId, MAIN, "Shinagawa", keikyu, MAIN, "Haneda"));
        host.useBlock(GATE);
        assertRefused("This ticket changes at Shinagawa, but this gate is at Haneda.");
        assertEquals(1, ticket.method_7947());
        // After both refusals the ticket is untouched: still one item, still on leg 0.
        assertEquals(0, TripSegmentUtil.getSegmentIndex(ticket.method_7969()));
    }

    @Test
    void anIcCardPaysTheFareToTheInterchangeAndIsEnteredOnTheOtherSide() {
        shinagawaGate();
        // Route.gate places and sets up an entry gate at Tokyo. Touching it writes Tokyo as the
        // card's entry station.
        class_2338 tokyo = route.gate(3, "Tokyo", true);
        class_1799 card = route.holdIcCard(50);
        host.useBlock(tokyo);

        host.useBlock(GATE);
        class_2487 nbt = card.method_7969();
        // The gate charges Tokaido's fare from Tokyo to Shinagawa, 50 − 10 = 40. It then rewrites
        // the entry record as Shinagawa on Keikyu's line, so the exit charges only the second
        // line.
        assertEquals(40, nbt.method_10550("balance"));
        assertEquals(List.of("Shinagawa", keikyu, MAIN), List.of(nbt.method_10558("entry_station"),
                nbt.method_10558("entry_preset_id"), nbt.method_10558("entry_line_id")));
        assertEquals(GateState.OPEN, state());
        // An opened transfer gate closes by itself within 60 ticks.
        host.tick(60);
        assertEquals(GateState.CLOSED, state());

        // The exit gate at Haneda charges Keikyu's fare from Shinagawa.
        class_2338 haneda = new class_2338(9, 64, 5);
        host.place(haneda, ModBlocks.GATE_EXIT, class_2350.field_11043);
        route.wrench(haneda);
        route.send(ModPackets.SET_GATE, SetGateC2SPacket.create(haneda, keikyu, "Haneda", false));
        host.hold(card);
        host.useBlock(haneda);
        // Keikyu's fare from Shinagawa to Haneda is 5, so 40 − 5 = 35.
        assertEquals(35, card.method_7969().method_10550("balance"));
    }

    @Test
    void anIcCardIsRefusedWithoutTheFareToTheInterchangeOrAnEntryRecord() {
        shinagawaGate();
        class_1799 card = route.holdIcCard(50);
        host.useBlock(GATE);
        // A card that never touched in has no entry to charge from and is refused.
        assertRefused("This IC card has no entry record for this line.");

        card.method_7969().method_10569("balance", 9);
        host.useBlock(route.gate(3, "Tokyo", true));
        host.hold(card);
        host.useBlock(GATE);
        // A balance of 9 is one short of the 10 fare. The refusal names both figures and leaves
        // the balance and the Tokyo entry record unchanged.
        assertRefused("Insufficient IC card balance: the fare is 10, the balance is 9.");
        assertEquals(9, card.method_7969().method_10550("balance"));
        assertEquals("Tokyo", card.method_7969().method_10558("entry_station"));
    }

    /**
     * Builds a pass with a preset id, an expiry in epoch milliseconds and the list of line ids it
     * covers.
     */
    private class_1799 pass(String presetId, long expires, String... lines) {
        class_1799 pass = new class_1799(ModItems.OTOKU_PASS);
        class_2487 nbt = pass.method_7948();
        nbt.method_10582("preset_id", presetId);
        nbt.method_10544("expire_time_millis", expires);
        class_2499 ids = new class_2499();
        for (String line : lines) ids.add(class_2519.method_23256(line));
        nbt.method_10566("line_ids", ids);
        return pass;
    }

    @Test
    void aDiscountPassPassesOnlyWhileValidOnBothLines() {
        route.wrench(Route.MACHINE);
        route.send(ModPackets.ADD_LINE, AddLineC2SPacket.create(route.presetId, "Keihin"));
        // The added Keihin line is the second line after the default one, so this transfer stays
        // inside one preset.
        String keihin = route.server(route.presetId).getLines().get(1).getId();
        gate(route.presetId, MAIN, "Shinagawa", route.presetId, keihin, "Shinagawa");
        // One day ahead is 24 × 60 × 60 × 1000 = 86,400,000 ms after now.
        long tomorrow = System.currentTimeMillis() + 24L * 60 * 60 * 1000;

        // This pass covers only the default line, not Keihin, so it is refused.
        host.hold(pass(route.presetId, tomorrow, MAIN));
        host.useBlock(GATE);
        assertRefused("This discount pass is not valid on both lines of this transfer.");
        // It covers both lines but expired one millisecond ago, so it is refused.
        host.hold(pass(route.presetId, System.currentTimeMillis() - 1, MAIN, keihin));
        host.useBlock(GATE);
        assertRefused("This pass has expired.");

        class_1799 valid = pass(route.presetId, tomorrow, MAIN, keihin);
        // A copy of the NBT is taken so the check can show the pass is not changed. The
        // same-instance check shows it stays in the hand.
        class_2487 before = valid.method_7969().method_10553();
        host.hold(valid);
        host.useBlock(GATE);
        assertEquals(GateState.OPEN, state());
        assertEquals(before, valid.method_7969());
        assertSame(valid, host.player.method_6047());
    }

    @Test
    void anEntryTicketOpensEvenAnUnsetGateWhichRefusesTickets() {
        host.place(GATE, ModBlocks.TRANSFER_GATE, class_2350.field_11043);
        holdTransferTicket();
        host.useBlock(GATE);
        // The ticket is refused because no side has been set on this gate.
        assertRefused("This transfer gate is not set up yet. Configure it with the wrench.");

        host.hold(new class_1799(ModItems.ENTRY_TICKET));
        host.useBlock(GATE);
        assertEquals(GateState.OPEN, state());
        assertEquals("mtr_japan_ticket_mod:gate_success@6,64,5", lastSound());
        // The entry ticket opens the gate with the success sound and is not used up.
        assertEquals(1, host.player.method_6047().method_7947());
        host.tick(60);
        assertEquals(GateState.CLOSED, state());
    }
}
