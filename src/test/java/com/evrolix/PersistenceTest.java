/*
 * Stores a reservation, an inactive notice, an active sale and the preset's balance on one server,
 * empties the client preset cache, and restarts. It then checks that the restarted server loads
 * all of them back and syncs them to a smartphone opened afterwards. The withdrawn notice is kept
 * but not shown, while the sale is shown with its percentage.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.client.ClientNoticeCache;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.NoticeData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.DeactivateNoticeC2SPacket;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 18: presets, reservations and notices are saved and loaded back by a restarted server. */
class PersistenceTest {

    @Test
    void presetsReservationsAndNoticesSurviveARestart() {
        Host host = Host.start();
        Route route = Route.build(host);
        route.emeralds(64);
        route.send(ModPackets.RESERVE_TICKET, ReserveTicketC2SPacket.create(route.presetId, route.ticketType("Adult"),
                route.station("Tokyo"), route.station("Yokohama"), 1, "", 0));
        route.send(ModPackets.SEND_NOTICE, SendNoticeC2SPacket.create("Withdrawn", false, "", 0));
        // The first notice is fetched from the client cache and deactivated at once, so it stays
        // stored but inactive: two notices are saved, and only the later sale is active.
        route.send(ModPackets.DEACTIVATE_NOTICE, DeactivateNoticeC2SPacket.create(ClientNoticeCache.getActiveNotices().get(0).getId()));
        route.send(ModPackets.SEND_NOTICE, SendNoticeC2SPacket.create("Spring sale", true, route.presetId, 20));
        // Empties the client cache so that anything shown after the restart must come from the
        // restarted server's sync.
        ClientPresetCache.update(List.of());

        Host restarted = host.restart();
        restarted.hold(new class_1799(ModItems.SMARTPHONE));
        restarted.useItem(class_1268.field_5808);

        assertTrue(Ui.shows("Adult Tokyo→Yokohama ×1 30💎"));
        TicketPreset preset = ClientPresetCache.getPresets().get(0);
        assertEquals(Route.NAME, preset.getName());
        // Stations sorted first to third are Tokyo and Yokohama, 10 + 20 = 30, the price the
        // reservation paid.
        assertEquals(30, preset.calcCost(preset.getSortedStations().get(0).getId(), preset.getSortedStations().get(2).getId()));
        assertEquals(2, preset.getTicketTypes().size());
        // The balance of 30 comes solely from the one reservation made before the restart, so it
        // shows the credit was saved too.
        assertEquals(30, PresetData.get(restarted.server).getPreset(preset.getId()).getEmeraldBalance());
        Ui.press(restarted, "Notices");
        assertTrue(Ui.shows("Spring sale [20%OFF]"));
        assertFalse(Ui.shows("Withdrawn"));
        assertEquals(1, ClientNoticeCache.getActiveNotices().size());
        assertEquals(2, NoticeData.get(restarted.server).getNotices().size());
    }
}
