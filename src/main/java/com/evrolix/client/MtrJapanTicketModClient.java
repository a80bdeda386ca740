/*
 * Client entry point that connects the mod's menus, block renderers and server-to-client sync
 * packets. Each screen handler type is paired with the screen that shows it, and each block entity
 * type with its renderer; the three gate kinds share one renderer. The notice, reservation, preset
 * and preset-created receivers decode their buffer at once, then pass the decoded values to
 * client.execute, so caches and open screens change only on the client thread. Notices,
 * reservations and presets replace static client caches; notices and presets also refresh a
 * matching open screen, while a new preset id goes only to an open WrenchScreen.
 */
package com.evrolix.client;

import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.client.icon.ModIcons;
import com.evrolix.client.network.CurrencyClientPacketHandlers;
import com.evrolix.client.render.GateBlockEntityRenderer;
import com.evrolix.client.render.GatePreviewRenderer;
import com.evrolix.client.render.TicketMachineBlockEntityRenderer;
import com.evrolix.client.render.TicketMachineTopBlockEntityRenderer;
import com.evrolix.client.render.TrainStopBlockEntityRenderer;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SyncCurrencyDataS2CPacket;
import com.evrolix.network.packet.SyncNoticesS2CPacket;
import com.evrolix.network.packet.SyncPresetsS2CPacket;
import com.evrolix.screen.ModScreens;
import com.evrolix.screen.currency.CurrencySelectorScreen;
import com.evrolix.screen.gate.GateScreen;
import com.evrolix.screen.guidebook.GuideBookScreen;
import com.evrolix.screen.icgreen.IcGreenMachineScreen;
import com.evrolix.screen.icgreen.IcGreenMachineWrenchScreen;
import com.evrolix.screen.icpayment.IcPaymentScreen;
import com.evrolix.screen.machine.TicketMachineScreen;
import com.evrolix.screen.machinetop.TicketMachineTopScreen;
import com.evrolix.screen.notice.NoticeScreen;
import com.evrolix.screen.overpay.OverpayMachineScreen;
import com.evrolix.screen.overpay.OverpayWrenchScreen;
import com.evrolix.screen.smartphone.SmartphoneScreen;
import com.evrolix.screen.trainstop.TrainStopScreen;
import com.evrolix.screen.transfergate.TransferGateScreen;
import com.evrolix.screen.wrench.WrenchScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_5616;

@Environment(EnvType.CLIENT)
public class MtrJapanTicketModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // Pairs each menu type from ModScreens with the constructor of the screen that shows it on
        // this client.
        class_3929.method_17542(ModScreens.WRENCH_SCREEN_HANDLER, WrenchScreen::new);
        class_3929.method_17542(ModScreens.TICKET_MACHINE_SCREEN_HANDLER, TicketMachineScreen::new);
        class_3929.method_17542(ModScreens.SMARTPHONE_SCREEN_HANDLER, SmartphoneScreen::new);
        class_3929.method_17542(ModScreens.GATE_SCREEN_HANDLER, GateScreen::new);
        class_3929.method_17542(ModScreens.NOTICE_SCREEN_HANDLER, NoticeScreen::new);
        class_3929.method_17542(ModScreens.OVERPAY_WRENCH_SCREEN_HANDLER, OverpayWrenchScreen::new);
        class_3929.method_17542(ModScreens.OVERPAY_MACHINE_SCREEN_HANDLER, OverpayMachineScreen::new);
        class_3929.method_17542(ModScreens.CURRENCY_SELECTOR_SCREEN_HANDLER, CurrencySelectorScreen::new);
        class_3929.method_17542(ModScreens.IC_GREEN_MACHINE_SCREEN_HANDLER, IcGreenMachineScreen::new);
        class_3929.method_17542(ModScreens.IC_GREEN_MACHINE_WRENCH_SCREEN_HANDLER, IcGreenMachineWrenchScreen::new);
        class_3929.method_17542(ModScreens.IC_PAYMENT_SCREEN_HANDLER, IcPaymentScreen::new);
        class_3929.method_17542(ModScreens.TRANSFER_GATE_SCREEN_HANDLER, TransferGateScreen::new);
        class_3929.method_17542(ModScreens.TICKET_MACHINE_TOP_SCREEN_HANDLER, TicketMachineTopScreen::new);
        class_3929.method_17542(ModScreens.TRAIN_STOP_SCREEN_HANDLER, TrainStopScreen::new);
        class_3929.method_17542(ModScreens.GUIDE_BOOK_SCREEN_HANDLER, GuideBookScreen::new);

        // Pairs each block entity type with the constructor of the renderer used to draw it.
        class_5616.method_32144(ModBlockEntities.TICKET_MACHINE, TicketMachineBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.TICKET_MACHINE_TOP, TicketMachineTopBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.TRAIN_STOP, TrainStopBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.GATE, GateBlockEntityRenderer::new);
        // Ticket, transfer and IC gates all reuse GateBlockEntityRenderer, so a change there shows
        // on all three.
        class_5616.method_32144(ModBlockEntities.TRANSFER_GATE, GateBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.IC_GATE, GateBlockEntityRenderer::new);

        // Wrench-held labels over gates, drawn after the world's translucent pass.
        GatePreviewRenderer.init();
        ModIcons.init();

        // Decoded here; CurrencyClientPacketHandlers applies it on the client thread to an open
        // currency selector.
        ClientPlayNetworking.registerGlobalReceiver(
                ModPackets.SYNC_CURRENCY_DATA,
                (client, handler, buf, responseSender) ->
                        CurrencyClientPacketHandlers.handleSync(SyncCurrencyDataS2CPacket.read(buf))
        );

        ClientPlayNetworking.registerGlobalReceiver(
                ModPackets.SYNC_NOTICES,
                (client, handler, buf, responseSender) -> {
                    // Reading happens before client.execute because the task runs later; decoding
                    // here means the task holds a plain list rather than the buffer.
                    List<NoticeEntry> notices = SyncNoticesS2CPacket.read(buf);
                    client.execute(() -> {
                        // The cache is replaced first, so a refresh that reads it sees the new
                        // notices.
                        ClientNoticeCache.update(notices);
                        class_437 screen = client.field_1755;
                        // Only a NoticeScreen that is current at this moment is refreshed; any
                        // other screen, or none, is left as it is.
                        if (screen instanceof NoticeScreen noticeScreen) {
                            noticeScreen.refresh();
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                ModPackets.SYNC_RESERVATIONS,
                (client, handler, buf, responseSender) -> {
                    // Reservations arrive as a count, then that many records of five strings and
                    // two ints in exactly the order read below, so the server's writer must keep
                    // the same order. A count of zero gives an empty list, which still replaces
                    // the cache.
                    int count = buf.readInt();
                    List<ClientReservationCache.Entry> list = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // Only these seven fields cross the wire; station ids, car, code and legs
                        // are not part of this packet.
                        ClientReservationCache.Entry e = new ClientReservationCache.Entry();
                        e.reservationId    = buf.method_19772();
                        e.ticketTypeName   = buf.method_19772();
                        e.fromName         = buf.method_19772();
                        e.toName           = buf.method_19772();
                        e.personCount      = buf.readInt();
                        e.totalCost        = buf.readInt();
                        e.presetId         = buf.method_19772();
                        list.add(e);
                    }
                    // The finished list is swapped in on the client thread in one step, and no
                    // screen is refreshed here.
                    client.execute(() -> ClientReservationCache.update(list));
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                ModPackets.SYNC_PRESETS,
                (client, handler, buf, responseSender) -> {
                    List<TicketPreset> presets = SyncPresetsS2CPacket.read(buf);
                    client.execute(() -> {
                        ClientPresetCache.update(presets);
                        class_437 screen = client.field_1755;
                        // After the cache swap, a current WrenchScreen or TicketMachineScreen is
                        // refreshed; any other screen is left alone.
                        if (screen instanceof WrenchScreen wrenchScreen) {
                            wrenchScreen.refresh();
                        }
                        if (client.field_1755 instanceof TicketMachineScreen machineScreen) {
                            machineScreen.refresh();
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                ModPackets.PRESET_CREATED,
                (client, handler, buf, responseSender) -> {
                    // The packet carries only the id of a preset the server has just created.
                    String newPresetId = buf.method_19772();
                    client.execute(() -> {
                        class_437 screen = client.field_1755;
                        if (screen instanceof WrenchScreen wrenchScreen) {
                            // Only a current WrenchScreen receives the id; if the player is on
                            // another screen, the id is dropped.
                            wrenchScreen.onPresetCreated(newPresetId);
                        }
                    });
                }
        );
    }
}
