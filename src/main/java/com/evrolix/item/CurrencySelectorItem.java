/*
 * Keeps a currency selector stack filled from the world's shared currency configuration and opens
 * its selection screen. On the server, using the item reloads the config into the held stack,
 * opens the screen bound to that hand, then sends a sync of the stack to the player. While the
 * item is carried, the stack is reloaded from the config every 20 ticks, unless the player's open
 * screen is working on that same stack.
 */
package com.evrolix.item;

import com.evrolix.currency.CurrencyData;
import com.evrolix.currency.CurrencyWorldState;
import com.evrolix.network.CurrencyPacketHandlers;
import com.evrolix.screen.currency.CurrencySelectorScreenHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class CurrencySelectorItem extends class_1792 {

    /**
     * The reload period is measured against the carrying entity's tick age, so 20 means once per
     * 20 ticks of that entity.
     */
    private static final int AUTO_SYNC_INTERVAL_TICKS = 20;

    public CurrencySelectorItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // The config is loaded before the screen opens and before the sync, so both see the
        // current values.
        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            CurrencyWorldState.CurrencyConfig config =
                    CurrencyWorldState.get(serverPlayer.method_51469()).getConfig();
            CurrencyData.loadFromConfig(stack, config);
            serverPlayer.method_17355(new CurrencySelectorScreenHandler.Factory(hand));
            CurrencyPacketHandlers.sendSync(serverPlayer, stack);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, world, entity, slot, selected);
        if (!world.field_9236 && world instanceof class_3218 serverWorld) {
            if (entity instanceof class_3222 player) {
                if (entity.field_6012 % AUTO_SYNC_INTERVAL_TICKS != 0) return;

                // This is an identity check: the stack the open selector screen holds is left
                // alone, so the periodic reload never runs underneath the screen.
                if (player.field_7512 instanceof CurrencySelectorScreenHandler handler
                        && handler.getCurrentStack() == stack) {
                    return;
                }

                CurrencyWorldState state = CurrencyWorldState.get(serverWorld);
                CurrencyWorldState.CurrencyConfig config = state.getConfig();
                CurrencyData.loadFromConfig(stack, config);
            }
        }
    }

}
