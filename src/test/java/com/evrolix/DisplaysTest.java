/*
 * Checks what the client draws for the top route-map display, the train stop label and the gate
 * screens. Each is first set up through its wrench screen or by settings packets sent via Route. A
 * fresh Host and Route are built for each test. world() returns the strings from renderWorld, and
 * most assertions compare that list in full and in order.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.TicketMachineTopBlockEntity;
import com.evrolix.block.entity.TrainStopBlockEntity;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddLineC2SPacket;
import com.evrolix.network.packet.SetGateEntryLinesC2SPacket;
import com.evrolix.network.packet.SetTransferGateC2SPacket;
import com.evrolix.screen.machinetop.TicketMachineTopScreen;
import com.evrolix.screen.trainstop.TrainStopScreen;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 2, 3 and 5: the top display's route map, the train stop's label, and the gate renderers. */
class DisplaysTest {
    private final Host host = Host.start();
    /**
     * Field initialisers run in order and Route is built on this test's own host, so host must
     * stay declared first.
     */
    private final Route route = Route.build(host);

    private static List<String> world() {
        return class_310.method_1551().renderWorld();
    }

    @Test
    void theTopDisplaySetInItsWrenchScreenDrawsTheRouteMapNormalOrForked() {
        class_2338 pos = new class_2338(3, 64, 0);
        host.place(pos, ModBlocks.TICKET_MACHINE_TOP, class_2350.field_11043);
        // Before a route is chosen, the display draws only its one placeholder string.
        assertEquals(List.of("路線図未設定"), world());

        host.hold(new class_1799(ModItems.WRENCH));
        host.useBlock(pos);
        assertInstanceOf(TicketMachineTopScreen.class, Ui.screen());
        Ui.press(host, "Preset: Tokaido");
        Ui.clickRow(host, "Tokaido");

        TicketMachineTopBlockEntity top = (TicketMachineTopBlockEntity) host.server.method_30002().method_8321(pos);
        assertEquals(route.presetId, top.getPresetId());
        assertEquals(TicketPreset.DEFAULT_LINE_ID, top.getLineId());
        // The saved station ids are the preset's stations in getSortedStations order, mapped to
        // their ids.
        assertEquals(route.preset().getSortedStations().stream().map(StationData::getId).toList(), top.getStationIds());
        // Each name fits 30 units; "Shinagawa" is too long even shrunk, so it is split in two.
        assertEquals(List.of("Tokyo", "Shin", "agawa", "Yokohama"), world());

        // A wrench use comes before the packet; here it is on Route.MACHINE, not on the display.
        route.wrench(Route.MACHINE);
        route.send(ModPackets.ADD_LINE, AddLineC2SPacket.create(route.presetId, "Keihin"));
        host.useBlock(pos);
        Ui.press(host, "Layout: Normal");
        Ui.press(host, "Hub station: Tokyo");
        Ui.clickRow(host, "Shinagawa");
        // Choosing a hub station turns on fork mode and saves that station's id as the fork
        // station.
        assertTrue(top.isForkMode());
        assertEquals(route.station("Shinagawa"), top.getForkStationId());
        // The hub, then each line through it with its two termini.
        assertEquals(List.of("Shinagawa", "Tokyo・Yokohama", "Tokaido", "Tokyo・Yokohama", "Keihin"), world());
    }

    @Test
    void theTrainStopsTwoCharacterLabelIsSetInItsScreenAndDrawn() {
        class_2338 pos = new class_2338(3, 64, 0);
        host.place(pos, ModBlocks.TRAIN_STOP, class_2350.field_11034);
        assertEquals(List.of(), world());

        host.useBlock(pos);
        assertInstanceOf(TrainStopScreen.class, Ui.screen());
        // Three characters are typed but only the first two, "12", are stored and drawn.
        Ui.type(0, "12両");
        Ui.press(host, "Save");

        // Saving closes the screen.
        assertNull(Ui.screen());
        assertEquals("12", ((TrainStopBlockEntity) host.server.method_30002().method_8321(pos)).getText());
        assertEquals(List.of("12"), world());
        host.useBlock(pos);
        // Reopening fills the first field with the saved label.
        assertEquals("12", Ui.fields().get(0).method_1882());
        // E, the inventory key, pressed while typing in the field leaves the screen open.
        Ui.screen().method_25404(69, 0, 0);
        assertInstanceOf(TrainStopScreen.class, Ui.screen());
    }

    @Test
    void gatesDrawTheirScreenAndTheWrenchShowsWhatEachGateIsSetTo() {
        class_2338 ic = new class_2338(1, 64, 5);
        class_2338 transfer = new class_2338(3, 64, 5);
        host.place(ic, ModBlocks.IC_GATE, class_2350.field_11043);
        host.place(transfer, ModBlocks.TRANSFER_GATE, class_2350.field_11035);
        route.wrench(ic);
        route.send(ModPackets.SET_GATE_ENTRY_LINES, SetGateEntryLinesC2SPacket.create(ic,
                List.of(new EntryLineEntry(route.presetId, TicketPreset.DEFAULT_LINE_ID, "", "Tokyo"))));
        route.wrench(transfer);
        route.send(ModPackets.SET_TRANSFER_GATE, SetTransferGateC2SPacket.create(transfer,
                route.presetId, TicketPreset.DEFAULT_LINE_ID, "Shinagawa", "", "", "Shinagawa"));
        route.gate(-2, "Yokohama", false);
        host.player.method_5814(0, 64, 0);

        // Without the wrench in hand, nothing is drawn for the three gates.
        assertEquals(List.of(), world());
        host.hold(new class_1799(ModItems.WRENCH));
        List<String> textures = class_310.method_1551().method_22940().method_23000().textures;
        // Clearing first makes the count below cover only the next render: one gate_screen texture
        // per gate, three in all.
        textures.clear();
        List<String> labels = world();
        // The client draws what the server sent it of each gate.
        assertEquals(List.of("EXIT", "Yokohama", "Tokaido"), labels.subList(labels.indexOf("EXIT"), labels.indexOf("EXIT") + 3));
        assertEquals(List.of("IC ENTER", "Tokyo", "Tokaido"), labels.subList(labels.indexOf("IC ENTER"), labels.indexOf("IC ENTER") + 3));
        // The packet left two fields empty, and the expected label shows ? before the second
        // Shinagawa.
        assertEquals(List.of("TRANSFER", "Tokaido Shinagawa", "→", "? Shinagawa"),
                labels.subList(labels.indexOf("TRANSFER"), labels.indexOf("TRANSFER") + 4));
        assertEquals(3, Collections.frequency(textures, "textures/block/gate_screen.png"));
        // After the player moves to a higher position the transfer gate is not drawn, so drawing
        // depends on where the player is.
        host.player.method_5814(0, 90, 0);
        assertFalse(world().contains("TRANSFER"));
    }
}
