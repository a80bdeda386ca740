/*
 * Server-side handlers for the four currency-slot edit requests, each following the same sequence
 * on the server thread. A handler resolves the selector stack from the requested hand and stops if
 * that hand holds nothing usable. It then makes sure currency data exists on the stack and applies
 * one change. Finally it writes the stack's configuration to the world state and pushes the
 * updated slot list to every online player. Saving before broadcasting means the stored config and
 * what clients receive come from the same changed stack.
 */
package com.evrolix.network;

import com.evrolix.currency.CurrencyData;
import com.evrolix.currency.CurrencySlot;
import com.evrolix.currency.CurrencyWorldState;
import com.evrolix.item.CurrencySelectorItem;
import com.evrolix.network.packet.AddCurrencySlotC2SPacket;
import com.evrolix.network.packet.RemoveCurrencySlotC2SPacket;
import com.evrolix.network.packet.SetCurrencySlotItemC2SPacket;
import com.evrolix.network.packet.SetCurrencySlotValueC2SPacket;
import com.evrolix.network.packet.SyncCurrencyDataS2CPacket;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * 通貨データに関するクライアント→サーバーパケットの処理。
 *
 * <h3>処理フロー</h3>
 * <ol>
 *   <li>パケット受信 → サーバースレッドにキューイング</li>
 *   <li>手から通貨セレクターアイテムを解決</li>
 *   <li>NBTデータを変更</li>
 *   <li>変更を {@link CurrencyWorldState} に永続化</li>
 *   <li>オンラインの全プレイヤーに更新データを送信</li>
 * </ol>
 */
public final class CurrencyPacketHandlers {

    /**
     * Static-only holder; the private constructor blocks instantiation.
     */
    private CurrencyPacketHandlers() {
    }

    // ===== リクエストハンドラ =====

    /** 通貨スロットを追加する。 */
    public static void handleAddSlot(class_3222 player,
                                      AddCurrencySlotC2SPacket packet) {
        // The work is queued onto the server thread with execute, so stack and world-state changes
        // happen there rather than on the thread that delivered the packet.
        player.method_5682().execute(() -> {
            class_1799 stack = resolveStack(player, packet.hand);
            // resolveStack returns a shared empty constant for a wrong or empty hand, so this
            // check is the one gate that rejects the request.
            if (stack.method_7960()) return;

            // Runs before every change, so the add, remove and set calls find initialized data
            // even on a fresh selector.
            CurrencyData.initializeIfAbsent(stack);
            CurrencyData.addSlot(stack);
            saveToWorldState(player, stack);
            broadcastSync(player.method_5682(), stack);
        });
    }

    /** 通貨スロットを削除する。 */
    public static void handleRemoveSlot(class_3222 player,
                                         RemoveCurrencySlotC2SPacket packet) {
        player.method_5682().execute(() -> {
            class_1799 stack = resolveStack(player, packet.hand);
            if (stack.method_7960()) return;

            CurrencyData.initializeIfAbsent(stack);
            // The slot index comes straight from the client; how an out-of-range index is handled
            // is left to CurrencyData.removeSlot.
            CurrencyData.removeSlot(stack, packet.slotIndex);
            saveToWorldState(player, stack);
            broadcastSync(player.method_5682(), stack);
        });
    }

    /**
     * スロットに紐づけるアイテムを変更する。
     * itemIdが空文字列の場合はアイテム紐づけを解除。
     */
    public static void handleSetSlotItem(class_3222 player,
                                          SetCurrencySlotItemC2SPacket packet) {
        player.method_5682().execute(() -> {
            class_1799 stack = resolveStack(player, packet.hand);
            if (stack.method_7960()) return;

            CurrencyData.initializeIfAbsent(stack);

            if (packet.itemId.isEmpty()) {
                // 空文字列 = アイテム紐づけを解除
                CurrencyData.setSlotItem(stack, packet.slotIndex, null);
            } else {
                // Parsing yields null for a malformed id, and the registry check then rejects ids
                // that parse but name no registered item. Either case ends the request without
                // saving or syncing.
                class_2960 id = class_2960.method_12829(packet.itemId);
                if (id == null || !class_7923.field_41178.method_10250(id)) return;
                // 空気（AIR）は無効
                if (class_7923.field_41178.method_10223(id) == class_1802.field_8162) return;
                // Only a parsed, registered, non-air id reaches this point.
                CurrencyData.setSlotItem(stack, packet.slotIndex, id);
            }

            saveToWorldState(player, stack);
            broadcastSync(player.method_5682(), stack);
        });
    }

    /** スロットのcost/valueペアを更新する。 */
    public static void handleSetSlotValue(class_3222 player,
                                           SetCurrencySlotValueC2SPacket packet) {
        player.method_5682().execute(() -> {
            class_1799 stack = resolveStack(player, packet.hand);
            if (stack.method_7960()) return;

            CurrencyData.initializeIfAbsent(stack);
            // The value is passed through unchanged; any range rules belong to setSlotValue.
            CurrencyData.setSlotValue(stack, packet.slotIndex,
                    packet.value);
            saveToWorldState(player, stack);
            broadcastSync(player.method_5682(), stack);
        });
    }

    // ===== ヘルパー =====

    /**
     * 指定された手から {@link CurrencySelectorItem} を取得する。
     */
    private static class_1799 resolveStack(class_3222 player, class_1268 hand) {
        // Anything in the hand that is empty or not a CurrencySelectorItem maps to
        // class_1799.field_8037, which the handlers treat as a stop signal through method_7960.
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960() || !(stack.method_7909() instanceof CurrencySelectorItem)) {
            return class_1799.field_8037;
        }
        return stack;
    }

    /**
     * スロットデータを1人のプレイヤーに送信する。
     */
    public static void sendSync(class_3222 player, class_1799 stack) {
        // Sends to a single player only; the request handlers here use broadcastSync instead.
        List<CurrencySlot> slots = CurrencyData.getSlots(stack);
        SyncCurrencyDataS2CPacket sync = new SyncCurrencyDataS2CPacket(slots);
        ServerPlayNetworking.send(player, ModPackets.SYNC_CURRENCY_DATA, sync.write());
    }

    /**
     * 全オンラインプレイヤーに通貨データを送信する。
     * スロット追加・削除・変更を検知したときに呼ぶ。
     */
    public static void broadcastSync(MinecraftServer server, class_1799 stack) {
        // The slot list is read once and reused, while a fresh packet and buffer is written for
        // each target, so no two sends share one buffer.
        List<CurrencySlot> slots = CurrencyData.getSlots(stack);

        for (class_3222 target : PlayerLookup.all(server)) {
            SyncCurrencyDataS2CPacket sync = new SyncCurrencyDataS2CPacket(slots);
            ServerPlayNetworking.send(target, ModPackets.SYNC_CURRENCY_DATA, sync.write());
        }
    }

    /**
     * 通貨データをワールド永続的記憶装置に保存する。
     */
    public static void saveToWorldState(class_3222 player, class_1799 stack) {
        // The world state is looked up through the requesting player's world on every call.
        CurrencyWorldState.get(player.method_51469()).saveConfig(stack);
    }
}
