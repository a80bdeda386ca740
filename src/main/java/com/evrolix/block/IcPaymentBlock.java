/*
 * A small pad block with a block entity that charges a held IC card and gives a redstone pulse on
 * success. On a server-side right-click with an IC card in the main hand, the price comes from the
 * block entity. The balance is read from and written back to the card's own NBT, and the revenue
 * is added to the block entity. A sound then plays and POWERED is set, and a scheduled tick twenty
 * ticks later clears it. Both state changes notify the pad's neighbors and those of the block
 * below, so the pulse reaches wiring under it.
 */
package com.evrolix.block;

import com.evrolix.ModSounds;
import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.item.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_1953;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * IC支付感应板方块实现类
 * 功能特性：
 * 1. 读取手持IC卡余额 → 扣费
 * 2. 支付成功后输出红石信号
 */
@SuppressWarnings("removal")
public class IcPaymentBlock extends class_2237 {
    public static final MapCodec<IcPaymentBlock> CODEC = method_54094(IcPaymentBlock::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * POWERED drives both redstone outputs; it starts false and is set true only by a successful
     * payment.
     */
    public static final class_2746 POWERED = class_2741.field_12484;

    /**
     * Length of each pulse: 20 game ticks, one second at the normal 20 ticks per second.
     */
    private static final int POWER_ON_TICKS  = 20;

    /**
     * In pixels: a pad 12 by 12 across, from 0.5 up to 7, used for both outline and collision.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2.0, 0.5, 2.0, 14.0, 7.0, 14.0);

    public IcPaymentBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(POWERED, false));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new IcPaymentBlockEntity(pos, state);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Faces back at the placer: a player looking north places a south-facing pad.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both properties must be registered, or the constructor's default state could not set
        // them.
        builder.method_11667(FACING, POWERED);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /* ========= 红石交互 ========= */

    // 该方块可作为红石信号源
    @Override
    public boolean method_9506(class_2680 state) {
        return true;
    }

    @Override
    public int method_9603(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        // Strong power is a full 15 on every side while POWERED and 0 otherwise; the direction
        // argument is ignored.
        return state.method_11654(POWERED) ? 15 : 0;
    }

    @Override
    public int method_9524(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        // Weak power mirrors the strong value and likewise ignores direction.
        return state.method_11654(POWERED) ? 15 : 0;
    }

    /* ========= 玩家右键交互 ========= */

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // The client returns SUCCESS with no effect; payment, messages and state changes happen
        // only on the server.
        if (world.field_9236) return class_1269.field_5812;

        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof IcPaymentBlockEntity paymentEntity)) {
            // PASS when the block entity is missing or of another type.
            return class_1269.field_5811;
        }

        // 获取主手物品
        class_1799 mainHand = player.method_6047();

        // 手持扳手时交给扳手处理
        if (mainHand.method_31574(ModItems.WRENCH)) {
            return class_1269.field_5811; // 让扳手处理
        }

        // 必须手持IC卡才能使用方块
        if (!mainHand.method_31574(ModItems.IC_CARD)) {
            // An empty hand and a wrong item get different messages, and both consume the click.
            if (mainHand.method_7960()) {
                player.method_7353(
                        class_2561.method_43471("message.mjtm.ic_payment_no_card_in_mainhand"),
                        false
                );
            } else {
                player.method_7353(
                        class_2561.method_43471("message.mjtm.ic_payment_invalid_item"),
                        false
                );
            }
            return class_1269.field_5812;
        }

        // 手持IC卡：执行扣费逻辑
        handlePayment(world, pos, state, player, mainHand, paymentEntity);
        // SUCCESS is returned whatever handlePayment decides, so a refused payment still counts as
        // a handled click.
        return class_1269.field_5812;
    }

    /**
     * 扣费核心逻辑
     */
    private void handlePayment(class_1937 world, class_2338 pos, class_2680 state, class_1657 player,
                               class_1799 icCard, IcPaymentBlockEntity paymentEntity) {
        // A price of zero or below means the pad has not been set up; the card is left untouched
        // and no signal is given.
        int price = paymentEntity.getPrice();

        // 检查是否配置了价格
        if (price <= 0) {
            player.method_7353(
                    class_2561.method_43471("message.mjtm.ic_payment_not_configured"),
                    false
            );
            return;
        }

        // 读取IC卡余额
        class_2487 nbt = icCard.method_7948();
        // The balance sits in the card stack's NBT under "balance"; a card without that key reads
        // as 0, and an NBT compound is created on the stack if it had none.
        int currentBalance = nbt.method_10550("balance");

        // 检查余额是否足够
        if (currentBalance < price) {
            player.method_7353(
                    class_2561.method_43469(
                            "message.mjtm.ic_payment_insufficient_balance",
                            price, currentBalance
                    ),
                    false
            );
            // A balance below the price stops here with a message showing price, then balance;
            // nothing is charged or powered.
            return;
        }

        // 扣费
        int newBalance = currentBalance - price;
        // Written in place on the held stack, so the card itself keeps the new balance: with 500
        // and a price of 200 it holds 300.
        nbt.method_10569("balance", newBalance);

        // 更新方块实体的总收入
        paymentEntity.addRevenue(price);


        // 播放成功音效
        playSuccessSound(world, pos);

        // 开启红石信号，持续POWER_ON_TICKS ticks
        powerOn(world, pos, state);
        // The off tick is scheduled right after power is switched on, so the pulse lasts
        // POWER_ON_TICKS from the payment.
        scheduleUnpower(world, pos);
    }

    /**
     * 激活方块输出红石信号
     */
    private void powerOn(class_1937 world, class_2338 pos, class_2680 state) {
        // Updating the neighbors of the pad and of the block below makes wires around both re-read
        // the new power.
        world.method_8501(pos, state.method_11657(POWERED, true));
        world.method_8452(pos, this);
        world.method_8452(pos.method_10093(class_2350.field_11033), this);
    }

    /**
     * 关闭方块输出红石信号
     */
    private void powerOff(class_1937 world, class_2338 pos, class_2680 state) {
        // Mirror of powerOn with POWERED false; it is called with the state the scheduled tick
        // received.
        world.method_8501(pos, state.method_11657(POWERED, false));
        world.method_8452(pos, this);
        world.method_8452(pos.method_10093(class_2350.field_11033), this);
    }

    private void scheduleUnpower(class_1937 world, class_2338 pos) {
        if (world instanceof class_3218 serverWorld) {
            // Only a server world can schedule ticks; the scheduled-tick override below runs when
            // the delay ends.
            serverWorld.method_39280(pos, this, POWER_ON_TICKS, class_1953.field_9314);
        }
    }

    // 服务端定时关闭红石信号（由 scheduleUnpower 安排的计划刻触发）
    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // Checking POWERED skips the state change and neighbor updates when the pad is already
        // off.
        if (state.method_11654(POWERED)) {
            powerOff(world, pos, state);
        }
    }

    /* ========= 音效 ========= */

    /**
     * 播放支付成功音效
     */
    private void playSuccessSound(class_1937 world, class_2338 pos) {
        // A null player sends the sound to every nearby player, the payer included; volume 2.0,
        // pitch 1.0, in the block sound category.
        world.method_8396(
                null,  // 玩家
                pos,
                ModSounds.GATE_SUCCESS,
                class_3419.field_15245,
                2.0f,
                1.0f
        );
    }

    @Override
    public class_2464 method_9604(class_2680 blockState) {
        // Returns the model render type, without which a block with an entity would not show its
        // model.
        return class_2464.field_11458;
    }
}
