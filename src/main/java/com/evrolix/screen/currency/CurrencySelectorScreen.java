/*
 * Draws the Currency Selector panel and turns clicks and typing into packets; it never edits the
 * held stack itself. `displayedSlots` changes only in the constructor and in `applySync`, so edits
 * made here appear once synced data arrives through `applySync`. Each slot has one text field in
 * `valueFields` at the same index, and the fields are rebuilt whenever the slot count changes.
 * `suppressFieldEvents` keeps text written by code from echoing back as value packets. `slotX`,
 * `slotY` and the other position helpers derive the layout from the constants, and drawing and hit
 * testing share them.
 */
package com.evrolix.screen.currency;

import com.evrolix.currency.CurrencyData;
import com.evrolix.currency.CurrencySlot;
import com.evrolix.item.CurrencySelectorItem;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddCurrencySlotC2SPacket;
import com.evrolix.network.packet.RemoveCurrencySlotC2SPacket;
import com.evrolix.network.packet.SetCurrencySlotItemC2SPacket;
import com.evrolix.network.packet.SetCurrencySlotValueC2SPacket;
import com.evrolix.screen.widget.InfoOverlay;
import com.evrolix.screen.widget.RoundInfoButton;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import net.minecraft.class_7923;

/**
 * Client-side GUI for the Currency Selector. Shows a fixed grid of up to 10 slots, each containing
 * an item that represents a currency and a purchase value. Values are edited through small inline
 * text fields rendered directly beneath each slot icon. Custom item slots are drawn manually
 * (no vanilla background).
 */
@Environment(EnvType.CLIENT)
public class CurrencySelectorScreen extends class_465<CurrencySelectorScreenHandler> {

    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 260;

    private static final int COLOR_BACKGROUND = 0xA0000000;
    private static final int COLOR_BORDER = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_BUTTON = 0x40FFFFFF;
    private static final int COLOR_BUTTON_ACTIVE = 0x80FFFFFF;
    private static final int COLOR_SLOT_EMPTY = 0x40000000;
    private static final int COLOR_SLOT_FILLED = 0x4000FF00;
    private static final int COLOR_DELETE = 0xA0FF5555;
    private static final int COLOR_DELETE_HOVER = 0xFFFF5555;

    private static final int COLUMNS = 5;
    private static final int SLOT_SIZE = 24;
    private static final int SLOT_MARGIN = 10;
    private static final int FIELD_GAP = 2;
    private static final int FIELD_HEIGHT = 14;
    /**
     * One grid row is 24 slot + 2 gap + 14 field = 40 pixels, and with `ROW_GAP` rows start 50
     * pixels apart.
     */
    private static final int ROW_HEIGHT = SLOT_SIZE + FIELD_GAP + FIELD_HEIGHT;
    private static final int ROW_GAP = 10;
    private static final int GRID_TOP = 30;

    private static final int DELETE_SIZE = 8;
    private static final int ADD_BUTTON_WIDTH = 110;
    private static final int ADD_BUTTON_HEIGHT = 18;
    /**
     * This is an offset from the panel top. Row 0 spans 30..70 and row 1 spans 80..120, so the add
     * button at 130 sits just below two rows.
     */
    private static final int ADD_BUTTON_TOP = 130;

    /**
     * This list is replaced wholesale by `applySync` rather than mutated, apart from the
     * constructor's default slot.
     */
    private List<CurrencySlot> displayedSlots = new ArrayList<>();
    private final List<class_342> valueFields = new ArrayList<>();
    /**
     * Recomputed every frame in `drawSlotsArea`; it is -1 when no slot is under the mouse.
     */
    private int hoveredSlotIndex = -1;
    /**
     * Set while code writes text into fields, so `onValueFieldChanged` ignores those changes
     * instead of sending them as edits.
     */
    private boolean suppressFieldEvents = false;

    private final InfoOverlay infoOverlay = new InfoOverlay(
            class_2561.method_43470("info"),
            class_2561.method_43471("gui.mjtm.currency_info_body"));

    public CurrencySelectorScreen(CurrencySelectorScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = PANEL_WIDTH;
        this.field_2779 = PANEL_HEIGHT;
        // Reads the stack through the handler's hand; an empty stack leaves the default list.
        class_1799 stack = handler.getCurrentStack();
        if (!stack.method_7960()) {
            displayedSlots = CurrencyData.getSlots(stack);
        }
        // Guarantees at least one slot so the grid and the field list never start empty. This
        // default exists only locally until `applySync` replaces it.
        if (displayedSlots.isEmpty()) {
            displayedSlots.add(new CurrencySlot(1, null));
        }
    }

    /** Syncs server data into this screen. */
    public void applySync(List<CurrencySlot> slots) {
        // A different count means the fields must be recreated so their indices match the slots.
        // The same count keeps the existing widgets and only refreshes their text.
        boolean countChanged = displayedSlots.size() != slots.size();
        this.displayedSlots = new ArrayList<>(slots);
        if (countChanged) {
            rebuildValueFields();
        } else {
            suppressFieldEvents = true;
            try {
                for (int i = 0; i < valueFields.size() && i < displayedSlots.size(); i++) {
                    class_342 field = valueFields.get(i);
                    // Fields for which `method_25370` is true keep their current text instead of
                    // taking the synced value.
                    if (!field.method_25370()) {
                        field.method_1852(String.valueOf(displayedSlots.get(i).value()));
                    }
                }
            } finally {
                suppressFieldEvents = false;
            }
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centres the panel: a `field_22789` of 400 gives `field_2776` = (400 - 240) / 2 = 80.
        // `field_25267` centres the title the same way using its measured width.
        this.field_2776 = (this.field_22789 - PANEL_WIDTH) / 2;
        this.field_2800 = (this.field_22790 - PANEL_HEIGHT) / 2;
        this.field_25267 = (PANEL_WIDTH - this.field_22793.method_27525(this.field_22785)) / 2;
        this.field_25268 = 8;

        // Places the round button at the top-right corner, 6 pixels in from the right edge and 4
        // below the top.
        this.method_37063(RoundInfoButton.create(this.field_2776 + PANEL_WIDTH - RoundInfoButton.DEFAULT_SIZE - 6, this.field_2800 + 4,
                btn -> infoOverlay.open()));

        // Field positions come from `field_2776` and `field_2800`, so the fields are built only
        // after those are set above.
        rebuildValueFields();
    }

    private void rebuildValueFields() {
        // The old widgets are removed from the screen before the list is cleared, so no stale
        // field stays attached.
        for (class_342 field : valueFields) {
            this.method_37066(field);
        }
        valueFields.clear();
        suppressFieldEvents = true;
        try {
            for (int i = 0; i < displayedSlots.size(); i++) {
                int fx = slotX(i);
                int fy = slotY(i) + SLOT_SIZE + FIELD_GAP;
                // An effectively final copy for the lambda, so each field reports the slot index
                // it was built for.
                int slotIndex = i;
                class_342 field = new class_342(this.field_22793, fx, fy, SLOT_SIZE, FIELD_HEIGHT,
                        class_2561.method_43470(""));
                field.method_1880(6);
                // `[0-9]*` also matches the empty string, so a cleared field is allowed and is
                // dropped by the empty check in `onValueFieldChanged`.
                field.method_1890(s -> s.matches("[0-9]*"));
                // The text is set before the change listener is attached and while suppressed, so
                // building fields never sends packets.
                field.method_1852(String.valueOf(displayedSlots.get(i).value()));
                field.method_1863(text -> onValueFieldChanged(slotIndex, text));
                this.method_37063(field);
                valueFields.add(field);
            }
        } finally {
            suppressFieldEvents = false;
        }
    }

    private void onValueFieldChanged(int slotIndex, String text) {
        if (suppressFieldEvents) return;
        // Empty text sends nothing; the slot keeps its old value until digits are typed.
        if (text == null || text.isEmpty()) return;
        int value;
        try {
            // `Integer.parseInt` throws for a digit string beyond int range; such input is dropped
            // silently.
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return;
        }
        // Values below `CurrencySlot.MIN_VALUE` are ignored here rather than clamped.
        if (value < CurrencySlot.MIN_VALUE) return;
        // Skips sending when the number equals the displayed value, e.g. typing 5 over a displayed
        // 5.
        if (slotIndex >= 0 && slotIndex < displayedSlots.size() && displayedSlots.get(slotIndex).value() == value) return;
        // The hand tells the receiver which held stack to edit; the slot index and the new value
        // follow.
        SetCurrencySlotValueC2SPacket packet = new SetCurrencySlotValueC2SPacket(this.field_2797.getHand(), slotIndex, value);
        ClientPlayNetworking.send(ModPackets.SET_CURRENCY_SLOT_VALUE, packet.write());
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Fills the panel with translucent black and then outlines it; no texture is used.
        context.method_25294(this.field_2776, this.field_2800, this.field_2776 + PANEL_WIDTH, this.field_2800 + PANEL_HEIGHT, COLOR_BACKGROUND);
        drawBorder(context, this.field_2776, this.field_2800, PANEL_WIDTH, PANEL_HEIGHT);
    }

    private void drawBorder(class_332 context, int px, int py, int w, int h) {
        // Four one-pixel rectangles (top, bottom, left, right), each drawn inside the w-by-h box.
        context.method_25294(px, py, px + w, py + 1, COLOR_BORDER);
        context.method_25294(px, py + h - 1, px + w, py + h, COLOR_BORDER);
        context.method_25294(px, py, px + 1, py + h, COLOR_BORDER);
        context.method_25294(px + w - 1, py, px + w, py + h, COLOR_BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Order sets layering: super first, then the slots, then `method_2380`, and the info
        // overlay last so it draws over the rest.
        super.method_25394(context, mouseX, mouseY, delta);
        drawSlotsArea(context, mouseX, mouseY);
        this.method_2380(context, mouseX, mouseY);
        infoOverlay.render(context, this.field_22789, this.field_22790, mouseX, mouseY, this.field_22793);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, COLOR_TEXT, false);
    }

    private void drawSlotsArea(class_332 context, int mouseX, int mouseY) {
        // Hover is recomputed from the mouse each frame and drives both the tint here and nothing
        // persistent beyond it.
        hoveredSlotIndex = getSlotIndexAt(mouseX, mouseY);
        int hoveredDelete = getDeleteButtonIndexAt(mouseX, mouseY);

        for (int i = 0; i < displayedSlots.size(); i++) {
            CurrencySlot slot = displayedSlots.get(i);
            int sx = slotX(i);
            int sy = slotY(i);

            boolean filled = slot.itemId() != null;
            // The hover tint wins over the filled/empty tint. "Filled" means an item id is set,
            // whether or not it resolves to an item.
            int color = hoveredSlotIndex == i ? COLOR_BUTTON : (filled ? COLOR_SLOT_FILLED : COLOR_SLOT_EMPTY);
            context.method_25294(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, color);
            drawBorder(context, sx, sy, SLOT_SIZE, SLOT_SIZE);

            if (filled) {
                class_1799 iconStack = resolveIconStack(slot.itemId());
                // An id that doesn't resolve yields the empty stack, so the slot stays green but
                // shows no icon.
                if (!iconStack.method_7960()) {
                    context.method_51427(iconStack, sx + 4, sy + 4);
                }
            }

            // Delete button: only meaningful when more than 1 slot exists.
            if (displayedSlots.size() > 1) {
                // The delete box overhangs the slot's top-right corner, reaching 2 pixels past its
                // right edge and 4 above it. For example, a slot at (20, 30) gives a box from (38,
                // 26) to (46, 34).
                int dx = deleteX(i);
                int dy = deleteY(i);
                boolean deleteHovered = hoveredDelete == i;
                context.method_25294(dx, dy, dx + DELETE_SIZE, dy + DELETE_SIZE, deleteHovered ? COLOR_DELETE_HOVER : COLOR_DELETE);
                drawBorder(context, dx, dy, DELETE_SIZE, DELETE_SIZE);
                context.method_51433(this.field_22793, "x", dx + 1, dy, 0xFFFFFFFF, false);
            }
        }

        // Add button
        if (displayedSlots.size() < CurrencyData.MAX_SLOTS) {
            int bx = addButtonX();
            int by = addButtonY();
            // Uses half-open bounds like the click test in `method_25402`, so the hover highlight
            // matches what a click would hit.
            boolean hovered = mouseX >= bx && mouseX < bx + ADD_BUTTON_WIDTH
                    && mouseY >= by && mouseY < by + ADD_BUTTON_HEIGHT;
            context.method_25294(bx, by, bx + ADD_BUTTON_WIDTH, by + ADD_BUTTON_HEIGHT,
                    hovered ? COLOR_BUTTON_ACTIVE : COLOR_BUTTON);
            drawBorder(context, bx, by, ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT);
            class_2561 label = class_2561.method_43471("gui.mjtm.currency_add_slot");
            int textWidth = this.field_22793.method_27525(label);
            context.method_51439(this.field_22793, label, bx + (ADD_BUTTON_WIDTH - textWidth) / 2, by + 5,
                    COLOR_TEXT, false);
        }

        // Shows count over maximum, right-aligned 10 pixels from the panel edge on the add
        // button's text line. It is drawn even when the add button is hidden.
        String countText = displayedSlots.size() + " / " + CurrencyData.MAX_SLOTS;
        int countWidth = this.field_22793.method_1727(countText);
        context.method_51433(this.field_22793, countText,
                this.field_2776 + PANEL_WIDTH - countWidth - 10, addButtonY() + 5, COLOR_TEXT, false);
    }

    private class_1799 resolveIconStack(class_2960 id) {
        // Returns the empty stack for a null id or one that `method_10250` rejects; otherwise it
        // returns a stack of the looked-up item.
        if (id == null || !class_7923.field_41178.method_10250(id)) return class_1799.field_8037;
        return new class_1799(class_7923.field_41178.method_10223(id));
    }

    private int gridStartX() {
        // Five 24-pixel slots with four 10-pixel gaps make the grid 120 + 40 = 160 wide, so it
        // starts (240 - 160) / 2 = 40 pixels in from the panel edge.
        int gridWidth = COLUMNS * SLOT_SIZE + (COLUMNS - 1) * SLOT_MARGIN;
        return this.field_2776 + (PANEL_WIDTH - gridWidth) / 2;
    }

    /**
     * Indices fill rows left to right. For example, index 7 is column 2, giving an x offset of 40
     * + 2 * 34 = 108, and row 1, whose y offset comes from `slotY` as 30 + 50 = 80.
     */
    private int slotX(int index) {
        int col = index % COLUMNS;
        return gridStartX() + col * (SLOT_SIZE + SLOT_MARGIN);
    }

    private int slotY(int index) {
        int row = index / COLUMNS;
        return this.field_2800 + GRID_TOP + row * (ROW_HEIGHT + ROW_GAP);
    }

    private int deleteX(int index) {
        return slotX(index) + SLOT_SIZE - DELETE_SIZE + 2;
    }

    private int deleteY(int index) {
        return slotY(index) - 4;
    }

    private int addButtonX() {
        return this.field_2776 + (PANEL_WIDTH - ADD_BUTTON_WIDTH) / 2;
    }

    private int addButtonY() {
        return this.field_2800 + ADD_BUTTON_TOP;
    }

    /**
     * A linear scan returning the first slot whose 24-pixel square contains the point, or -1.
     */
    private int getSlotIndexAt(double mouseX, double mouseY) {
        for (int i = 0; i < displayedSlots.size(); i++) {
            int sx = slotX(i);
            int sy = slotY(i);
            if (mouseX >= sx && mouseX < sx + SLOT_SIZE && mouseY >= sy && mouseY < sy + SLOT_SIZE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mirrors the drawing rule: there are no delete targets when only one slot exists, so the last
     * slot can't be removed from this screen.
     */
    private int getDeleteButtonIndexAt(double mouseX, double mouseY) {
        if (displayedSlots.size() <= 1) return -1;
        for (int i = 0; i < displayedSlots.size(); i++) {
            int dx = deleteX(i);
            int dy = deleteY(i);
            if (mouseX >= dx && mouseX < dx + DELETE_SIZE && mouseY >= dy && mouseY < dy + DELETE_SIZE) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The overlay gets the click first; when it consumes the click, nothing underneath reacts.
        if (infoOverlay.mouseClicked(mouseX, mouseY, button)) return true;

        // Inline value fields handle their own clicks for focus. Only act on slot/delete/add
        // clicks when the click is NOT on a value field.
        boolean clickedField = false;
        for (class_342 field : valueFields) {
            if (field.method_25405(mouseX, mouseY)) {
                clickedField = true;
                break;
            }
        }
        if (clickedField) {
            return super.method_25402(mouseX, mouseY, button);
        }

        this.method_25395(null);

        // Delete is tested before the slot because its box overlaps the slot's top-right corner.
        // Without this order, clicking the x would hit the slot instead.
        int deleteIndex = getDeleteButtonIndexAt(mouseX, mouseY);
        if (deleteIndex >= 0) {
            sendRemoveSlot(deleteIndex);
            return true;
        }

        int clickedSlotIndex = getSlotIndexAt(mouseX, mouseY);
        if (clickedSlotIndex >= 0) {
            if (button == 1) {
                // Right click: clear item.
                sendSetSlotItem(clickedSlotIndex, "");
            } else if (button == 0) {
                // Left click: set item from cursor stack.
                class_1799 cursorStack = this.field_2797.method_34255();
                // Needs a non-empty cursor stack that isn't a Currency Selector; otherwise a left
                // click does nothing but is still consumed below.
                if (cursorStack != null && !cursorStack.method_7960()
                        && !(cursorStack.method_7909() instanceof CurrencySelectorItem)) {
                    // The packet carries the item's registry id as a string; the empty string sent
                    // by a right click means clear.
                    class_2960 id = class_7923.field_41178.method_10221(cursorStack.method_7909());
                    sendSetSlotItem(clickedSlotIndex, id.toString());
                }
            }
            // Any click on a slot is consumed, including buttons other than 0 and 1 that do
            // nothing.
            return true;
        }

        // The add button is hit-tested only while it is drawn, i.e. while the count is below
        // `CurrencyData.MAX_SLOTS`.
        if (displayedSlots.size() < CurrencyData.MAX_SLOTS) {
            int bx = addButtonX();
            int by = addButtonY();
            if (mouseX >= bx && mouseX < bx + ADD_BUTTON_WIDTH
                    && mouseY >= by && mouseY < by + ADD_BUTTON_HEIGHT) {
                sendAddSlot();
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    private void sendAddSlot() {
        // Every outgoing packet carries the handler's hand so the receiver edits the stack in that
        // hand.
        AddCurrencySlotC2SPacket packet = new AddCurrencySlotC2SPacket(this.field_2797.getHand());
        ClientPlayNetworking.send(ModPackets.ADD_CURRENCY_SLOT, packet.write());
    }

    private void sendRemoveSlot(int slotIndex) {
        RemoveCurrencySlotC2SPacket packet = new RemoveCurrencySlotC2SPacket(this.field_2797.getHand(), slotIndex);
        ClientPlayNetworking.send(ModPackets.REMOVE_CURRENCY_SLOT, packet.write());
    }

    private void sendSetSlotItem(int slotIndex, String itemId) {
        SetCurrencySlotItemC2SPacket packet = new SetCurrencySlotItemC2SPacket(this.field_2797.getHand(), slotIndex, itemId);
        ClientPlayNetworking.send(ModPackets.SET_CURRENCY_SLOT_ITEM, packet.write());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the overlay is open, Escape closes only the overlay and doesn't reach super's key
        // handling.
        if (infoOverlay.isOpen() && keyCode == 256 /* GLFW_KEY_ESCAPE */) {
            infoOverlay.close();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
