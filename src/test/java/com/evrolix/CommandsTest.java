/*
 * Drives /mjtm commands through host.command, which the assertions show returns 1 on success and 0
 * on refusal, then checks inventory, item data and chat. Route.build prepares a preset named
 * Tokaido with the ticket types and stations the commands use. The tests cover giving, paying,
 * topping up, drops from a full inventory, suggestions, not-found answers and permission levels.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.RenamePresetC2SPacket;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The /mjtm commands typed by an operator, their permission levels and their not-found answers. */
class CommandsTest {

    /**
     * Reads the newest message the player received. It throws if none has arrived, so call it only
     * after a command that answers.
     */
    private static String lastMessage(Host host) {
        List<class_2561> messages = host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    /**
     * Returns the first main-inventory stack of the item and throws when there is none, which
     * fails the test.
     */
    private static class_1799 first(Host host, net.minecraft.class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).findFirst().orElseThrow();
    }

    @Test
    void operatorCommandsGiveCardsTicketsPayAndTopUp() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        route.wrench(Route.MACHINE);
        // Renaming the preset to 東海道 lets the quoted name in the give ticket command below find
        // it.
        route.send(ModPackets.RENAME_PRESET, RenamePresetC2SPacket.create(route.presetId, "東海道"));

        assertEquals(1, host.command("/mjtm give ic Player 100"));
        assertEquals("Gave Player an IC card with a balance of 100.", lastMessage(host));
        assertEquals(100, first(host, ModItems.IC_CARD).method_7969().method_10550("balance"));

        assertEquals(1, host.command("/mjtm give ticket Player \"東海道\" Limited Tokyo Yokohama 2"));
        assertEquals("Gave Player 2 ticket(s).", lastMessage(host));
        assertEquals(2, route.count(ModItems.TICKET));
        class_2487 ticket = first(host, ModItems.TICKET).method_7969();
        assertEquals(45, ticket.method_10550("ticket_value"));
        assertEquals(15, ticket.method_10550("express_fee"));
        assertEquals("Hikari", ticket.method_10558("train_name"));

        // Ten of class_1802.field_8687 are supplied, and paying 4 leaves 6. The answer reports
        // change 0 because the price is met exactly.
        route.emeralds(10);
        assertEquals(1, host.command("/mjtm test_pay Player 4"));
        assertEquals(6, route.count(class_1802.field_8687));
        assertTrue(host.player.messages().stream().anyMatch(m -> m.getString().equals("Price 4, paid 4, change 0.")));

        // add balance names no player and acts on the sender's own IC card: 100 plus 5 gives 105.
        assertEquals(1, host.command("/mjtm add balance 5"));
        assertEquals(105, first(host, ModItems.IC_CARD).method_7969().method_10550("balance"));
        assertEquals("Added 5 to the IC card; the balance is now 105.", lastMessage(host));

        // A smartphone is placed in slot 20 first, because otherwise add coupon answers that the
        // player has none.
        host.player.method_31548().field_7547.set(20, new class_1799(ModItems.SMARTPHONE));
        assertEquals(1, host.command("/mjtm add coupon Player 7"));
        assertEquals(7, first(host, ModItems.SMARTPHONE).method_7969().method_10550("coupon_balance"));
        assertEquals("Gave Player 7 coupons.", lastMessage(host));
    }

    @Test
    void giveDropsWhatAFullInventoryCannotHold() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        var main = host.player.method_31548().field_7547;
        // Every main slot except slot 0 is filled with full stacks, leaving room for one item. Of
        // the two tickets, one lands in slot 0 and the other is dropped, and then the IC card is
        // dropped too, so two items lie in the world in the order given.
        for (int i = 1; i < main.size(); i++) main.set(i, new class_1799(class_1802.field_8687, 64));

        assertEquals(1, host.command("/mjtm give ticket Player Tokaido Adult Tokyo Yokohama 2"));
        assertEquals(1, host.command("/mjtm give ic Player 100"));
        assertEquals(1, route.count(ModItems.TICKET));
        var dropped = host.player.method_37908().items();
        assertEquals(2, dropped.size());
        assertTrue(dropped.get(0).method_6983().method_31574(ModItems.TICKET));
        assertEquals(100, dropped.get(1).method_6983().method_7969().method_10550("balance"));
    }

    @Test
    void giveTicketSuggestsNamesAndAnswersWhatIsNotFound() {
        Route route = Route.build(Host.start());
        Host host = route.host;
        var dispatcher = host.server.method_3734().method_9235();
        var source = host.player.method_5671();

        // Suggestions come back quoted. Stations are expected in the order Tokyo, Shinagawa,
        // Yokohama, which is not alphabetical, and a typed prefix such as Yo narrows them.
        assertEquals(List.of("\"Tokaido\""), dispatcher.suggest("mjtm give ticket Player ", source));
        assertEquals(List.of("\"Adult\"", "\"Limited\""), dispatcher.suggest("mjtm give ticket Player Tokaido ", source));
        assertEquals(List.of("\"Tokyo\"", "\"Shinagawa\"", "\"Yokohama\""), dispatcher.suggest("mjtm give ticket Player Tokaido Adult ", source));
        assertEquals(List.of("\"Yokohama\""), dispatcher.suggest("mjtm give ticket Player Tokaido Adult Tokyo Yo", source));

        // Each not-found case returns 0 with its own message, and none of them hands out a ticket.
        assertEquals(0, host.command("/mjtm give ticket Player Sanyo Adult Tokyo Yokohama"));
        assertEquals("No preset has that name.", lastMessage(host));
        assertEquals(0, host.command("/mjtm give ticket Player Tokaido Child Tokyo Yokohama"));
        assertEquals("The preset has no ticket type with that name.", lastMessage(host));
        assertEquals(0, host.command("/mjtm give ticket Player Tokaido Adult Tokyo Osaka"));
        assertEquals("The line has no station with that name.", lastMessage(host));
        assertEquals(0, host.command("/mjtm add balance 5"));
        assertEquals("You have no IC card.", lastMessage(host));
        assertEquals(0, host.command("/mjtm add coupon Player 5"));
        assertEquals("Player has no smartphone.", lastMessage(host));
        assertEquals(0, route.count(ModItems.TICKET));
    }

    @Test
    void mjtmNeedsLevelOneAndTestPayLevelTwo() {
        Host host = Host.start();
        // Level 0 refuses give. Level 1 allows give but not test_pay, so the 5 items in slot 35
        // stay untouched. Level 2 allows test_pay, which takes all 5 for a price of 5.
        host.player.setPermissionLevel(0);
        assertEquals(0, host.command("/mjtm give ic Player 1"));

        host.player.setPermissionLevel(1);
        assertEquals(1, host.command("/mjtm give ic Player 1"));
        host.player.method_31548().field_7547.set(35, new class_1799(class_1802.field_8687, 5));
        assertEquals(0, host.command("/mjtm test_pay Player 5"));
        assertEquals(5, host.player.method_31548().field_7547.get(35).method_7947());

        host.player.setPermissionLevel(2);
        assertEquals(1, host.command("/mjtm test_pay Player 5"));
        assertTrue(host.player.method_31548().field_7547.get(35).method_7960());
    }
}
