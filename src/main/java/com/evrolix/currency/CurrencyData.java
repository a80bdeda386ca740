/*
 * Keeps a list of currency slots, each a value and an optional item id, on an item stack under
 * KEY_SLOTS. Every edit method reads the current list through getSlots, changes that copy, then
 * rewrites the whole list with writeSlots, so the stored list is always replaced as a unit.
 * getSlots never writes: a stack with no list reads as one value-1 emerald slot without storing
 * it. initializeIfAbsent, loadFromConfig and the edit methods are the calls that put a list on the
 * stack.
 */
package com.evrolix.currency;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

public final class CurrencyData {
    /**
     * Enforced only by addSlot; loadFromConfig writes however many slots the config holds.
     */
    public static final int MAX_SLOTS = 10;
    private static final String KEY_SLOTS = "CurrencySlots";
    private static final String KEY_VALUE = "Value";
    private static final String KEY_ITEM = "Item";
    private static final String DEFAULT_SINGLE_ITEM = "minecraft:emerald";

    private CurrencyData() {}

    /**
     * Returns early when method_10545 reports KEY_SLOTS, so a list already on the stack, edited or
     * not, is never reset to the default.
     */
    public static void initializeIfAbsent(class_1799 stack) {
        class_2487 nbt = stack.method_7948();
        if (nbt.method_10545(KEY_SLOTS)) {
            return;
        }
        List<CurrencySlot> defaultSlots = new ArrayList<>();
        defaultSlots.add(new CurrencySlot(1, class_2960.method_12829(DEFAULT_SINGLE_ITEM)));
        writeSlots(nbt, defaultSlots);
    }

    /**
     * Replaces any list already on the stack with the config's slots, discarding edits made on the
     * stack.
     */
    public static void loadFromConfig(class_1799 stack, CurrencyWorldState.CurrencyConfig config) {
        class_2487 nbt = stack.method_7948();
        writeSlots(nbt, config.slots);
    }

    private static void writeSlots(class_2487 nbt, List<CurrencySlot> slotList) {
        class_2499 list = new class_2499();
        for (CurrencySlot slot : slotList) {
            class_2487 entry = new class_2487();
            entry.method_10569(KEY_VALUE, Math.max(CurrencySlot.MIN_VALUE, slot.value()));
            // A null item id is stored as the empty string, which getSlots reads back as null.
            entry.method_10582(KEY_ITEM, slot.itemId() == null ? "" : slot.itemId().toString());
            list.add(entry);
        }
        nbt.method_10566(KEY_SLOTS, list);
    }

    /**
     * Returns a new mutable list on each call, so callers may change it without touching the stack
     * until they write it back.
     */
    public static List<CurrencySlot> getSlots(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        List<CurrencySlot> result = new ArrayList<>();
        if (nbt == null || !nbt.method_10545(KEY_SLOTS)) {
            result.add(new CurrencySlot(1, class_2960.method_12829(DEFAULT_SINGLE_ITEM)));
            return result;
        }

        class_2499 list = nbt.method_10554(KEY_SLOTS, 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            // An entry without a value reads as 1, and a stored value of 0 or below becomes
            // MIN_VALUE through the CurrencySlot constructor.
            int value = entry.method_10545(KEY_VALUE) ? entry.method_10550(KEY_VALUE) : 1;
            String idStr = entry.method_10558(KEY_ITEM);
            class_2960 itemId = idStr == null || idStr.isEmpty() ? null : class_2960.method_12829(idStr);
            result.add(new CurrencySlot(value, itemId));
        }
        // A stored but empty list also falls back to the default slot, so callers always get at
        // least one slot.
        if (result.isEmpty()) {
            result.add(new CurrencySlot(1, class_2960.method_12829(DEFAULT_SINGLE_ITEM)));
        }
        return result;
    }

    /**
     * The new slot gets no item and a value one above the highest existing value: for values 1, 5
     * and 3 it gets 6.
     */
    public static void addSlot(class_1799 stack) {
        List<CurrencySlot> slots = getSlots(stack);
        if (slots.size() >= MAX_SLOTS) {
            return;
        }
        int nextValue = 1;
        for (CurrencySlot slot : slots) {
            nextValue = Math.max(nextValue, slot.value() + 1);
        }
        slots.add(new CurrencySlot(nextValue, null));
        writeSlots(stack.method_7948(), slots);
    }

    public static void removeSlot(class_1799 stack, int slotIndex) {
        List<CurrencySlot> slots = getSlots(stack);
        // The last remaining slot is kept, and an out-of-range index leaves the stack unchanged.
        if (slots.size() <= 1 || slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }
        slots.remove(slotIndex);
        writeSlots(stack.method_7948(), slots);
    }

    public static void setSlotItem(class_1799 stack, int slotIndex, class_2960 itemId) {
        List<CurrencySlot> slots = getSlots(stack);
        if (slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }
        // On a stack with no list, index 0 edits the default slot and the write then stores it,
        // creating the list.
        slots.set(slotIndex, slots.get(slotIndex).withItemId(itemId));
        writeSlots(stack.method_7948(), slots);
    }

    public static void setSlotValue(class_1799 stack, int slotIndex, int value) {
        List<CurrencySlot> slots = getSlots(stack);
        if (slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }
        // A value below MIN_VALUE is raised to it, so setSlotValue(stack, 0, -5) stores 1.
        slots.set(slotIndex, slots.get(slotIndex).withValue(Math.max(CurrencySlot.MIN_VALUE, value)));
        writeSlots(stack.method_7948(), slots);
    }
}
