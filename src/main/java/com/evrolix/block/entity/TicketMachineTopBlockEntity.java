/*
 * Holds the configuration of a ticket machine's top display: a preset and line id, an ordered list
 * of station ids, an x/y offset and scale, and a fork flag with its fork station id. All values
 * change together through setConfig, which copies the station list, marks the entity dirty and
 * asks the world for a block update. The NBT written for saving is also used as the initial chunk
 * data and in the update packet. Loading restores a scale of 1 when none was saved.
 */
package com.evrolix.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

/**
 * 售票机顶部显示屏的方块实体。
 */
public class TicketMachineTopBlockEntity extends class_2586 {

    private String presetId = "";
    private String lineId = "";
    /**
     * Keeps the order of the list passed to setConfig and of the saved station_ids list.
     */
    private List<String> stationIds = new ArrayList<>();
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * Defaults to 1. Loading also falls back to 1 when the scale key is absent, instead of the 0 a
     * missing float would read as.
     */
    private float scale = 1f;
    /** 分岔模式 */
    private boolean forkMode = false;
    /** 分岔站点 id */
    private String forkStationId = "";

    /**
     * Unlike the other block entities here, the type is supplied by the caller rather than fixed.
     */
    public TicketMachineTopBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    // ── Getters ──────────────────────────────────────────────────────────────

    public String getPresetId() { return presetId; }

    public String getLineId() { return lineId; }

    /**
     * Read-only view over the current list. setConfig and loading replace the list object, so a
     * view taken earlier keeps showing the old stations.
     */
    public List<String> getStationIds() { return Collections.unmodifiableList(stationIds); }

    public float getOffsetX() { return offsetX; }

    public float getOffsetY() { return offsetY; }

    public float getScale() { return scale; }

    public boolean isForkMode() { return forkMode; }

    public String getForkStationId() { return forkStationId; }

    // ── Setter ───────────────────────────────────────────────────────────────

    /** 一次性设置全部配置并同步到客户端。 */
    public void setConfig(
            String presetId,
            String lineId,
            List<String> stationIds,
            float offsetX,
            float offsetY,
            float scale,
            boolean forkMode,
            String forkStationId
    ) {
        this.presetId      = presetId;
        this.lineId        = lineId;
        // Copies the caller's list, so later changes to that list do not alter this entity.
        this.stationIds    = new ArrayList<>(stationIds);
        this.offsetX       = offsetX;
        this.offsetY       = offsetY;
        this.scale         = scale;
        this.forkMode      = forkMode;
        this.forkStationId = forkStationId;
        method_5431();
        // The update is requested whenever a world is attached; this method does not check for the
        // client side.
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("preset_id", presetId);
        tag.method_10582("line_id", lineId);
        class_2499 list = new class_2499();
        // Each station id becomes a string tag in list order.
        for (String id : stationIds) list.add(class_2519.method_23256(id));
        tag.method_10566("station_ids", list);
        tag.method_10548("offset_x", offsetX);
        tag.method_10548("offset_y", offsetY);
        tag.method_10548("scale", scale);
        tag.method_10556("fork_mode", forkMode);
        tag.method_10582("fork_station_id", forkStationId);
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        presetId = tag.method_10558("preset_id");
        lineId   = tag.method_10558("line_id");
        stationIds = new ArrayList<>();
        class_2499 list = tag.method_10554("station_ids", 8); // 8 = 字符串标签类型
        for (int i = 0; i < list.size(); i++) {
            // Appends each string in saved order, so the list matches what method_11007 wrote.
            stationIds.add(list.method_10608(i));
        }
        offsetX = tag.method_10583("offset_x");
        offsetY = tag.method_10583("offset_y");
        // A saved scale of exactly 0 is kept; only a missing key falls back to 1.
        scale   = tag.method_10545("scale") ? tag.method_10583("scale") : 1.0f;
        forkMode      = tag.method_10577("fork_mode");
        forkStationId = tag.method_10558("fork_station_id");
    }

    // ── 网络同步 ─────────────────────────────────────────────────────────────

    public class_2622 toUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        class_2487 tag = new class_2487();
        method_11007(tag);
        return tag;
    }

    /**
     * Delegates to toUpdatePacket, so code holding the entity can build the same packet directly.
     */
    @Override
    public class_2596 method_38235() {
        return toUpdatePacket();
    }
}
