/*
 * Marks a notice inactive by id on the server thread and broadcasts the notice list to all
 * clients, but only when something changed.
 */
package com.evrolix.network.packet;

import com.evrolix.data.NoticeData;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Withdraw a notice (it stays saved, marked inactive)
public class DeactivateNoticeC2SPacket {

    public static class_2540 create(String noticeId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(noticeId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String noticeId = buf.method_19772();

        server.execute(() -> {
            // deactivate reports whether a notice was changed, so an unknown or already inactive
            // id sends no sync.
            if (NoticeData.get(server).deactivate(noticeId)) {
                SyncNoticesS2CPacket.sendToAll(server);
            }
        });
    }
}
