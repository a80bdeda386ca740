package com.evrolix.network;

import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.network.packet.SyncPresetsS2CPacket;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side sends of the saved presets and reservations. Each player gets a buffer of their own.
 */
public class PacketHelper {

    public static void syncPresetsToPlayer(MinecraftServer server, class_3222 player) {
        ServerPlayNetworking.send(player, ModPackets.SYNC_PRESETS,
                SyncPresetsS2CPacket.create(PresetData.get(server).getAllPresets()));
    }

    public static void syncPresetsToAll(MinecraftServer server) {
        for (class_3222 player : PlayerLookup.all(server)) {
            syncPresetsToPlayer(server, player);
        }
    }

    /**
     * Only this player's reservations, written in the order the client's SYNC_RESERVATIONS
     * receiver reads them: count, then per entry reservationId, ticketTypeName, fromName, toName,
     * personCount, totalCost, presetId.
     */
    public static void syncReservationsToPlayer(MinecraftServer server, class_3222 player) {
        List<ReservationData.ReservationEntry> list = ReservationData.get(server).getReservations(player.method_5845());
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(list.size());
        for (ReservationData.ReservationEntry e : list) {
            buf.method_10814(e.reservationId);
            buf.method_10814(e.ticketTypeName);
            buf.method_10814(e.fromName);
            buf.method_10814(e.toName);
            buf.writeInt(e.personCount);
            buf.writeInt(e.totalCost);
            buf.method_10814(e.presetId);
        }
        ServerPlayNetworking.send(player, ModPackets.SYNC_RESERVATIONS, buf);
    }
}
