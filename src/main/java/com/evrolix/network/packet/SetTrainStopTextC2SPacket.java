/*
 * Sets the text of a train stop block. write puts the position and the text into the caller's
 * buffer, and receive reads them back in that order and stores the text on the server thread.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TrainStopBlockEntity;
import com.evrolix.screen.trainstop.TrainStopScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetTrainStopTextC2SPacket {
    public static void write(class_2540 buf, class_2338 pos, String text) {
        buf.method_10807(pos);
        buf.method_10814(text);
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String text = buf.method_19772();
        server.execute(() -> {
            // The text is applied only while the sender's open TrainStopScreenHandler is for this
            // position, and it is stored with no length or blank check.
            if (!(player.field_7512 instanceof TrainStopScreenHandler open) || !open.getPos().equals(pos)) return;
            class_3218 world = player.method_51469();
            class_2586 be = world.method_8321(pos);
            if (be instanceof TrainStopBlockEntity trainStop) {
                trainStop.setText(text);
            }
        });
    }
}
