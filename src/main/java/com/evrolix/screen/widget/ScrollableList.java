/*
 * Shows a scrolling list of text rows, each carrying its label, a selected flag, a text colour and
 * a click callback. Callers fill it through the addItem overloads, which wrap their arguments in
 * an Item and pass it to the inherited method_25321. Each Item paints its own highlight and label
 * and, on a mouse button 0 click, hands its label string back to its callback, so one shared
 * handler can tell rows apart by their text.
 */
package com.evrolix.screen.widget;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_6382;

import org.jetbrains.annotations.Nullable;

/**
 * スクロール可能なリストウィジェット
 */
@Environment(EnvType.CLIENT)
public class ScrollableList extends class_350<ScrollableList.Item> {

    public ScrollableList(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        super(client, width, height, top, bottom, itemHeight);
        this.method_31322(false);
        this.method_31323(false);
    }

    /**
     * アイテムを追加
     */
    public void addItem(String text, Consumer<String> onClick) {
        // Rows added this way are unselected and get colour 0 through the Item constructor chain.
        this.method_25321(new Item(text, false, onClick));
    }

    /**
     * 選択状態付きでアイテムを追加
     */
    public void addItem(String text, boolean selected, Consumer<String> onClick) {
        this.method_25321(new Item(text, selected, onClick));
    }

    /**
     * 選択状態と文字色付きでアイテムを追加
     */
    public void addItem(String text, boolean selected, int color, Consumer<String> onClick) {
        this.method_25321(new Item(text, selected, color, onClick));
    }

    @Override
    public int method_25322() {
        // Row width is 10 less than field_22742; with 200 it gives 190.
        return this.field_22742 - 10;
    }

    @Override
    protected int method_25329() {
        // Returns field_19088 + field_22742 − 6; with field_19088 = 0 and field_22742 = 200 that
        // is 194.
        return this.field_19088 + this.field_22742 - 6;
    }

    @Override
    public void method_37020(class_6382 builder) {
        // No narration
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        // Passes through whatever super.method_25336() returns, which the annotation allows to be
        // null.
        return super.method_25336();
    }

    /**
     * リストアイテム
     */
    @Environment(EnvType.CLIENT)
    public static class Item extends class_350.class_351<Item> {
        private final String label;
        private final boolean selected;
        private final int color;
        private final Consumer<String> onClick;

        public Item(String label, boolean selected, Consumer<String> onClick) {
            this(label, selected, 0, onClick);
        }

        public Item(String label, boolean selected, int color, Consumer<String> onClick) {
            this.label = label;
            this.selected = selected;
            this.color = color;
            this.onClick = onClick;
        }

        @Override
        public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // 選択時の背景色
            if (this.selected) {
                // Both overlays can apply: a selected row under the mouse gets 0x44FFFFFF and then
                // 0x33FFFFFF painted over it, so it ends up brighter than either state alone.
                context.method_25294(x, y, x + entryWidth, y + entryHeight, 0x44FFFFFF);
            }

            // ホバー時の背景色
            if (hovered) {
                context.method_25294(x, y, x + entryWidth, y + entryHeight, 0x33FFFFFF);
            }

            // テキスト描画 (影なし)
            context.method_51439(class_310.method_1551().field_1772,
                    class_2561.method_43470(this.label), x + 4, y + (entryHeight - 8) / 2, this.color, false);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Only mouse button 0 fires the callback and returns true; every other button returns
            // false without calling it.
            if (button == 0) {
                this.onClick.accept(this.label);
                return true;
            }
            return false;
        }

        /**
         * Does nothing, in the same way as the list's own method_37020.
         */
        public void appendNarrations(class_6382 builder) {
            // No narration
        }
    }
}
