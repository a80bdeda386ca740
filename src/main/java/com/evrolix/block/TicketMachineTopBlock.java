/*
 * A block with a block entity whose box is about three blocks wide and two tall, turned to match
 * its horizontal facing. The north box is defined in pixels. The east, south and west boxes come
 * from it by one quarter turn each, all computed once when the class loads. Placement turns the
 * block to face the player, and the outline is looked up from the current facing.
 */
package com.evrolix.block;

import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.block.entity.TicketMachineTopBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("removal")
public class TicketMachineTopBlock extends class_2237 {
    public static final MapCodec<TicketMachineTopBlock> CODEC = TicketMachineTopBlock.method_54094(TicketMachineTopBlock::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    // 将形状绕Y轴旋转90度
    private static class_265 rotateY(final class_265 shape) {
        // The two-slot array lets the lambda below replace the growing shape, since a lambda
        // cannot assign a local variable.
        final class_265[] buffer = new class_265[]{shape, class_259.method_1073()};

        // One quarter turn per call; the static fields chain calls to reach two and three turns.
        final int times = 1;

        for (int i = 0; i < times; i++) {
            buffer[1] = class_259.method_1073();
            // Each box, in block units, maps to pixels as x from 16 - maxZ*16 to 16 - minZ*16 and
            // z from minX*16 to maxX*16, with y kept, then is unioned into the result. The north
            // box, x -15.5..31.5 and z 0.5..15.5, becomes x 0.5..15.5 and z -15.5..31.5.
            buffer[0].method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> buffer[1] = class_259.method_1084(buffer[1], class_2248.method_9541(16 - (maxZ * 16), minY * 16, minX * 16, 16 - (minZ * 16), maxY * 16, maxX * 16)));
            buffer[0] = buffer[1];
        }

        return buffer[0];
    }
    /**
     * Reaches 15.5 pixels past each side in x and rises to 31.5, so it spans the block plus both
     * side neighbors.
     */
    private static final class_265 NORTH_SHAPE = TicketMachineTopBlock.method_9541(-15.5, 0, 0.5, 31.5, 31.5, 15.5);
    private static final class_265 EAST_SHAPE = TicketMachineTopBlock.rotateY(NORTH_SHAPE);
    private static final class_265 SOUTH_SHAPE = TicketMachineTopBlock.rotateY(EAST_SHAPE);
    private static final class_265 WEST_SHAPE = TicketMachineTopBlock.rotateY(SOUTH_SHAPE);
    public static final class_2753 FACING = class_2741.field_12481;

    public TicketMachineTopBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Passes the block entity type explicitly together with position and state.
        return new TicketMachineTopBlockEntity(ModBlockEntities.TICKET_MACHINE_TOP, pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Returns the model render type, without which a block with an entity would not show its
        // model.
        return class_2464.field_11458;
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        // Faces back at the placer: a player looking south places a north-facing block.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }


    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // FACING only holds the four horizontal directions; the default branch covers the rest of
        // the direction enum so the switch expression compiles.
        return switch (state.method_11654(FACING)) {
            case field_11034 -> EAST_SHAPE;
            case field_11043 -> NORTH_SHAPE;
            case field_11035 -> SOUTH_SHAPE;
            case field_11039 -> WEST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

}
