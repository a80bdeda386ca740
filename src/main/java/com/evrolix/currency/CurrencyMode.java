package com.evrolix.currency;

/**
 * Currency selection for the Multi-Currency Calculator, with the denominations
 * of each currency in panel slot order.
 */
public enum CurrencyMode {

    /** SINGLE: one slot with a denomination of 1. */
    SINGLE("single", new int[]{1}),

    /** Japanese Yen — ¥1, ¥10, ¥50, ¥100, ¥1000, ¥5000, ¥10000. */
    JPY("jpy", new int[]{1, 10, 50, 100, 1000, 5000, 10000}),

    /** Euro — €1, €5, €10, €20, €50, €100, €200, €500. */
    EUR("eur", new int[]{1, 5, 10, 20, 50, 100, 200, 500}),

    /** US Dollar — notes $1, $5, $10, $20, $50, $100. */
    USD("usd", new int[]{1, 5, 10, 20, 50, 100});

    private final String id;
    private final int[] denominations;

    CurrencyMode(String id, int[] denominations) {
        this.id = id;
        this.denominations = denominations;
    }

    /** Stable string ID — does NOT change with enum ordering. */
    public String getId() {
        return id;
    }

    /**
     * The denominations for this currency, in slot order (slot index 0 = leftmost
     * on the panel). Index 0 of the output corresponds to slot 0 of the panel.
     */
    public int[] getDenominations() {
        // Returns a copy, so changes a caller makes to the result never reach the array shared by
        // every use of this constant.
        return denominations.clone();
    }

    /**
     * The number of slots this currency occupies on the panel (1–8).
     * {@link #SINGLE} returns 1.
     */
    public int getSlotCount() {
        return denominations.length;
    }

    /** Returns the denomination for the slot at {@code slotIndex}. */
    public int getDenominationAt(int slotIndex) {
        // Valid indexes run from 0 to getSlotCount() - 1, for example 0 to 6 for JPY.
        if (slotIndex < 0 || slotIndex >= denominations.length) {
            throw new IndexOutOfBoundsException(
                    "slotIndex " + slotIndex + " out of range for mode " + id);
        }
        return denominations[slotIndex];
    }

    /**
     * Looks up a currency mode by id. Returns {@link #SINGLE} if the
     * id is unknown.
     */
    public static CurrencyMode byId(String id) {
        // An unknown or null id never throws and falls back to SINGLE, so byId("gbp") returns
        // SINGLE.
        for (CurrencyMode m : values()) {
            if (m.id.equals(id)) return m;
        }
        return SINGLE;
    }
}
