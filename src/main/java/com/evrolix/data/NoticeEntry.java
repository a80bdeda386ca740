package com.evrolix.data;

import net.minecraft.class_2487;

/**
 * One notice posted from the notice board. A notice with a sale gives a percent discount on one
 * preset while it is active. Withdrawing a notice only clears its active flag.
 */
public class NoticeEntry {
    private final String id;
    private final String text;
    private final boolean hasSale;
    private final String presetId;
    private final int discountPercent;
    private boolean active;

    public NoticeEntry(String id, String text, boolean hasSale, String presetId,
                       int discountPercent, boolean active) {
        this.id = id;
        this.text = text;
        this.hasSale = hasSale;
        this.presetId = presetId;
        this.discountPercent = discountPercent;
        this.active = active;
    }

    public String getId() { return id; }
    public String getText() { return text; }
    public boolean hasSale() { return hasSale; }
    public String getPresetId() { return presetId; }
    public int getDiscountPercent() { return discountPercent; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    /**
     * True for an active sale notice on the given preset.
     */
    public boolean isActiveSaleFor(String presetId) {
        return active && hasSale && this.presetId.equals(presetId);
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("text", text);
        nbt.method_10556("has_sale", hasSale);
        nbt.method_10582("preset_id", presetId);
        nbt.method_10569("discount_percent", discountPercent);
        nbt.method_10556("active", active);
        return nbt;
    }

    public static NoticeEntry fromNbt(class_2487 nbt) {
        return new NoticeEntry(
                nbt.method_10558("id"),
                nbt.method_10558("text"),
                nbt.method_10577("has_sale"),
                nbt.method_10558("preset_id"),
                nbt.method_10550("discount_percent"),
                nbt.method_10577("active")
        );
    }
}
