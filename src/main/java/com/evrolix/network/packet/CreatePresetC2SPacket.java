/*
 * Creates an empty preset with the name the wrench screen sends and a fresh random UUID as its id.
 * It syncs all presets to every client and then sends the new id back to the requesting player
 * alone on PRESET_CREATED, so that client can select it.
 */
package com.evrolix.network.packet;

import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Create a new preset; the creator is told its id on PRESET_CREATED
public class CreatePresetC2SPacket {

    public static class_2540 create(String presetName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        // Trimming comes before the length check, so surrounding spaces do not count toward the
        // 20-character limit.
        String presetName = buf.method_19772().trim();

        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            // Empty names and names longer than 20 characters are ignored without a reply.
            if (presetName.isEmpty() || presetName.length() > 20) return;
            PresetData data = PresetData.get(server);
            // A random UUID is used as the id, so two presets with the same name can exist side by
            // side.
            TicketPreset preset = new TicketPreset(UUID.randomUUID().toString(), presetName);
            data.addPreset(preset);
            // The sync goes first, so the client cache already holds the preset when the
            // screen switches to it.
            PacketHelper.syncPresetsToAll(server);
            // The reply carries only the new preset's id.
            class_2540 reply = PacketByteBufs.create();
            reply.method_10814(preset.getId());
            ServerPlayNetworking.send(player, ModPackets.PRESET_CREATED, reply);
        });
    }
}
