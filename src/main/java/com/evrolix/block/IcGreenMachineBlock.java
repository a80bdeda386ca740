/*
 * Defines a block with a block entity, a near two-block-tall shape and a horizontal facing that is
 * set on placement to face the player. Right-clicking is handled only on the server, where the
 * held item and the machine's stored configuration are checked in turn. A wrench passes the click
 * on, and an unconfigured machine only sends a chat message. A configured one first syncs the
 * preset list to the player, then opens a screen. The preset id, line id and station name from the
 * block entity, plus whether the main hand holds an IC card, are captured once and used both to
 * build the server-side screen handler and to write the opening data sent to the client.
 */
package com.evrolix.block;

import com.evrolix.block.entity.IcGreenMachineBlockEntity;
import com.evrolix.item.ModItems;
import com.evrolix.item.WrenchItem;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.icgreen.IcGreenMachineScreenHandler;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"deprecation", "removal"})
public class IcGreenMachineBlock extends class_2237 {
    // Codec built from the settings constructor and handed back by the codec getter below.
    public static final MapCodec<IcGreenMachineBlock> CODEC = method_54094(IcGreenMachineBlock::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    public static final class_2753 FACING = class_2741.field_12481;

    public IcGreenMachineBlock(class_4970.class_2251 settings) {
        super(settings);
        // Default state faces north; placement replaces it with a facing taken from the player.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    // In pixels, 16 per block: inset half a pixel on every horizontal side and rising to 31.5,
    // just under two blocks; square in plan, so it fits every facing.
    private static final class_265 SHAPE = class_2248.method_9541(
            0.5, 0.0, 0.5,
            15.5, 31.5, 15.5
    );

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new IcGreenMachineBlockEntity(pos, state);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The facing is the opposite of the player's horizontal facing, so the front points back
        // at the placer; a player looking east places a west-facing block.
        return method_9564()
                .method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // FACING must be registered here, or setting it on the default and placement states would
        // throw.
        builder.method_11667(FACING);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // On the client the click counts as handled and nothing else happens, so all logic below
        // runs only on the server.
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        //如果玩家使用的是手动对时器，不尝试打开GUI
        class_1799 handStack = player.method_5998(hand);
        // Checks the stack in the hand that made the click, which may be the off hand.
        if (handStack.method_7909() instanceof WrenchItem) {
            return class_1269.field_5811;//让物品的useOnBlock方法处理
        }

        class_2586 blockEntity = world.method_8321(pos);
        // Any other block entity, or none, falls through to PASS at the end.
        if (blockEntity instanceof IcGreenMachineBlockEntity machine) {
            //关键：先检查绿机是否已配置卡片
            if (machine.getPresetId().isEmpty() ||
                    machine.getLineId().isEmpty() ||
                    machine.getStationName().isEmpty()) {
                // 提示玩家需要先用手动对时器配置
                player.method_7353(class_2561.method_43471("message.mjtm.configure_with_wrench"), false);
                // An empty value in any one of the three fields counts as unconfigured; the click
                // is still consumed so nothing else reacts to it.
                return class_1269.field_5812;
            }
            // 只对服务端玩家执行以下逻辑
            if (player instanceof class_3222) {
                // Presets are sent before the screen is opened, so their packet goes out ahead of
                // the screen-open packet on the same connection.
                class_3222 serverPlayer = (class_3222) player;
                // 先同步预设数据给玩家（让客户端有预设列表用于填充 ComboBox）
                PacketHelper.syncPresetsToPlayer(
                        world.method_8503(),
                        serverPlayer
                );
                // 获取保存的预设信息
                String presetId = machine.getPresetId();
                String lineId = machine.getLineId();
                String stationName = machine.getStationName();

                // 获取玩家主手上的物品,检查是否是IC卡
                class_1799 stackInHand = player.method_6047();
                // Reads the main hand even if the click came from the off hand; any other item,
                // and an empty hand, give false.
                boolean hasIcCard = stackInHand.method_31574(ModItems.IC_CARD);//true是ic_card，false是ic_green_card
                // The anonymous factory captures the local values, so the handler and the opening
                // data carry the same snapshot taken at click time.
                serverPlayer.method_17355(new ExtendedScreenHandlerFactory() {
                    @Override
                    public class_2561 method_5476() {
                        return class_2561.method_43471("gui.mjtm.ic_green_machine_title");
                    }
                    @Override
                    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                        // 在世界线程创建 ScreenHandler
                        return new IcGreenMachineScreenHandler(
                                syncId,
                                inv,
                                pos,
                                presetId,
                                lineId,
                                stationName,
                                hasIcCard
                        );
                    }

                    @Override
                    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                        // Writes position, three strings and the flag in a fixed order; the
                        // reading side must take them back in the same order and types.
                        buf.method_10807(pos);
                        buf.method_10814(presetId);
                        buf.method_10814(lineId);
                        buf.method_10814(stationName);
                        buf.method_52964(hasIcCard);
                    }
                });
            }
            // Also returned when the player is not a server player, in which case no screen opens.
            return class_1269.field_5812;

        }
        // PASS when the block entity is missing or of another type.
        return class_1269.field_5811;
    }

    //渲染模式
    @Override
    public class_2464 method_9604(class_2680 state) {
        // Returns the model render type, without which a block with an entity would not show its
        // model.
        return class_2464.field_11458;
    }
    //形状
    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // One fixed outline for every state, since the box does not depend on facing.
        return SHAPE;
    }
}
