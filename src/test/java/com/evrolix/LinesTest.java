/*
 * Checks that a preset's stations form its lines. A preset built through the wrench screen gets
 * one line that its tickets point to. Rename, add-line, move-station, show-all and add-pass
 * packets change the presets the server keeps, the client cache receives and a restart reloads.
 * Tests compare the server copy from PresetData with the client copy from ClientPresetCache to
 * show both sides agree.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.OtokuPassData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddLineC2SPacket;
import com.evrolix.network.packet.AddOtokuPassC2SPacket;
import com.evrolix.network.packet.MoveStationC2SPacket;
import com.evrolix.network.packet.RenameLineC2SPacket;
import com.evrolix.network.packet.RenamePresetC2SPacket;
import com.evrolix.network.packet.SetShowAllPresetsC2SPacket;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import org.junit.jupiter.api.Test;
import standin.Host;

/** A preset's stations as its line, and the packets that name presets and lines. */
class LinesTest {

    /**
     * Used only by the first test, which builds its own host instead of a route.
     */
    private static final class_2338 POS = new class_2338(0, 64, 0);

    /**
     * Maps stations to their names so order can be compared with a plain list.
     */
    private static List<String> names(List<StationData> stations) {
        return stations.stream().map(StationData::getName).toList();
    }

    /**
     * Sneaking with the wrench opens the preset editor, where the preset is named Tokaido and
     * three stations are added. Setting 10 on Alpha and 15 on Beta makes Alpha to Gamma cost 25,
     * which is 10 + 15. The loop runs the same checks on the server preset and on the client cache
     * copy. Each must hold exactly one line named after the preset, and the first ticket type's
     * line id must resolve to it.
     */
    @Test
    void aPresetBuiltWithTheWrenchScreenIsALineItsTicketsRunOn() {
        Host host = Host.start();
        host.place(POS, ModBlocks.TICKET_MACHINE, class_2350.field_11043);
        host.hold(new class_1799(ModItems.WRENCH));
        host.player.method_5660(true);
        host.useBlock(POS);
        Ui.type(0, "Tokaido");
        Ui.press(host, "New Preset");
        for (String name : List.of("Alpha", "Beta", "Gamma")) {
            Ui.type(0, name);
            Ui.press(host, "Add Station");
        }
        Ui.clickRow(host, "Alpha");
        Ui.type(1, "10");
        Ui.press(host, "Set");
        Ui.clickRow(host, "Beta");
        Ui.type(1, "15");
        Ui.press(host, "Set");
        Ui.press(host, "Tickets");
        Ui.type(0, "Normal");
        Ui.type(1, "1");
        Ui.press(host, "Add Ticket");

        for (TicketPreset preset : List.of(PresetData.get(host.server).getAllPresets().get(0), ClientPresetCache.getPresets().get(0))) {
            assertEquals(1, preset.getLines().size());
            LineData line = preset.getLine(preset.getTicketTypes().get(0).getLineId());
            // assertSame shows getLine returns the very entry held in getLines.
            assertSame(preset.getLines().get(0), line);
            assertEquals("Tokaido", line.getName());
            assertEquals(List.of("Alpha", "Beta", "Gamma"), names(line.getSortedStations()));
            String alpha = line.getSortedStations().get(0).getId();
            String gamma = line.getSortedStations().get(2).getId();
            assertEquals(25, line.calcCost(alpha, gamma));
        }
    }

    /**
     * Renames the preset, adds a Rapid line and a blank " " line, and renames the main line to
     * Local. The client cache then holds exactly Local and Rapid, so the blank name added no line,
     * and the rename kept the main line's id. The new Rapid line starts with the preset's three
     * stations in their order.
     */
    @Test
    void renamesAndAddedLinesReachTheClientsAndALineFollowsStationEdits() {
        Route route = Route.build(Host.start());
        String main = route.preset().getLines().get(0).getId();

        route.wrench(Route.MACHINE);
        route.send(ModPackets.RENAME_PRESET, RenamePresetC2SPacket.create(route.presetId, "Tokaido Main"));
        route.send(ModPackets.ADD_LINE, AddLineC2SPacket.create(route.presetId, "Rapid"));
        route.send(ModPackets.ADD_LINE, AddLineC2SPacket.create(route.presetId, " "));
        route.send(ModPackets.RENAME_LINE, RenameLineC2SPacket.create(route.presetId, main, "Local"));

        TicketPreset client = ClientPresetCache.getPresets().get(0);
        assertEquals("Tokaido Main", client.getName());
        assertEquals(List.of("Local", "Rapid"), client.getLines().stream().map(LineData::getName).toList());
        assertEquals(main, client.getLines().get(0).getId());
        LineData rapid = client.getLine(client.getLines().get(1).getId());
        assertEquals(List.of("Tokyo", "Shinagawa", "Yokohama"), names(rapid.getSortedStations()));

        // Moving Yokohama up on the wrench changes every line's order and fares.
        String yokohama = client.getSortedStations().get(2).getId();
        // Yokohama starts third, so one move up places it before Shinagawa on every line; the name
        // check afterwards shows the move kept the earlier rename.
        route.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(route.presetId, yokohama, true));
        TicketPreset server = route.server(route.presetId);
        for (LineData line : server.getLines()) {
            assertEquals(List.of("Tokyo", "Yokohama", "Shinagawa"), names(line.getSortedStations()));
        }
        assertEquals("Tokaido Main", server.getName());
    }

    /**
     * Each SET_SHOW_ALL_PRESETS packet flips the flag, so the second send returns it to false.
     * Between the two sends, the entity's written data is loaded into a fresh entity with the same
     * position and state. That copy must keep both the flag and the preset id.
     */
    @Test
    void showAllPresetsTogglesTheMachinesFlagWhichItsSaveKeeps() {
        Route route = Route.build(Host.start());
        TicketMachineBlockEntity machine = (TicketMachineBlockEntity) route.host.server.method_30002().method_8321(Route.MACHINE);

        route.wrench(Route.MACHINE);
        route.send(ModPackets.SET_SHOW_ALL_PRESETS, SetShowAllPresetsC2SPacket.create(Route.MACHINE));
        assertTrue(machine.isShowAllPresets());
        // The fresh entity is built from the live one's block state so that only the loaded data
        // can set its fields.
        TicketMachineBlockEntity loaded = new TicketMachineBlockEntity(Route.MACHINE, machine.method_11010());
        loaded.method_11014(machine.method_38242());
        assertTrue(loaded.isShowAllPresets());
        assertEquals(route.presetId, loaded.getPresetId());

        route.send(ModPackets.SET_SHOW_ALL_PRESETS, SetShowAllPresetsC2SPacket.create(Route.MACHINE));
        assertFalse(machine.isShowAllPresets());
    }

    /**
     * Renames the main line, adds Rapid and a pass over both lines at 12 per day, then restarts
     * the host and reads the preset from the restarted server. Line ids, names and order must
     * survive. The Rapid line still prices the first to third station at 30. The pass keeps its
     * name, price and line ids in order.
     */
    @Test
    void presetsKeepTheirLinesAndPassesOverARestart() {
        Route route = Route.build(Host.start());
        String main = route.preset().getLines().get(0).getId();
        route.wrench(Route.MACHINE);
        route.send(ModPackets.RENAME_LINE, RenameLineC2SPacket.create(route.presetId, main, "Local"));
        route.send(ModPackets.ADD_LINE, AddLineC2SPacket.create(route.presetId, "Rapid"));
        // Rapid is second because the main line existed first; its id is known only after the add
        // has reached the server.
        String rapid = route.preset().getLines().get(1).getId();
        route.send(ModPackets.ADD_OTOKU_PASS, AddOtokuPassC2SPacket.create(route.presetId, "Free Pass", 12, List.of(main, rapid)));

        Host restarted = route.host.restart();

        TicketPreset preset = PresetData.get(restarted.server).getPreset(route.presetId);
        assertEquals(List.of(main, rapid), preset.getLines().stream().map(LineData::getId).toList());
        assertEquals(List.of("Local", "Rapid"), preset.getLines().stream().map(LineData::getName).toList());
        assertEquals(30, preset.getLine(rapid).calcCost(preset.getSortedStations().get(0).getId(), preset.getSortedStations().get(2).getId()));
        OtokuPassData pass = preset.getOtokuPasses().get(0);
        assertEquals("Free Pass", pass.getName());
        assertEquals(12, pass.getPricePerDay());
        assertEquals(List.of(main, rapid), pass.getLineIds());
    }
}
