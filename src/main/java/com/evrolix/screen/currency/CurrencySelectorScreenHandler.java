/*
 * Backs the Currency Selector GUI. `Factory` writes the hand into the opening buffer, and the
 * buffer constructor reads it back, so both sides look at the same held stack. The handler adds
 * only player inventory slots. `method_7597` keeps it valid only while that hand holds a
 * `CurrencySelectorItem`, and `method_7601` returns the empty stack for every slot.
 */
package com.evrolix.screen.currency;

import com.evrolix.item.CurrencySelectorItem;
import com.evrolix.screen.ModScreens;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Screen handler for the Currency Selector item. Tracks which hand holds the item so the GUI
 * can read/write the correct stack, and exposes the player inventory slots (no extra slots).
 */
public class CurrencySelectorScreenHandler extends class_1703 {

    private final class_1657 player;
    private final class_1268 hand;

    public CurrencySelectorScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        // Reads the hand enum written by `Factory.writeScreenOpeningData`; the two must stay in
        // step.
        this(syncId, playerInventory, buf.method_10818(class_1268.class));
    }

    public CurrencySelectorScreenHandler(int syncId, class_1661 playerInventory, class_1268 hand) {
        super(ModScreens.CURRENCY_SELECTOR_SCREEN_HANDLER, syncId);
        this.player = playerInventory.field_7546;
        this.hand = hand;

        // Inventory indices 9 to 35 form three rows of nine, 18 pixels apart starting at y 160.
        // For example, row 1, col 2 is index 20 at (44, 178).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, 160 + row * 18));
            }
        }
        // Indices 0 to 8 sit on one row at y 222, below the three rows above.
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInventory, col, 8 + col * 18, 222));
        }
    }

    /**
     * Looked up fresh on each call, so it reflects what the player holds in that hand now, not the
     * stack at opening.
     */
    public class_1799 getCurrentStack() {
        return player.method_5998(this.hand);
    }

    public class_1268 getHand() {
        return this.hand;
    }

    public class_1657 getPlayerEntity() {
        return this.player;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return !this.getCurrentStack().method_7960() && this.getCurrentStack().method_7909() instanceof CurrencySelectorItem;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    public static class Factory implements ExtendedScreenHandlerFactory {
        private final class_1268 hand;

        public Factory(class_1268 hand) {
            this.hand = hand;
        }

        @Override
        public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
            buf.method_10817(hand);
        }

        @Override
        public class_2561 method_5476() {
            return class_2561.method_43471("gui.mjtm.currency_selector");
        }

        @Override
        public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
            return new CurrencySelectorScreenHandler(syncId, playerInventory, hand);
        }
    }
}
