// Stand-in for Minecraft's DrawContext (intermediary class_332): records the plain string of every text draw; shapes, textures and items draw nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The constructor ignores the client and vertex consumers, which the game's draw context uses for
 * rendering.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<String> texts = new ArrayList<>();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
    }

    /** Stand-in accessor: every string drawn on this context, in draw order. */
    public List<String> drawnTexts() {
        return texts;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    /**
     * Returns x plus the text width, without the game's extra pixel for a shadowed draw.
     */
    private int record(class_327 textRenderer, String text, int x) {
        texts.add(text);
        return x + textRenderer.method_1727(text);
    }

    public int method_51433(class_327 textRenderer, @Nullable String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : record(textRenderer, text, x);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return record(textRenderer, text.getString(), x);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return record(textRenderer, text.getString(), x);
    }

    public int method_25303(class_327 textRenderer, @Nullable String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_51433(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }
}
