/*
 * Places a block entity that faces its placer and stores a short text, and on use opens the text
 * editing screen from the server. The text is read from the TrainStopBlockEntity once per use and
 * captured. The server handler built in createMenu and the opening buffer sent to the client
 * therefore carry the same value. The block's codec is built from the settings constructor.
 */
package com.evrolix.block;

import com.evrolix.block.entity.TrainStopBlockEntity;
import com.evrolix.screen.trainstop.TrainStopScreenHandler;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * 停车位置标：朝向玩家放置，使用时打开文字（最多 2 字符）编辑界面。
 */
public class Train_Stop extends class_2237 {
    /**
     * Rebuilds the block from its settings alone through the constructor; the block keeps no other
     * state of its own.
     */
    public static final MapCodec<Train_Stop> CODEC = method_54094(Train_Stop::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    public static final class_2753 FACING = class_2741.field_12481;

    public Train_Stop(class_4970.class_2251 settings) {
        super(settings);
        // Starts at field_11043 until method_9605 sets the real facing on placement.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TrainStopBlockEntity(pos, state);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // 界面只在服务端打开
        if (world.field_9236) return class_1269.field_5812;
        // No screen opens when the block entity at this position is missing or not a
        // TrainStopBlockEntity.
        if (!(world.method_8321(pos) instanceof TrainStopBlockEntity stop)) return class_1269.field_5811;
        if (player instanceof class_3222 serverPlayer) {
            // Taken here rather than inside the factory, so both callbacks see one snapshot even
            // if the block entity changes before they run.
            String text = stop.getText();
            serverPlayer.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                    // The server handler gets pos and text directly, while the client copy gets
                    // the same two values from the buffer below.
                    return new TrainStopScreenHandler(syncId, inv, pos, text);
                }

                @Override
                public class_2561 method_5476() {
                    // The screen title is this block's own name, not a fixed string.
                    return Train_Stop.this.method_9518();
                }

                @Override
                public void writeScreenOpeningData(class_3222 p, class_2540 buf) {
                    // TrainStopScreenHandler reads: position, text.
                    buf.method_10807(pos);
                    buf.method_10814(text);
                }
            });
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }
}
