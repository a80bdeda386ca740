package com.evrolix.block.entity;

import com.evrolix.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModBlockEntities {

    public static final class_2591<TicketMachineBlockEntity> TICKET_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ticket_machine"),
            FabricBlockEntityTypeBuilder.create(TicketMachineBlockEntity::new, ModBlocks.TICKET_MACHINE)
                .build());

    public static final class_2591<OverpayMachineBlockEntity> OVERPAY_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "overpay_machine"),
            FabricBlockEntityTypeBuilder.create(OverpayMachineBlockEntity::new, ModBlocks.OVERPAY_MACHINE)
                .build());

    /**
     * One type is shared by the entry and exit gate blocks, so both create a GateBlockEntity.
     */
    public static final class_2591<GateBlockEntity> GATE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "gate"),
            FabricBlockEntityTypeBuilder.create(GateBlockEntity::new, ModBlocks.GATE_ENTER, ModBlocks.GATE_EXIT)
                .build());

    /**
     * Calling this loads the class, which runs the registrations above. It must run before any of
     * these block entities is created, because their constructors read these fields.
     */
    public static void registerAll() {
        // static initializer が発火するだけで登録完了
    }
}
