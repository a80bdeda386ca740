/*
 * Changes one station's cost to the next station inside a stored preset and pushes the result to
 * every client. create writes the preset id, station id and cost, and receive reads them in that
 * order. The change is applied on the server thread while the player has a WrenchScreenHandler
 * open. After the edit through PresetData, the data is marked changed and all presets are synced.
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

// Client -> Server: Set station cost
public class SetStationCostC2SPacket {

    public static class_2540 create(String presetId, String stationId, int cost) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(stationId);
        buf.writeInt(cost);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender sender) {
        String presetId = buf.method_19772();
        String stationId = buf.method_19772();
        int cost = buf.readInt();

        server.execute(() -> {
            // No position or preset check is made here: any open WrenchScreenHandler allows
            // editing any preset.
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);

            if (preset != null) {
                // Only the first station whose id matches is updated, and the cost is stored
                // exactly as received; an unknown preset or station id changes nothing and sends
                // no sync.
                preset.getStations().stream()
                        .filter(s -> s.getId().equals(stationId))
                        .findFirst()
                        .ifPresent(station -> {
                            station.setCostToNext(cost);
                            data.markChanged();
                            PacketHelper.syncPresetsToAll(server);
                        });
            }
        });
    }
}
