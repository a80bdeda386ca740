/*
 * Builds and handles a request that appends a named line to a preset. The client writes two
 * strings, the preset id and then the line name, and receive reads them back in that order. The
 * change is then queued on the server thread, where it is checked, applied, marked as changed and
 * pushed to all players.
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

/** プレゼット内に路線を追加する C2S パケット。 */
public class AddLineC2SPacket {

    /**
     * @param presetId 対象プレゼットのID
     * @param lineName 追加する路線の名前
     */
    public static class_2540 create(String presetId, String lineName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(lineName);
        return buf;
    }

    /**
     * サーバー側の受信処理。
     *
     * <ol>
     *   <li>プレゼットを取得</li>
     *   <li>{@link TicketPreset#addLine(String)} を呼び出し</li>
     *   <li>{@link PresetData#markChanged()} で変更を記録</li>
     *   <li>変更を全プレイヤーに送信</li>
     * </ol>
     */
    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        // Both strings are read here, before execute, so the queued task captures plain values
        // rather than the buffer.
        String presetId = buf.method_19772();
        String lineName = buf.method_19772();

        server.execute(() -> {
            // Only a player whose open screen handler is a WrenchScreenHandler may edit, and blank
            // names are rejected; both cases end silently.
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            if (lineName.isBlank()) return;

            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            // An unknown preset id is ignored, with no sync and no message.
            if (preset != null) {
                preset.addLine(lineName);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
            }
        });
    }
}
