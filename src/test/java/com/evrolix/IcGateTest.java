/*
 * Covers IC gates, validators, the green machine and the payment block: placing them, setting them
 * up by wrench through GateScreen or by entry-lines packets, and tapping IC cards in and out.
 * Tap-in writes entry_station, entry_line_id, entry_preset_id and entry_line_candidates to the
 * card's tag. Tap-out either charges a fare and removes those keys, or refuses and leaves the card
 * as it was. The fares expected on Route's preset are 10 from Tokyo to Shinagawa, 20 from
 * Shinagawa to Yokohama and 30 from Tokyo to Yokohama.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.IcGateBlock;
import com.evrolix.block.IcGateValidatorBlock;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.IcGateValidatorBlockEntity;
import com.evrolix.block.entity.IcGreenMachineBlockEntity;
import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.BuyIcGreenSeatC2SPacket;
import com.evrolix.network.packet.SetGateEntryLinesC2SPacket;
import com.evrolix.network.packet.SetIcGreenMachineC2SPacket;
import com.evrolix.screen.gate.GateScreen;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Issue 6 jobs 1-5: IC gates and validators placed, set up with the wrench or given entry lines, tapped in and out. */
class IcGateTest {
    private final Host host = Host.start();
    private final Route route = Route.build(host);
    /**
     * Taken from this test's host while the instance is built, so it must stay declared after
     * host.
     */
    private final class_3218 world = host.server.method_30002();

    /**
     * An entry on the route preset's default line at the given station, with the third field
     * empty.
     */
    private EntryLineEntry at(String station) {
        return new EntryLineEntry(route.presetId, TicketPreset.DEFAULT_LINE_ID, "", station);
    }

    /**
     * The wrench use on the block comes before the packet, as for each settings packet in these
     * tests.
     */
    private void entryLines(class_2338 pos, EntryLineEntry... entries) {
        route.wrench(pos);
        route.send(ModPackets.SET_GATE_ENTRY_LINES, SetGateEntryLinesC2SPacket.create(pos, List.of(entries)));
    }

    /**
     * Places at (x, 64, 8) facing field_11043, keeping the IC blocks in a row of their own, apart
     * from Route's gates at z = 5.
     */
    private class_2338 place(int x, class_2248 block) {
        class_2338 pos = new class_2338(x, 64, 8);
        host.place(pos, block, class_2350.field_11043);
        return pos;
    }

    /** Sets a gate up as a player does: the wrench opens GateScreen, where type, preset and station are chosen. */
    private void wrench(class_2338 pos, boolean enter, String preset, String station) {
        // The held item is saved and restored after Save, so whatever was in hand before the
        // set-up is back in hand afterwards.
        class_1799 held = host.player.method_6047();
        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(pos);
        // A fresh IC gate is ENTER, so one press of the type button makes an exit; the validator
        // tests rely on the same default.
        if (!enter) Ui.press(host, "Gate type");
        Ui.clickRow(host, preset);
        Ui.clickRow(host, station);
        Ui.press(host, "Save");
        host.hold(held);
    }

    /** Places an IC gate on the Tokaido preset and sets it up with the wrench. */
    private class_2338 icGate(int x, boolean enter, String station) {
        class_2338 pos = place(x, ModBlocks.IC_GATE);
        wrench(pos, enter, Route.NAME, station);
        return pos;
    }

    private boolean open(class_2338 pos) {
        // Open means STATE is OPEN; validators have their own STATE property, read directly in
        // their test.
        return world.method_8320(pos).method_11654(IcGateBlock.STATE) == IcGateBlock.GateState.OPEN;
    }

    private String lastMessage() {
        List<class_2561> messages = host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    private String lastSound() {
        List<String> sounds = world.sounds();
        return sounds.get(sounds.size() - 1);
    }

    @Test
    void theFourIcBlocksArePlacedWithTheirBlockEntities() {
        host.place(new class_2338(1, 64, 8), ModBlocks.IC_GATE, class_2350.field_11035);
        host.place(new class_2338(2, 64, 8), ModBlocks.IC_GATE_VALIDATOR, class_2350.field_11043);
        host.place(new class_2338(3, 64, 8), ModBlocks.IC_GREEN_MACHINE, class_2350.field_11043);
        host.place(new class_2338(4, 64, 8), ModBlocks.IC_PAYMENT, class_2350.field_11043);

        assertInstanceOf(IcGateBlockEntity.class, world.method_8321(new class_2338(1, 64, 8)));
        assertInstanceOf(IcGateValidatorBlockEntity.class, world.method_8321(new class_2338(2, 64, 8)));
        assertInstanceOf(IcGreenMachineBlockEntity.class, world.method_8321(new class_2338(3, 64, 8)));
        assertInstanceOf(IcPaymentBlockEntity.class, world.method_8321(new class_2338(4, 64, 8)));
        class_2680 gate = world.method_8320(new class_2338(1, 64, 8));
        // A fresh IC gate starts as ENTER and CLOSED.
        assertEquals(IcGateBlock.GateType.ENTER, gate.method_11654(IcGateBlock.TYPE));
        assertEquals(IcGateBlock.GateState.CLOSED, gate.method_11654(IcGateBlock.STATE));
    }

    @Test
    void entryLinesPacketConfiguresIcGateValidatorAndMainGate() {
        class_2338 ic = place(1, ModBlocks.IC_GATE);
        // Two entries that differ only in line id both count, so the gate resolves two lines and
        // takes Tokyo as its station name.
        entryLines(ic, at("Tokyo"), new EntryLineEntry(route.presetId, "other", "", "Tokyo"));
        class_2338 validator = place(2, ModBlocks.IC_GATE_VALIDATOR);
        entryLines(validator, at("Shinagawa"));
        class_2338 main = route.gate(3, "Tokyo", true);
        // The main gate, set up by Route for Tokyo, is given Yokohama plus an entry with empty
        // preset and line; only Yokohama survives resolution, and the station and line follow it.
        entryLines(main, at("Yokohama"), new EntryLineEntry("", "", "", "invalid"));

        assertEquals(2, ((IcGateBlockEntity) world.method_8321(ic)).resolveEffectiveEntryLines().size());
        assertEquals("Tokyo", ((IcGateBlockEntity) world.method_8321(ic)).getStationName());
        assertEquals(List.of(at("Shinagawa")), ((IcGateValidatorBlockEntity) world.method_8321(validator)).resolveEffectiveEntryLines());
        GateBlockEntity gate = (GateBlockEntity) world.method_8321(main);
        assertEquals(List.of(at("Yokohama")), gate.resolveEffectiveEntryLines());
        assertEquals("Yokohama", gate.getStationName());
        assertEquals(TicketPreset.DEFAULT_LINE_ID, gate.getLineId());
    }

    @Test
    void theWrenchSetsUpIcGatesAndValidatorsOnGateScreen() {
        class_2338 tokyo = icGate(1, true, "Tokyo");
        class_2338 yokohama = icGate(2, false, "Yokohama");
        class_2338 shinagawa = place(3, ModBlocks.IC_GATE_VALIDATOR);
        wrench(shinagawa, false, Route.NAME, "Shinagawa");
        class_1799 card = route.holdIcCard(50);

        host.useBlock(tokyo);
        host.useBlock(yokohama);
        // Tokyo in, Yokohama out: 50 - 30 = 20.
        assertEquals(20, card.method_7969().method_10550("balance"));
        host.tick(60);
        host.useBlock(tokyo);
        host.useBlock(shinagawa);
        // Tokyo in again, out at the Shinagawa validator: 20 - 10 = 10.
        assertEquals(10, card.method_7969().method_10550("balance"));

        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(yokohama);
        assertInstanceOf(GateScreen.class, Ui.screen());
        assertTrue(Ui.buttons().containsAll(List.of("Gate type: Exit", "Station: Yokohama")), Ui.buttons().toString());
        // Reopening shows the saved exit type and station, and marks the saved preset with ▶.
        assertTrue(Ui.shows("▶ " + Route.NAME));
    }

    @Test
    void tapInRecordsTheCandidatesAndOpensUntilItsTicksPass() {
        class_2338 gate = place(1, ModBlocks.IC_GATE);
        entryLines(gate, at("Tokyo"), at("Shinagawa"));
        class_1799 card = route.holdIcCard(50);

        host.useBlock(gate);

        class_2487 nbt = card.method_7969();
        assertEquals("Tokyo", nbt.method_10558("entry_station"));
        assertEquals(TicketPreset.DEFAULT_LINE_ID, nbt.method_10558("entry_line_id"));
        assertEquals(route.presetId, nbt.method_10558("entry_preset_id"));
        // Both entry lines are kept as candidates, while the single entry fields hold the first,
        // Tokyo.
        assertEquals(2, nbt.method_10554("entry_line_candidates", 10).size());
        assertEquals("mtr_japan_ticket_mod:gate_success@1,64,8", lastSound());
        assertTrue(open(gate));
        // Like the paper gates, it stays open for 59 ticks and closes on the 60th.
        host.tick(59);
        assertTrue(open(gate));
        host.tick(1);
        assertFalse(open(gate));
    }

    @Test
    void tapInRefusesUnconfiguredGateCardAlreadyInAndNoCard() {
        class_2338 bare = place(1, ModBlocks.IC_GATE);
        class_2338 gate = icGate(2, true, "Tokyo");
        class_1799 card = route.holdIcCard(50);

        host.useBlock(bare);
        // An unconfigured gate only sends a message; the card gets no entry.
        assertEquals("This gate is not set up yet.", lastMessage());
        assertFalse(card.method_7969().method_10545("entry_station"));

        host.useBlock(gate);
        host.tick(60);
        // Once the first tap's gate has closed, a second tap-in on a card already in is refused.
        host.useBlock(gate);
        assertFalse(open(gate));
        assertEquals("This IC card has already entered. Exit first.", lastMessage());
        assertEquals("mtr_japan_ticket_mod:gate_fail@2,64,8", lastSound());

        // An empty hand and a non-card item each get their own message, and neither opens the
        // gate.
        host.hold(class_1799.field_8037);
        host.useBlock(gate);
        assertEquals("Hold an IC card in your main hand.", lastMessage());
        host.hold(new class_1799(class_1802.field_8687));
        host.useBlock(gate);
        assertEquals("This item cannot be used at this gate.", lastMessage());
        assertFalse(open(gate));
    }

    @Test
    void tapOutChargesTheFareOnTheEntryLineAndClearsTheEntry() {
        class_2338 entry = icGate(1, true, "Tokyo");
        class_2338 exit = icGate(2, false, "Yokohama");
        class_1799 card = route.holdIcCard(50);
        host.useBlock(entry);

        host.useBlock(exit);

        assertTrue(open(exit));
        assertEquals(20, card.method_7969().method_10550("balance"));
        // Each of the four keys written at tap-in is removed on tap-out.
        for (String key : new String[]{"entry_station", "entry_line_id", "entry_preset_id", "entry_line_candidates"}) {
            assertFalse(card.method_7969().method_10545(key), key);
        }
        host.tick(60);
        assertFalse(open(exit));
    }

    @Test
    void tapOutTransfersAtAStationOfTheSameNameOnAnotherPreset() {
        route.keikyu();
        class_2338 entry = icGate(1, true, "Tokyo");
        class_2338 exit = place(2, ModBlocks.IC_GATE);
        wrench(exit, false, "Keikyu", "Haneda");
        class_1799 card = route.holdIcCard(50);
        host.useBlock(entry);

        host.useBlock(exit);

        assertTrue(open(exit));
        // Entry on Tokaido at Tokyo and exit at Keikyu's Haneda charge 10 and 5, leaving 35.
        assertEquals(50 - 10 - 5, card.method_7969().method_10550("balance"));
    }

    @Test
    void tapOutRefusesLowBalanceNoEntryAndFailedExactMatchKeepingTheCard() {
        route.keikyu();
        class_2338 entry = icGate(1, true, "Tokyo");
        class_2338 exit = icGate(2, false, "Yokohama");
        class_2338 exactExit = place(3, ModBlocks.IC_GATE);
        wrench(exactExit, false, "Keikyu", "Haneda");
        // REQUIRE_EXACT_MATCH is set straight on the block state, without the wrench screen.
        world.method_8501(exactExit, world.method_8320(exactExit).method_11657(IcGateBlock.REQUIRE_EXACT_MATCH, true));
        class_1799 card = route.holdIcCard(20);
        host.useBlock(entry);

        // Balance 20 is under the Tokyo to Yokohama fare of 30.
        host.useBlock(exit);
        assertEquals("Insufficient IC card balance: the fare is 30, the balance is 20.", lastMessage());
        // Without the flag this exit would allow the transfer of the previous test; with it, the
        // card is refused because it entered on Tokaido.
        host.useBlock(exactExit);
        assertEquals("This IC card did not enter on a line of this gate.", lastMessage());
        assertFalse(open(exit) || open(exactExit));
        assertEquals(20, card.method_7969().method_10550("balance"));
        // Both refusals leave the balance and the entry untouched.
        assertEquals("Tokyo", card.method_7969().method_10558("entry_station"));

        // A new card with no entry is refused even though 40 would cover the fare.
        route.holdIcCard(40);
        host.useBlock(exit);
        assertEquals("This IC card has no entry record for this line.", lastMessage());
        assertEquals("mtr_japan_ticket_mod:gate_fail@2,64,8", lastSound());
        assertFalse(open(exit));
    }

    @Test
    void exactMatchLetsOutACardThatEnteredOnTheGatesLine() {
        class_2338 entry = icGate(1, true, "Tokyo");
        class_2338 exit = icGate(2, false, "Shinagawa");
        // With exact match on, a card that entered on the same line still exits and pays 10 to
        // Shinagawa.
        world.method_8501(exit, world.method_8320(exit).method_11657(IcGateBlock.REQUIRE_EXACT_MATCH, true));
        class_1799 card = route.holdIcCard(50);
        host.useBlock(entry);

        host.useBlock(exit);

        assertTrue(open(exit));
        assertEquals(40, card.method_7969().method_10550("balance"));
    }

    @Test
    void seatTicketFromTheGreenMachineExitsFreeAtItsDestinationOnly() {
        class_2338 machine = new class_2338(5, 64, 8);
        host.place(machine, ModBlocks.IC_GREEN_MACHINE, class_2350.field_11043);
        route.wrench(machine);
        route.send(ModPackets.SET_IC_GREEN_MACHINE, SetIcGreenMachineC2SPacket.create(machine, route.presetId, TicketPreset.DEFAULT_LINE_ID, "Tokyo"));
        class_2338 shinagawa = icGate(1, false, "Shinagawa");
        class_2338 yokohama = icGate(2, false, "Yokohama");
        class_1799 card = route.holdIcCard(100);
        // Buying an Adult seat to Yokohama takes 30 from the card in the main hand: 100 - 30 = 70.
        route.send(ModPackets.BUY_IC_GREEN_SEAT, BuyIcGreenSeatC2SPacket.create(machine, route.ticketType("Adult"), "", route.station("Yokohama")));
        assertEquals(70, card.method_7969().method_10550("balance"));

        // At the seat's destination the exit charges nothing, opens, and clears both the seat and
        // the entry.
        host.useBlock(yokohama);

        assertTrue(open(yokohama));
        assertEquals(70, card.method_7969().method_10550("balance"));
        assertFalse(card.method_7969().method_10545("seat_to_station_name"));
        assertFalse(card.method_7969().method_10545("entry_station"));

        // The second seat costs 30 again, leaving 40; exiting at Shinagawa instead is not free and
        // is charged 10, the Tokyo to Shinagawa fare, leaving 30.
        route.send(ModPackets.BUY_IC_GREEN_SEAT, BuyIcGreenSeatC2SPacket.create(machine, route.ticketType("Adult"), "", route.station("Yokohama")));
        host.useBlock(shinagawa);
        assertEquals(40 - 10, card.method_7969().method_10550("balance"));
    }

    @Test
    void aCardThatEnteredAtAMainGateExitsAtAnIcGate() {
        class_2338 icEntry = icGate(1, true, "Tokyo");
        class_2338 mainExit = route.gate(2, "Yokohama", false);
        class_2338 mainEntry = route.gate(3, "Shinagawa", true);
        class_2338 icExit = icGate(4, false, "Yokohama");
        class_1799 card = route.holdIcCard(100);
        host.useBlock(icEntry);
        // A main exit gate charges an entry made at an IC gate: 100 - 30 = 70.
        host.useBlock(mainExit);
        assertEquals(70, card.method_7969().method_10550("balance"));

        host.useBlock(mainEntry);
        // In at the main Shinagawa gate and out at the IC Yokohama gate charges 20, leaving 50.
        host.useBlock(icExit);

        assertTrue(open(icExit));
        assertEquals(70 - 20, card.method_7969().method_10550("balance"));
        assertFalse(card.method_7969().method_10545("entry_station"));
    }

    @Test
    void validatorTapsInAndOutLikeAGateButNeverBlocks() {
        class_2338 in = place(1, ModBlocks.IC_GATE_VALIDATOR);
        class_2338 out = place(2, ModBlocks.IC_GATE_VALIDATOR);
        wrench(in, true, Route.NAME, "Tokyo");
        wrench(out, false, Route.NAME, "Yokohama");
        class_1799 card = route.holdIcCard(50);

        host.useBlock(in);
        assertEquals(IcGateValidatorBlock.GateState.OPEN, world.method_8320(in).method_11654(IcGateValidatorBlock.STATE));
        assertEquals("Tokyo", card.method_7969().method_10558("entry_station"));
        host.tick(60);
        assertEquals(IcGateValidatorBlock.GateState.CLOSED, world.method_8320(in).method_11654(IcGateValidatorBlock.STATE));
        // Even when CLOSED, the validator's shape query is asserted empty, which is what the test
        // name's never blocks refers to.
        assertTrue(world.method_8320(in).method_26204().method_9549(world.method_8320(in), world, in, null).method_1110());

        host.useBlock(out);
        assertEquals(IcGateValidatorBlock.GateState.OPEN, world.method_8320(out).method_11654(IcGateValidatorBlock.STATE));
        assertEquals(20, card.method_7969().method_10550("balance"));
        // The first tap-out cleared the entry, so a second tap-out is refused.
        host.useBlock(out);
        assertEquals("This IC card has no entry record for this line.", lastMessage());
    }
}
