/*
 * Carries a notice-board post from client to server: create writes text, sale flag, preset id and
 * discount in that order, and receive reads them back in the same order before handing the checks
 * and the storing to the server thread. An accepted notice goes into NoticeData under a random
 * UUID, and the updated list is then pushed to every online player.
 */
package com.evrolix.network.packet;

import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.PresetData;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Post a notice from the notice board, optionally a sale on one preset
public class SendNoticeC2SPacket {

    public static class_2540 create(String text, boolean hasSale, String presetId, int discountPercent) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(text);
        buf.writeBoolean(hasSale);
        buf.method_10814(presetId);
        buf.writeInt(discountPercent);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        // Trimmed before the emptiness check below, so text made only of spaces is dropped.
        String text = buf.method_19772().trim();
        boolean hasSale = buf.readBoolean();
        String presetId = buf.method_19772();
        int discountPercent = buf.readInt();

        server.execute(() -> {
            if (text.isEmpty()) return;
            // セールは既存のプリセットと0〜100%の割引が必要
            if (hasSale && (discountPercent < 0 || discountPercent > 100
                    || PresetData.get(server).getPreset(presetId) == null)) return;

            // A notice without a sale stores an empty preset id and discount 0 whatever the client
            // sent, and every new notice starts active.
            NoticeEntry notice = new NoticeEntry(UUID.randomUUID().toString(), text, hasSale,
                    hasSale ? presetId : "", hasSale ? discountPercent : 0, true);
            NoticeData.get(server).addNotice(notice);
            SyncNoticesS2CPacket.sendToAll(server);
        });
    }
}
