/*
 * Draws a button whose skin is cut from one 512×120 texture as a nine-slice: fixed 6×6 corners,
 * edges stretched along one axis and the centre stretched both ways, all taken from a single
 * 40-row strip chosen by the button's state. The render override picks the strip, lays out the
 * nine pieces from the widget's position and size, then centres the label over them. The nested
 * builder holds the text, press action and bounds and calls the constructor only in build(), so a
 * caller can rely on the default 150×20 size at the origin.
 */
package com.evrolix.screen.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * カスタムボタンウィジェット
 * 9分割テクスチャを使用: 4隅は固定、辺は延伸、中央も延伸
 */
@Environment(EnvType.CLIENT)
public class CustomButton extends class_4185 {
    private static final class_2960 BUTTON_TEXTURE = new class_2960("mtr_japan_ticket_mod",
            "textures/gui/button.png");

    // テクスチャのY座標
    private static final int TEX_NORMAL = 0;
    private static final int TEX_HOVERED = 40;
    /**
     * Each state strip starts 40 rows below the previous one, matching SRC_HEIGHT, so the strips
     * at 0, 40 and 80 exactly fill the 120-row texture.
     */
    private static final int TEX_DISABLED = 80;

    // テクスチャサイズ
    private static final int TEXTURE_WIDTH = 512;
    private static final int TEXTURE_HEIGHT = 120;
    /**
     * SRC_WIDTH equals TEXTURE_WIDTH, so each strip spans the full texture width and the stretched
     * middle columns run from 6 to 506, a 500-pixel span.
     */
    private static final int SRC_WIDTH = 512;
    private static final int SRC_HEIGHT = 40;

    // 隅のサイズ
    private static final int CORNER_W = 6;
    private static final int CORNER_H = 6;

    public CustomButton(int x, int y, int width, int height, class_2561 text, class_4185.class_4241 onPress) {
        super(x, y, width, height, text, onPress, field_40754);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int textureY;

        // Disabled takes precedence, so a disabled button keeps the disabled strip even while the
        // mouse is over it.
        if (!this.field_22763) {
            textureY = TEX_DISABLED;
        } else if (this.method_49606()) {
            textureY = TEX_HOVERED;
        } else {
            textureY = TEX_NORMAL;
        }

        // Right corners read from source x 512 − 6 = 506. Bottom corners read from textureY + 34.
        // The top and bottom edge sources are CORNER_H rows tall.
        int x = this.method_46426();
        int y = this.method_46427();
        // Worked example for the default 150×20 button: top and bottom edges become 150 − 12 = 138
        // wide, side edges and centre become 20 − 12 = 8 tall, so the 500×28 centre source is
        // squeezed to 138×8.
        int w = this.field_22758;
        int h = this.field_22759;

        // 4隅 (固定)
        // 左上
        context.method_25290(BUTTON_TEXTURE, x, y,
                0, textureY, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // 右上
        context.method_25290(BUTTON_TEXTURE, x + w - CORNER_W, y,
                SRC_WIDTH - CORNER_W, textureY, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // 左下
        context.method_25290(BUTTON_TEXTURE, x, y + h - CORNER_H,
                0, textureY + SRC_HEIGHT - CORNER_H, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // 右下
        context.method_25290(BUTTON_TEXTURE, x + w - CORNER_W, y + h - CORNER_H,
                SRC_WIDTH - CORNER_W, textureY + SRC_HEIGHT - CORNER_H, CORNER_W, CORNER_H, TEXTURE_WIDTH,
                TEXTURE_HEIGHT);

        // 辺 (延伸)
        // 上辺
        context.method_25293(BUTTON_TEXTURE, x + CORNER_W, y,
                w - CORNER_W * 2, CORNER_H, CORNER_W, textureY, SRC_WIDTH - CORNER_W * 2, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // 下辺
        context.method_25293(BUTTON_TEXTURE, x + CORNER_W, y + h - CORNER_H,
                w - CORNER_W * 2, CORNER_H, CORNER_W, textureY + SRC_HEIGHT - CORNER_H, SRC_WIDTH - CORNER_W * 2, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // 左辺
        context.method_25293(BUTTON_TEXTURE, x, y + CORNER_H,
                CORNER_W, h - CORNER_H * 2, 0, textureY + CORNER_H, CORNER_W, SRC_HEIGHT - CORNER_H * 2, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // 右辺
        context.method_25293(BUTTON_TEXTURE, x + w - CORNER_W, y + CORNER_H,
                CORNER_W, h - CORNER_H * 2, SRC_WIDTH - CORNER_W, textureY + CORNER_H, CORNER_W, SRC_HEIGHT - CORNER_H * 2, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 中央 (延伸)
        context.method_25293(BUTTON_TEXTURE, x + CORNER_W, y + CORNER_H,
                w - CORNER_W * 2, h - CORNER_H * 2, CORNER_W, textureY + CORNER_H, SRC_WIDTH - CORNER_W * 2,
                SRC_HEIGHT - CORNER_H * 2, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // テキスト
        int textColor = this.field_22763 ? 0xFFFFFF : 0xAAAAAA;
        // The label is centred on the button's middle x and shifted down by (height − 8) / 2,
        // which is 6 for a 20-pixel button; its colour dims to 0xAAAAAA whenever field_22763 is
        // false.
        context.method_27534(class_310.method_1551().field_1772,
                this.method_25369(), this.method_46426() + this.field_22758 / 2,
                this.method_46427() + (this.field_22759 - 8) / 2, textColor);
    }

    /**
     * ビルダー
     */
    public static CustomButtonBuilder create(class_2561 text, class_4185.class_4241 onPress) {
        // Returns a fresh builder on each call, so settings never carry over from one button to
        // the next.
        return new CustomButtonBuilder(text, onPress);
    }

    @Environment(EnvType.CLIENT)
    public static class CustomButtonBuilder {
        private final class_2561 text;
        private final class_4185.class_4241 onPress;
        private int x = 0;
        private int y = 0;
        /**
         * These defaults apply until dimensions() is called; that call sets all four values
         * together, so size cannot be changed without also giving a position.
         */
        private int width = 150;
        private int height = 20;

        public CustomButtonBuilder(class_2561 text, class_4185.class_4241 onPress) {
            this.text = text;
            this.onPress = onPress;
        }

        public CustomButtonBuilder dimensions(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Can be called more than once; each call creates a new button from the current values,
         * and all of them share the same text and press handler objects.
         */
        public CustomButton build() {
            return new CustomButton(this.x, this.y, this.width, this.height, this.text, this.onPress);
        }
    }
}
