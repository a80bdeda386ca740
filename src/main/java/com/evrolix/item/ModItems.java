package com.evrolix.item;

import com.evrolix.MtrJapanTicketMod;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Every field registers when this class loads. Each item here keeps its own data in its NBT
 * (ticket fields, IC balance and entry record, coupon balance), which callers edit on the stack
 * in hand, so none of them stacks but the entry ticket, whose data nothing edits.
 */
public class ModItems {

    public static final class_1792 WRENCH = register("wrench", new WrenchItem(new FabricItemSettings().maxCount(1)));
    public static final class_1792 SMARTPHONE = register("smartphone", new SmartphoneItem(new FabricItemSettings().maxCount(1)));
    public static final class_1792 NOTICE = register("notice", new NoticeItem(new FabricItemSettings().maxCount(1)));
    public static final class_1792 CURRENCY_SELECTOR = register("currency_selector", new CurrencySelectorItem(new FabricItemSettings().maxCount(1)));

    // 切符（改札で保持され、使用済み切符として返る）
    public static final class_1792 TICKET = register("ticket", new class_1792(new FabricItemSettings().maxCount(1)));
    public static final class_1792 USED_TICKET = register("used_ticket", new class_1792(new FabricItemSettings().maxCount(1)));
    // ICカード（残高と入場記録をNBTに持つ）
    public static final class_1792 IC_CARD = register("ic_card", new class_1792(new FabricItemSettings().maxCount(1)));
    // 定期券・おトクパス（区間・有効期限をNBTに持つ）
    public static final class_1792 COMMUTING_PASS = register("commuting_pass", new CommutingPassItem(new FabricItemSettings().maxCount(1)));
    public static final class_1792 OTOKU_PASS = register("otoku_pass", new OtokuPassItem(new FabricItemSettings().maxCount(1)));
    // 入場券（同じ駅の券は同じNBTなので、一度に買える3枚まで重なる）
    public static final class_1792 ENTRY_TICKET = register("entry_ticket", new EntryTicketItem(new FabricItemSettings().maxCount(3)));
    // ガイドブック・NBTコピー機（コピーしたブロックのデータをNBTに持つ）
    public static final class_1792 GUIDE_BOOK = register("guide_book", new GuideBookItem(new FabricItemSettings().maxCount(1)));
    public static final class_1792 NBT_COPIER = register("nbt_copier", new NbtCopierItem(new FabricItemSettings().maxCount(1)));

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(MtrJapanTicketMod.MOD_ID, name), item);
    }

    /**
     * Left empty on purpose. Calling it loads the class, which runs the registrations above.
     */
    public static void registerAll() {
    }
}
