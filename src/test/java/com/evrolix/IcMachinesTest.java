/*
 * Drives the green-seat machine and the payment terminal end to end through a started host and a
 * prebuilt route, checking chat replies, card NBT, block-entity fields, block state and preset
 * balances. Each test places its block at a fixed position and configures it. Some do this through
 * the wrench screens; others send the settings packet directly after route.wrench. The test then
 * uses the block while holding a card made by route.holdIcCard. The terminal helper and powered()
 * read the same world the server uses, so each assertion sees the result of the use or tick just
 * before it.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.IcPaymentBlock;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.IcGreenMachineBlockEntity;
import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.currency.CurrencySlot;
import com.evrolix.currency.CurrencyWorldState;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SaveIcPaymentPriceC2SPacket;
import com.evrolix.network.packet.SetIcGreenMachineC2SPacket;
import com.evrolix.screen.icgreen.IcGreenMachineScreen;
import com.evrolix.screen.icgreen.IcGreenMachineWrenchScreen;
import com.evrolix.screen.icpayment.IcPaymentScreen;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Issue 6 jobs 6-7: the green-seat machine and the payment terminal. */
class IcMachinesTest {
    private static final class_2338 MACHINE = new class_2338(3, 64, 8);
    private static final class_2338 TERMINAL = new class_2338(4, 64, 8);

    /**
     * JUnit creates a new instance for each test method, so every test starts its own host and
     * route and no world state carries over between tests.
     */
    private final Host host = Host.start();
    private final Route route = Route.build(host);
    /**
     * Read once per instance; the helpers and assertions below take block entities and block
     * states from this same world.
     */
    private final class_3218 world = host.server.method_30002();

    /**
     * Returns the newest chat message to the player as plain text; it throws when no message
     * exists, so call it only after an action that replies.
     */
    private String lastMessage() {
        List<class_2561> messages = host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    /** Places the terminal (once) and saves its price as IcPaymentScreen's save button does. */
    private IcPaymentBlockEntity terminal(int price) {
        // Placing only when no payment block entity is present lets a test call this more than
        // once, or after placing the block itself, and just change the price.
        if (!(world.method_8321(TERMINAL) instanceof IcPaymentBlockEntity)) {
            host.place(TERMINAL, ModBlocks.IC_PAYMENT, class_2350.field_11043);
        }
        // route.wrench comes before the send, the same order these tests use before every settings
        // packet.
        class_2540 buf = PacketByteBufs.create();
        SaveIcPaymentPriceC2SPacket.write(buf, TERMINAL, price);
        route.wrench(TERMINAL);
        route.send(ModPackets.SAVE_IC_PAYMENT_PRICE, buf);
        // Re-reads the entity from the world instead of keeping one from placement, so the caller
        // gets the entity that now holds the saved price.
        return (IcPaymentBlockEntity) world.method_8321(TERMINAL);
    }

    /**
     * Reads POWERED from the terminal's current block state; the payment test uses it to time the
     * pulse tick by tick.
     */
    private boolean powered() {
        return world.method_8320(TERMINAL).method_11654(IcPaymentBlock.POWERED);
    }

    /**
     * An unconfigured machine only replies with a setup hint and opens no screen, even with a card
     * holding 50. With the wrench the settings screen opens. After the route preset, the station
     * and Save are chosen, the entity stores the preset id, the default line id and Shinagawa, and
     * the screen closes.
     */
    @Test
    void wrenchSetsTheGreenMachinesPresetLineAndStationInItsScreen() {
        host.place(MACHINE, ModBlocks.IC_GREEN_MACHINE, class_2350.field_11043);
        route.holdIcCard(50);
        host.useBlock(MACHINE);
        assertEquals("This machine is not set up yet. Sneak and use a wrench on it to configure it.", lastMessage());
        assertNull(Ui.screen());

        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(MACHINE);
        assertInstanceOf(IcGreenMachineWrenchScreen.class, Ui.screen());
        assertTrue(Ui.shows("Green Seat Machine Settings"));
        Ui.clickRow(host, Route.NAME);
        Ui.clickRow(host, Route.NAME);
        Ui.clickRow(host, "Shinagawa");
        assertTrue(Ui.buttons().contains("Station: Shinagawa"), Ui.buttons().toString());
        Ui.press(host, "Save");

        IcGreenMachineBlockEntity be = (IcGreenMachineBlockEntity) world.method_8321(MACHINE);
        assertEquals(route.presetId, be.getPresetId());
        assertEquals(TicketPreset.DEFAULT_LINE_ID, be.getLineId());
        assertEquals("Shinagawa", be.getStationName());
        assertNull(Ui.screen());
    }

    /**
     * After the machine is set to Tokyo by packet, a Green seat to Yokohama costs 60, taking the
     * card from 100 to 40 and writing the seat fields into its NBT. Tokyo, the machine's own
     * station, is not offered as a destination. The preset balance is read before use so the check
     * is an exact rise of 60.
     */
    @Test
    void greenMachineSellsAReservedSeatOnTheIcCardAndCreditsThePreset() {
        host.place(MACHINE, ModBlocks.IC_GREEN_MACHINE, class_2350.field_11043);
        route.wrench(MACHINE);
        route.send(ModPackets.SET_IC_GREEN_MACHINE, SetIcGreenMachineC2SPacket.create(MACHINE, route.presetId, TicketPreset.DEFAULT_LINE_ID, "Tokyo"));
        class_1799 card = route.holdIcCard(100);
        int credited = route.server(route.presetId).getEmeraldBalance();

        host.useBlock(MACHINE);
        assertInstanceOf(IcGreenMachineScreen.class, Ui.screen());
        Ui.press(host, "Next");
        Ui.clickRow(host, "Hikari");
        Ui.clickRow(host, "Green");
        assertFalse(Ui.shows("Tokyo"));
        Ui.clickRow(host, "Yokohama");
        assertTrue(Ui.buttons().contains("Total: 60 [I_EMERALD]"), Ui.buttons().toString());
        Ui.press(host, "Buy");

        // card is the stack returned by holdIcCard, so its NBT shows the purchase without finding
        // the card in the inventory again.
        class_2487 nbt = card.method_7969();
        assertEquals(40, nbt.method_10550("balance"));
        assertEquals("Yokohama", nbt.method_10558("seat_to_station_name"));
        assertTrue(nbt.method_10577("seat_reserved"));
        assertEquals("Green", nbt.method_10558("seat_car_name"));
        assertEquals(1, nbt.method_10550("seat_car_number"));
        assertEquals("Tokyo", nbt.method_10558("entry_station"));
        assertEquals(credited + 60, route.server(route.presetId).getEmeraldBalance());
        assertEquals("Green seat ticket bought with the IC card for 60.", lastMessage());
    }

    /**
     * A balance of 20 against a fare of 30 is refused with both numbers in the message; the
     * balance stays 20 and no seat_to_station_name key is written.
     */
    @Test
    void greenMachineRefusesALowBalance() {
        host.place(MACHINE, ModBlocks.IC_GREEN_MACHINE, class_2350.field_11043);
        route.wrench(MACHINE);
        route.send(ModPackets.SET_IC_GREEN_MACHINE, SetIcGreenMachineC2SPacket.create(MACHINE, route.presetId, TicketPreset.DEFAULT_LINE_ID, "Tokyo"));
        class_1799 card = route.holdIcCard(20);

        host.useBlock(MACHINE);
        Ui.press(host, "Next");
        Ui.clickRow(host, "Adult");
        Ui.clickRow(host, "Yokohama");
        Ui.press(host, "Buy");

        assertEquals("Insufficient IC card balance: the fare is 30, the balance is 20.", lastMessage());
        assertEquals(20, card.method_7969().method_10550("balance"));
        assertFalse(card.method_7969().method_10545("seat_to_station_name"));
    }

    /**
     * Two currency slots, worth 1 and 10, replace the world's configured ones. A 25 price is saved
     * and one card payment is made. Collecting then pays out 25 as two value-10 items and five
     * value-1 items (2 × 10 + 5 × 1 = 25), resets revenue to 0 and relabels the button.
     */
    @Test
    void wrenchSavesThePriceAndCollectsTheRevenueInTheWorldCurrency() {
        host.place(TERMINAL, ModBlocks.IC_PAYMENT, class_2350.field_11043);
        IcPaymentBlockEntity be = (IcPaymentBlockEntity) world.method_8321(TERMINAL);
        List<CurrencySlot> slots = CurrencyWorldState.get(world).getConfig().slots;
        // Clearing first makes the payout depend only on these two slots, whatever the world
        // config held before.
        slots.clear();
        slots.add(new CurrencySlot(1, class_7923.field_41178.method_10221(class_1802.field_8687)));
        slots.add(new CurrencySlot(10, class_7923.field_41178.method_10221(class_1802.field_8477)));
        host.hold(new class_1799(ModItems.WRENCH));

        host.useBlock(TERMINAL);
        assertInstanceOf(IcPaymentScreen.class, Ui.screen());
        assertTrue(Ui.shows("IC Payment Terminal"));
        assertTrue(Ui.shows("Revenue: 0"));
        Ui.type(0, "25");
        Ui.press(host, "Save Price");
        assertEquals(25, be.getPrice());
        // A card with 30 covers the 25 price, so this use pays and raises revenue to 25; the
        // wrench is then held again to reopen the screen and read the new figure.
        route.holdIcCard(30);
        host.useBlock(TERMINAL);
        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(TERMINAL);
        assertTrue(Ui.shows("Revenue: 25"));

        Ui.press(host, "Collect Revenue (25)");
        assertEquals(0, be.getRevenue());
        assertEquals(2, route.count(class_1802.field_8477));
        assertEquals(5, route.count(class_1802.field_8687));
        assertEquals("Collected 25 in revenue.", lastMessage());
        assertTrue(Ui.buttons().contains("Collect Revenue (0)"), Ui.buttons().toString());
    }

    /**
     * A card with 40 pays 15, leaving 25 and revenue 15. The terminal then stays powered for
     * exactly 20 ticks: still on after 19, off after the 20th. The last recorded sound must be the
     * success sound at the terminal's coordinates.
     */
    @Test
    void payingWithAnIcCardTakesThePriceAndPowersTheTerminalForItsTicks() {
        IcPaymentBlockEntity be = terminal(15);
        class_1799 card = route.holdIcCard(40);

        host.useBlock(TERMINAL);

        assertEquals(25, card.method_7969().method_10550("balance"));
        assertEquals(15, be.getRevenue());
        assertTrue(powered());
        // Queried on the north side, this reads 15 while POWERED and 0 once the pulse has ended.
        assertEquals(15, world.method_8320(TERMINAL).method_26195(world, TERMINAL, class_2350.field_11043));
        assertEquals("mtr_japan_ticket_mod:gate_success@4,64,8", world.sounds().get(world.sounds().size() - 1));
        host.tick(19);
        assertTrue(powered());
        host.tick(1);
        assertFalse(powered());
        assertEquals(0, world.method_8320(TERMINAL).method_26195(world, TERMINAL, class_2350.field_11043));
    }

    /**
     * Three refusals in order: no price set, price 15 against a balance of 10, and no card in the
     * main hand. The failed payment leaves balance, revenue and power unchanged.
     */
    @Test
    void paymentRefusesAnUnsetPriceALowBalanceAndNoCard() {
        host.place(TERMINAL, ModBlocks.IC_PAYMENT, class_2350.field_11043);
        IcPaymentBlockEntity be = (IcPaymentBlockEntity) world.method_8321(TERMINAL);
        class_1799 card = route.holdIcCard(10);
        host.useBlock(TERMINAL);
        assertEquals("This payment terminal has no price set.", lastMessage());

        // The block is already placed here, so the helper only saves the price on the same entity.
        terminal(15);
        host.useBlock(TERMINAL);
        assertEquals("Insufficient IC card balance: the price is 15, the balance is 10.", lastMessage());
        assertEquals(10, card.method_7969().method_10550("balance"));
        assertEquals(0, be.getRevenue());
        assertFalse(powered());

        // The third case replaces the card in the main hand, so the terminal asks for one.
        host.hold(class_1799.field_8037);
        host.useBlock(TERMINAL);
        assertEquals("Hold an IC card in your main hand to pay.", lastMessage());
    }
}
