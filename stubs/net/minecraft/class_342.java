// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): editable text with a max length, an input predicate and a changed listener; typing appends, backspace deletes.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> textPredicate = s -> true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        if (!textPredicate.test(text)) {
            return;
        }
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onChanged();
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged();
        }
    }

    public void method_1890(Predicate<String> textPredicate) {
        this.textPredicate = textPredicate;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    private void onChanged() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    private boolean acceptsInput() {
        return field_22764 && field_22763 && method_25370();
    }

    /**
     * There is no cursor or selection here: a typed character is always appended at the end,
     * unlike the game, which inserts at the cursor.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!acceptsInput() || chr < ' ' || chr == 127 || chr == '\u00a7') {
            return false;
        }
        String next = text + chr;
        if (next.length() <= maxLength && textPredicate.test(next)) {
            text = next;
            onChanged();
        }
        return true;
    }

    /**
     * Only backspace (259) is handled; the game's field also handles delete, arrows, home, end and
     * copy or paste.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!acceptsInput() || keyCode != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            String next = text.substring(0, text.length() - 1);
            if (textPredicate.test(next)) {
                text = next;
                onChanged();
            }
        }
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22764) {
            return false;
        }
        boolean inside = mouseX >= method_46426() && mouseX < method_46426() + field_22758
                && mouseY >= method_46427() && mouseY < method_46427() + field_22759;
        method_25365(inside);
        return inside && button == 0;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (text.isEmpty()) {
            return;
        }
        context.method_51433(textRenderer, text, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, 0xE0E0E0, true);
    }
}
