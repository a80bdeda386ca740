/*
 * Sells a new IC card for one emerald. The client sends a block position, which receive reads off
 * the buffer but never uses. On the server thread one emerald is removed, a card whose "balance"
 * tag is 0 is created and handed to the player, and a confirmation is sent.
 */
package com.evrolix.network.packet;

import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class BuyIcCardC2SPacket {

    public static class_2540 create(class_2338 pos) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        buf.method_10811();

        server.execute(() -> {
            // エメラルドチェック（1個）
            int emeraldCount = countEmeralds(player);
            if (emeraldCount < 1) {
                player.method_7353(
                        class_2561.method_43470("エメラルドが1個必要です"),
                        false);
                return;
            }

            // エメラルド1個消費
            removeEmeralds(player, 1);

            // ICカードを付与
            class_1799 icCard = new class_1799(ModItems.IC_CARD);
            class_2487 nbt = icCard.method_7948();
            nbt.method_10569("balance", 0);
            // When method_7270 reports false, the card is passed to method_7328 instead.
            if (!player.method_7270(icCard)) player.method_7328(icCard, false);

            player.method_7353(
                    class_2561.method_43470("ICカードを購入しました！（残高: 0円）"),
                    false);
        });
    }

    private static int countEmeralds(class_3222 player) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687)) count += stack.method_7947();
        }
        return count;
    }

    /**
     * Removes from emerald stacks in slot order; with an amount of 1 only the first emerald stack
     * shrinks by one.
     */
    private static void removeEmeralds(class_3222 player, int amount) {
        int remaining = amount;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(class_1802.field_8687) && remaining > 0) {
                int remove = Math.min(stack.method_7947(), remaining);
                stack.method_7934(remove);
                remaining -= remove;
            }
        }
    }
}
