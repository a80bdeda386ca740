/*
 * A ticket machine, a little under two blocks tall, that faces its placer. When used on the
 * server, it opens the purchase screen for the preset id stored in its TicketMachineBlockEntity.
 * Before the screen opens, PacketHelper pushes presets and reservations to that player, so the
 * client screen has current data. The opening data sends the position and preset id to the client.
 * A machine with an empty preset id only tells the player to configure it with the wrench.
 */
package com.evrolix.block;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.machine.TicketMachineScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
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
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class TicketMachineBlock extends class_2237 {

    public static final class_2753 FACING = class_2741.field_12481;

    public TicketMachineBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    /**
     * A height of 31.5 sixteenths makes the outline nearly two blocks tall. Each side is inset by
     * half a pixel.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0.5, 0, 0.5, 15.5, 31.5, 15.5);

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TicketMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The machine faces opposite to the placer's look direction, so its front points at the
        // player.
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
        // The client only reports success. The screen is opened from the server side below.
        if (world.field_9236) return class_1269.field_5812;

        class_2586 be = world.method_8321(pos);
        if (!(be instanceof TicketMachineBlockEntity machine)) return class_1269.field_5811;

        // An unconfigured machine consumes the click and sends the hint, but opens nothing.
        if (machine.getPresetId().isEmpty()) {
            player.method_7353(class_2561.method_43471("message.mjtm.configure_with_wrench"), false);
            return class_1269.field_5812;
        }

        if (player instanceof class_3222 serverPlayer) {
            // プリセット・予約をクライアントへ同期
            PacketHelper.syncPresetsToPlayer(world.method_8503(), serverPlayer);
            PacketHelper.syncReservationsToPlayer(world.method_8503(), serverPlayer);
            // The server side creates TicketMachineScreenHandler with the sync id.
            // writeScreenOpeningData sends the position and then the preset id, and the client
            // must read them in that order.
            serverPlayer.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                    return new TicketMachineScreenHandler(syncId, inv, pos, machine.getPresetId());
                }
                @Override
                public class_2561 method_5476() { return class_2561.method_43470("券売機"); }
                @Override
                public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                    buf.method_10807(pos);
                    buf.method_10814(machine.getPresetId());
                }
            });
        }

        return class_1269.field_5812;
    }


    @Override
    public class_2464 method_9604(class_2680 state) {
        // Returns the model render type, so the block is drawn from its block model.
        return class_2464.field_11458;
    }
}
