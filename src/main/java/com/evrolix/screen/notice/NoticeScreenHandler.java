package com.evrolix.screen.notice;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Handler of the notice board screen. It carries nothing: the screen reads presets and notices
 * from the client caches, which the item fills before opening. No slots are added.
 */
public class NoticeScreenHandler extends class_1703 {

    public NoticeScreenHandler(int syncId, class_1661 playerInventory) {
        super(ModScreens.NOTICE_SCREEN_HANDLER, syncId);
    }

    /**
     * The opening buffer is empty, so nothing is read.
     */
    public NoticeScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        this(syncId, playerInventory);
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
