/*
 * Carries a machine's block position and the ID of its current preset to the wrench screen, and
 * holds no slots. It is built either directly from values or from a packet buffer, and the getters
 * expose both values to the code that shows the screen.
 */
package com.evrolix.screen.wrench;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/**
 * レンチ用のScreenHandler
 * スロットなしのシンプルなハンドラー
 */
public class WrenchScreenHandler extends class_1703 {
    private final class_2338 machinePos;
    private String currentPresetId;

    /**
     * 位置とプリセットIDを直接指定するコンストラクタ
     */
    public WrenchScreenHandler(int syncId, class_1661 playerInventory, class_2338 machinePos,
            String currentPresetId) {
        super(ModScreens.WRENCH_SCREEN_HANDLER, syncId);
        this.machinePos = machinePos;
        this.currentPresetId = currentPresetId;
    }

    /**
     * PacketByteBuf経由のコンストラクタ
     */
    public WrenchScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        super(ModScreens.WRENCH_SCREEN_HANDLER, syncId);
        // The buffer is read position first, then string, so whatever writes it must use the same
        // order or both values are read wrongly.
        this.machinePos = buf.method_10811();
        this.currentPresetId = buf.method_19772();
    }

    public class_2338 getMachinePos() {
        return machinePos;
    }

    public String getCurrentPresetId() {
        return currentPresetId;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Returns true for every player; method_7601 likewise returns class_1799.field_8037 for
        // any slot.
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
