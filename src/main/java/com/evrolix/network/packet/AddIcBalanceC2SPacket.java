/*
 * Tops up an IC card with emeralds for a client standing at a ticket or overpay machine. create
 * writes the position and the amount in the order receive reads them, and all checks run later in
 * a task on the server thread. That task checks the amount, the held card and the emerald count,
 * removes the emeralds, adds the same amount to the machine's preset balance when a preset is
 * found, and raises the card's "balance" tag; one emerald is one unit of balance.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddIcBalanceC2SPacket {

    public static class_2540 create(class_2338 pos, int emeraldAmount) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.writeInt(emeraldAmount);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        // Both values are read before scheduling, so the server-thread task captures plain values
        // rather than the buffer.
        int emeraldAmount = buf.readInt();

        server.execute(() -> {
            // Zero or negative amounts end the request silently, before any message or inventory
            // change.
            if (emeraldAmount <= 0) return;

            // ICカードチェック
            class_1799 mainHand = player.method_6047();
            if (!mainHand.method_31574(ModItems.IC_CARD)) {
                player.method_7353(
                        class_2561.method_43470("メインハンドにICカードがありません"),
                        false);
                return;
            }

            // エメラルドチェック
            int emeraldCount = countEmeralds(player);
            if (emeraldCount < emeraldAmount) {
                player.method_7353(
                        class_2561.method_43470("エメラルドが足りません！（必要: " + emeraldAmount + " 所持: " + emeraldCount + "）"),
                        false);
                return;
            }

            // エメラルド消費
            removeEmeralds(player, emeraldAmount);
            int addAmount = emeraldAmount;

            // プリセットの残高も加算
            class_2586 be = player.method_51469().method_8321(pos);
            // Any block entity other than the two machine types, or none at all, gives null, which
            // skips the preset step while the card is still credited below.
            String presetId = be instanceof TicketMachineBlockEntity machine ? machine.getPresetId()
                    : be instanceof OverpayMachineBlockEntity overpay ? overpay.getPresetId() : null;
            if (presetId != null) {
                PresetData presetData = PresetData.get(server);
                TicketPreset preset = presetData.getPreset(presetId);
                if (preset != null) {
                    preset.addEmeraldBalance(emeraldAmount);
                    presetData.method_80();
                }
            }

            // ICカードの残高に追加
            class_2487 nbt = mainHand.method_7948();
            int currentBalance = nbt.method_10550("balance");
            // Example: a card at 5 topped up by 3 is written back as 8, and the message reports $3
            // added and a balance of $8.
            nbt.method_10569("balance", currentBalance + addAmount);

            player.method_7353(
                    class_2561.method_43470("残高を$" + addAmount + "追加しました！（残高: $" + (currentBalance + addAmount) + "）"),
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
     * Takes emeralds in slot order: with stacks of 10 and 64 and an amount of 30, the first stack
     * is emptied and 20 come from the second; callers check the count first, so remaining always
     * reaches 0.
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
