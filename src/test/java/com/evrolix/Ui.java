package com.evrolix;

import com.evrolix.screen.widget.ScrollableList;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4597;
import net.minecraft.class_437;
import standin.Host;

/** A player's hands on the open screen: click buttons and list rows, type, read what is drawn. */
final class Ui {
    private Ui() {
    }

    static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    /** Every text the open screen draws. */
    static List<String> texts() {
        return class_310.method_1551().renderScreen();
    }

    static boolean shows(String text) {
        return texts().stream().anyMatch(s -> s.contains(text));
    }

    private static Stream<class_339> widgets() {
        return screen().method_25396().stream().filter(e -> e instanceof class_339).map(e -> (class_339) e);
    }

    static List<String> buttons() {
        return widgets().filter(w -> w instanceof class_4185).map(w -> w.method_25369().getString()).toList();
    }

    /** Clicks the first visible button whose label contains the text, then delivers the packets. */
    static void press(Host host, String label) {
        press(host, label, 0);
    }

    /** Clicks the nth (from 0) visible button whose label contains the text, then delivers the packets. */
    static void press(Host host, String label, int nth) {
        class_339 button = widgets()
                .filter(w -> w instanceof class_4185 && w.field_22764 && w.method_25369().getString().contains(label))
                .skip(nth).findFirst().orElseThrow(() -> new AssertionError("No button '" + label + "' in " + buttons()));
        screen().method_25402(button.method_46426() + 1, button.method_46427() + 1, 0);
        host.flush();
    }

    static List<class_342> fields() {
        return widgets().filter(w -> w instanceof class_342).map(w -> (class_342) w).toList();
    }

    /** Clicks into the text field, clears it and types the text key by key. */
    static void type(int fieldIndex, String text) {
        class_342 field = fields().get(fieldIndex);
        screen().method_25402(field.method_46426() + 1, field.method_46427() + 1, 0);
        while (!field.method_1882().isEmpty()) field.method_25404(259, 0, 0);
        for (char c : text.toCharArray()) screen().method_25400(c, 0);
    }

    /** Clicks the first list row whose text contains the given text, then delivers the packets. */
    static void clickRow(Host host, String text) {
        for (class_364 child : screen().method_25396()) {
            if (!(child instanceof ScrollableList list)) continue;
            for (ScrollableList.Item row : list.method_25396()) {
                class_332 context = new class_332(class_310.method_1551(), new class_4597.class_4598());
                row.method_25343(context, 0, 0, 0, 200, 20, -1, -1, false, 0f);
                if (context.drawnTexts().stream().anyMatch(s -> s.contains(text))) {
                    row.method_25402(0, 0, 0);
                    host.flush();
                    return;
                }
            }
        }
        throw new AssertionError("No list row '" + text + "' on " + screen());
    }
}
