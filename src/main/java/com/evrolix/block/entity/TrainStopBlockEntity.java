/*
 * Stores a station abbreviation of at most two characters for a train stop block, saved under the
 * key text. setText normalizes its input and then syncs to clients. Loading applies the same
 * two-character cap, so neither path leaves longer text stored.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

/** 列车停车方块实体——存储最多 2 字符的站点缩写。 */
public class TrainStopBlockEntity extends class_2586 {

    /** 站点缩写文字（最多 2 字符），空字符串表示未配置 */
    private String text = "";

    public TrainStopBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.TRAIN_STOP, pos, state);
    }

    public String getText() { return text; }

    /** 设置缩写文字，自动截断至最多 2 字符。 */
    public void setText(String text) {
        // Null becomes empty text, the unconfigured state.
        if (text == null) text = "";
        // Length counts UTF-16 code units, so "ABC" becomes "AB", and a character outside the
        // basic plane uses both slots.
        if (text.length() > 2) text = text.substring(0, 2);
        this.text = text;
        sync();
    }

    private void sync() {
        method_5431();
        // Skips the update request when no world is attached or when running on the client side.
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    // ── 持久化 ────────────────────────────────────────────────────────────────

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("text", text);
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // A missing key gives empty text, which means unconfigured.
        this.text = tag.method_10545("text") ? tag.method_10558("text") : "";
        // Applies the same cap as setText to saved text longer than two characters.
        if (this.text.length() > 2) this.text = this.text.substring(0, 2);
    }

    @Override
    public class_2487 method_16887() {
        class_2487 tag = new class_2487();
        method_11007(tag);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
