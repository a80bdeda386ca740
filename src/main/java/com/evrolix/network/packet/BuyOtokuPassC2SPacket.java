/*
 * Carries a request to buy a day-based pass from a ticket machine, paid in emeralds taken from the
 * player's inventory. create writes the machine position, pass id and day count, which receive
 * reads in that order before moving to the server thread. There it resolves the machine's preset
 * and the pass, checks the day count against the allowed durations, and charges the price per day
 * times the days. The amount is credited to the preset, and the player receives a pass item whose
 * tag records the lines, the price and a real-time validity window.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.data.LineData;
import com.evrolix.data.OtokuPassData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.util.TicketDurationPresets;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * C2S: おとくパス購入（エメラルド決済・プレイヤーインベントリから直接払い）
 */
public class BuyOtokuPassC2SPacket {

    public static class_2540 create(class_2338 machinePos, String otokuId, int days) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(machinePos);
        buf.method_10814(otokuId);
        buf.method_53002(days);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        class_2338 machinePos = buf.method_10811();
        String otokuId = buf.method_19772();
        int days = buf.readInt();

        server.execute(() -> {
            PresetData pd = PresetData.get(server);
            // 自販機ブロックエンティティからプリセットを取得（プレイヤーのいるワールド）
            class_3218 srcLevel = player.method_51469();
            class_2586 be = srcLevel.method_8321(machinePos);
            // A position that does not hold a ticket machine ends the request.
            if (!(be instanceof TicketMachineBlockEntity machineBE)) return;
            TicketPreset preset = pd.getPreset(machineBE.getPresetId());
            if (preset == null) return;

            OtokuPassData otoku = preset.getOtokuPass(otokuId);
            // A pass with no lines is not sold.
            if (otoku == null || otoku.getLineIds().isEmpty()) return;

            // 使用日数が有効な日数か確認
            if (!TicketDurationPresets.isValid(days)) return;

            // 決済
            int totalCost = otoku.getPricePerDay() * days;
            // A zero total skips payment entirely, so a free pass is issued without touching the
            // inventory; otherwise, for example, 5 per day for 3 days charges 15.
            if (totalCost > 0) {
                CurrencyCalculator.PaymentResult payResult =
                        CurrencyCalculator.pay(player, totalCost);
                if (!payResult.success()) {
                    player.method_7353(payResult.failureReason(), false);
                    return;
                }
            }
            
            // プリセットの残高に料金を加算
            preset.addEmeraldBalance(totalCost);
            pd.method_80();

            // 使用開始時刻と有効期限を計算
            long purchaseTimeMillis = System.currentTimeMillis();
            // The window is measured in wall-clock time from the purchase moment, so 2 days adds
            // 172,800,000 ms regardless of in-game time.
            long durationMillis = TimeUnit.DAYS.toMillis(days);
            long expireTimeMillis = purchaseTimeMillis + durationMillis;

            // 路線名リスト
            String lineNames = otoku.getLineIds().stream()
                    .map(preset::getLine)
                    .filter(Objects::nonNull)
                    .map(LineData::getName)
                    .collect(Collectors.joining("・"));

            // The display names skip ids that have no matching line in the preset, while line_ids
            // below still stores every id.
            class_1799 passStack = new class_1799(ModItems.OTOKU_PASS);
            class_2487 tag = passStack.method_7948();
            tag.method_10582("otoku_name", otoku.getName());
            tag.method_10582("preset_id", preset.getId());
            tag.method_10582("otoku_id", otokuId);
            tag.method_10582("line_names", lineNames);
            
            // 路線IDをNBTリストに保存
            class_2499 lineIdList = new class_2499();
            for (String lineId : otoku.getLineIds()) {
                lineIdList.add(class_2519.method_23256(lineId));
            }
            tag.method_10566("line_ids", lineIdList);
            
            tag.method_10569("price_per_day", otoku.getPricePerDay());
            tag.method_10569("days", days);
            // ticket_value holds the full amount paid for all days, not the per-day price.
            tag.method_10569("ticket_value", totalCost);
            
            // 日時情報を保存
            tag.method_10544("purchase_time_millis", purchaseTimeMillis);
            tag.method_10544("expire_time_millis", expireTimeMillis);
            
            // If the inventory cannot take the pass, it is dropped at the player instead.
            if (!player.method_7270(passStack)) player.method_7328(passStack, false);

            player.method_7353(
                class_2561.method_43469("message.mjtm.otoku_pass_purchased", otoku.getName(), totalCost, days), false);
        });
    }
}
