/*
 * Opens the smartphone and notice board screens as a player would and drives them through Ui by
 * button text and row labels. It also sends some packets directly, then checks coupons on the
 * phone's NBT, emeralds, preset balances and stored reservations. Sale notices feed the
 * reservation flow: an active sale tags the preset's row with its percentage and reduces the
 * charge before coupons.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.client.ClientNoticeCache;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.client.ClientReservationCache;
import com.evrolix.data.ReservationData;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.screen.notice.NoticeScreen;
import com.evrolix.screen.smartphone.SmartphoneScreen;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 16-17: the smartphone's screen and reservations, the notice board's notices and sales. */
class SmartphoneNoticeTest {
    /**
     * JUnit makes a new instance per test method, so every test gets its own host and freshly
     * built Tokaido route.
     */
    private final Host host = Host.start();
    private final Route route = Route.build(host);

    /**
     * With 0 coupons the phone gets no coupon_balance tag at all; the reservation adds the tag
     * when it credits coupons.
     */
    private class_1799 holdPhone(int coupons) {
        class_1799 phone = new class_1799(ModItems.SMARTPHONE);
        if (coupons > 0) phone.method_7948().method_10569("coupon_balance", coupons);
        host.hold(phone);
        return phone;
    }

    @Test
    void smartphoneShowsCouponsReservationsAndNotices() {
        holdPhone(7);
        host.useItem(class_1268.field_5808);
        assertInstanceOf(SmartphoneScreen.class, Ui.screen());
        assertTrue(Ui.buttons().contains("🎟 7CP"), Ui.buttons().toString());
        assertTrue(Ui.shows("No reservations"));
        Ui.press(host, "Notices");
        assertTrue(Ui.shows("No notices"));
    }

    /**
     * The seat, car and stations chosen on screen must produce the same charge the confirm screen
     * displays. The player's emeralds and the preset balance are checked against that one number.
     */
    @Test
    void smartphoneReservesWithSaleAndCouponsAndChargesWhatConfirmShows() {
        route.send(ModPackets.SEND_NOTICE, SendNoticeC2SPacket.create("Spring sale", true, route.presetId, 10));
        class_1799 phone = holdPhone(10);
        route.emeralds(128);
        int before = route.server(route.presetId).getEmeraldBalance();

        host.useItem(class_1268.field_5808);
        Ui.press(host, "New Reservation");
        Ui.clickRow(host, Route.NAME + " 🏷10%OFF");
        Ui.clickRow(host, "Hikari");
        Ui.press(host, "Reserved Seat");
        Ui.clickRow(host, "Green");
        Ui.press(host, "From: Select");
        Ui.clickRow(host, "Tokyo");
        Ui.press(host, "To: Select");
        Ui.clickRow(host, "Yokohama");
        Ui.press(host, "Next");
        // per person: fare 30 + express 15 + car 15
        assertTrue(Ui.buttons().contains("Per person: 60💎 (Express+15 Car+15) →10%OFF"), Ui.buttons().toString());
        // Field 0 takes the number of people and field 1 the coupons to spend; 8 of the 10 held
        // are used.
        Ui.type(0, "2");
        Ui.type(1, "8");
        Ui.press(host, "Reserve");

        // 2 x 60 = 120, sale 10% -> 108, 8 coupons -> 100; 10% of it earned: 2 + 10 coupons
        assertEquals(128 - 100, route.count(class_1802.field_8687));
        assertEquals(before + 100, route.server(route.presetId).getEmeraldBalance());
        // 10 held − 8 spent + 10 earned = 12.
        assertEquals(12, phone.method_7969().method_10550("coupon_balance"));
        List<ReservationData.ReservationEntry> stored = ReservationData.get(host.server).getReservations(host.player.method_5845());
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).personCount);
        assertEquals(100, stored.get(0).totalCost);
        assertEquals("Yokohama", stored.get(0).toName);
        assertFalse(stored.get(0).carId.isEmpty());
        assertEquals(1, ClientReservationCache.getReservations().size());

        // Reopening the phone lists the reservation from the client cache, showing the updated
        // coupon count.
        host.useItem(class_1268.field_5808);
        assertTrue(Ui.shows("Limited Tokyo→Yokohama ×2 100💎"));
        assertTrue(Ui.buttons().contains("🎟 12CP"), Ui.buttons().toString());
    }

    /**
     * The first three Backs leave car, seat and train, returning to the ticket list. Choosing
     * Adult, which is not reserved-seat, makes its Back return straight to the ticket step. The
     * Green car picked earlier no longer adds to the 30 fare.
     */
    @Test
    void backSkipsStepsNotTakenAndAnotherTicketDropsTheCarChosenBefore() {
        holdPhone(0);
        host.useItem(class_1268.field_5808);
        Ui.press(host, "New Reservation");
        Ui.clickRow(host, Route.NAME);
        Ui.clickRow(host, "Hikari");
        Ui.press(host, "Reserved Seat");
        Ui.clickRow(host, "Green");
        // Back to the tickets, then a non-reserved one: its back skips seat and car, its fare has no car fee.
        for (int i = 0; i < 3; i++) Ui.press(host, "Back");
        Ui.clickRow(host, "Adult");
        Ui.press(host, "Back");
        assertTrue(Ui.shows("Reserve - Ticket"), Ui.texts().toString());
        Ui.clickRow(host, "Adult");
        Ui.press(host, "From: Select");
        Ui.clickRow(host, "Tokyo");
        Ui.press(host, "To: Select");
        Ui.clickRow(host, "Yokohama");
        Ui.press(host, "Next");
        assertTrue(Ui.buttons().contains("Per person: 30💎"), Ui.buttons().toString());
    }

    /**
     * 45 paid; 10% is 4.5, floored to 4 coupons. The single chat message shows no other message
     * was sent.
     */
    @Test
    void reservingEarnsTenPercentOfThePaymentRoundedDownAsCoupons() {
        class_1799 phone = holdPhone(0);
        route.emeralds(64);
        route.send(ModPackets.RESERVE_TICKET, ReserveTicketC2SPacket.create(route.presetId, route.ticketType("Limited"),
                route.station("Tokyo"), route.station("Yokohama"), 1, "", 0));

        // fare 30 + express 15
        assertEquals(64 - 45, route.count(class_1802.field_8687));
        assertEquals(4, phone.method_7969().method_10550("coupon_balance"));
        List<String> messages = host.player.messages().stream().map(m -> m.getString()).toList();
        assertEquals(List.of("Reserved for 45. You earned 4 coupons."), messages);
    }

    /**
     * After the client cache is emptied, the sync request must refill it with the preset's 3
     * stations.
     */
    @Test
    void requestSyncPresetsAnswersThePlayer() {
        ClientPresetCache.update(List.of());
        route.send(ModPackets.REQUEST_SYNC_PRESETS, PacketByteBufs.empty());
        assertEquals(3, route.preset().getStations().size());
    }

    /**
     * Two notices are posted from the board, one with a 20% sale on Tokaido. Withdrawing "Track
     * works" from the manage list leaves the sale and the notice sent directly by packet. The
     * phone then lists only the active sale, and its reservation flow tags the preset with 20%OFF.
     */
    @Test
    void noticeBoardPostsNoticeAndSaleThenWithdrawsAndSmartphoneShowsActiveOnes() {
        host.hold(new class_1799(ModItems.NOTICE));
        host.useItem(class_1268.field_5808);
        assertInstanceOf(NoticeScreen.class, Ui.screen());
        Ui.type(0, "Track works");
        Ui.press(host, "Post Notice");
        Ui.type(0, "Spring sale");
        Ui.press(host, "Sale: Off");
        Ui.type(1, "20");
        Ui.clickRow(host, Route.NAME);
        Ui.press(host, "Post Notice");
        assertEquals(2, ClientNoticeCache.getActiveNotices().size());
        assertEquals(20, ClientNoticeCache.getActiveSale(route.presetId).getDiscountPercent());

        Ui.press(host, "Manage");
        assertTrue(Ui.shows("Spring sale [Sale 20%OFF]"));
        // A notice posted by packet while the manage list is open appears in it without reopening.
        route.send(ModPackets.SEND_NOTICE, SendNoticeC2SPacket.create("Posted elsewhere", false, "", 0));
        assertTrue(Ui.shows("Posted elsewhere"));
        Ui.clickRow(host, "Track works");
        assertTrue(Ui.shows("\"Track works\""));
        Ui.press(host, "Yes");
        assertFalse(Ui.shows("Track works"));
        assertEquals(2, ClientNoticeCache.getActiveNotices().size());

        holdPhone(0);
        host.useItem(class_1268.field_5808);
        Ui.press(host, "Notices");
        assertTrue(Ui.shows("Spring sale [20%OFF]"));
        assertFalse(Ui.shows("Track works"));
        Ui.press(host, "Home");
        Ui.press(host, "New Reservation");
        assertTrue(Ui.shows(Route.NAME + " 🏷20%OFF"));
        assertNotNull(ClientNoticeCache.getActiveSale(route.presetId));
    }
}
