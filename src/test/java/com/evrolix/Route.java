package com.evrolix;

import com.evrolix.block.ModBlocks;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import standin.Host;

/**
 * Test setup, sent as the wrench and ticket machine screens send it: the preset "Tokaido" with
 * Tokyo -10- Shinagawa -20- Yokohama, an "Adult" ticket (x1), a "Limited" reserved-seat ticket
 * (x1, express x0.5, train "Hikari") whose vehicle has reserved car 1 "Green" (x0.5), applied to a
 * ticket machine at MACHINE. Emeralds sit in the last inventory slots, 64 a slot, away from the
 * main hand.
 */
final class Route {
    static final String NAME = "Tokaido";
    static final class_2338 MACHINE = new class_2338(0, 64, 0);

    final Host host;
    final String presetId;

    private Route(Host host) {
        this.host = host;
        host.place(MACHINE, ModBlocks.TICKET_MACHINE, class_2350.field_11043);
        wrench(MACHINE);
        send(ModPackets.CREATE_PRESET, CreatePresetC2SPacket.create(NAME));
        presetId = preset().getId();
        for (String station : new String[]{"Tokyo", "Shinagawa", "Yokohama"}) {
            send(ModPackets.ADD_STATION, AddStationC2SPacket.create(presetId, station));
        }
        send(ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(presetId, station("Tokyo"), 10));
        send(ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(presetId, station("Shinagawa"), 20));
        send(ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(presetId, "Adult", 1.0, false, "", 0, false, ""));
        send(ModPackets.ADD_VEHICLE, AddVehicleC2SPacket.create(presetId, "Hikari"));
        String vehicleId = preset().getVehicles().get(0).getId();
        send(ModPackets.ADD_CAR, AddCarC2SPacket.create(presetId, vehicleId, 1, "Green", 0.5, true));
        send(ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(presetId, "Limited", 1.0, true, "Hikari", 0.5, true, vehicleId));
        send(ModPackets.SET_PRESET_TO_MACHINE, SetPresetToMachineC2SPacket.create(MACHINE, presetId));
        host.player.method_7346();
        host.flush();
    }

    static Route build(Host host) {
        return new Route(host);
    }

    /** Opens the block's settings screen, as a sneaking player using the wrench on it does. */
    void wrench(class_2338 pos) {
        class_1799 held = host.player.method_6047();
        host.hold(new class_1799(ModItems.WRENCH));
        host.player.method_5660(true);
        host.useBlock(pos);
        host.player.method_5660(false);
        host.hold(held);
    }

    void send(class_2960 id, class_2540 buf) {
        ClientPlayNetworking.send(id, buf);
        host.flush();
    }

    /** The preset as the client last received it. */
    TicketPreset preset() {
        return ClientPresetCache.getPresets().stream().filter(p -> p.getName().equals(NAME)).findFirst().orElseThrow();
    }

    String station(String name) {
        return preset().getStations().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow().getId();
    }

    /** A preset as the server holds it. */
    TicketPreset server(String presetId) {
        return PresetData.get(host.server).getPreset(presetId);
    }

    String station(String presetId, String name) {
        return server(presetId).getStations().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow().getId();
    }

    /** A second preset "Keikyu": Shinagawa -5- Haneda with an "Adult" ticket (x1). Returns its id. */
    String keikyu() {
        wrench(MACHINE);
        send(ModPackets.CREATE_PRESET, CreatePresetC2SPacket.create("Keikyu"));
        String id = PresetData.get(host.server).getAllPresets().get(1).getId();
        send(ModPackets.ADD_STATION, AddStationC2SPacket.create(id, "Shinagawa"));
        send(ModPackets.ADD_STATION, AddStationC2SPacket.create(id, "Haneda"));
        send(ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(id, station(id, "Shinagawa"), 5));
        send(ModPackets.ADD_TICKET_TYPE, AddTicketTypeC2SPacket.create(id, "Adult", 1.0, false, "", 0, false, ""));
        return id;
    }

    String ticketType(String name) {
        return preset().getTicketTypes().stream().filter(t -> t.getName().equals(name)).findFirst().orElseThrow().getId();
    }

    void emeralds(int count) {
        for (int slot = 35; count > 0; slot--, count -= 64) {
            host.player.method_31548().field_7547.set(slot, new class_1799(class_1802.field_8687, Math.min(64, count)));
        }
    }

    int count(class_1792 item) {
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).mapToInt(class_1799::method_7947).sum();
    }

    /** Takes the first stack of the item out of the inventory and holds it in the main hand. */
    class_1799 hold(class_1792 item) {
        var main = host.player.method_31548().field_7547;
        for (int i = 0; i < main.size(); i++) {
            class_1799 stack = main.get(i);
            if (stack.method_31574(item)) {
                main.set(i, class_1799.field_8037);
                host.hold(stack);
                return stack;
            }
        }
        throw new AssertionError("No " + item + " in the inventory");
    }

    /** Buys one Adult ticket at the machine and holds it. */
    class_1799 holdTicket(String from, String to) {
        host.hold(class_1799.field_8037);
        emeralds(64);
        send(ModPackets.BUY_TICKET, BuyTicketC2SPacket.create(MACHINE, ticketType("Adult"), station(from), station(to), 1, ""));
        host.player.method_31548().field_7547.set(35, class_1799.field_8037);
        return hold(ModItems.TICKET);
    }

    /** A ticket bought from..to, taken through an entry gate at from and held as the used ticket. */
    void holdUsedTicket(int gateX, String from, String to) {
        class_2338 entry = gate(gateX, from, true);
        holdTicket(from, to);
        host.useBlock(entry);
        host.useBlock(entry);
        hold(ModItems.USED_TICKET);
    }

    /** Buys an IC card at the machine, tops it up by the balance and holds it. */
    class_1799 holdIcCard(int balance) {
        host.hold(class_1799.field_8037);
        emeralds(1 + balance);
        send(ModPackets.BUY_IC_CARD, BuyIcCardC2SPacket.create(MACHINE));
        class_1799 card = hold(ModItems.IC_CARD);
        send(ModPackets.ADD_IC_BALANCE, AddIcBalanceC2SPacket.create(MACHINE, balance));
        return card;
    }

    /** Places a gate and sets it up as GateScreen's save button does. */
    class_2338 gate(int x, String station, boolean enter) {
        class_2338 pos = new class_2338(x, 64, 5);
        host.place(pos, enter ? ModBlocks.GATE_ENTER : ModBlocks.GATE_EXIT, class_2350.field_11043);
        wrench(pos);
        send(ModPackets.SET_GATE, SetGateC2SPacket.create(pos, presetId, station, enter));
        return pos;
    }
}
