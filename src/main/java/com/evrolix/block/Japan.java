/*
 * A plain block that loops through three model frames on its own using scheduled ticks. Placing it
 * on the server schedules a first tick after 6 ticks. Each tick then advances FRAME by one,
 * wrapping from 2 back to 0, sends the new state to clients, and schedules the next tick 2 ticks
 * later. The loop keeps running while the block stays in place, and the facing set from the placer
 * is kept through frame changes.
 */
package com.evrolix.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class Japan extends class_2248 {

    public static final class_2753 FACING = class_2741.field_12481;

    public static final class_2758 FRAME =
            class_2758.method_11867("frame", 0, 2); // 动画帧：0→1→2

    public Japan(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(FRAME, 0));
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564()
                .method_11657(FACING, ctx.method_8042().method_10153())
                .method_11657(FRAME, 0);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, FRAME);
    }

    /* ================= 动态模型核心 ================= */

    @Override
    public void method_9615(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_2680 oldState,
            boolean notify
    ) {
        super.method_9615(state, world, pos, oldState, notify);
        // Ticks are scheduled only on the server, where scheduled ticks are processed.
        if (!world.field_9236) {
            // 启动第一次计划刻
            world.method_39279(pos, this, 6); // 约 0.3 秒（固定）
        }
    }

    @Override
    public void method_9588(
            class_2680 state,
            class_3218 world,
            class_2338 pos,
            class_5819 random
    ) {
        // 切换动画帧：0 → 1 → 2 → 0
        int nextFrame = (state.method_11654(FRAME) + 1) % 3;

        // Worked wrap: frame 2 gives (2 + 1) % 3 = 0. Flag 3 notifies neighbors and sends the
        // change to clients, so the shown model switches.
        world.method_8652(
                pos,
                state.method_11657(FRAME, nextFrame),
                3
        );

        // 继续下一帧
        world.method_39279(pos, this, 2); // 约 0.1 秒（固定）
    }

    /* ================= 渲染 ================= */

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Returns the model render type so the frame-specific models are drawn.
        return class_2464.field_11458;
    }

    /**
     * Half a pixel in from each side in x and y, full depth in z; the same box for every frame and
     * facing.
     */
    private static final class_265 SHAPE =
            class_2248.method_9541(0.5, 0.5, 0.0, 15.5, 15.5, 16.0);

    @Override
    public class_265 method_9530(
            class_2680 state,
            class_1922 world,
            class_2338 pos,
            class_3726 context
    ) {
        return SHAPE;
    }
}
