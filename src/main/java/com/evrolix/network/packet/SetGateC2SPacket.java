/*
 * Carries a gate configuration from the gate screen to the server and applies it there. create
 * writes the position, preset id, station name and enter flag in that order, and receive must read
 * them back in the same order. On the server thread, receive changes the block only while the
 * player's open GateScreenHandler targets the same position. It then updates whichever of the
 * three gate block entity kinds sits there and sets that block state's TYPE to ENTER or EXIT.
 */
package com.evrolix.network.packet;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.IcGateValidatorBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.IcGateValidatorBlockEntity;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.screen.gate.GateScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Set gate configuration from GUI
public class SetGateC2SPacket {
    public static class_2540 create(class_2338 pos, String presetId, String stationName, boolean isEnter) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(presetId);
        buf.method_10814(stationName);
        buf.writeBoolean(isEnter);
        return buf;
    }

    /**
     * All fields are read from the buffer before the work is queued with execute, so the queued
     * task uses only the decoded values, and the world edits run on the server thread.
     */
    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String presetId = buf.method_19772();
        String stationName = buf.method_19772();
        boolean isEnter = buf.readBoolean();

        server.execute(() -> {
            // The request is dropped when the player has no gate screen open or when that screen
            // was opened for another position, so a packet only acts on the gate whose screen is
            // open.
            if (!(player.field_7512 instanceof GateScreenHandler open) || !open.getGatePos().equals(pos)) return;
            class_3218 world = player.method_51469();
            if (world == null) return;

            class_2586 blockEntity = world.method_8321(pos);
            // At most one branch runs; a block entity of any other kind, or none at all, leaves
            // the world unchanged.
            if (blockEntity instanceof GateBlockEntity gate) {
                gate.setPresetId(presetId);
                gate.setStationName(stationName);
                // Set the GateType property on the block state
                class_2680 state = world.method_8320(pos);
                // The TYPE property is set on the state read at this moment, so the block's other
                // state properties are kept as they are.
                world.method_8501(pos,
                        state.method_11657(GateBlock.TYPE,
                                isEnter ? GateBlock.GateType.ENTER : GateBlock.GateType.EXIT));
            } else if (blockEntity instanceof IcGateBlockEntity gate) {
                // The preset's default line at the chosen station replaces any entry lines.
                gate.setEntryLines(List.of(new EntryLineEntry(presetId, TicketPreset.DEFAULT_LINE_ID, "", stationName)));
                world.method_8501(pos, world.method_8320(pos).method_11657(IcGateBlock.TYPE,
                        isEnter ? IcGateBlock.GateType.ENTER : IcGateBlock.GateType.EXIT));
            } else if (blockEntity instanceof IcGateValidatorBlockEntity gate) {
                // As for the IC gate, a single entry line on the preset's default line replaces
                // the list, and TYPE comes from the validator block's own GateType enum.
                gate.setEntryLines(List.of(new EntryLineEntry(presetId, TicketPreset.DEFAULT_LINE_ID, "", stationName)));
                world.method_8501(pos, world.method_8320(pos).method_11657(IcGateValidatorBlock.TYPE,
                        isEnter ? IcGateValidatorBlock.GateType.ENTER : IcGateValidatorBlock.GateType.EXIT));
            }
        });
    }
}
