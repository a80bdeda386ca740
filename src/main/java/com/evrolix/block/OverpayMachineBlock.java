/*
 * Runs a fare adjustment machine that faces whoever places it and keeps its settings in an
 * OverpayMachineBlockEntity. On use, the wrench check comes first, the client side stops next, and
 * the server then checks the block entity and its preset. Only after that does it send the presets
 * to the player and open the screen. The opening buffer is written by a single method, used both
 * for the client and for the server handler in createMenu, so both sides decode the same fields in
 * the same order.
 */
package com.evrolix.block;

import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.item.ModItems;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.overpay.OverpayMachineScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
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
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Fare adjustment machine. The wrench configures it (this block passes the wrench on to the
 * item); once it has a preset, using it syncs the presets and opens the overpay screen, filled in
 * from a used ticket held in the main hand.
 */
public class OverpayMachineBlock extends class_2237 {

    public static final class_2753 FACING = class_2741.field_12481;

    /**
     * The box runs from 0.5 to 15.5 on both horizontal axes and from 0 to 31.5 upward, so it is
     * inset by 0.5 on each side and nearly twice as tall as it is wide.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0.5, 0, 0.5, 15.5, 31.5, 15.5);

    public OverpayMachineBlock(class_4970.class_2251 settings) {
        super(settings);
        // Starts the default state at field_11043; placed blocks get their real facing from
        // method_9605 instead.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new OverpayMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Uses the opposite of the direction the placement context reports, which turns the front
        // toward the player placing it.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // レンチはアイテム側で設定画面を開く
        if (player.method_5998(hand).method_31574(ModItems.WRENCH)) return class_1269.field_5811;
        // Only the server continues past here; the wrench check stays above this so the item can
        // act on both sides.
        if (world.field_9236) return class_1269.field_5812;

        class_2586 be = world.method_8321(pos);
        // A missing block entity, or one of another type, gives field_5811, the same result as the
        // wrench case.
        if (!(be instanceof OverpayMachineBlockEntity machine)) return class_1269.field_5811;

        // An unconfigured machine only tells the player to use the wrench and opens nothing.
        if (machine.getPresetId().isEmpty()) {
            player.method_7353(class_2561.method_43471("message.mjtm.configure_with_wrench"), false);
            return class_1269.field_5812;
        }

        if (player instanceof class_3222 serverPlayer) {
            // The presets go out before method_17355, so they reach the player ahead of the
            // screen's opening data.
            PacketHelper.syncPresetsToPlayer(world.method_8503(), serverPlayer);
            serverPlayer.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                    // The server handler reads the same data the client gets.
                    class_2540 buf = PacketByteBufs.create();
                    writeScreenOpeningData(serverPlayer, buf);
                    return new OverpayMachineScreenHandler(syncId, inv, buf);
                }
                @Override
                public class_2561 method_5476() { return class_2561.method_43470("精算機"); }
                @Override
                public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                    // Order: position, preset id, station name, then ticket type id, from id, to id
                    // and car name of the used ticket in the main hand ("" without one).
                    buf.method_10807(pos);
                    buf.method_10814(machine.getPresetId());
                    buf.method_10814(machine.getStationName());
                    // Read when the buffer is written. Any other item, or a used ticket without
                    // NBT, gives an empty compound and four empty strings; a used ticket missing
                    // only one key gives "" for that key alone.
                    class_1799 held = player.method_6047();
                    class_2487 nbt = held.method_31574(ModItems.USED_TICKET) ? held.method_7969() : null;
                    if (nbt == null) nbt = new class_2487();
                    buf.method_10814(nbt.method_10558("ticket_type_id"));
                    buf.method_10814(nbt.method_10558("from_id"));
                    buf.method_10814(nbt.method_10558("to_id"));
                    buf.method_10814(nbt.method_10558("car_name"));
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
