/*
 * Removes a vehicle, and with it the cars it holds, from a preset as the wrench screen asks. The
 * edit runs on the server thread, is marked for saving and is synced to every client.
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

// C2S: Remove a vehicle (and its cars) from a preset
public class RemoveVehicleC2SPacket {

    public static class_2540 create(String presetId, String vehicleId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(vehicleId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String vehicleId = buf.method_19772();

        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;
            // Any result of removeVehicle is ignored, so an unknown vehicle id still causes a save
            // mark and a sync to every client.
            preset.removeVehicle(vehicleId);
            // Reservations that point at a car of this vehicle keep their car id; receiving them
            // later issues tickets without car fields.
            data.markChanged();
            PacketHelper.syncPresetsToAll(server);
        });
    }
}
