/*
 * A menu with no slots that backs the guide book screen. Both constructors pass only the sync id
 * and ModScreens.GUIDE_BOOK_SCREEN_HANDLER to the parent.
 */
package com.evrolix.screen.guidebook;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * 指南本处理器（最小实现）。
 * <p>指南本为只读阅读界面，不含槽位；内容由客户端界面（{@link GuideBookScreen}）渲染。</p>
 */
public class GuideBookScreenHandler extends class_1703 {

    /**
     * 基本构造（不使用物品栏）。
     */
    public GuideBookScreenHandler(int syncId, class_1661 inventory) {
        super(ModScreens.GUIDE_BOOK_SCREEN_HANDLER, syncId);
    }

    /**
     * 带缓冲区的构造；缓冲区内容不读取。
     */
    public GuideBookScreenHandler(int syncId, class_1661 inventory, class_2540 buf) {
        super(ModScreens.GUIDE_BOOK_SCREEN_HANDLER, syncId);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Accepts every player unconditionally.
        return true;
    }

    /**
     * 指南本无槽位，Shift-点击不应移动任何物品。
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // field_8037 is returned for every index, whatever the player.
        return class_1799.field_8037;
    }
}
