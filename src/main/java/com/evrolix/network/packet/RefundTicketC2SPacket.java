/*
 * Refunds one unused ticket from the player's main hand at a ticket machine. The ticket's type
 * must belong to the machine's preset, and that preset's stored emerald balance must cover the
 * ticket's value. The refund then takes one ticket from the held stack, debits the preset balance
 * and hands the emeralds to the player in stacks of at most 64.
 */
package com.evrolix.network.packet;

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

// C2S: Refund the unused ticket held in the main hand at a ticket machine
public class RefundTicketC2SPacket {

    public static class_2540 create(class_2338 machinePos) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(machinePos);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();

        server.execute(() -> {
            class_2586 be = player.method_51469().method_8321(pos);
            if (!(be instanceof TicketMachineBlockEntity machine)) return;

            // 未使用のきっぷのみ（使用済み・精算券は不可）
            class_1799 held = player.method_6047();
            // Only a TICKET item with NBT counts; any other held item, or a ticket without NBT,
            // gets the "no unused ticket" message.
            class_2487 nbt = held.method_31574(ModItems.TICKET) ? held.method_7969() : null;
            if (nbt == null) {
                player.method_7353(class_2561.method_43470("メインハンドに未使用のきっぷがありません"), false);
                return;
            }

            // The refund is paid from the revenue of this machine's preset, so only that preset's
            // tickets are taken back.
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(machine.getPresetId());
            String ticketTypeId = nbt.method_10558("ticket_type_id");
            // A missing preset and a ticket type foreign to this preset give the same refusal
            // message.
            if (preset == null || preset.getTicketTypes().stream().noneMatch(t -> t.getId().equals(ticketTypeId))) {
                player.method_7353(class_2561.method_43470("この券売機ではこのきっぷを払い戻せません"), false);
                return;
            }

            // Negative stored values are treated as zero, so such a ticket is taken back for
            // nothing instead of draining emeralds from the player.
            int value = Math.max(0, nbt.method_10550("ticket_value"));
            // The refund never drives the preset balance below zero; if the balance cannot cover
            // the value, nothing changes.
            if (preset.getEmeraldBalance() < value) {
                player.method_7353(class_2561.method_43470("券売機の残高が不足しているため払い戻せません"), false);
                return;
            }

            // Only one ticket is taken, even when the hand holds a stack of several.
            held.method_7934(1);
            preset.addEmeraldBalance(-value);
            data.markChanged();
            // Emeralds are handed out at most 64 per stack. A value of 150 gives stacks of 64, 64
            // and 22.
            for (int left = value; left > 0; left -= 64) {
                class_1799 emeralds = new class_1799(class_1802.field_8687, Math.min(64, left));
                player.method_7270(emeralds);
                // Whatever the inventory could not take stays in the stack and is dropped at the
                // player.
                if (!emeralds.method_7960()) player.method_7328(emeralds, false);
            }

            player.method_7353(class_2561.method_43470("払い戻しました！（" + value + "💎）"), false);
        });
    }
}
