/*
 * Tests the overpay machine, configured through the wrench screen or by packet. It compares a held
 * used ticket with the machine's station and charges the fare difference in the item
 * route.emeralds hands out. It then credits the preset and reissues a used ticket ending at that
 * station; it also tops up IC cards. placeMachineAt and setStation share one fixed position, and
 * setStation can run again to move the machine to another station within a test. Balances are read
 * before each action so the assertions check exact changes.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.GateBlock;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.SetOverpayMachineC2SPacket;
import com.evrolix.screen.overpay.OverpayMachineScreen;
import com.evrolix.screen.overpay.OverpayWrenchScreen;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 15: the overpay machine, set up with the wrench, settles fare differences and tops up IC cards. */
class OverpayMachineTest {
    private static final class_2338 MACHINE = new class_2338(6, 64, 0);

    /**
     * JUnit's per-method instances give each test its own host and route, so nothing placed here
     * leaks into another test.
     */
    private final Host host = Host.start();
    private final Route route = Route.build(host);

    /**
     * The block must exist before setStation's packet targets its position.
     */
    private void placeMachineAt(String station) {
        host.place(MACHINE, ModBlocks.OVERPAY_MACHINE, class_2350.field_11043);
        setStation(station);
    }

    /**
     * Reusing this without placing again changes the station of the machine already standing
     * there.
     */
    private void setStation(String station) {
        route.wrench(MACHINE);
        route.send(ModPackets.SET_OVERPAY_MACHINE, SetOverpayMachineC2SPacket.create(MACHINE, route.presetId, station));
    }

    /**
     * Throws when the player has no message yet, so call it only after a reply is expected.
     */
    private String lastMessage() {
        List<class_2561> messages = host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    /**
     * Without the wrench the machine replies with the configure_with_wrench translation, compared
     * through its resolved string rather than fixed wording. With the wrench, choosing the route
     * preset, then Yokohama, then Save stores both on the entity.
     */
    @Test
    void wrenchSetsPresetAndStationInOverpayWrenchScreen() {
        host.place(MACHINE, ModBlocks.OVERPAY_MACHINE, class_2350.field_11043);
        host.useBlock(MACHINE);
        assertEquals(class_2561.method_43471("message.mjtm.configure_with_wrench").getString(), lastMessage());

        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(MACHINE);
        assertInstanceOf(OverpayWrenchScreen.class, Ui.screen());
        Ui.clickRow(host, Route.NAME);
        Ui.clickRow(host, "Yokohama");
        Ui.press(host, "Save");

        OverpayMachineBlockEntity machine = (OverpayMachineBlockEntity) host.server.method_30002().method_8321(MACHINE);
        assertEquals(route.presetId, machine.getPresetId());
        assertEquals("Yokohama", machine.getStationName());
    }

    /**
     * A used ticket from Tokyo to Shinagawa, shown at a machine set to Yokohama, owes 20 more: 64
     * items drop to 44 and the preset gains 20. The reissued ticket keeps Tokyo as its origin,
     * ends at Yokohama and records a value of 20. An exit gate at Yokohama then opens for it.
     */
    @Test
    void usedTicketInHandFillsTheDifferenceAndTheExitGateAcceptsTheNewTicket() {
        placeMachineAt("Yokohama");
        route.holdUsedTicket(9, "Tokyo", "Shinagawa");
        route.emeralds(64);
        int before = route.server(route.presetId).getEmeraldBalance();

        host.useBlock(MACHINE);
        assertInstanceOf(OverpayMachineScreen.class, Ui.screen());
        Ui.press(host, "Pay Fare Difference");
        assertTrue(Ui.buttons().contains("Tokyo → Shinagawa"), Ui.buttons().toString());
        assertTrue(Ui.buttons().contains("Fare difference: 20💎"), Ui.buttons().toString());
        Ui.press(host, "Pay and Issue Ticket");

        assertEquals(44, route.count(class_1802.field_8687));
        assertEquals(before + 20, route.server(route.presetId).getEmeraldBalance());
        // Exactly one used ticket remains, so the old ticket was replaced rather than kept beside
        // the new one.
        assertEquals(1, route.count(ModItems.USED_TICKET));
        class_1799 issued = route.hold(ModItems.USED_TICKET);
        class_2487 nbt = issued.method_7969();
        assertEquals("Tokyo", nbt.method_10558("from_station"));
        assertEquals("Yokohama", nbt.method_10558("to_station"));
        assertEquals(20, nbt.method_10550("ticket_value"));

        class_2338 exit = route.gate(4, "Yokohama", false);
        host.useBlock(exit);
        assertTrue(host.server.method_30002().method_8320(exit).method_11654(GateBlock.OPEN));
    }

    /**
     * With nothing in hand, stations can still be picked by hand, and the screen shows no extra
     * fare for Shinagawa to Yokohama. Paying is still refused: no ticket is issued and all 64
     * items stay.
     */
    @Test
    void differenceIsSettledOnlyForTheUsedTicketInHand() {
        placeMachineAt("Yokohama");
        route.emeralds(64);

        // With no used ticket in hand, stations chosen by hand issue nothing.
        host.useBlock(MACHINE);
        Ui.press(host, "Pay Fare Difference");
        Ui.clickRow(host, "Adult");
        Ui.press(host, "Non-reserved");
        Ui.press(host, "From: Select");
        Ui.clickRow(host, "Shinagawa");
        Ui.press(host, "Ticket to: Select");
        Ui.clickRow(host, "Yokohama");
        Ui.press(host, "Next");
        assertTrue(Ui.buttons().contains("No extra fare"), Ui.buttons().toString());
        Ui.press(host, "Pay and Issue Ticket");
        assertEquals("Hold a ticket in your main hand.", lastMessage());
        assertEquals(0, route.count(ModItems.USED_TICKET));
        assertEquals(64, route.count(class_1802.field_8687));
    }

    /**
     * Buying a Limited ticket from Tokyo to Shinagawa in the first car costs 20 (64 to 44) before
     * the entry gate is used. At Yokohama the difference is 40, which is 20 + 10 + 10 from the
     * split noted below, leaving 4 items. The reissued ticket keeps the Green car and records a
     * car_fee of 10, matching the car fee's rise from 5 to 15.
     */
    @Test
    void differenceOfReservedTicketAddsExpressAndCarFees() {
        placeMachineAt("Yokohama");
        class_2338 entry = route.gate(9, "Tokyo", true);
        route.emeralds(64);
        String car = route.preset().getVehicles().get(0).getCars().get(0).getId();
        route.send(ModPackets.BUY_TICKET, BuyTicketC2SPacket.create(Route.MACHINE, route.ticketType("Limited"),
                route.station("Tokyo"), route.station("Shinagawa"), 1, car));
        assertEquals(44, route.count(class_1802.field_8687));
        host.useBlock(entry);
        host.useBlock(entry);

        host.useBlock(MACHINE);
        Ui.press(host, "Pay Fare Difference");
        // fare 10 -> 30, express 5 -> 15, car 5 -> 15
        assertTrue(Ui.buttons().contains("Fare difference: 40💎"), Ui.buttons().toString());
        Ui.press(host, "Pay and Issue Ticket");

        assertEquals(4, route.count(class_1802.field_8687));
        class_2487 nbt = route.hold(ModItems.USED_TICKET).method_7969();
        assertEquals("Green", nbt.method_10558("car_name"));
        assertEquals(10, nbt.method_10550("car_fee"));
    }

    /**
     * At Shinagawa a Tokyo–Yokohama ticket owes nothing, and paying issues a ticket valued 0
     * rather than giving items back. Moved to Yokohama, a Tokyo–Shinagawa ticket owes 20 but only
     * 19 items are held. The reply then names both numbers, nothing is taken, and the ticket in
     * hand still ends at Shinagawa.
     */
    @Test
    void differenceNeverRefundsAndTooFewEmeraldsIsRefused() {
        placeMachineAt("Shinagawa");
        route.holdUsedTicket(9, "Tokyo", "Yokohama");
        host.useBlock(MACHINE);
        Ui.press(host, "Pay Fare Difference");
        assertTrue(Ui.buttons().contains("No extra fare"), Ui.buttons().toString());
        Ui.press(host, "Pay and Issue Ticket");
        assertEquals(0, route.hold(ModItems.USED_TICKET).method_7969().method_10550("ticket_value"));

        setStation("Yokohama");
        route.holdUsedTicket(10, "Tokyo", "Shinagawa");
        route.emeralds(19);
        host.useBlock(MACHINE);
        Ui.press(host, "Pay Fare Difference");
        Ui.press(host, "Pay and Issue Ticket");
        // Checks only that both amounts appear, not the exact wording of the refusal.
        assertTrue(lastMessage().contains("20") && lastMessage().contains("19"), lastMessage());
        assertEquals(19, route.count(class_1802.field_8687));
        assertEquals("Shinagawa", host.player.method_6047().method_7969().method_10558("to_station"));
    }

    /**
     * A card at 0 topped up by 7 with 10 items in hand ends at 7, leaves 3 items and raises the
     * machine's preset balance by 7.
     */
    @Test
    void topsUpIcCardAndCreditsTheOverpayMachinesPreset() {
        placeMachineAt("Yokohama");
        class_1799 card = route.holdIcCard(0);
        route.emeralds(10);
        int before = route.server(route.presetId).getEmeraldBalance();

        host.useBlock(MACHINE);
        Ui.press(host, "Top Up IC Card");
        Ui.type(0, "7");
        Ui.press(host, "Top Up");

        assertEquals(7, card.method_7969().method_10550("balance"));
        assertEquals(3, route.count(class_1802.field_8687));
        assertEquals(before + 7, route.server(route.presetId).getEmeraldBalance());
    }
}
