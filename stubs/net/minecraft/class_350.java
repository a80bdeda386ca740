// Stand-in for Minecraft's EntryListWidget (intermediary class_350): a vertical list of rows of itemHeight, laid out from top, scrollable, with clicks routed to the row under the mouse.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_350<E extends class_350.class_351<E>> implements class_364, class_4068, class_6379 {
    protected final int field_22741;
    protected int field_22742;
    protected int field_19085;
    protected int field_19086;
    protected int field_19087;
    protected int field_19088;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    @Nullable
    private E focused;

    public class_350(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        this.field_22742 = width;
        this.field_19085 = top;
        this.field_19086 = bottom;
        this.field_22741 = itemHeight;
        this.field_19088 = 0;
        this.field_19087 = width;
    }

    /**
     * The argument is ignored; in the game these flags turn background and shadow drawing on or
     * off.
     */
    public void method_31322(boolean renderBackground) {
    }

    public void method_31323(boolean renderHorizontalShadows) {
    }

    public void method_25333(int left) {
        this.field_19088 = left;
        this.field_19087 = left + field_22742;
    }

    public void method_46421(int x) {
        method_25333(x);
    }

    public int method_25322() {
        return 220;
    }

    protected int method_25329() {
        return field_19088 + field_22742 - 6;
    }

    public int method_25342() {
        return field_19088 + (field_22742 - method_25322()) / 2;
    }

    public List<E> method_25396() {
        return entries;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        entry.field_22752 = this;
        return entries.size() - 1;
    }

    @Nullable
    public class_364 method_25399() {
        return method_25336();
    }

    public void method_25395(@Nullable class_364 element) {
        focused = entries.contains(element) ? entries.get(entries.indexOf(element)) : null;
    }

    @Nullable
    protected E method_25336() {
        return focused;
    }

    /**
     * Rows start right at the top edge, without the game's 4 px padding and header height, so row
     * positions here differ slightly from the game's.
     */
    private int rowTop(int index) {
        return field_19085 + index * field_22741 - (int) scrollAmount;
    }

    @Nullable
    protected final E method_25308(double mouseX, double mouseY) {
        int left = method_25342();
        if (mouseX < left || mouseX >= left + method_25322() || mouseX >= method_25329()
                || mouseY < field_19085 || mouseY >= field_19086) {
            return null;
        }
        int index = (int) Math.floor((mouseY - field_19085 + scrollAmount) / field_22741);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= field_19088 && mouseX < field_19087 && mouseY >= field_19085 && mouseY < field_19086;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25405(mouseX, mouseY)) {
            return false;
        }
        E entry = method_25308(mouseX, mouseY);
        if (entry != null && entry.method_25402(mouseX, mouseY, button)) {
            method_25395(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!method_25405(mouseX, mouseY)) {
            return false;
        }
        // Unlike the game, no 4 px margin is taken off the visible height.
        int maxScroll = Math.max(0, entries.size() * field_22741 - (field_19086 - field_19085));
        scrollAmount = Math.max(0, Math.min(maxScroll, scrollAmount - verticalAmount * field_22741 / 2.0));
        return true;
    }

    /**
     * Only visible rows draw; the game also draws the background and scrollbar and clips rows to
     * the list.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        E hovered = method_25405(mouseX, mouseY) ? method_25308(mouseX, mouseY) : null;
        int left = method_25342();
        int rowWidth = method_25322();
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + field_22741 > field_19085 && top < field_19086) {
                E entry = entries.get(i);
                entry.method_25343(context, i, top, left, rowWidth, field_22741, mouseX, mouseY,
                        entry == hovered, delta);
            }
        }
    }

    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        class_350<E> field_22752;

        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                int mouseX, int mouseY, boolean hovered, float tickDelta);

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return field_22752 != null && field_22752.method_25308(mouseX, mouseY) == this;
        }
    }
}
