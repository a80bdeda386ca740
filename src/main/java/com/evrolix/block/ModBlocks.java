/*
 * Creates every block of the mod in static fields. Each one is registered together with a block
 * item of the same id, and all use hardness 2.0 and require a tool. Registration runs when the
 * class is first initialised; registerAll has an empty body, and calling it only forces that load.
 * GATE_ENTER and GATE_EXIT are both plain GateBlock instances, and GateBlock tells them apart by
 * comparing itself with GATE_EXIT.
 */
package com.evrolix.block;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.fabricmc.fabric.api.object.builder.v1.block.FabricBlockSettings;
import net.minecraft.class_1747;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModBlocks {

    /**
     * Fields initialise top to bottom, so this is also the order in which the blocks and their
     * items are registered.
     */
    public static final class_2248 TICKET_MACHINE = register(
            "ticket_machine",
            new TicketMachineBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 OVERPAY_MACHINE = register(
            "overpay_machine",
            new OverpayMachineBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

        public static final class_2248 TICKET_MACHINE_TOKAI = register(
            "ticket_machine_tokai",
            new TicketMachineTokaiBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_MEITETSU = register(
            "ticket_machine_meitetsu",
            new TicketMachineMeitetsuBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_SIZUTETSU = register(
            "ticket_machine_sizutetsu",
            new TicketMachineSizutetsuBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    /**
     * The side, flat side and bottom pieces share one set of settings with the machines. Only
     * their block classes differ.
     */
    public static final class_2248 TICKET_MACHINE_SIDE = register(
        "ticket_machine_side",
        new TicketMachineSideBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_SIDEFLAT = register(
        "ticket_machine_sideflat",
        new TicketMachineSideflatBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 TICKET_MACHINE_BOTTOM = register(
            "ticket_machine_bottom",
            new TicketMachineBottomBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // 入場ゲート
    public static final class_2248 GATE_ENTER = register(
            "gate_enter",
            new GateBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // 出場ゲート
    public static final class_2248 GATE_EXIT = register(
            "gate_exit",
            new GateBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // IC改札機
    public static final class_2248 IC_GATE = register(
            "ic_gate",
            new IcGateBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // IC簡易改札機
    public static final class_2248 IC_GATE_VALIDATOR = register(
            "ic_gate_validator",
            new IcGateValidatorBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // グリーン券売機
    public static final class_2248 IC_GREEN_MACHINE = register(
            "ic_green_machine",
            new IcGreenMachineBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // IC決済端末
    public static final class_2248 IC_PAYMENT = register(
            "ic_payment",
            new IcPaymentBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // 乗り換え改札機
    public static final class_2248 TRANSFER_GATE = register(
            "transfer_gate",
            new TransferGateBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // 券売機上部の路線図表示
    public static final class_2248 TICKET_MACHINE_TOP = register(
            "ticket_machine_top",
            new TicketMachineTopBlock(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // 停車位置目標
    public static final class_2248 TRAIN_STOP = register(
            "train_stop",
            new Train_Stop(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    // 装飾ブロック
    public static final class_2248 JAPAN = register(
            "japan",
            new Japan(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    /**
     * These decorative blocks use the same strength and tool requirement as the machines.
     */
    public static final class_2248 RAIL_FENCE = register(
            "rail_fence",
            new Rail_Fence(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 STOP_ROD = register(
            "stop_rod",
            new Stop_Rod(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 TOHOKU_STATION_BEAM_1 = register(
            "tohoku_station_beam_1",
            new Tohoku_Station_Beam_1(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    public static final class_2248 TOHOKU_STATION_BEAM_1_HOLE = register(
            "tohoku_station_beam_1_hole",
            new Tohoku_Station_Beam_1_Hole(FabricBlockSettings.create().strength(2.0f).requiresTool())
    );

    /**
     * The block item is registered before the block, under the same id, and holds a reference to
     * the block object created by the caller. The namespace here is written out literally and
     * matches MOD_ID. The method returns the registered block, which becomes the field's value.
     */
    private static class_2248 register(String name, class_2248 block) {
        // BLOCK_ITEM登録
        class_2378.method_10230(
                class_7923.field_41178,
                new class_2960("mtr_japan_ticket_mod", name),
                new class_1747(block, new FabricItemSettings())
        );
        // BLOCK登録
        return class_2378.method_10230(
                class_7923.field_41175,
                new class_2960("mtr_japan_ticket_mod", name),
                block
        );
    }

    /**
     * Calling this does nothing beyond triggering the class load. The static fields above do the
     * work.
     */
    public static void registerAll() {
    }
}
