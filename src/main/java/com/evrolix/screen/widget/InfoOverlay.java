/*
 * Draws a centred modal panel with a title, a body wrapped to the panel width and a close button
 * over a darkened screen, and closes it on clicks. The owning screen calls render each frame and
 * forwards clicks to mouseClicked. render stores the panel and close-button rectangles in fields,
 * and mouseClicked tests clicks against whatever the latest render stored. Open state is a plain
 * flag. setContent swaps title and body, and the change shows on the next render because wrapping
 * and layout are recomputed every frame.
 */
package com.evrolix.screen.widget;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Simple modal overlay widget for showing long-form info with a close button.
 */
@Environment(EnvType.CLIENT)
public class InfoOverlay {
    /**
     * Colours carry alpha in the top byte, so the scrim and panel fill let what is beneath show
     * through.
     */
    private static final int COLOR_SCRIM = 0x90000000;
    private static final int COLOR_PANEL_BG = 0xE02A2A2E;
    private static final int COLOR_PANEL_BORDER = 0xFF8A8A93;
    private static final int COLOR_CLOSE_BTN = 0xFF4A4A50;
    private static final int COLOR_CLOSE_BTN_HOV = 0xFF6A6A72;

    private static final int PANEL_WIDTH = 480;
    private static final int PANEL_PADDING = 14;
    private static final int LINE_HEIGHT = 10;
    private static final int TITLE_AREA_H = 16;
    private static final int CLOSE_BTN_W = 100;
    private static final int CLOSE_BTN_H = 20;

    /**
     * A new overlay starts closed, drawing nothing and ignoring clicks until open or toggle is
     * called.
     */
    private boolean open = false;
    private class_2561 title;
    private class_2561 body;

    // computed each render
    private int panelX1, panelY1, panelX2, panelY2;
    /**
     * Until the first render while open, all these bounds are 0. A click then misses the close
     * button and always falls outside the panel, so it closes the overlay.
     */
    private int closeX1, closeY1, closeX2, closeY2;

    public InfoOverlay(class_2561 title, class_2561 body) {
        this.title = title;
        this.body = body;
    }

    /**
     * Leaves the open state as it is.
     */
    public void setContent(class_2561 title, class_2561 body) {
        this.title = title;
        this.body = body;
    }

    public boolean isOpen() {
        return this.open;
    }

    public void open() {
        this.open = true;
    }

    public void close() {
        this.open = false;
    }

    public void toggle() {
        this.open = !this.open;
    }

    /**
     * Returns before drawing anything while closed, which leaves the bounds from the last open
     * frame in place.
     */
    public void render(class_332 context, int screenWidth, int screenHeight, int mouseX, int mouseY, class_327 textRenderer) {
        if (!this.open) {
            return;
        }

        // Scrim background
        context.method_25294(0, 0, screenWidth, screenHeight, COLOR_SCRIM);

        // Compute wrapped body lines
        List<class_5481> wrapped = wrapBodyLines(textRenderer, this.body, PANEL_WIDTH - PANEL_PADDING * 2);
        // At least one line of height is kept even if wrapping returns nothing. With three wrapped
        // lines the panel is 14 + 16 + 30 + 10 + 20 + 14 = 104 tall; the lone LINE_HEIGHT is the
        // gap above the close button.
        int bodyHeight = Math.max(1, wrapped.size()) * LINE_HEIGHT;
        int panelHeight = PANEL_PADDING + TITLE_AREA_H + bodyHeight + LINE_HEIGHT + CLOSE_BTN_H + PANEL_PADDING;

        // Panel position (center)
        int px = (screenWidth - PANEL_WIDTH) / 2;
        // On a 480×270 screen the 480-wide, 104-tall panel lands at (0, 83). A screen narrower
        // than the panel gives a negative x, and the panel runs off both sides.
        int py = (screenHeight - panelHeight) / 2;
        this.panelX1 = px;
        this.panelY1 = py;
        this.panelX2 = px + PANEL_WIDTH;
        this.panelY2 = py + panelHeight;

        // Panel background + border
        context.method_25294(panelX1, panelY1, panelX2, panelY2, COLOR_PANEL_BG);
        drawBorder(context, panelX1, panelY1, PANEL_WIDTH, panelHeight);

        // Title
        context.method_51439(textRenderer, this.title, px + PANEL_PADDING, py + PANEL_PADDING, 0xFFFFFF, false);

        // Body
        int textY = py + PANEL_PADDING + TITLE_AREA_H;
        for (class_5481 line : wrapped) {
            context.method_51430(textRenderer, line, px + PANEL_PADDING, textY, 0xDDDDDD, false);
            textY += LINE_HEIGHT;
        }

        // Close button
        this.closeX1 = px + (PANEL_WIDTH - CLOSE_BTN_W) / 2;
        // The button sits PANEL_PADDING above the panel's bottom, in the space reserved by
        // panelHeight. In the example it spans x 190–290 and y 153–173.
        this.closeY1 = panelY2 - PANEL_PADDING - CLOSE_BTN_H;
        this.closeX2 = closeX1 + CLOSE_BTN_W;
        this.closeY2 = closeY1 + CLOSE_BTN_H;
        // Hover uses the same half-open bounds as mouseClicked, so the highlight matches what a
        // click would hit.
        boolean hovered = mouseX >= closeX1 && mouseX < closeX2 && mouseY >= closeY1 && mouseY < closeY2;
        context.method_25294(closeX1, closeY1, closeX2, closeY2, hovered ? COLOR_CLOSE_BTN_HOV : COLOR_CLOSE_BTN);
        drawBorder(context, closeX1, closeY1, CLOSE_BTN_W, CLOSE_BTN_H);
        class_2561 closeLabel = class_2561.method_43470("close");
        int labelWidth = textRenderer.method_27525(closeLabel);
        // The label is centred horizontally, and the 6-pixel offset places it vertically in the
        // 20-pixel button.
        context.method_51439(textRenderer, closeLabel, closeX1 + (CLOSE_BTN_W - labelWidth) / 2, closeY1 + 6, 0xFFFFFF, false);
    }

    /**
     * Every click while open returns true, so widgets beneath never receive it; only a closed
     * overlay returns false.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!this.open) {
            return false;
        }
        // Checked first because the button lies inside the panel, where the later rule would
        // swallow the click without closing.
        if (mouseX >= closeX1 && mouseX < closeX2 && mouseY >= closeY1 && mouseY < closeY2) {
            close();
            return true;
        }
        // click outside panel -> close
        if (mouseX < panelX1 || mouseX >= panelX2 || mouseY < panelY1 || mouseY >= panelY2) {
            close();
            return true;
        }
        // click inside panel is swallowed
        return true;
    }

    /**
     * Draws a one-pixel outline inside the rectangle: top and bottom rows span the full width,
     * left and right columns the full height.
     */
    private void drawBorder(class_332 context, int px, int py, int w, int h) {
        context.method_25294(px, py, px + w, py + 1, COLOR_PANEL_BORDER);
        context.method_25294(px, py + h - 1, px + w, py + h, COLOR_PANEL_BORDER);
        context.method_25294(px, py, px + 1, py + h, COLOR_PANEL_BORDER);
        context.method_25294(px + w - 1, py, px + w, py + h, COLOR_PANEL_BORDER);
    }

    /**
     * Wraps the body's plain string paragraph by paragraph, splitting at each newline. Any styling
     * on body is not carried into the wrapped lines.
     */
    private static List<class_5481> wrapBodyLines(class_327 textRenderer, class_2561 body, int maxWidth) {
        List<class_5481> result = new ArrayList<>();
        String raw = body.getString();
        // The -1 limit keeps trailing empty pieces, so a body ending in newlines still passes
        // those blank paragraphs to the wrapper.
        String[] paragraphs = raw.split("\n", -1);
        for (String paragraph : paragraphs) {
            if (paragraph.isEmpty()) {
                // An empty paragraph is wrapped as a single space, so the wrapper gets non-empty
                // text for a blank line.
                result.addAll(textRenderer.method_1728(class_2561.method_43470(" "), maxWidth));
                continue;
            }
            List<class_5481> lines = textRenderer.method_1728(class_2561.method_43470(paragraph), maxWidth);
            result.addAll(lines);
        }
        return result;
    }
}
