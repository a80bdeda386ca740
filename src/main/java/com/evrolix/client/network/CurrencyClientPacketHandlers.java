/*
 * Applies server currency sync packets on the client thread. The update only reaches a currency
 * selector screen that is open when the task runs; otherwise the packet is dropped.
 */
package com.evrolix.client.network;

import com.evrolix.network.packet.SyncCurrencyDataS2CPacket;
import com.evrolix.screen.currency.CurrencySelectorScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class CurrencyClientPacketHandlers {

    private CurrencyClientPacketHandlers() {}

    public static void handleSync(SyncCurrencyDataS2CPacket packet) {
        class_310 client = class_310.method_1551();
        // The body is deferred to the client's main thread, so the screen check sees the screen
        // that is open when the task runs, not when the packet arrived.
        client.execute(() -> {
            class_437 currentScreen = client.field_1755;
            if (currentScreen instanceof CurrencySelectorScreen screen) {
                screen.applySync(packet.slots);
            }
        });
    }
}
