/*
 * Adds a station, by name, to a preset chosen by id when a player with the wrench screen open asks
 * for it. create writes the two strings in the order receive reads them. On the server thread the
 * preset is looked up, the station added, the data marked changed and every player's preset copy
 * resynced, with a log line after each step.
 */
package com.evrolix.network.packet;

import com.evrolix.MtrJapanTicketMod;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddStationC2SPacket {

    public static class_2540 create(String presetId, String stationName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(stationName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String stationName = buf.method_19772();

        server.execute(() -> {
            // Requests from players whose open handler isn't the wrench screen are dropped without
            // a message or log line.
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            MtrJapanTicketMod.LOGGER.info("AddStation受信: presetId={} stationName={}", presetId, stationName);
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            MtrJapanTicketMod.LOGGER.info("プリセット取得結果: {}", preset == null ? "null（見つからない）" : preset.getName());
            if (preset != null) {
                try {
                    preset.addStation(stationName);
                    MtrJapanTicketMod.LOGGER.info("addStation完了");
                    data.markChanged();
                    MtrJapanTicketMod.LOGGER.info("markChanged完了");
                    PacketHelper.syncPresetsToAll(server);
                    MtrJapanTicketMod.LOGGER.info("sync完了");
                } catch (Exception e) {
                    MtrJapanTicketMod.LOGGER.error("エラー発生: ", e);
                }
            }
        });
    }
}
