/*
 * Sends the full notice list from server to clients. sendToAll calls sendToPlayer for each online
 * player, which serializes NoticeData's current list with create, and the client rebuilds it with
 * read. create and read must keep the same field order, so a field added to one needs the same
 * position in the other.
 */
package com.evrolix.network.packet;

import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.network.ModPackets;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

// Server -> Client: Sync all notices (withdrawn ones included, with their active flag)
public class SyncNoticesS2CPacket {

    public static class_2540 create(List<NoticeEntry> notices) {
        class_2540 buf = PacketByteBufs.create();
        // The count comes first so that read knows how many records follow, and an empty list
        // writes only 0. With two notices the buffer holds 2, then two groups of id, text, sale
        // flag, preset id, discount and active flag.
        buf.writeInt(notices.size());
        for (NoticeEntry n : notices) {
            buf.method_10814(n.getId());
            buf.method_10814(n.getText());
            buf.writeBoolean(n.hasSale());
            buf.method_10814(n.getPresetId());
            buf.writeInt(n.getDiscountPercent());
            buf.writeBoolean(n.isActive());
        }
        return buf;
    }

    public static List<NoticeEntry> read(class_2540 buf) {
        List<NoticeEntry> notices = new ArrayList<>();
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            String id = buf.method_19772();
            String text = buf.method_19772();
            boolean hasSale = buf.readBoolean();
            String presetId = buf.method_19772();
            int discountPercent = buf.readInt();
            boolean active = buf.readBoolean();
            notices.add(new NoticeEntry(id, text, hasSale, presetId, discountPercent, active));
        }
        return notices;
    }

    public static void sendToPlayer(MinecraftServer server, class_3222 player) {
        ServerPlayNetworking.send(player, ModPackets.SYNC_NOTICES,
                create(NoticeData.get(server).getNotices()));
    }

    public static void sendToAll(MinecraftServer server) {
        // Each player gets a buffer of their own.
        for (class_3222 player : PlayerLookup.all(server)) {
            sendToPlayer(server, player);
        }
    }
}
