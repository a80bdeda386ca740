/*
 * Moves a station one place up or down in a preset's station order, as the wrench screen asks. The
 * boolean is read after the two ids, in the order `create` writes them. Up and down go to separate
 * methods on the preset, and the result is saved and synced to every client.
 */
package com.evrolix.network.packet;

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

// C2S: Move a station one place up or down
public class MoveStationC2SPacket {

    public static class_2540 create(String presetId, String stationId, boolean up) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(stationId);
        buf.writeBoolean(up);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String stationId = buf.method_19772();
        // The direction flag is the last field, so it must stay last in both `create` and
        // `receive`.
        boolean up = buf.readBoolean();

        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;
            // True moves the station up and false moves it down; at either end of the list, the
            // preset's own move methods decide what happens.
            if (up) {
                preset.moveStationUp(stationId);
            } else {
                preset.moveStationDown(stationId);
            }
            // Any result of the move calls is ignored, so the save mark and the full sync run
            // whenever the preset exists, even if nothing moved.
            data.markChanged();
            PacketHelper.syncPresetsToAll(server);
        });
    }
}
