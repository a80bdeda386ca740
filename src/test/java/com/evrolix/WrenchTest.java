/*
 * Drives the wrench screen opened by sneak-using a wrench on a ticket machine. It creates a
 * preset, then edits its stations, ticket types, vehicles and cars by clicking and typing through
 * Ui. Each change is checked on the server's PresetData, and some on the client preset cache or
 * what the screen draws. Most tests start from openNewPreset, which leaves the screen open on a
 * new preset named "Tokaido". The last test shows that setting packets sent with no matching
 * screen open change nothing.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.block.entity.TrainStopBlockEntity;
import com.evrolix.block.entity.TransferGateBlockEntity;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.CollectIcPaymentC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;
import com.evrolix.network.packet.SetTrainStopTextC2SPacket;
import com.evrolix.network.packet.SetTransferGateC2SPacket;
import com.evrolix.screen.wrench.WrenchScreen;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The wrench screen on a ticket machine: presets, stations, ticket types, vehicles and cars. */
class WrenchTest {

    /**
     * Every preset, station and machine check here reads the machine at this position.
     */
    private static final class_2338 POS = new class_2338(0, 64, 0);

    /** A new world with a ticket machine; the player sneak-uses the wrench on it and creates a preset "Tokaido". */
    private static Host openNewPreset() {
        Host host = Host.start();
        host.place(POS, ModBlocks.TICKET_MACHINE, class_2350.field_11043);
        host.hold(new class_1799(ModItems.WRENCH));
        // Sneaking is required: as TicketMachineTest shows, a plain use of an unconfigured machine
        // only sends a message.
        host.player.method_5660(true);
        host.useBlock(POS);
        // Text field 0 on the first page is the new preset's name.
        Ui.type(0, "Tokaido");
        Ui.press(host, "New Preset");
        return host;
    }

    private static TicketPreset preset(Host host) {
        // A fresh world has no other preset, so the first one is the one just created.
        return PresetData.get(host.server).getAllPresets().get(0);
    }

    private static List<String> stations(Host host) {
        // Stations are checked in their sorted order, which the ↑ and ↓ buttons change.
        return preset(host).getSortedStations().stream().map(StationData::getName).toList();
    }

    private static String machinePreset(Host host) {
        return ((TicketMachineBlockEntity) host.server.method_30002().method_8321(POS)).getPresetId();
    }

    @Test
    void sneakUsingTheWrenchSyncsPresetsAndOpensOnTheMachinesPreset() {
        Host host = openNewPreset();
        Ui.press(host, "Apply to Machine");
        // Clearing the client cache shows that the next wrench use syncs presets again, instead of
        // relying on what the client already had.
        ClientPresetCache.update(List.of());

        host.useBlock(POS);

        WrenchScreen screen = assertInstanceOf(WrenchScreen.class, Ui.screen());
        assertEquals(preset(host).getId(), screen.handler().getCurrentPresetId());
        assertEquals(List.of("Tokaido"), ClientPresetCache.getPresets().stream().map(TicketPreset::getName).toList());
        // The check mark marks the preset applied to this machine.
        assertTrue(Ui.shows("✓ Tokaido"), Ui.texts().toString());
    }

    @Test
    void newPresetIsCreatedAndOpenedForEditing() {
        Host host = openNewPreset();

        assertEquals("Tokaido", preset(host).getName());
        assertTrue(Ui.buttons().containsAll(List.of("Apply to Machine", "Add Station")), Ui.buttons().toString());
        // After creation the screen is on the preset's editing page, where field 0 is the station
        // name.
        Ui.type(0, "Alpha");
        Ui.press(host, "Add Station");
        assertEquals(List.of("Alpha"), stations(host));
    }

    @Test
    void deletingAPresetRemovesItAndReturnsToTheList() {
        Host host = openNewPreset();

        // The first Delete button on the editing page deletes the whole preset.
        Ui.press(host, "Delete");

        assertTrue(PresetData.get(host.server).getAllPresets().isEmpty());
        assertTrue(ClientPresetCache.getPresets().isEmpty());
        // Only the New Preset button is left, so the screen is back on the empty list.
        assertEquals(List.of("New Preset"), Ui.buttons());
    }

    @Test
    void applyingAPresetSetsItOnTheMachineAndClosesTheScreen() {
        Host host = openNewPreset();

        Ui.press(host, "Apply to Machine");

        assertEquals(preset(host).getId(), machinePreset(host));
        assertNull(Ui.screen());
    }

    @Test
    void collectingPaysOutThePresetsEmeraldRevenue() {
        Host host = openNewPreset();
        // The balance is set directly on the server preset, without any sales.
        preset(host).setEmeraldBalance(70);

        Ui.press(host, "Collect");

        // 70 emeralds need more than one stack of 64, so the count is summed over all slots.
        int emeralds = host.player.method_31548().field_7547.stream()
                .filter(s -> s.method_31574(class_1802.field_8687)).mapToInt(class_1799::method_7947).sum();
        assertEquals(70, emeralds);
        assertEquals(0, preset(host).getEmeraldBalance());
    }

    @Test
    void stationsAreAddedMovedPricedAndRemoved() {
        Host host = openNewPreset();
        for (String name : List.of("Alpha", "Beta", "Gamma")) {
            Ui.type(0, name);
            Ui.press(host, "Add Station");
        }
        assertEquals(List.of("Alpha", "Beta", "Gamma"), stations(host));

        Ui.clickRow(host, "Gamma");
        // The selected station Gamma moves up one place, then ↓ moves it back.
        Ui.press(host, "↑");
        assertEquals(List.of("Alpha", "Gamma", "Beta"), stations(host));
        Ui.press(host, "↓");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), stations(host));

        Ui.clickRow(host, "Alpha");
        // Selecting a station shows the cost button for the stretch to the next station, Alpha →
        // Beta. Field 1 takes that cost.
        assertTrue(Ui.buttons().contains("Alpha → Beta"), Ui.buttons().toString());
        Ui.type(1, "12");
        Ui.press(host, "Set");
        // The cost is stored on the first station as its cost to the next one.
        assertEquals(12, preset(host).getSortedStations().get(0).getCostToNext());
        assertTrue(Ui.shows("├─ 12 💎"), Ui.texts().toString());

        Ui.clickRow(host, "Beta");
        // Index 1 picks the second Delete button, the one for the selected station. The first one
        // deletes the whole preset.
        Ui.press(host, "Delete", 1);
        assertEquals(List.of("Alpha", "Gamma"), stations(host));
    }

    @Test
    void ticketTypesAreAddedNormalExpressAndReservedThenRemoved() {
        Host host = openNewPreset();
        // A vehicle has to exist before a reserved-seat ticket can be linked to it.
        Ui.press(host, "Vehicles");
        Ui.type(0, "Hikari");
        Ui.press(host, "Add Vehicle");
        Ui.press(host, "Tickets");

        Ui.type(0, "Normal");
        // Field 1 is the fare multiplier, so Normal is 1.5.
        Ui.type(1, "1.5");
        Ui.press(host, "Add Ticket");
        // With Express on, fields 2 and 3 take the train name and express fee multiplier.
        Ui.press(host, "Express: Off");
        Ui.type(0, "Rapid");
        Ui.type(2, "Limited");
        Ui.type(3, "0.5");
        Ui.press(host, "Add Ticket");
        // With Rsv on, clicking the Hikari row chooses the vehicle the ticket is linked to.
        Ui.press(host, "Rsv: Off");
        Ui.clickRow(host, "Hikari");
        Ui.press(host, "Add Ticket");

        List<TicketTypeData> tickets = preset(host).getTicketTypes();
        assertEquals(3, tickets.size());
        assertEquals(1.5, tickets.get(0).getMultiplier());
        TicketTypeData rapid = tickets.get(1);
        assertTrue(rapid.hasExpressFee());
        assertEquals("Limited", rapid.getTrainName());
        assertEquals(0.5, rapid.getExpressFeeMultiplier());
        TicketTypeData reserved = tickets.get(2);
        assertTrue(reserved.isUseReservedSeat());
        assertEquals(preset(host).getVehicles().get(0).getId(), reserved.getVehicleId());
        // The reserved-seat ticket is named from the translation key, not from what was typed in
        // field 0.
        assertEquals(class_2561.method_43471("gui.mjtm.reserved_seat").getString(), reserved.getName());

        // Clicking a ticket row removes that ticket type.
        Ui.clickRow(host, "Normal ×1.5");
        assertEquals(List.of("Rapid", "Reserved Seat"),
                preset(host).getTicketTypes().stream().map(TicketTypeData::getName).toList());
    }

    @Test
    void vehiclesAndTheirCarsAreAddedAndRemoved() {
        Host host = openNewPreset();
        Ui.press(host, "Vehicles");
        Ui.type(0, "Hikari");
        Ui.press(host, "Add Vehicle");
        Ui.clickRow(host, "Hikari");

        // With the vehicle selected, field 1 takes the car number and field 2 the car name.
        Ui.type(1, "1");
        Ui.type(2, "Ordinary");
        Ui.press(host, "Add Car");
        // The toggle labelled Non-reserved makes the next car RESERVED, as the second car's type
        // shows. Field 3 then takes its fee multiplier. The first car, added before the toggle, is
        // FREE with a multiplier of 0.0.
        Ui.press(host, "Non-reserved");
        Ui.type(1, "2");
        Ui.type(2, "Green");
        Ui.type(3, "0.3");
        Ui.press(host, "Add Car");

        List<CarData> cars = preset(host).getVehicles().get(0).getCars();
        assertEquals(2, cars.size());
        assertEquals(List.of(1, "Ordinary", 0.0, CarData.CarType.FREE), List.of(cars.get(0).getCarNumber(),
                cars.get(0).getCarName(), cars.get(0).getFeeMultiplier(), cars.get(0).getType()));
        assertEquals(List.of(2, "Green", 0.3, CarData.CarType.RESERVED), List.of(cars.get(1).getCarNumber(),
                cars.get(1).getCarName(), cars.get(1).getFeeMultiplier(), cars.get(1).getType()));

        // Clicking a car row removes that car.
        Ui.clickRow(host, "Ordinary");
        assertEquals(List.of("Green"), preset(host).getVehicles().get(0).getCars().stream().map(CarData::getCarName).toList());

        // Deleting the selected vehicle leaves the preset with none.
        Ui.press(host, "Delete Vehicle");
        assertEquals(List.<VehicleData>of(), preset(host).getVehicles());
    }

    @Test
    void presetsAndBlocksChangeOnlyFromTheirOwnOpenScreen() {
        // No wrench screen is open here, so each packet below should change nothing.
        Route route = Route.build(Host.start());
        Host host = route.host;
        host.place(new class_2338(2, 64, 0), ModBlocks.TRANSFER_GATE, class_2350.field_11043);
        host.place(new class_2338(4, 64, 0), ModBlocks.TRAIN_STOP, class_2350.field_11043);
        host.place(new class_2338(6, 64, 0), ModBlocks.IC_PAYMENT, class_2350.field_11043);
        IcPaymentBlockEntity terminal = (IcPaymentBlockEntity) host.server.method_30002().method_8321(new class_2338(6, 64, 0));
        terminal.addRevenue(30);
        // Revenue is added on both the terminal and the preset, so a collect that went through
        // would show up in either place.
        route.server(route.presetId).addEmeraldBalance(30);

        // Route closed the wrench screen once the preset was set up.
        route.send(ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(route.presetId, route.station("Tokyo"), 99));
        route.send(ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(route.presetId, "Child", 0.5, false, "", 0, false, ""));
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(route.presetId);
        route.send(ModPackets.COLLECT_EMERALD, buf);
        // The gate packet names the preset's "main" line and Tokyo on both sides. It is still
        // refused.
        route.send(ModPackets.SET_TRANSFER_GATE, SetTransferGateC2SPacket.create(new class_2338(2, 64, 0), route.presetId, "main", "Tokyo", route.presetId, "main", "Tokyo"));
        SetTrainStopTextC2SPacket.write(buf = PacketByteBufs.create(), new class_2338(4, 64, 0), "8");
        route.send(ModPackets.SET_TRAIN_STOP_TEXT, buf);
        CollectIcPaymentC2SPacket.write(buf = PacketByteBufs.create(), new class_2338(6, 64, 0));
        route.send(ModPackets.COLLECT_IC_PAYMENT, buf);

        // Tokyo's cost stays at Route's 10, not the 99 sent.
        assertEquals(10, route.server(route.presetId).getStations().get(0).getCostToNext());
        // Only Route's two ticket types remain; Child was not added.
        assertEquals(2, route.server(route.presetId).getTicketTypes().size());
        assertEquals(30, route.server(route.presetId).getEmeraldBalance());
        assertEquals("", ((TransferGateBlockEntity) host.server.method_30002().method_8321(new class_2338(2, 64, 0))).getFromPresetId());
        assertEquals("", ((TrainStopBlockEntity) host.server.method_30002().method_8321(new class_2338(4, 64, 0))).getText());
        assertEquals(30, terminal.getRevenue());
        // Neither the preset collect nor the terminal collect paid out any emeralds.
        assertEquals(0, route.count(class_1802.field_8687));
    }
}
