/*
 * Stores a ticket's multi-segment trip, plus the index of the active segment, in a compound tag
 * that the caller passes in. getSegments is the single read path: it decodes the stored list, or
 * builds one segment from flat legacy fields when no list exists. The current-segment,
 * last-segment and advance methods each re-read the list and index from the tag. setSegments
 * replaces the list, resets the index and refreshes the flat summary fields, so it must run before
 * any advance.
 */
package com.evrolix.util;

import com.evrolix.data.TripSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

/**
 * 轻量级 NBT 工具类，用于在 ItemStack 的 NBT 数据中
 * 读取/写入/推进 TripSegment 列表。所有方法为静态方法，
 * 不持有 ItemStack，由调用方传入 NBT 复合标签。
 */
public final class TripSegmentUtil {

    /** NBT key：存储 TripSegment 列表 */
    public static final String KEY_SEGMENTS = "trip_segments";
    /** NBT key：存储当前段索引 */
    public static final String KEY_SEGMENT_INDEX = "trip_segment_index";

    private TripSegmentUtil() {
    }

    // ── 读取 ───────────────────────────────────────────────────────

    /**
     * 从 NBT 中读取所有行程段。
     * 如果 NBT 中不存在 trip_segments，则尝试从旧字段构造一个兼容段。
     *
     * @param nbt 物品 NBT 标签
     * @return 行程段列表（新格式）或单个兼容段，可为空
     */
    public static List<TripSegment> getSegments(class_2487 nbt) {
        if (nbt == null) return Collections.emptyList();

        // 新格式：尝试读取 ListTag（tag type 9 = TAG_LIST，元素 type 10 = TAG_COMPOUND）
        if (nbt.method_10573(KEY_SEGMENTS, 9)) {
            // Each element is fetched as a compound and decoded on its own; the returned ArrayList
            // is a fresh copy, so editing it does not change the tag.
            class_2499 list = nbt.method_10554(KEY_SEGMENTS, 10);
            List<TripSegment> result = new ArrayList<>();
            for (class_2520 e : list) {
                result.add(TripSegment.fromNbt((class_2487) e));
            }
            return result;
        }

        // 兼容旧字段：尝试从 line_id / from_id / to_id 等构造单段
        TripSegment legacy = fromLegacyNbt(nbt);
        // Both fallbacks are immutable lists, so callers must not add to the result.
        return legacy != null ? List.of(legacy) : Collections.emptyList();
    }

    /**
     * 读取当前段索引（从零开始）。
     */
    public static int getSegmentIndex(class_2487 nbt) {
        // A null tag counts as index 0, so reads on a blank ticket behave like a trip that has not
        // advanced.
        return nbt == null ? 0 : nbt.method_10550(KEY_SEGMENT_INDEX);
    }

    /**
     * 获取当前活跃段。
     * 当索引有效时返回对应段；段列表为空或索引越界时返回 null。
     */
    public static TripSegment getCurrentSegment(class_2487 nbt) {
        List<TripSegment> segs = getSegments(nbt);
        int idx = getSegmentIndex(nbt);
        // The bounds check keeps a stale index from throwing; with two segments and a stored index
        // of 2 this returns null.
        if (segs.isEmpty() || idx < 0 || idx >= segs.size()) return null;
        return segs.get(idx);
    }

    /**
     * 判断当前段是否为最后一段（无段时也视为最后一段）。
     */
    public static boolean isLastSegment(class_2487 nbt) {
        List<TripSegment> segs = getSegments(nbt);
        int idx = getSegmentIndex(nbt);
        // With three segments, index 2 gives 2 >= 2, so this returns true; any index past the end
        // also counts as last.
        return segs.isEmpty() || idx >= segs.size() - 1;
    }

    // ── 写入 ───────────────────────────────────────────────────────

    /**
     * 将多段行程写入 NBT（覆盖已有段列表）。
     * 同时重置段索引为 0，并根据 segments 写入终点站等快捷字段。
     */
    public static void setSegments(class_2487 nbt, List<TripSegment> segments) {
        class_2499 list = new class_2499();
        for (TripSegment s : segments) {
            list.add(s.toNbt());
        }
        nbt.method_10566(KEY_SEGMENTS, list);
        // The index is reset so progress from an earlier trip cannot point into the new list.
        nbt.method_10569(KEY_SEGMENT_INDEX, 0);

        // 写入快捷字段（终点指最后一段的终点）
        if (!segments.isEmpty()) {
            TripSegment first = segments.get(0);
            TripSegment last = segments.get(segments.size() - 1);
            // The summary runs from the first segment's origin to the last segment's destination:
            // segments A→B and B→C give from A, to C.
            nbt.method_10582("from_station", first.getFromStationName());
            nbt.method_10582("from_id", first.getFromStationId());
            nbt.method_10582("to_station", last.getToStationName());
            nbt.method_10582("to_id", last.getToStationId());

            // 写入兼容字段：train_name / car_name / express_fee
            if (first.hasExpressFee()) {
                nbt.method_10582("train_name", first.getTrainName());
                nbt.method_10569("express_fee", first.getExpressFare());
            }
            if (!first.getCarName().isEmpty()) {
                nbt.method_10582("car_name", first.getCarName());
            }
        }
    }

    /**
     * 快捷方法：仅单段行程。
     */
    public static void setSingleSegment(class_2487 nbt, TripSegment segment) {
        // List.of throws on a null segment, so a segment is required here.
        setSegments(nbt, List.of(segment));
    }

    /**
     * 将段索引推进一位。
     * @return 推进后的索引，如果已是最后一段则返回 -1
     */
    public static int advanceSegment(class_2487 nbt) {
        List<TripSegment> segs = getSegments(nbt);
        int curr = getSegmentIndex(nbt);
        int next = curr + 1;
        // With two segments and current index 1, next is 2, so this returns -1 and leaves the
        // stored index unchanged.
        if (next >= segs.size()) {
            return -1;
        }
        nbt.method_10569(KEY_SEGMENT_INDEX, next);
        return next;
    }

    // ── 兼容旧格式 ─────────────────────────────────────────────────

    /**
     * 从旧版单段票 NBT 构造一个 TripSegment（兼容老数据）。
     * 旧格式字段：line_id, from_station, from_id, to_station, to_id,
     * car_name, car_fee, train_name, express_fee, ticket_type_id, ticket_name,
     * ticket_value（总值，base = ticket_value - car_fee - express_fee）。
     * 起点 id 与名称都为空时返回 null。
     */
    public static TripSegment fromLegacyNbt(class_2487 nbt) {
        String fromId = nbt.method_10558("from_id");
        String fromName = nbt.method_10558("from_station");
        // An origin with at least an id or a name is the minimum for a legacy ticket; without it,
        // getSegments reports no segments.
        if (fromId.isEmpty() && fromName.isEmpty()) return null;

        TripSegment s = new TripSegment();
        s.setLineId(nbt.method_10558("line_id"));
        s.setFromStationId(fromId);
        s.setFromStationName(fromName);
        s.setToStationId(nbt.method_10558("to_id"));
        s.setToStationName(nbt.method_10558("to_station"));

        // 兼容旧格式：无 car_id 字段，car_name / train_name 直接存名称
        // 读取后统一设 carId="" carName=旧值；trainName=旧值
        s.setCarId("");
        s.setCarName(nbt.method_10545("car_name") ? nbt.method_10558("car_name") : "");
        // 仅当旧 NBT 存在 train_name 且非空时才认为有加开
        boolean hasExpress = nbt.method_10545("train_name") && !nbt.method_10558("train_name").isEmpty();
        s.setHasExpressFee(hasExpress);
        s.setTrainName(nbt.method_10545("train_name") ? nbt.method_10558("train_name") : "");
        s.setCarFare(nbt.method_10545("car_fee") ? nbt.method_10550("car_fee") : 0);
        s.setExpressFare(nbt.method_10545("express_fee") ? nbt.method_10550("express_fee") : 0);
        s.setTicketTypeId(nbt.method_10545("ticket_type_id") ? nbt.method_10558("ticket_type_id") : "");
        s.setTicketTypeName(nbt.method_10545("ticket_name") ? nbt.method_10558("ticket_name") : "");

        // 从 ticket_value + fees 反算 baseFare
        int ticketValue = nbt.method_10550("ticket_value");
        // The legacy total included every fee, so the fees are subtracted: ticket_value 100,
        // express 20 and car 10 give a base fare of 70.
        s.setBaseFare(ticketValue - s.getExpressFare() - s.getCarFare());

        return s;
    }
}
