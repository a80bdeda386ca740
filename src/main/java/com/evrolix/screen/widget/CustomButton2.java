/*
 * Draws a button whose frame and fill are stretched from one texture, picking one of three
 * 40-pixel-high strips by state, and centres its label, splitting it into rows at each newline.
 * The constructor passes position, size, label and press handler to the base class. method_48579
 * does all the drawing and reads position and size from the base class on every frame. The nested
 * builder collects the same arguments with defaults and hands them to the constructor.
 */
package com.evrolix.screen.widget;

import com.evrolix.client.icon.IconText;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public class CustomButton2 extends class_4185 {

    private static final class_2960 BUTTON_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/gui/button2.png");

    /**
     * Vertical offsets of the three state strips inside the 512×120 texture. Each strip is
     * SRC_HEIGHT tall, so 0, 40 and 80 stack the normal, hovered and disabled looks with no gap.
     */
    private static final int TEX_NORMAL = 0;
    private static final int TEX_HOVERED = 40;
    private static final int TEX_DISABLED = 80;

    /**
     * The full texture size goes to every draw call, while SRC_WIDTH × SRC_HEIGHT is the size of
     * one state strip.
     */
    private static final int TEXTURE_WIDTH = 512;
    private static final int TEXTURE_HEIGHT = 120;
    private static final int SRC_WIDTH = 512;
    private static final int SRC_HEIGHT = 40;

    /**
     * Corners are copied at this size without scaling; edges and centre use everything between
     * them.
     */
    private static final int CORNER_W = 6;
    private static final int CORNER_H = 6;

    public CustomButton2(
            int x, int y, int width, int height,
            class_2561 text, class_4185.class_4241 onPress
    ) {
        super(x, y, width, height, text, onPress, field_40754);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The disabled strip takes priority over hover, so a button with field_22763 false never
        // shows the hovered look, even under the mouse.
        int textureY;
        if (!this.field_22763) {
            textureY = TEX_DISABLED;
        } else if (this.method_49606()) {
            textureY = TEX_HOVERED;
        } else {
            textureY = TEX_NORMAL;
        }

        // Nine-slice layout: four 6×6 corners are copied at source size from the strip's corners,
        // and edges and centre are stretched from the strip's middle. For a 150×20 button the top
        // edge is drawn 138 wide from a 500-wide source, and the centre is drawn 138×8 from
        // 500×28. Edges and centre get w − 12 and h − 12, so the layout expects both sides to be
        // at least 12.
        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.field_22758;
        int h = this.field_22759;

        // 四隅
        context.method_25290(BUTTON_TEXTURE, x, y, 0, textureY, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // Right-hand corners take source x 506, the last 6 columns of the 512-wide strip. Bottom
        // corners take source y textureY + 34.
        context.method_25290(BUTTON_TEXTURE, x + w - CORNER_W, y, SRC_WIDTH - CORNER_W, textureY, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25290(BUTTON_TEXTURE, x, y + h - CORNER_H, 0, textureY + SRC_HEIGHT - CORNER_H, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25290(BUTTON_TEXTURE, x + w - CORNER_W, y + h - CORNER_H, SRC_WIDTH - CORNER_W, textureY + SRC_HEIGHT - CORNER_H, CORNER_W, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 辺
        context.method_25293(BUTTON_TEXTURE, x + CORNER_W, y, w - CORNER_W * 2, CORNER_H, (float)CORNER_W, textureY, SRC_WIDTH - CORNER_W * 2, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25293(BUTTON_TEXTURE, x + CORNER_W, y + h - CORNER_H, w - CORNER_W * 2, CORNER_H, (float)CORNER_W, textureY + SRC_HEIGHT - CORNER_H, SRC_WIDTH - CORNER_W * 2, CORNER_H, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // Left and right edges stretch only vertically: their source is 6 wide and 28 tall.
        context.method_25293(BUTTON_TEXTURE, x, y + CORNER_H, CORNER_W, h - CORNER_H * 2, 0, textureY + CORNER_H, CORNER_W, SRC_HEIGHT - CORNER_H * 2, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25293(BUTTON_TEXTURE, x + w - CORNER_W, y + CORNER_H, CORNER_W, h - CORNER_H * 2, SRC_WIDTH - CORNER_W, textureY + CORNER_H, CORNER_W, SRC_HEIGHT - CORNER_H * 2, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // 中央
        context.method_25293(BUTTON_TEXTURE, x + CORNER_W, y + CORNER_H, w - CORNER_W * 2, h - CORNER_H * 2, (float)CORNER_W, textureY + CORNER_H, SRC_WIDTH - CORNER_W * 2, SRC_HEIGHT - CORNER_H * 2, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // テキストの色
        int textColor = this.field_22763 ? 0xFFFFFF : 0x777777;
        
        // テキストの描画
        String fullLabel = this.method_25369().getString();
        // split drops trailing empty pieces, so a label ending in a newline yields one piece and
        // takes the single-line branch.
        String[] lines = fullLabel.split("\n");

        if (lines.length <= 1) {
            int labelWidth = IconText.getWidth(fullLabel);
            int textX = x + (w - labelWidth) / 2;
            // Centres a text row 8 pixels tall; in a 20-pixel button it starts 6 pixels below the
            // top.
            int textY = y + (h - 8) / 2;
            IconText.draw(context, fullLabel, textX, textY, textColor, false);
        } else {
            // Rows are 9 pixels apart and the block is centred as a whole. Two rows in a 20-pixel
            // button give startY = y + 1, with rows at y + 1 and y + 10. A block taller than the
            // button starts above it.
            int lineHeight = 9;
            int totalHeight = lines.length * lineHeight;
            int startY = y + (h - totalHeight) / 2;

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int lineWidth = IconText.getWidth(line);
                int lineX = x + (w - lineWidth) / 2;
                int lineY = startY + i * lineHeight;

                IconText.draw(context, line, lineX, lineY, textColor, false);
            }
        }
    }

    /**
     * Starts a builder at position 0,0 with a 150×20 size; call dimensions before build to place
     * it.
     */
    public static CustomButton2Builder create(class_2561 text, class_4185.class_4241 onPress) {
        return new CustomButton2Builder(text, onPress);
    }

    @Environment(EnvType.CLIENT)
    public static class CustomButton2Builder {
        private final class_2561 text;
        private final class_4185.class_4241 onPress;
        private int x = 0;
        private int y = 0;
        private int width = 150;
        private int height = 20;

        public CustomButton2Builder(class_2561 text, class_4185.class_4241 onPress) {
            this.text = text;
            this.onPress = onPress;
        }

        /**
         * There are no separate setters, so position and size are always set together.
         */
        public CustomButton2Builder dimensions(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public CustomButton2 build() {
            return new CustomButton2(this.x, this.y, this.width, this.height, this.text, this.onPress);
        }
    }
}
