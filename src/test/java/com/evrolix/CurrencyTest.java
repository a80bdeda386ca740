/*
 * Checks the currency selector item and the payment rules against the world's currency
 * configuration, reached through CurrencyWorldState. Helpers edit that configuration, count and
 * give inventory items, open the selector screen, and click it at offsets from its first value
 * field. Clicks and typing are followed by host.flush so packets are handled before the
 * assertions. Selector tests compare the world slots with the held stack's copy from CurrencyData,
 * and payment tests call CurrencyCalculator.pay and refund with small two-coin systems.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.currency.CurrencyData;
import com.evrolix.currency.CurrencySlot;
import com.evrolix.currency.CurrencyWorldState;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetCurrencySlotItemC2SPacket;
import com.evrolix.screen.currency.CurrencySelectorScreen;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The currency selector edits the world's currency; payments and refunds run in it. */
class CurrencyTest {

    private static List<CurrencySlot> worldSlots(Host host) {
        return CurrencyWorldState.get(host.server.method_30002()).getConfig().slots;
    }

    /**
     * Changes the world configuration through the list worldSlots returns, by clearing and
     * refilling it.
     */
    private static void setWorldSlots(Host host, CurrencySlot... slots) {
        worldSlots(host).clear();
        worldSlots(host).addAll(List.of(slots));
    }

    /**
     * Returns the item's registry id, which is the form a CurrencySlot stores its item in.
     */
    private static class_2960 id(class_1792 item) {
        return class_7923.field_41178.method_10221(item);
    }

    /**
     * Sums stack sizes over the main inventory only, so items elsewhere are not counted.
     */
    private static int count(Host host, class_1792 item) {
        int n = 0;
        for (class_1799 stack : host.player.method_31548().field_7547) {
            if (stack.method_7909() == item) n += stack.method_7947();
        }
        return n;
    }

    private static void give(Host host, class_1792 item, int n) {
        host.player.method_31548().method_7394(new class_1799(item, n));
    }

    /** Holds a selector, uses it, and returns the open screen. */
    private static CurrencySelectorScreen openSelector(Host host) {
        // The selector is held in the main hand and used, and Ui.screen must then be a
        // CurrencySelectorScreen.
        host.hold(new class_1799(ModItems.CURRENCY_SELECTOR));
        host.useItem(class_1268.field_5808);
        return assertInstanceOf(CurrencySelectorScreen.class, Ui.screen());
    }

    /**
     * Gives the current text of each value field, in slot order.
     */
    private static List<String> fieldTexts() {
        return Ui.fields().stream().map(class_342::method_1882).toList();
    }

    /** Clicks the screen at an offset from the first value field (slot 0's field sits 26 px below slot 0). */
    private static void clickFromField0(Host host, int dx, int dy, int button) {
        // The first field is taken as the origin, so the offsets in the tests follow the layout
        // wherever the screen is placed.
        class_342 field = Ui.fields().get(0);
        Ui.screen().method_25402(field.method_46426() + dx, field.method_46427() + dy, button);
        host.flush();
    }

    @Test
    void usingTheSelectorLoadsTheWorldSlotsAndOpensItsScreen() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(5, id(class_1802.field_8477)));

        openSelector(host);

        // Opening copies the world slots into the held stack's data and fills one field per slot,
        // and 2 / 10 shows two slots in use.
        assertEquals(worldSlots(host), CurrencyData.getSlots(host.player.method_6047()));
        assertEquals(List.of("1", "5"), fieldTexts());
        assertTrue(Ui.shows("2 / 10"));
        assertTrue(Ui.shows("Currency Selector"));
    }

    @Test
    void addSlotButtonAddsASlotToTheWorldAndTheScreen() {
        Host host = Host.start();
        openSelector(host);

        // The add button is 74 px below and 25 px right of slot 0's value field.
        clickFromField0(host, 26, 75, 0);

        // The default configuration holds one slot of value 1, and the button appends a slot of
        // value 2 with no item.
        assertEquals(List.of(new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(2, null)), worldSlots(host));
        assertEquals(List.of("1", "2"), fieldTexts());
        assertTrue(Ui.shows("2 / 10"));
    }

    @Test
    void deleteBoxRemovesASlotFromTheWorldAndTheScreen() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(5, id(class_1802.field_8477)));
        openSelector(host);

        // Slot 0's delete box overhangs its top-right corner: 18 px right of and 30 px above its field.
        clickFromField0(host, 19, -29, 0);

        // Removing slot 0 leaves only the value-5 slot, both in the world and on screen.
        assertEquals(List.of(new CurrencySlot(5, id(class_1802.field_8477))), worldSlots(host));
        assertEquals(List.of("5"), fieldTexts());
    }

    @Test
    void clickingASlotWithACursorItemSetsItsItemAndUnknownOrAirIsRefused() {
        Host host = Host.start();
        CurrencySelectorScreen screen = openSelector(host);

        // The cursor holds class_1802.field_8477, and a left click at (2, -24) from field 0 lands
        // on slot 0 and assigns that item to it.
        screen.handler().method_34254(new class_1799(class_1802.field_8477));
        clickFromField0(host, 2, -24, 0);
        assertEquals(List.of(new CurrencySlot(1, id(class_1802.field_8477))), worldSlots(host));
        assertEquals(worldSlots(host), CurrencyData.getSlots(host.player.method_6047()));

        // These are sent straight as packets, bypassing the screen. An id that does not resolve
        // and the air id both leave slot 0 unchanged.
        for (String bad : new String[]{"minecraft:no_such_item", "minecraft:air"}) {
            ClientPlayNetworking.send(ModPackets.SET_CURRENCY_SLOT_ITEM,
                    new SetCurrencySlotItemC2SPacket(class_1268.field_5808, 0, bad).write());
            host.flush();
        }
        assertEquals(List.of(new CurrencySlot(1, id(class_1802.field_8477))), worldSlots(host));

        // Right click clears the item.
        clickFromField0(host, 2, -24, 1);
        assertEquals(List.of(new CurrencySlot(1, null)), worldSlots(host));
    }

    @Test
    void typingAValueSetsTheSlotValueInTheWorld() {
        Host host = Host.start();
        openSelector(host);

        // Typing 25 into field 0 replaces slot 0's value of 1 and keeps its item.
        Ui.type(0, "25");
        host.flush();

        assertEquals(List.of(new CurrencySlot(25, id(class_1802.field_8687))), worldSlots(host));
        assertEquals(worldSlots(host), CurrencyData.getSlots(host.player.method_6047()));
    }

    @Test
    void aHeldSelectorRefreshesFromTheWorldConfiguration() {
        Host host = Host.start();
        class_1799 selector = new class_1799(ModItems.CURRENCY_SELECTOR);
        host.hold(selector);
        setWorldSlots(host, new CurrencySlot(10, id(class_1802.field_8695)));

        // After 20 ticks in hand, the stack's slots match the configuration, which was changed
        // after the stack was picked up.
        host.tick(20);

        assertEquals(List.of(new CurrencySlot(10, id(class_1802.field_8695))), CurrencyData.getSlots(selector));
    }

    @Test
    void theConfigurationSurvivesARestart() {
        Host host = Host.start();
        openSelector(host);
        clickFromField0(host, 26, 75, 0);
        Ui.type(1, "50");
        host.flush();

        // A slot that was added and set to 50 with no item is still there after the restart, next
        // to the default value-1 slot.
        Host restarted = host.restart();

        assertEquals(List.of(new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(50, null)), worldSlots(restarted));
    }

    // ===== Payment rules (as the purchase packets call CurrencyCalculator) =====

    @Test
    void exactPaymentTakesTheCoinsAndGivesNoChange() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(10, id(class_1802.field_8477)));
        give(host, class_1802.field_8477, 2);
        give(host, class_1802.field_8687, 5);

        // Holding two 10s and five 1s, the price 13 is paid as one 10 and three 1s with no change,
        // leaving one 10 and two 1s.
        CurrencyCalculator.PaymentResult result = CurrencyCalculator.pay(host.player, 13);

        assertTrue(result.success());
        assertEquals(Map.of(10, 1, 1, 3), result.consumedDenominations());
        assertEquals(0, result.changeAmount());
        assertEquals(1, count(host, class_1802.field_8477));
        assertEquals(2, count(host, class_1802.field_8687));
    }

    @Test
    void overpaymentGivesChangeBack() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(10, id(class_1802.field_8477)));
        give(host, class_1802.field_8477, 1);

        // One 10 pays the price 7, and the change of 3 comes back as three value-1 coins.
        CurrencyCalculator.PaymentResult result = CurrencyCalculator.pay(host.player, 7);

        assertTrue(result.success());
        assertEquals(10, result.paidAmount());
        assertEquals(3, result.changeAmount());
        assertEquals(0, count(host, class_1802.field_8477));
        assertEquals(3, count(host, class_1802.field_8687));
    }

    @Test
    void tooLittleMoneyIsRefusedAndNothingIsTaken() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(1, id(class_1802.field_8687)), new CurrencySlot(10, id(class_1802.field_8477)));
        give(host, class_1802.field_8477, 1);
        give(host, class_1802.field_8687, 4);

        // One 10 and four 1s make 14, which is below 15, and the reason names both sums.
        CurrencyCalculator.PaymentResult result = CurrencyCalculator.pay(host.player, 15);

        assertFalse(result.success());
        assertEquals("Not enough money: you have 14, 15 is needed.", result.failureReason().getString());
        assertEquals(1, count(host, class_1802.field_8477));
        assertEquals(4, count(host, class_1802.field_8687));
    }

    @Test
    void changeThatCannotBeMadeExactlyIsNeverWorthMoreThanOwed() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(5, id(class_1802.field_8687)), new CurrencySlot(10, id(class_1802.field_8477)));
        give(host, class_1802.field_8477, 1);

        // Holding only a 10, the price 3 leaves 7 in change, and one 5 back would return too
        // little. The test expects the payment to be refused and the 10 kept.
        CurrencyCalculator.PaymentResult result = CurrencyCalculator.pay(host.player, 3);

        // Change of 7 can't be made from 5s and 10s: two 5s back would make the payment free.
        assertFalse(result.success());
        assertEquals(1, count(host, class_1802.field_8477));
        assertEquals(0, count(host, class_1802.field_8687));
    }

    @Test
    void slotsWhoseItemDoesNotResolveAreNeitherPaidNorGivenAsChange() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(1, new class_2960("minecraft", "no_such_item")),
                new CurrencySlot(5, id(class_1802.field_8687)), new CurrencySlot(20, null));
        give(host, class_1802.field_8687, 3);

        // Three 5s pay 10 with two coins. The slot whose item does not resolve and the value-20
        // slot with no item take no part.
        assertTrue(CurrencyCalculator.pay(host.player, 10).success());
        assertEquals(1, count(host, class_1802.field_8687));

        // 5 paid for 2 would need 3 in value-1 coins, whose item is unknown.
        assertFalse(CurrencyCalculator.pay(host.player, 2).success());
        assertEquals(1, count(host, class_1802.field_8687));
    }

    @Test
    void refundGivesItemsWorthAtLeastTheAmount() {
        Host host = Host.start();
        setWorldSlots(host, new CurrencySlot(5, id(class_1802.field_8687)), new CurrencySlot(10, id(class_1802.field_8477)));

        CurrencyCalculator.RefundResult result = CurrencyCalculator.refund(host.player, 12);

        assertTrue(result.success());
        // 12 cannot be made from 5s and 10s, so the refund rounds up to 15, given as one 10 and
        // one 5.
        assertEquals(15, result.refundAmount());
        assertEquals(1, count(host, class_1802.field_8477));
        assertEquals(1, count(host, class_1802.field_8687));
    }
}
