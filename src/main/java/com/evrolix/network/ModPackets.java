/*
 * Declares the channel identifiers for the mod's packets and, in registerAll, attaches a server
 * receiver to each client-to-server id. Most ids are built by id from MtrJapanTicketMod.MOD_ID and
 * a name, but BUY_TRANSFER_TICKET reuses AddTransferSegmentC2SPacket.ID. Most receivers are the
 * static receive of a packet class. The four currency ids are decoded inline and handed to
 * CurrencyPacketHandlers, while COLLECT_EMERALD and REQUEST_SYNC_PRESETS are handled entirely
 * here. None of the client-to-server ids is handled until registerAll has run.
 */
package com.evrolix.network;

import com.evrolix.MtrJapanTicketMod;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddCurrencySlotC2SPacket;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.AddLineC2SPacket;
import com.evrolix.network.packet.AddOtokuPassC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddTransferSegmentC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.BuyCommutingPassC2SPacket;
import com.evrolix.network.packet.BuyEntryTicketC2SPacket;
import com.evrolix.network.packet.BuyIcGreenSeatC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyOtokuPassC2SPacket;
import com.evrolix.network.packet.BuyOverpayTicketC2SPacket;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.BuyTransferTicketC2SPacket;
import com.evrolix.network.packet.CollectIcPaymentC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.DeactivateNoticeC2SPacket;
import com.evrolix.network.packet.DeletePresetC2SPacket;
import com.evrolix.network.packet.MoveStationC2SPacket;
import com.evrolix.network.packet.ReceiveTicketC2SPacket;
import com.evrolix.network.packet.RefundTicketC2SPacket;
import com.evrolix.network.packet.RemoveCarC2SPacket;
import com.evrolix.network.packet.RemoveCurrencySlotC2SPacket;
import com.evrolix.network.packet.RemoveOtokuPassC2SPacket;
import com.evrolix.network.packet.RemoveStationC2SPacket;
import com.evrolix.network.packet.RemoveTicketTypeC2SPacket;
import com.evrolix.network.packet.RemoveVehicleC2SPacket;
import com.evrolix.network.packet.RenameLineC2SPacket;
import com.evrolix.network.packet.RenamePresetC2SPacket;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.network.packet.ReserveTransferTicketC2SPacket;
import com.evrolix.network.packet.SaveIcPaymentPriceC2SPacket;
import com.evrolix.network.packet.SaveTicketMachineTopC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.network.packet.SetCurrencySlotItemC2SPacket;
import com.evrolix.network.packet.SetCurrencySlotValueC2SPacket;
import com.evrolix.network.packet.SetGateC2SPacket;
import com.evrolix.network.packet.SetGateEntryLinesC2SPacket;
import com.evrolix.network.packet.SetIcGreenMachineC2SPacket;
import com.evrolix.network.packet.SetOverpayMachineC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetShowAllPresetsC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;
import com.evrolix.network.packet.SetTrainStopTextC2SPacket;
import com.evrolix.network.packet.SetTransferGateC2SPacket;
import com.evrolix.screen.wrench.WrenchScreenHandler;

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
    /**
     * COLLECT_EMERALD has no packet class of its own; its single string payload is read in the
     * lambda at the end of registerAll.
     */
    public static final class_2960 COLLECT_EMERALD = id("collect_emerald");
    /**
     * REQUEST_SYNC_PRESETS carries no payload, and its receiver sends the presets back only to the
     * requesting player, on the server thread.
     */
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
    public static final class_2960 ADD_CURRENCY_SLOT = id("add_currency_slot");
    public static final class_2960 REMOVE_CURRENCY_SLOT = id("remove_currency_slot");
    public static final class_2960 SET_CURRENCY_SLOT_ITEM = id("set_currency_slot_item");
    public static final class_2960 SET_CURRENCY_SLOT_VALUE = id("set_currency_slot_value");
    public static final class_2960 RENAME_PRESET = id("rename_preset");
    public static final class_2960 ADD_LINE = id("add_line");
    public static final class_2960 RENAME_LINE = id("rename_line");
    public static final class_2960 SET_SHOW_ALL_PRESETS = id("set_show_all_presets");
    public static final class_2960 ADD_OTOKU_PASS = id("add_otoku_pass");
    public static final class_2960 REMOVE_OTOKU_PASS = id("remove_otoku_pass");
    public static final class_2960 BUY_OTOKU_PASS = id("buy_otoku_pass");
    public static final class_2960 BUY_COMMUTING_PASS = id("buy_commuting_pass");
    public static final class_2960 BUY_ENTRY_TICKET = id("buy_entry_ticket");
    /**
     * Unlike its neighbours, this id comes from AddTransferSegmentC2SPacket.ID, while its receiver
     * below is BuyTransferTicketC2SPacket::receive. Changing that constant moves this channel too.
     */
    public static final class_2960 BUY_TRANSFER_TICKET = AddTransferSegmentC2SPacket.ID;
    public static final class_2960 RESERVE_TRANSFER_TICKET = id("reserve_transfer_ticket");
    public static final class_2960 BUY_IC_GREEN_SEAT = id("buy_ic_green_seat");
    public static final class_2960 SET_IC_GREEN_MACHINE = id("set_ic_green_machine");
    public static final class_2960 SAVE_IC_PAYMENT_PRICE = id("save_ic_payment_price");
    public static final class_2960 COLLECT_IC_PAYMENT = id("collect_ic_payment");
    public static final class_2960 SET_GATE_ENTRY_LINES = id("set_gate_entry_lines");
    public static final class_2960 SET_TRANSFER_GATE = id("set_transfer_gate");
    public static final class_2960 SAVE_TICKET_MACHINE_TOP = id("save_ticket_machine_top");
    public static final class_2960 SET_TRAIN_STOP_TEXT = id("set_train_stop_text");

    // Server -> Client
    public static final class_2960 SYNC_PRESETS = id("sync_presets");
    /**
     * Like SYNC_PRESETS above, these server-to-client ids get no receiver in registerAll.
     * PacketHelper sends on SYNC_PRESETS and SYNC_RESERVATIONS.
     */
    public static final class_2960 PRESET_CREATED = id("preset_created");
    public static final class_2960 SYNC_RESERVATIONS = id("sync_reservations");
    public static final class_2960 SYNC_NOTICES = id("sync_notices");
    public static final class_2960 SYNC_CURRENCY_DATA = id("sync_currency_data");

    /**
     * Pairs MtrJapanTicketMod.MOD_ID with the given name, so constants built here differ only by
     * their name, and equal names would give equal ids.
     */
    private static class_2960 id(String name) {
        return new class_2960(MtrJapanTicketMod.MOD_ID, name);
    }

    /**
     * Registers server-side receivers only. As AddCarC2SPacket.receive shows, a packet-class
     * receiver reads the raw buffer at once and defers the work with server.execute.
     */
    public static void registerAll() {
        // Each method reference has to fit the five-argument receiver shape (server, player,
        // handler, buf, sender) that AddCarC2SPacket.receive declares.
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
        // The currency packets have no receive of their own: each is read here and handed to
        // CurrencyPacketHandlers, which does the work on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(ADD_CURRENCY_SLOT, (server, player, handler, buf, sender) ->
                CurrencyPacketHandlers.handleAddSlot(player, AddCurrencySlotC2SPacket.read(buf)));
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_CURRENCY_SLOT, (server, player, handler, buf, sender) ->
                CurrencyPacketHandlers.handleRemoveSlot(player, RemoveCurrencySlotC2SPacket.read(buf)));
        ServerPlayNetworking.registerGlobalReceiver(SET_CURRENCY_SLOT_ITEM, (server, player, handler, buf, sender) ->
                CurrencyPacketHandlers.handleSetSlotItem(player, SetCurrencySlotItemC2SPacket.read(buf)));
        ServerPlayNetworking.registerGlobalReceiver(SET_CURRENCY_SLOT_VALUE, (server, player, handler, buf, sender) ->
                CurrencyPacketHandlers.handleSetSlotValue(player, SetCurrencySlotValueC2SPacket.read(buf)));
        ServerPlayNetworking.registerGlobalReceiver(RENAME_PRESET, RenamePresetC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_LINE, AddLineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RENAME_LINE, RenameLineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_SHOW_ALL_PRESETS, SetShowAllPresetsC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(ADD_OTOKU_PASS, AddOtokuPassC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(REMOVE_OTOKU_PASS, RemoveOtokuPassC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_OTOKU_PASS, BuyOtokuPassC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_COMMUTING_PASS, BuyCommutingPassC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_ENTRY_TICKET, BuyEntryTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_TRANSFER_TICKET, BuyTransferTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(RESERVE_TRANSFER_TICKET, ReserveTransferTicketC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(BUY_IC_GREEN_SEAT, BuyIcGreenSeatC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_IC_GREEN_MACHINE, SetIcGreenMachineC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SAVE_IC_PAYMENT_PRICE, SaveIcPaymentPriceC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(COLLECT_IC_PAYMENT, CollectIcPaymentC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_GATE_ENTRY_LINES, SetGateEntryLinesC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_TRANSFER_GATE, SetTransferGateC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SAVE_TICKET_MACHINE_TOP, SaveTicketMachineTopC2SPacket::receive);
        ServerPlayNetworking.registerGlobalReceiver(SET_TRAIN_STOP_TEXT, SetTrainStopTextC2SPacket::receive);

        // WrenchScreen sends the preset id: its emerald balance goes to the player as emeralds
        // (stacks of up to 64) and the balance returns to 0.
        ServerPlayNetworking.registerGlobalReceiver(COLLECT_EMERALD, (server, player, handler, buf, sender) -> {
            // The preset id is read before server.execute, so the deferred task captures only the
            // string and not the buffer.
            String presetId = buf.method_19772();
            // The inventory and PresetData changes run on the server thread.
            server.execute(() -> {
                // The request takes effect only while the player's field_7512 holds a
                // WrenchScreenHandler; otherwise it is dropped with no reply.
                if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
                PresetData data = PresetData.get(server);
                TicketPreset preset = data.getPreset(presetId);
                // An unknown preset id ends here: nothing is given, the balance keeps its value
                // and no sync is sent.
                if (preset == null) return;
                // Splits the balance into stacks of at most 64. A balance of 150 gives 64, 64 and
                // 22, with left going 150, 86, 22 and then -42, which stops the loop. A balance of
                // 0 or less gives no stacks but still falls through to the reset below.
                for (int left = preset.getEmeraldBalance(); left > 0; left -= 64) {
                    class_1799 emeralds = new class_1799(class_1802.field_8687, Math.min(64, left));
                    // Whatever method_7270 leaves in the stack goes to method_7328, so no part of
                    // a stack is discarded when it is only partly taken.
                    player.method_7270(emeralds);
                    if (!emeralds.method_7960()) player.method_7328(emeralds, false);
                }
                // The balance is set to 0 only after every stack has been handed out. markChanged
                // then records the change, and every online player is sent the updated presets.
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
