// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed 6 px per character font; world text draws are recorded in `drawn`.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_327 {
    /** Stand-in record: every string drawn through method_27521, in order. */
    public final List<String> drawn = new ArrayList<>();

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    /** Breaks the text into lines no wider than width, at spaces where it can and inside a word where it must. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        int maxChars = Math.max(1, width / 6);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (candidate.length() <= maxChars) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(class_5481.of(line.toString()));
                    line.setLength(0);
                }
                while (word.length() > maxChars) {
                    lines.add(class_5481.of(word.substring(0, maxChars)));
                    word = word.substring(maxChars);
                }
                line.append(word);
            }
            lines.add(class_5481.of(line.toString()));
        }
        return lines;
    }

    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        drawn.add(text);
        return (int) x + method_1727(text) + (shadow ? 1 : 0);
    }

    public enum class_6415 {
        field_33993,
        field_33994,
        field_33995
    }
}
