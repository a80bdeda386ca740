// Stand-in for Minecraft's ScreenHandlerFactory (intermediary class_3915).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface class_3915 {
    @Nullable
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
