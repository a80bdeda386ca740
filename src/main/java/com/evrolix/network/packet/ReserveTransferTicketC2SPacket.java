/*
 * Books one reservation that may span several trip segments, each priced from its own preset,
 * line, ticket type and optional car. create writes the segment count, five strings per segment,
 * then the person count and the coupon request, and receive reads them back in that order and does
 * all the work on the server thread. Every segment is resolved and priced first, so a bad segment
 * stops everything before money moves. Then the sale discount and coupons reduce the total, the
 * player pays, coupons are written back, revenue is split among the presets and the reservation is
 * stored.
 */
package com.evrolix.network.packet;

import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.NoticeData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.PresetData;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.TripSegment;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class ReserveTransferTicketC2SPacket {

    /**
     * 一次预约可以包含多个行程段（每段独立 presetId/ticketTypeId/from/to）
     */
    public record SegmentInput(String presetId, String ticketTypeId, String fromStationId, String toStationId, String carId) {}

    public static class_2540 create(List<SegmentInput> segments, int personCount, int useCoupons) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_53002(segments.size());
        for (SegmentInput seg : segments) {
            buf.method_10814(seg.presetId());
            buf.method_10814(seg.ticketTypeId());
            buf.method_10814(seg.fromStationId());
            buf.method_10814(seg.toStationId());
            buf.method_10814(seg.carId());
        }
        buf.method_53002(personCount);
        buf.method_53002(useCoupons);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        // A count of zero or less leaves inputs empty, and the task below rejects that.
        int segCount = buf.readInt();
        List<SegmentInput> inputs = new ArrayList<>();
        for (int i = 0; i < segCount; i++) {
            inputs.add(new SegmentInput(
                    buf.method_19772(), // presetId
                    buf.method_19772(), // ticketTypeId
                    buf.method_19772(), // fromStationId
                    buf.method_19772(), // toStationId
                    buf.method_19772()  // carId
            ));
        }
        int personCount = buf.readInt();
        int useCoupons = buf.readInt();

        server.execute(() -> {
            // These checks run before any lookup, so a bad packet changes nothing. Person counts
            // outside 1 to 99 are refused.
            if (inputs.isEmpty()) return;
            if (personCount < 1 || personCount > 99) return;

            PresetData presetData = PresetData.get(server);

            // 逐段解析，收集跨运营商信息
            List<TripSegment> resolvedSegments = new ArrayList<>();
            // 每段的 presetId（用于分账）
            List<String> resolvedPresetIds = new ArrayList<>();
            int totalPerPerson = 0;

            // If any lookup fails (empty or unknown preset, ticket type, line, or either station),
            // the whole task returns, so no partial reservation or charge can happen.
            for (SegmentInput input : inputs) {
                if (input.presetId().isEmpty()) return;
                TicketPreset preset = presetData.getPreset(input.presetId());
                if (preset == null) return;

                TicketTypeData ticket = preset.getTicketTypes().stream()
                        .filter(t -> t.getId().equals(input.ticketTypeId()))
                        .findFirst().orElse(null);
                if (ticket == null) return;

                LineData line = preset.getLine(ticket.getLineId());
                if (line == null) return;

                StationData from = line.getStations().stream()
                        .filter(st -> st.getId().equals(input.fromStationId()))
                        .findFirst().orElse(null);
                StationData to = line.getStations().stream()
                        .filter(st -> st.getId().equals(input.toStationId()))
                        .findFirst().orElse(null);
                if (from == null || to == null) return;

                int baseCost = line.calcCost(input.fromStationId(), input.toStationId());
                // Fares round up. A base cost of 7 with multiplier 1.5 gives 10.5, which is
                // charged as 11.
                int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
                int expressFare = ticket.hasExpressFee()
                        ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier())
                        : 0;

                // 处理车厢费用
                CarData car = null;
                int carFare = 0;
                // An empty carId means no car. An id that matches no car of the preset also leaves
                // car null and carFare 0, and the segment still books without car fields.
                if (!input.carId().isEmpty()) {
                    // The labelled break leaves both loops at the first matching car, searching
                    // vehicles in list order.
                    outer:
                    for (VehicleData v : preset.getVehicles()) {
                        for (CarData c : v.getCars()) {
                            if (c.getId().equals(input.carId())) { car = c; break outer; }
                        }
                    }
                    if (car != null) {
                        carFare = (int) Math.ceil(baseCost * car.getFeeMultiplier());
                    }
                }

                TripSegment seg = new TripSegment();
                seg.setLineId(ticket.getLineId());
                seg.setFromStationId(from.getId());
                seg.setFromStationName(from.getName());
                seg.setToStationId(to.getId());
                seg.setToStationName(to.getName());
                seg.setTicketTypeId(ticket.getId());
                seg.setTicketTypeName(ticket.getName());
                seg.setBaseFare(normalFare);
                seg.setExpressFare(expressFare);
                seg.setHasExpressFee(ticket.hasExpressFee());
                seg.setTrainName(ticket.getTrainName());
                if (car != null) {
                    seg.setCarId(car.getId());
                    seg.setCarName(car.getCarName());
                    seg.setCarFare(carFare);
                    seg.setUseReservedSeat(
                            car.getType() == CarData.CarType.RESERVED);
                    seg.setSeatType(car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席");
                }

                resolvedSegments.add(seg);
                resolvedPresetIds.add(input.presetId());
                // totalPerPerson sums all three fares of every segment. For example, segment fares
                // of 15+5+0 and 10 give 30.
                totalPerPerson += normalFare + expressFare + carFare;
            }

            // 以第一段 presetId 作为归属标识（主要运营商）
            String representativePresetId = resolvedPresetIds.get(0);

            int totalCost = totalPerPerson * personCount;

            // 促销折扣
            NoticeData noticeData = NoticeData.get(server);
            // Only the first segment's preset is checked for a sale, and its percentage applies to
            // the whole total, including other presets' segments.
            NoticeEntry sale = noticeData.getActiveSale(representativePresetId);
            if (sale != null) {
                // The discount rounds up. 10% of 255 is 25.5, so 26 is taken off, which leaves
                // 229.
                int discount = (int) Math.ceil(totalCost * sale.getDiscountPercent() / 100.0);
                totalCost -= discount;
            }

            // 消耗优惠券（扣款成功后才写回余额）
            class_2487 couponNbt = null;
            int couponsLeft = 0;
            if (useCoupons > 0) {
                class_1799 smartphone = findSmartphone(player);
                if (smartphone != null) {
                    class_2487 nbt = smartphone.method_7948();
                    int currentCoupons = nbt.method_10550("coupon_balance");
                    // Coupon use is capped by the request, the stored balance and the remaining
                    // cost. For example, a request of 50 with a balance of 30 and a cost of 229
                    // uses 30, which leaves a cost of 199 and a balance of 0. Without a smartphone
                    // no coupons are used.
                    int actualUse = Math.min(useCoupons, Math.min(currentCoupons, totalCost));
                    totalCost -= actualUse;
                    couponNbt = nbt;
                    couponsLeft = currentCoupons - actualUse;
                }
            }

            totalCost = Math.max(0, totalCost);

            // 扣款
            if (totalCost > 0) {
                CurrencyCalculator.PaymentResult paymentResult = CurrencyCalculator.pay(player, totalCost);
                if (!paymentResult.success()) {
                    player.method_7353(paymentResult.failureReason(), false);
                    // Returning here leaves the coupon balance untouched and creates no
                    // reservation, because the write-back below has not run yet.
                    return;
                }
            }
            if (couponNbt != null) {
                couponNbt.method_10569("coupon_balance", couponsLeft);
            }

            // 分账（按 presetId 分组，按各段票价比例分摊实付金额；取整余数归第一段运营商）
            Map<String, Integer> revenueByPreset = new HashMap<>();
            for (int segmentIndex = 0; segmentIndex < resolvedSegments.size(); segmentIndex++) {
                TripSegment s = resolvedSegments.get(segmentIndex);
                int segFare = s.getBaseFare() + s.getExpressFare() + s.getCarFare();
                revenueByPreset.merge(resolvedPresetIds.get(segmentIndex), segFare, Integer::sum);
            }
            int credited = 0;
            for (var entry : revenueByPreset.entrySet()) {
                TicketPreset p = presetData.getPreset(entry.getKey());
                // Each preset gets its fare share of the charged total, truncated. The product is
                // computed in long so it does not overflow int. For example, with per-person fares
                // A=20 and B=10 (30 in all) and 55 charged, A gets 1100/30=36 and B gets
                // 550/30=18, so 54 is credited.
                int share = totalPerPerson == 0 ? 0 : (int) ((long) entry.getValue() * totalCost / totalPerPerson);
                if (p != null) p.addEmeraldBalance(share);
                credited += share;
            }
            // The truncation leftover (1 in the example above) goes to the first segment's preset,
            // so the shares plus this leftover add up to totalCost.
            presetData.getPreset(representativePresetId).addEmeraldBalance(totalCost - credited);
            presetData.method_80();

            // 生成预约（用 representativePresetId）
            ReservationData.ReservationEntry entry = ReservationData.ReservationEntry.createTransfer(
                    representativePresetId, resolvedSegments, resolvedPresetIds, personCount, totalCost);
            // The entry records the first segment's preset id, all segments with their preset ids,
            // the person count and the amount actually charged, and it is stored under
            // player.method_5845().
            ReservationData.get(server).addReservation(player.method_5845(), entry);

            // The coupon reward is based on what was actually paid, and it runs after the spent
            // coupons have been written back.
            rewardCoupons(player, totalCost);
            player.method_7353(
                    class_2561.method_43469("message.mjtm.reservation_code", entry.code), false);
        });
    }

    /** 按实付金额奖励优惠券，并告知玩家预约成功（ReserveTicketC2SPacket 也用） */
    static void rewardCoupons(class_3222 player, int totalCost) {
        // 奖励优惠券（10%）
        int earnedCoupons = (int)(totalCost * 0.1);
        // The reward truncates. 10% of 199 gives 19, and a cost under 10 earns nothing and skips
        // the smartphone lookup.
        if (earnedCoupons > 0) {
            class_1799 smartphone = findSmartphone(player);
            if (smartphone != null) {
                class_2487 nbt = smartphone.method_7948();
                int current = nbt.method_10550("coupon_balance");
                nbt.method_10569("coupon_balance", current + earnedCoupons);
            }
        }
        // When nothing was earned the coupon text is empty, so the reserved message carries only
        // the cost.
        String couponText = earnedCoupons > 0
                ? class_2561.method_43469("message.mjtm.coupon_earned", earnedCoupons).getString()
                : "";
        player.method_7353(
                class_2561.method_43469("message.mjtm.ticket_reserved", totalCost, couponText), false);
    }

    /**
     * Returns the first stack in player.method_31548().field_7547 that matches
     * ModItems.SMARTPHONE, or null if none does. Coupons are read from and written to that stack.
     */
    static class_1799 findSmartphone(class_3222 player) {
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(ModItems.SMARTPHONE)) {
                return stack;
            }
        }
        return null;
    }
}
