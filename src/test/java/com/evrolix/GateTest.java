/*
 * Exercises paper-ticket gates and IC cards through Host and Route. A wrench screen sets a gate
 * up. Entry gates keep a ticket from their own station and hand it back used. Exit gates take used
 * tickets to their station, and IC cards pay the preset fare on exit. Helpers read the OPEN
 * property, the newest sound and the newest chat message, which each test checks after block uses,
 * along with what a refused use leaves in hand.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.GateBlock;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.item.ModItems;
import com.evrolix.screen.gate.GateScreen;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 11-14: gates set up with the wrench, paper tickets in and out, IC cards in and out. */
class GateTest {
    private final Host host = Host.start();
    private final Route route = Route.build(host);

    /**
     * Reads OPEN straight from the server world's block state.
     */
    private boolean open(class_2338 gate) {
        return host.server.method_30002().method_8320(gate).method_11654(GateBlock.OPEN);
    }

    /**
     * Sounds are expected as id@x,y,z, so each assertion also fixes the gate position; an empty
     * list makes the get throw.
     */
    private String lastSound() {
        List<String> sounds = host.server.method_30002().sounds();
        return sounds.get(sounds.size() - 1);
    }

    private String lastMessage() {
        List<class_2561> messages = host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void wrenchSetsGateTypePresetAndStationInGateScreen() {
        class_2338 gate = new class_2338(3, 64, 5);
        host.place(gate, ModBlocks.GATE_EXIT, class_2350.field_11043);
        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(gate);
        assertInstanceOf(GateScreen.class, Ui.screen());
        assertTrue(Ui.shows("Gate Settings"));

        // A freshly placed exit gate block is an exit gate.
        Ui.press(host, "Gate type: Exit");
        Ui.clickRow(host, Route.NAME);
        Ui.clickRow(host, "Yokohama");
        assertTrue(Ui.buttons().contains("Station: Yokohama"), Ui.buttons().toString());
        Ui.press(host, "Save");

        // One press of the type button turned the freshly placed exit gate into ENTER, and that is
        // what Save stored.
        assertEquals(GateBlock.GateType.ENTER, host.server.method_30002().method_8320(gate).method_11654(GateBlock.TYPE));
        GateBlockEntity be = (GateBlockEntity) host.server.method_30002().method_8321(gate);
        assertEquals(route.presetId, be.getPresetId());
        assertEquals("Yokohama", be.getStationName());
        assertNull(Ui.screen());
    }

    @Test
    void entryGateKeepsTicketFromItsStationAndGivesItBackUsed() {
        class_2338 gate = route.gate(3, "Tokyo", true);
        // bought holds the ticket tag as it was before the gate saw it, so the later equality
        // shows the used ticket carries the same data.
        class_2487 bought = route.holdTicket("Tokyo", "Yokohama").method_7969().method_10553();

        host.useBlock(gate);
        assertTrue(open(gate));
        assertTrue(host.player.method_6047().method_7960());
        assertEquals("mtr_japan_ticket_mod:gate_success@3,64,5", lastSound());

        // A second use with an empty main hand closes the gate and returns the kept ticket as
        // USED_TICKET.
        host.useBlock(gate);
        assertFalse(open(gate));
        class_1799 used = route.hold(ModItems.USED_TICKET);
        assertEquals(bought, used.method_7969());
        assertEquals("Yokohama", used.method_7969().method_10558("to_station"));
    }

    @Test
    void entryGateKeepsTicketPastAnIcCloseAndDropsItBackOnAFullInventory() {
        class_2338 gate = route.gate(3, "Tokyo", true);
        route.holdIcCard(50);
        host.useBlock(gate);
        class_2487 bought = route.holdTicket("Tokyo", "Yokohama").method_7969().method_10553();
        host.useBlock(gate);
        // The IC tap alone would close the gate at 60 ticks, as the IC test shows, but the kept
        // paper ticket holds it open past that.
        host.tick(60);
        assertTrue(open(gate));

        var main = host.player.method_31548().field_7547;
        // Full stacks in every main-inventory slot leave no room, so the returned ticket is
        // expected as the first item dropped in the world.
        for (int i = 0; i < main.size(); i++) main.set(i, new class_1799(class_1802.field_8687, 64));
        host.useBlock(gate);
        assertFalse(open(gate));
        class_1799 used = host.player.method_37908().items().get(0).method_6983();
        assertTrue(used.method_31574(ModItems.USED_TICKET));
        assertEquals(bought, used.method_7969());
    }

    @Test
    void entryGateRefusesTicketFromAnotherStation() {
        class_2338 gate = route.gate(3, "Tokyo", true);
        route.holdTicket("Shinagawa", "Yokohama");

        host.useBlock(gate);

        assertFalse(open(gate));
        assertTrue(host.player.method_6047().method_31574(ModItems.TICKET));
        assertEquals("mtr_japan_ticket_mod:gate_fail@3,64,5", lastSound());
        // startsWith is used because the message goes on past the station names.
        assertTrue(lastMessage().startsWith("This ticket is from Shinagawa, not from this station （Tokyo）"), lastMessage());
    }

    @Test
    void exitGateTakesUsedTicketToItsStationAndClosesAfterItsTicks() {
        class_2338 gate = route.gate(3, "Yokohama", false);
        route.holdUsedTicket(9, "Tokyo", "Yokohama");

        host.useBlock(gate);
        assertTrue(open(gate));
        assertTrue(host.player.method_6047().method_7960());
        assertEquals("mtr_japan_ticket_mod:gate_success@3,64,5", lastSound());

        // Open after 59 ticks and closed on the 60th, so the open time is exactly 60 ticks.
        host.tick(59);
        assertTrue(open(gate));
        host.tick(1);
        assertFalse(open(gate));
    }

    @Test
    void exitGateRefusesUsedTicketToAnotherStation() {
        class_2338 gate = route.gate(3, "Yokohama", false);
        route.holdUsedTicket(9, "Tokyo", "Shinagawa");

        host.useBlock(gate);

        assertFalse(open(gate));
        assertTrue(host.player.method_6047().method_31574(ModItems.USED_TICKET));
        assertEquals("mtr_japan_ticket_mod:gate_fail@3,64,5", lastSound());
        assertEquals("This ticket is to Shinagawa, not to this station (Yokohama).", lastMessage());
    }

    @Test
    void icCardEntersAndPaysThePresetFareOnExit() {
        class_2338 entry = route.gate(3, "Tokyo", true);
        class_2338 exit = route.gate(4, "Yokohama", false);
        class_1799 card = route.holdIcCard(50);
        assertEquals(50, card.method_7969().method_10550("balance"));

        host.useBlock(entry);
        assertTrue(open(entry));
        assertEquals("Tokyo", card.method_7969().method_10558("entry_station"));
        host.tick(60);
        assertFalse(open(entry));

        host.useBlock(exit);
        assertTrue(open(exit));
        // Tokyo to Yokohama costs 30 on this preset: 50 - 30 = 20, and the entry record is removed
        // with the charge.
        assertEquals(20, card.method_7969().method_10550("balance"));
        assertFalse(card.method_7969().method_10545("entry_station"));
        assertEquals("mtr_japan_ticket_mod:gate_success@4,64,5", lastSound());
        host.tick(60);
        assertFalse(open(exit));
    }

    @Test
    void icExitRefusesLowBalanceAndCardWithoutEntry() {
        class_2338 entry = route.gate(3, "Tokyo", true);
        class_2338 exit = route.gate(4, "Yokohama", false);
        class_1799 card = route.holdIcCard(5);
        host.useBlock(entry);
        host.tick(60);

        // Balance 5 is under the fare of 30, so the exit refuses and leaves both the balance and
        // the entry station unchanged.
        host.useBlock(exit);
        assertFalse(open(exit));
        assertEquals("Insufficient IC card balance: the fare is 30, the balance is 5.", lastMessage());
        assertEquals("mtr_japan_ticket_mod:gate_fail@4,64,5", lastSound());
        assertEquals(5, card.method_7969().method_10550("balance"));
        assertEquals("Tokyo", card.method_7969().method_10558("entry_station"));

        // A new card of 40 would cover the fare but has no entry, so it is refused for that reason
        // and keeps its balance.
        route.holdIcCard(40);
        host.useBlock(exit);
        assertFalse(open(exit));
        assertEquals("This IC card has no entry record for this line.", lastMessage());
        assertEquals(40, host.player.method_6047().method_7969().method_10550("balance"));
    }
}
