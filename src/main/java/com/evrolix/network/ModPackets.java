package com.evrolix.network;

import com.evrolix.MtrJapanTicketMod;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyOverpayTicketC2SPacket;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.DeactivateNoticeC2SPacket;
import com.evrolix.network.packet.DeletePresetC2SPacket;
import com.evrolix.network.packet.MoveStationC2SPacket;
import com.evrolix.network.packet.ReceiveTicketC2SPacket;
import com.evrolix.network.packet.RefundTicketC2SPacket;
import com.evrolix.network.packet.RemoveCarC2SPacket;
import com.evrolix.network.packet.RemoveStationC2SPacket;
import com.evrolix.network.packet.RemoveTicketTypeC2SPacket;
import com.evrolix.network.packet.RemoveVehicleC2SPacket;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.network.packet.SetOverpayMachineC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

/**
 * Channel ids, each named after its packet. registerAll registers the server receiver of every
 * client-to-server id; the server-to-client ids are received in MtrJapanTicketModClient.
 */
public class ModPackets {

    // Client -> Server
    public static final class_2960 BUY_TICKET = id("buy_ticket");
    public static final class_2960 RECEIVE_TICKET = id("receive_ticket");
    public static final class_2960 REFUND_TICKET = id("refund_ticket");
    public static final class_2960 RESERVE_TICKET = id("reserve_ticket");
    public static final class_2960 BUY_IC_CARD = id("buy_ic_card");
    public static final class_2960 ADD_IC_BALANCE = id("add_ic_balance");
    public static final class_2960 BUY_OVERPAY_TICKET = id("buy_overpay_ticket");
    public static final class_2960 CREATE_PRESET = id("create_preset");
    public static final class_2960 DELETE_PRESET = id("delete_preset");
    public static final class_2960 SET_PRESET_TO_MACHINE = id("set_preset_to_machine");
    public static final class_2960 COLLECT_EMERALD = id("collect_emerald");
    public static final class_2960 REQUEST_SYNC_PRESETS = id("request_sync_presets");
    public static final class_2960 ADD_STATION = id("add_station");
    public static final class_2960 MOVE_STATION = id("move_station");
    public static final class_2960 REMOVE_STATION = id("remove_station");
    public static final class_2960 SET_STATION_COST = id("set_station_cost");
    public static final class_2960 ADD_TICKET_TYPE = id("add_ticket_type");
    public static final class_2960 REMOVE_TICKET_TYPE = id("remove_ticket_type");
    public static final class_2960 ADD_VEHICLE = id("add_vehicle");
    public static final class_2960 REMOVE_VEHICLE = id("remove_vehicle");
    public static final class_2960 ADD_CAR = id("add_car");
    public static final class_2960 REMOVE_CAR = id("remove_car");
    public static final class_2960 SET_GATE = id("set_gate");
    public static final class_2960 SET_OVERPAY_MACHINE = id("set_overpay_machine");
    public static final class_2960 SEND_NOTICE = id("send_notice");
    public static final class_2960 DEACTIVATE_NOTICE = id("deactivate_notice");

    // Server -> Client
    public static final class_2960 SYNC_PRESETS = id("sync_presets");
    public static final class_2960 PRESET_CREATED = id("preset_created");
    public static final class_2960 SYNC_RESERVATIONS = id("sync_reservations");
    public static final class_2960 SYNC_NOTICES = id("sync_notices");

    private static class_2960 id(String name) {
        return new class_2960(MtrJapanTicketMod.MOD_ID, name);
    }

    public static void registerAll() {
        ServerPlayNetworking.registerGlobalReceiver(BUY_TICKET, BuyTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RECEIVE_TICKET, ReceiveTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REFUND_TICKET, RefundTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RESERVE_TICKET, ReserveTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_IC_CARD, BuyIcCardC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_IC_BALANCE, AddIcBalanceC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_OVERPAY_TICKET, BuyOverpayTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(CREATE_PRESET, CreatePresetC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(DELETE_PRESET, DeletePresetC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_PRESET_TO_MACHINE, SetPresetToMachineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_STATION, AddStationC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(MOVE_STATION, MoveStationC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_STATION, RemoveStationC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_STATION_COST, SetStationCostC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_TICKET_TYPE, AddTicketTypeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_TICKET_TYPE, RemoveTicketTypeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_VEHICLE, AddVehicleC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_VEHICLE, RemoveVehicleC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_CAR, AddCarC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_CAR, RemoveCarC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_GATE, SetGateC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_OVERPAY_MACHINE, SetOverpayMachineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SEND_NOTICE, SendNoticeC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(DEACTIVATE_NOTICE, DeactivateNoticeC2SPacket::receive);

        // WrenchScreen sends the preset id: its emerald balance goes to the player as emeralds
        // (stacks of up to 64) and the balance returns to 0.
        ServerPlayNetworking.registerGlobalReceiver(COLLECT_EMERALD, (server, player, handler, buf, sender) -> {
            String presetId = buf.method_19772();
            server.execute(() -> {
                PresetData data = PresetData.get(server);
                TicketPreset preset = data.getPreset(presetId);
                if (preset == null) return;
                for (int left = preset.getEmeraldBalance(); left > 0; left -= 64) {
                    player.method_7270(new class_1799(class_1802.field_8687, Math.min(64, left)));
                }
                preset.setEmeraldBalance(0);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
            });
        });
        // SmartphoneScreen asks for the presets with an empty buffer on every rebuild.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_SYNC_PRESETS,
                (server, player, handler, buf, sender) -> server.execute(() -> PacketHelper.syncPresetsToPlayer(server, player)));
    }
}
