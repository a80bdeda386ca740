/*
 * Replaces the entry lines on a gate block from its screen. create writes the position, the entry
 * count and four strings per entry. receive reads them back in that order, keeps only entries
 * whose isValid passes, and sets the list on the server thread. The same list goes to whichever of
 * the three gate block entity types is found at the position.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.IcGateValidatorBlockEntity;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.screen.gate.GateScreenHandler;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetGateEntryLinesC2SPacket {

    public static class_2540 create(class_2338 pos, List<EntryLineEntry> entries) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_53002(entries.size());
        for (EntryLineEntry e : entries) {
            buf.method_10814(e.presetId());
            buf.method_10814(e.lineId());
            buf.method_10814(e.stationId());
            buf.method_10814(e.stationName());
        }
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        // All four strings of every entry are read even when the entry is dropped, which keeps the
        // buffer aligned with what create wrote. A count of zero or less gives an empty list.
        int count = buf.readInt();
        List<EntryLineEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String presetId = buf.method_19772();
            String lineId = buf.method_19772();
            String stationId = buf.method_19772();
            String stationName = buf.method_19772();
            EntryLineEntry entry = new EntryLineEntry(presetId, lineId, stationId, stationName);
            if (entry.isValid()) {
                entries.add(entry);
            }
        }
        server.execute(() -> {
            // The change is applied only by a GateScreenHandler whose gate position equals pos.
            if (!(player.field_7512 instanceof GateScreenHandler open) || !open.getGatePos().equals(pos)) return;
            class_3218 world = player.method_51469();
            if (world == null) return;
            class_2586 be = world.method_8321(pos);
            // These are three separate checks, not else-if, so each type that matches receives the
            // list. An empty list is still passed on.
            if (be instanceof GateBlockEntity gate) {
                gate.setEntryLines(entries);
            }
            if (be instanceof IcGateBlockEntity icGate) {
                icGate.setEntryLines(entries);
            }
            if (be instanceof IcGateValidatorBlockEntity icValidator) {
                icValidator.setEntryLines(entries);
            }
        });
    }
}
