/*
 * Builds and registers the mod's creative-inventory tab, titled "MTR Japan Ticket Mod", under the
 * identifier mjtm_group in the mod's namespace, with the ticket machine block as its icon. The tab
 * lives in a static field, so it is built and registered when this class is first initialised;
 * registerAll has an empty body and only forces that load. The entries callback adds blocks from
 * ModBlocks and items from ModItems, and the order of its calls is the order they appear in the
 * tab.
 */
package com.evrolix;

import com.evrolix.block.ModBlocks;
import com.evrolix.item.ModItems;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModCreativeTab {

    /**
     * The registry call returns the object it registers, so this field holds the built tab. The
     * identifier reuses MOD_ID, which gives mtr_japan_ticket_mod:mjtm_group.
     */
    public static final class_1761 MJTM_GROUP = class_2378.method_10230(
            class_7923.field_44687,
            new class_2960(MtrJapanTicketMod.MOD_ID, "mjtm_group"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43470("MTR Japan Ticket Mod"))
                    .method_47320(() -> new class_1799(ModBlocks.TICKET_MACHINE))
                    .method_47317((context, entries) -> {
                        // 機械ブロック
                        entries.method_45421(ModBlocks.TICKET_MACHINE);
                        // Only GATE_ENTER is listed among the gates below. GATE_EXIT is never
                        // added, so the exit gate block is not in this tab.
                        entries.method_45421(ModBlocks.TICKET_MACHINE_TOKAI);
                        entries.method_45421(ModBlocks.OVERPAY_MACHINE);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_MEITETSU);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_SIZUTETSU);
                        entries.method_45421(ModBlocks.GATE_ENTER);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_BOTTOM);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_SIDE);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_SIDEFLAT); 
                        // アイテム
                        entries.method_45421(ModItems.WRENCH);
                        entries.method_45421(ModItems.SMARTPHONE);
                        entries.method_45421(ModItems.NOTICE);
                        entries.method_45421(ModItems.TICKET);
                        entries.method_45421(ModItems.IC_CARD);
                        // Later blocks and tools; issued items (passes, entry tickets) stay out
                        // like USED_TICKET.
                        entries.method_45421(ModBlocks.IC_GATE);
                        entries.method_45421(ModBlocks.IC_GATE_VALIDATOR);
                        entries.method_45421(ModBlocks.IC_GREEN_MACHINE);
                        entries.method_45421(ModBlocks.IC_PAYMENT);
                        entries.method_45421(ModBlocks.TRANSFER_GATE);
                        entries.method_45421(ModBlocks.TICKET_MACHINE_TOP);
                        entries.method_45421(ModBlocks.TRAIN_STOP);
                        entries.method_45421(ModBlocks.JAPAN);
                        entries.method_45421(ModBlocks.RAIL_FENCE);
                        entries.method_45421(ModBlocks.STOP_ROD);
                        entries.method_45421(ModBlocks.TOHOKU_STATION_BEAM_1);
                        entries.method_45421(ModBlocks.TOHOKU_STATION_BEAM_1_HOLE);
                        // Items added here come after the later blocks, so the tab does not keep
                        // all blocks before all items.
                        entries.method_45421(ModItems.CURRENCY_SELECTOR);
                        entries.method_45421(ModItems.GUIDE_BOOK);
                        entries.method_45421(ModItems.NBT_COPIER);
                    })
                    .method_47324()
    );

    /**
     * Calling this more than once does nothing further, because a class's static initialiser runs
     * only once.
     */
    public static void registerAll() {
        // このメソッドを呼ぶだけで static フィールドが初期化される
    }
}
