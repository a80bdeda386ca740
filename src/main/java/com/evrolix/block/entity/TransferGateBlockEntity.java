/*
 * Stores two bindings for a transfer gate, a departure and a destination, each made of a preset
 * id, line id and station name. It can also hold one IC card's NBT compound. Every setter calls
 * sync, which marks the entity dirty and, outside the client, requests a block update. Clients
 * then receive the same NBT used for saving, held card included. isConfigured looks only at the
 * two station names.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

/**
 * 联程闸机方块实体。
 *
 * <p>存储两段绑定信息：
 * <ul>
 *   <li>第一段：presetId + lineId + stationName（出发段）</li>
 *   <li>第二段：presetId + lineId + stationName（目标段）</li>
 * </ul>
 *
 * <p>另可暂存一张 IC 卡的 NBT。
 */
public class TransferGateBlockEntity extends class_2586 {

    // ── 第一段绑定 ──────────────────────────────────────────────────────────
    private String fromPresetId = "";
    private String fromLineId = "";
    private String fromStationName = "";

    // ── 第二段绑定 ──────────────────────────────────────────────────────────
    private String toPresetId = "";
    private String toLineId = "";
    private String toStationName = "";

    /**
     * 暂存的 IC 卡 NBT，无则为 null。
     */
    private class_2487 heldTicketNbt = null;

    public TransferGateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.TRANSFER_GATE, pos, state);
    }

    // ── Getters ────────────────────────────────────────────────────────────

    public String getFromPresetId() { return fromPresetId; }
    public void setFromPresetId(String v) { this.fromPresetId = v; sync(); }
    public String getFromLineId() { return fromLineId; }
    public void setFromLineId(String v) { this.fromLineId = v; sync(); }
    public String getFromStationName() { return fromStationName; }
    public void setFromStationName(String v) { this.fromStationName = v; sync(); }

    public String getToPresetId() { return toPresetId; }
    public void setToPresetId(String v) { this.toPresetId = v; sync(); }
    public String getToLineId() { return toLineId; }
    public void setToLineId(String v) { this.toLineId = v; sync(); }
    public String getToStationName() { return toStationName; }
    public void setToStationName(String v) { this.toStationName = v; sync(); }

    /**
     * Preset and line ids are not checked. For example, a from station A and a to station B with
     * empty ids still count as configured.
     */
    public boolean isConfigured() {
        return !fromStationName.isEmpty() && !toStationName.isEmpty();
    }

    // ── 临时暂存 IC 卡 NBT ──────────────────────────────────────────────────

    public class_2487 getHeldTicketNbt() { return heldTicketNbt; }

    /**
     * Stores the given compound itself, without copying. Passing null has the same effect as
     * clearHeldTicket.
     */
    public void setHeldTicketNbt(class_2487 nbt) {
        this.heldTicketNbt = nbt;
        sync();
    }

    /** 是否有暂存的 IC 卡 */
    public boolean hasHeldTicket() { return heldTicketNbt != null; }

    /** 清除暂存 IC 卡 */
    public void clearHeldTicket() {
        this.heldTicketNbt = null;
        sync();
    }

    // ── 同步 ──────────────────────────────────────────────────────────────

    private void sync() {
        method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("from_preset_id", fromPresetId);
        tag.method_10582("from_line_id", fromLineId);
        // Station names are saved under from_station and to_station, without the _name suffix the
        // fields carry.
        tag.method_10582("from_station", fromStationName);
        tag.method_10582("to_preset_id", toPresetId);
        tag.method_10582("to_line_id", toLineId);
        tag.method_10582("to_station", toStationName);
        // The held_ticket key is written only when a card is held, which is how loading tells an
        // empty gate apart.
        if (heldTicketNbt != null) {
            tag.method_10566("held_ticket", heldTicketNbt);
        }
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        this.fromPresetId = tag.method_10558("from_preset_id");
        this.fromLineId = tag.method_10558("from_line_id");
        this.fromStationName = tag.method_10558("from_station");
        this.toPresetId = tag.method_10558("to_preset_id");
        this.toLineId = tag.method_10558("to_line_id");
        this.toStationName = tag.method_10558("to_station");
        // Without a held_ticket key the field becomes null, so hasHeldTicket is false after
        // loading.
        this.heldTicketNbt = tag.method_10545("held_ticket") ? tag.method_10562("held_ticket") : null;
    }

    /**
     * Initial chunk data includes the held card NBT as well.
     */
    @Override
    public class_2487 method_16887() {
        class_2487 tag = new class_2487();
        this.method_11007(tag);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
