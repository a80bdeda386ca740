/*
 * Carries a request to buy multi-leg transfer tickets for one or more people from a ticket
 * machine. create writes the machine position, a segment count, five strings per segment and the
 * person count. On the server thread, receive prices each segment against its own preset, falling
 * back to the machine's preset when a segment names none. The per-person total is multiplied by
 * the head count, paid by the player and split back to each contributing preset. createTicket then
 * builds one identical ticket per person and stores the resolved segments on the item.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.TripSegment;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;
import com.evrolix.util.TripSegmentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * C2S: 乗換券の発券リクエスト（複数セグメント対応）
 */
public class BuyTransferTicketC2SPacket {

    /** 1セグメント分の購入情報 */
    public record SegmentInput(String ticketTypeId, String fromStationId, String toStationId, String carId, String presetId) {
        /** presetId省略時は空文字（自販機のプリセットを使用） */
        public SegmentInput(String ticketTypeId, String fromStationId, String toStationId, String carId) {
            this(ticketTypeId, fromStationId, toStationId, carId, "");
        }
    }

    public static class_2540 create(class_2338 pos, List<SegmentInput> segments, int personCount) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        // The segment count goes first so that receive knows how many five-string groups follow.
        buf.method_53002(segments.size());
        for (SegmentInput seg : segments) {
            buf.method_10814(seg.ticketTypeId());
            buf.method_10814(seg.fromStationId());
            buf.method_10814(seg.toStationId());
            buf.method_10814(seg.carId());
            buf.method_10814(seg.presetId());
        }
        buf.method_53002(personCount);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        int segCount = buf.readInt();
        List<SegmentInput> inputs = new ArrayList<>();
        for (int i = 0; i < segCount; i++) {
            String ticketTypeId = buf.method_19772();
            String fromStationId = buf.method_19772();
            String toStationId = buf.method_19772();
            String carId = buf.method_19772();
            // presetIdがなければ空文字
            String presetId = buf.isReadable() ? buf.method_19772() : "";
            inputs.add(new SegmentInput(ticketTypeId, fromStationId, toStationId, carId, presetId));
        }
        int personCount = buf.readInt();

        server.execute(() -> {
            // Empty routes and head counts outside 1..99 are rejected before any lookup.
            if (inputs.isEmpty() || personCount <= 0 || personCount > 99) return;
            PresetData pd = PresetData.get(server);
            class_3218 level = player.method_51469();
            class_2586 be = level.method_8321(pos);
            if (!(be instanceof TicketMachineBlockEntity machineBE)) return;

            String ownPresetId = machineBE.getPresetId();

            // 各セグメントの運賃を計算
            List<TripSegment> resolvedSegments = new ArrayList<>();
            int totalPerPerson = 0;
            Map<String, Integer> revenueByPreset = new HashMap<>(); // presetId→1人分収益

            for (SegmentInput input : inputs) {
                // An empty preset id means the segment belongs to the machine's own preset; the
                // resolved id also serves as the revenue key below.
                String segPresetId = input.presetId().isEmpty() ? ownPresetId : input.presetId();
                TicketPreset preset = pd.getPreset(segPresetId);
                // Any unresolved preset, ticket type, line or station aborts the whole purchase,
                // not just that segment, and nothing has been charged at this point.
                if (preset == null) return;

                TicketTypeData ticket = preset.getTicketTypes().stream()
                        .filter(t -> t.getId().equals(input.ticketTypeId())).findFirst().orElse(null);
                if (ticket == null) return;

                LineData line = preset.getLine(ticket.getLineId());
                if (line == null) return;

                StationData from = line.getStations().stream()
                        .filter(s -> s.getId().equals(input.fromStationId())).findFirst().orElse(null);
                StationData to = line.getStations().stream()
                        .filter(s -> s.getId().equals(input.toStationId())).findFirst().orElse(null);

                if (from == null || to == null) return;

                // Fares are rounded up per segment: a baseCost of 20 with multiplier 1.0 and
                // express multiplier 0.3 gives 20 + 6 = 26.
                int baseCost = line.calcCost(input.fromStationId(), input.toStationId());
                int baseFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
                int express = ticket.hasExpressFee()
                        ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;

                // 車両チェック
                CarData car = null;
                int carFare = 0;
                // Any car type matches here; the car's type only decides the reserved flag and
                // seat label set on the segment.
                if (!input.carId().isEmpty()) {
                    for (VehicleData v : preset.getVehicles()) {
                        for (CarData c : v.getCars()) {
                            if (c.getId().equals(input.carId())) {
                                car = c;
                                carFare = (int) Math.ceil(baseCost * car.getFeeMultiplier());
                                break;
                            }
                        }
                        if (car != null) break;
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
                seg.setBaseFare(baseFare);
                seg.setExpressFare(express);
                seg.setHasExpressFee(ticket.hasExpressFee());
                seg.setTrainName(ticket.getTrainName());
                if (car != null) {
                    seg.setCarId(car.getId());
                    seg.setCarName(car.getCarName());
                    seg.setCarFare(carFare);
                    seg.setUseReservedSeat(car.getType() == CarData.CarType.RESERVED);
                    seg.setSeatType(car.getType() == CarData.CarType.RESERVED ? "指定席" : "自由席");
                }
                // Each segment fare is added both to the per-person total and to its preset's
                // revenue share, so the shares sum to totalPerPerson.
                int segFare = baseFare + express + carFare;
                resolvedSegments.add(seg);
                totalPerPerson += segFare;
                revenueByPreset.merge(segPresetId, segFare, Integer::sum);
            }

            int totalCost;
            try {
                // multiplyExact throws on int overflow, which ends the request without payment;
                // for example, 1000 per person for 3 people gives 3000.
                totalCost = Math.multiplyExact(totalPerPerson, personCount);
            } catch (ArithmeticException e) {
                return;
            }

            // A zero total skips payment, so free tickets are issued without touching the
            // inventory.
            if (totalCost > 0) {
                CurrencyCalculator.PaymentResult payResult =
                        CurrencyCalculator.pay(player, totalCost);
                if (!payResult.success()) {
                    player.method_7353(payResult.failureReason(), false);
                    return;
                }
            }
            
            // 各プリセットの収益を加算（複合路線ではプリセットごとに加算）
            for (Map.Entry<String, Integer> entry : revenueByPreset.entrySet()) {
                // A preset that is no longer found at crediting time is skipped; every other share
                // is scaled by the head count.
                TicketPreset p = pd.getPreset(entry.getKey());
                if (p != null) p.addEmeraldBalance(entry.getValue() * personCount);
            }
            pd.method_80();

            // 人数分チケット発行
            for (int ti = 0; ti < personCount; ti++) {
                // A fresh stack is built for each person, so every ticket is a separate item.
                class_1799 ticketStack = createTicket(resolvedSegments);
                if (!player.method_7270(ticketStack)) player.method_7328(ticketStack, false);
            }

            player.method_7353(
                class_2561.method_43469("message.mjtm.ticket_purchased", totalCost), false);
        });
    }

    /** 乗換券1枚（1人分の運賃＝各セグメントの運賃の合計） */
    static class_1799 createTicket(List<TripSegment> resolvedSegments) {
        // The stored value is recomputed from each segment's getTotalFare rather than passed in.
        int totalPerPerson = resolvedSegments.stream().mapToInt(TripSegment::getTotalFare).sum();
        // 始発〜終着の駅名でラベル生成
        TripSegment first = resolvedSegments.get(0);
        // The segment list must be non-empty, which receive ensures by rejecting empty input.
        TripSegment last = resolvedSegments.get(resolvedSegments.size() - 1);
        // Segments A→B and B→C produce the label "A → B → C": the first origin, then each
        // destination in order.
        StringBuilder routeStr = new StringBuilder(first.getFromStationName());
        for (TripSegment s : resolvedSegments) {
            routeStr.append(" → ").append(s.getToStationName());
        }

        class_1799 ticketStack = new class_1799(ModItems.TICKET);
        class_2487 tag = ticketStack.method_7948();
        tag.method_10582("ticket_name", "乗換券");
        tag.method_10582("from_station", first.getFromStationName());
        tag.method_10582("to_station",   last.getToStationName());
        tag.method_10582("from_id",      first.getFromStationId());
        tag.method_10582("to_id",        last.getToStationId());
        tag.method_10569("ticket_value",    totalPerPerson);
        // Only the first segment's ticket type is stored at top level; the types of the other
        // segments travel in the segment list.
        tag.method_10582("ticket_type_id", first.getTicketTypeId());
        // 乗換券フラグ
        tag.method_10556("is_transfer", true);
        tag.method_10582("route_display", routeStr.toString());
        // セグメント情報をセット
        TripSegmentUtil.setSegments(tag, resolvedSegments);
        return ticketStack;
    }
}
