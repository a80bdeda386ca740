/*
 * Registers each of the mod's block entity types in the block entity registry under the mod
 * namespace, and binds each type to the blocks that may hold it. Registration runs in the static
 * field initializers when the class is first loaded, and registerAll exists only to cause that
 * load. Some types are shared: one ticket machine type serves four machine blocks, and one gate
 * type serves the entry and exit gates. Each builder reads ModBlocks fields, so loading this class
 * initializes ModBlocks first if that hasn't happened yet.
 */
package com.evrolix.block.entity;

import com.evrolix.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModBlockEntities {

    /**
     * The Tokai, Meitetsu and Sizutetsu variants all create a TicketMachineBlockEntity through
     * this type. The type accepts only the blocks listed here.
     */
    public static final class_2591<TicketMachineBlockEntity> TICKET_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ticket_machine"),
            FabricBlockEntityTypeBuilder.create(TicketMachineBlockEntity::new, ModBlocks.TICKET_MACHINE,
                    ModBlocks.TICKET_MACHINE_TOKAI, ModBlocks.TICKET_MACHINE_MEITETSU, ModBlocks.TICKET_MACHINE_SIZUTETSU)
                .build());

    /**
     * Saved block entities are matched to their type by this identifier, so renaming the path
     * would leave existing overpay machines without their saved data.
     */
    public static final class_2591<OverpayMachineBlockEntity> OVERPAY_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "overpay_machine"),
            FabricBlockEntityTypeBuilder.create(OverpayMachineBlockEntity::new, ModBlocks.OVERPAY_MACHINE)
                .build());

    /**
     * Entry and exit gates share one GateBlockEntity type, so both store the same preset, line,
     * station and held-ticket fields.
     */
    public static final class_2591<GateBlockEntity> GATE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "gate"),
            FabricBlockEntityTypeBuilder.create(GateBlockEntity::new, ModBlocks.GATE_ENTER, ModBlocks.GATE_EXIT)
                .build());

    /**
     * The IC gate, validator, green machine and payment types below each serve exactly one block.
     */
    public static final class_2591<IcGateBlockEntity> IC_GATE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ic_gate"),
            FabricBlockEntityTypeBuilder.create(IcGateBlockEntity::new, ModBlocks.IC_GATE)
                .build());

    public static final class_2591<IcGateValidatorBlockEntity> IC_GATE_VALIDATOR =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ic_gate_validator"),
            FabricBlockEntityTypeBuilder.create(IcGateValidatorBlockEntity::new, ModBlocks.IC_GATE_VALIDATOR)
                .build());

    public static final class_2591<IcGreenMachineBlockEntity> IC_GREEN_MACHINE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ic_green_machine"),
            FabricBlockEntityTypeBuilder.create(IcGreenMachineBlockEntity::new, ModBlocks.IC_GREEN_MACHINE)
                .build());

    public static final class_2591<IcPaymentBlockEntity> IC_PAYMENT =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ic_payment"),
            FabricBlockEntityTypeBuilder.create(IcPaymentBlockEntity::new, ModBlocks.IC_PAYMENT)
                .build());

    /**
     * Bound only to the transfer gate block.
     */
    public static final class_2591<TransferGateBlockEntity> TRANSFER_GATE =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "transfer_gate"),
            FabricBlockEntityTypeBuilder.create(TransferGateBlockEntity::new, ModBlocks.TRANSFER_GATE)
                .build());

    /**
     * This entity takes its type in its constructor; the factory hands it this field, which is
     * set by the time the world creates an entity.
     */
    public static final class_2591<TicketMachineTopBlockEntity> TICKET_MACHINE_TOP =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "ticket_machine_top"),
            FabricBlockEntityTypeBuilder.create(
                    (pos, state) -> new TicketMachineTopBlockEntity(ModBlockEntities.TICKET_MACHINE_TOP, pos, state),
                    ModBlocks.TICKET_MACHINE_TOP)
                .build());

    /**
     * Bound only to the train stop block.
     */
    public static final class_2591<TrainStopBlockEntity> TRAIN_STOP =
        class_2378.method_10230(class_7923.field_41181,
            new class_2960("mtr_japan_ticket_mod", "train_stop"),
            FabricBlockEntityTypeBuilder.create(TrainStopBlockEntity::new, ModBlocks.TRAIN_STOP)
                .build());

    /**
     * The initializers below registerAll run once, the first time the class loads. Calling this
     * method again registers nothing new.
     */
    public static void registerAll() {
        // static initializer が発火するだけで登録完了
    }
}
