/*
 * Immutable pair of a value and an optional item id; the constructor raises any value below
 * MIN_VALUE to it, so withValue(0) yields value 1.
 */
package com.evrolix.currency;

import net.minecraft.class_2960;

public record CurrencySlot(int value, class_2960 itemId) {
    public static final int MIN_VALUE = 1;

    public CurrencySlot {
        if (value < MIN_VALUE) {
            value = MIN_VALUE;
        }
    }

    public CurrencySlot withValue(int newValue) {
        return new CurrencySlot(newValue, itemId);
    }

    public CurrencySlot withItemId(class_2960 newItemId) {
        return new CurrencySlot(value, newItemId);
    }
}
