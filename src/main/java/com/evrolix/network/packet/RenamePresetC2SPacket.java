/*
 * Renames a stored ticket preset when a client asks. create packs the preset id and then the new
 * name, and receive reads them back in that same order and applies the change on the server
 * thread.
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

public class RenamePresetC2SPacket {

    public static class_2540 create(String presetId, String newName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(newName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        String presetId = buf.method_19772();
        String newName = buf.method_19772();
        // Both strings are read before server.execute, so the deferred task works only on captured
        // values. Any open WrenchScreenHandler is enough here, because no position is compared.
        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            if (newName.isBlank()) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            // An unknown preset id is ignored. On success the data is flagged as changed and every
            // client gets the updated preset list.
            if (preset != null) {
                preset.setName(newName);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
            }
        });
    }
}
