/*
 * Creates a new discount pass in a preset from a name, a daily price and a list of line ids. The
 * wire format is the preset id, the name, the price, a count, and then that many line ids, and
 * receive must read them in exactly that order. Checks and the edit run on the server thread. On
 * success the pass gets a random UUID string as its id, and every player receives the updated
 * presets.
 */
package com.evrolix.network.packet;

import com.evrolix.data.LineData;
import com.evrolix.data.OtokuPassData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddOtokuPassC2SPacket {

    public static class_2540 create(String presetId, String name, int pricePerDay, List<String> lineIds) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(name);
        buf.method_53002(pricePerDay);
        // The count prefix tells receive how many id strings follow.
        buf.method_53002(lineIds.size());
        for (String lineId : lineIds) {
            buf.method_10814(lineId);
        }
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String name = buf.method_19772();
        int pricePerDay = buf.readInt();
        int lineCount = buf.readInt();
        List<String> lineIds = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            lineIds.add(buf.method_19772());
        }

        // Requires an open WrenchScreenHandler, a non-blank name, a price of at least 1 and at
        // least one line id; any failure ends silently.
        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            if (name.isBlank()) return;
            if (pricePerDay <= 0) return;
            if (lineIds.isEmpty()) return;

            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;

            // lineIds が実在しないものを含む場合はそれを除外
            List<String> validLineIds = new ArrayList<>();
            // Example: ids [a, x] where only line a exists give validLineIds [a], so the pass is
            // still created; if none of the ids exist, nothing is added.
            for (String lineId : lineIds) {
                LineData line = preset.getLine(lineId);
                if (line != null) validLineIds.add(lineId);
            }
            if (validLineIds.isEmpty()) return;

            OtokuPassData otoku = new OtokuPassData(
                    UUID.randomUUID().toString(), name, pricePerDay
            );
            otoku.setLineIds(validLineIds);
            // The pass is added straight into the preset's pass list, and markChanged records the
            // edit.
            preset.getOtokuPasses().add(otoku);
            data.markChanged();
            PacketHelper.syncPresetsToAll(server);
        });
    }
}
