/*
 * Opens a settings screen when the wrench is used on a block whose block entity is one of nine
 * configurable kinds. method_7884 filters by block entity type and stops on the side where
 * field_9236 is set or when the user is not a class_3222. Otherwise it sends the presets to that
 * player, copies the block entity's values into locals and hands them both to the server-side
 * screen handler and to a buffer writer. factory wraps a handler builder, a title and that writer
 * into one ExtendedScreenHandlerFactory, and openGate reuses it for the three gate kinds. In every
 * writer the order of writes must match the order in which its handler reads the opening buffer.
 */
package com.evrolix.item;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.IcGateValidatorBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.IcGateValidatorBlockEntity;
import com.evrolix.block.entity.IcGreenMachineBlockEntity;
import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.block.entity.OverpayMachineBlockEntity;
import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.block.entity.TicketMachineTopBlockEntity;
import com.evrolix.block.entity.TransferGateBlockEntity;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.gate.GateScreenHandler;
import com.evrolix.screen.icgreen.IcGreenMachineWrenchScreenHandler;
import com.evrolix.screen.icpayment.IcPaymentScreenHandler;
import com.evrolix.screen.machinetop.TicketMachineTopScreenHandler;
import com.evrolix.screen.overpay.OverpayWrenchScreenHandler;
import com.evrolix.screen.transfergate.TransferGateScreenHandler;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;

/**
 * The wrench configures blocks: used on a ticket machine, a gate, an IC gate or validator, an
 * overpay machine, a green-seat machine, a payment terminal, a transfer gate or a top display, it
 * sends the presets to the player and opens that block's settings screen. Any other block passes.
 */
public class WrenchItem extends class_1792 {

    public WrenchItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_2586 be = world.method_8321(pos);
        // The type filter runs before the side check, so both sides return field_5811 alike for a
        // block of any other kind. A block with no block entity leaves be null, which fails every
        // instanceof and takes the same path.
        if (!(be instanceof TicketMachineBlockEntity || be instanceof GateBlockEntity
                || be instanceof IcGateBlockEntity || be instanceof IcGateValidatorBlockEntity
                || be instanceof IcGreenMachineBlockEntity || be instanceof IcPaymentBlockEntity
                || be instanceof OverpayMachineBlockEntity || be instanceof TransferGateBlockEntity
                || be instanceof TicketMachineTopBlockEntity)) {
            return class_1269.field_5811;
        }
        // Screens open only on the server.
        if (world.field_9236) return class_1269.field_5812;
        // A user that is not a class_3222, including a null one, gets field_5811 and receives
        // neither presets nor a screen.
        if (!(context.method_8036() instanceof class_3222 player)) return class_1269.field_5811;

        // The presets reach the client before the screen is built from them.
        PacketHelper.syncPresetsToPlayer(world.method_8503(), player);

        // Values are read once here, so the server handler and the opening buffer carry the same.
        if (be instanceof TicketMachineBlockEntity machine) {
            String presetId = machine.getPresetId();
            player.method_17355(factory(class_2561.method_43471("item.mtr_japan_ticket_mod.wrench"),
                (syncId, inv) -> new WrenchScreenHandler(syncId, inv, pos, presetId),
                // WrenchScreenHandler reads: position, preset id.
                buf -> {
                    buf.method_10807(pos);
                    buf.method_10814(presetId);
                }));
        } else if (be instanceof GateBlockEntity gate) {
            // isEnter is true only when the block state's TYPE is ENTER, and every other GateType
            // value opens the screen as a non-entry gate. Each gate class has its own TYPE
            // property and GateType enum, so this comparison is made here for each class before
            // openGate.
            openGate(player, pos, gate.getPresetId(), gate.getStationName(),
                world.method_8320(pos).method_11654(GateBlock.TYPE) == GateBlock.GateType.ENTER);
        } else if (be instanceof IcGateBlockEntity gate) {
            // IC gates and validators are set up on the same screen as the main gate.
            openGate(player, pos, gate.getPresetId(), gate.getStationName(),
                world.method_8320(pos).method_11654(IcGateBlock.TYPE) == IcGateBlock.GateType.ENTER);
        } else if (be instanceof IcGateValidatorBlockEntity gate) {
            openGate(player, pos, gate.getPresetId(), gate.getStationName(),
                world.method_8320(pos).method_11654(IcGateValidatorBlock.TYPE) == IcGateValidatorBlock.GateType.ENTER);
        } else if (be instanceof OverpayMachineBlockEntity machine) {
            String presetId = machine.getPresetId();
            String stationName = machine.getStationName();
            player.method_17355(factory(class_2561.method_43471("gui.mjtm.overpay_wrench_settings"),
                (syncId, inv) -> new OverpayWrenchScreenHandler(syncId, inv, pos, presetId, stationName),
                // OverpayWrenchScreenHandler reads: position, preset id, station name.
                buf -> {
                    buf.method_10807(pos);
                    buf.method_10814(presetId);
                    buf.method_10814(stationName);
                }));
        } else if (be instanceof IcGreenMachineBlockEntity machine) {
            String presetId = machine.getPresetId();
            String lineId = machine.getLineId();
            String stationName = machine.getStationName();
            player.method_17355(factory(class_2561.method_43471("gui.mjtm.ic_green_wrench_settings"),
                (syncId, inv) -> new IcGreenMachineWrenchScreenHandler(syncId, inv, pos, presetId, lineId, stationName),
                // IcGreenMachineWrenchScreenHandler reads: position, preset id, line id, station name.
                buf -> {
                    buf.method_10807(pos);
                    buf.method_10814(presetId);
                    buf.method_10814(lineId);
                    buf.method_10814(stationName);
                }));
        } else if (be instanceof IcPaymentBlockEntity payment) {
            int price = payment.getPrice();
            int revenue = payment.getRevenue();
            player.method_17355(factory(class_2561.method_43471("gui.mjtm.ic_payment.title"),
                (syncId, inv) -> new IcPaymentScreenHandler(syncId, inv, pos, price, revenue),
                // IcPaymentScreenHandler reads: position, price, revenue.
                buf -> {
                    buf.method_10807(pos);
                    buf.writeInt(price);
                    buf.writeInt(revenue);
                }));
        } else if (be instanceof TransferGateBlockEntity gate) {
            // The from-side values are written before the to-side ones. All six are strings, so
            // swapping the two groups in either the writer or the handler's reader would exchange
            // from and to without raising any error.
            String fromPresetId = gate.getFromPresetId();
            String fromLineId = gate.getFromLineId();
            String fromStationName = gate.getFromStationName();
            String toPresetId = gate.getToPresetId();
            String toLineId = gate.getToLineId();
            String toStationName = gate.getToStationName();
            player.method_17355(factory(class_2561.method_43471("gui.mjtm.transfer_gate_settings"),
                (syncId, inv) -> new TransferGateScreenHandler(syncId, inv, pos, fromPresetId, fromLineId,
                        fromStationName, toPresetId, toLineId, toStationName),
                // TransferGateScreenHandler reads: position, then preset id, line id and station
                // name of the from side and of the to side.
                buf -> {
                    buf.method_10807(pos);
                    buf.method_10814(fromPresetId);
                    buf.method_10814(fromLineId);
                    buf.method_10814(fromStationName);
                    buf.method_10814(toPresetId);
                    buf.method_10814(toLineId);
                    buf.method_10814(toStationName);
                }));
        } else if (be instanceof TicketMachineTopBlockEntity top) {
            String presetId = top.getPresetId();
            String lineId = top.getLineId();
            // List.copyOf takes an unmodifiable snapshot, so later changes to the block entity's
            // list reach neither the handler nor the buffer. It throws if the list or any id in it
            // is null.
            List<String> stationIds = List.copyOf(top.getStationIds());
            float offsetX = top.getOffsetX();
            float offsetY = top.getOffsetY();
            float scale = top.getScale();
            boolean forkMode = top.isForkMode();
            String forkStationId = top.getForkStationId();
            player.method_17355(factory(class_2561.method_43471("gui.mjtm.top_display.title"),
                (syncId, inv) -> new TicketMachineTopScreenHandler(syncId, inv, pos, presetId, lineId,
                        stationIds, offsetX, offsetY, scale, forkMode, forkStationId),
                // TicketMachineTopScreenHandler reads: position, preset id, line id, station count
                // and ids, offset x, offset y, scale, fork flag, fork station id.
                buf -> {
                    buf.method_10807(pos);
                    buf.method_10814(presetId);
                    buf.method_10814(lineId);
                    // The count goes first so the reader knows how many strings follow. For ids
                    // [a, b] the buffer holds position, preset id, line id, 2, a, b, then the
                    // three floats, the flag and the fork id.
                    buf.writeInt(stationIds.size());
                    for (String id : stationIds) buf.method_10814(id);
                    buf.writeFloat(offsetX);
                    buf.writeFloat(offsetY);
                    buf.writeFloat(scale);
                    buf.writeBoolean(forkMode);
                    // The fork station id is written even when forkMode is false, so the reader
                    // always reads it regardless of the flag.
                    buf.method_10814(forkStationId);
                }));
        }
        // Every configurable block reaches this on the server side after its screen has been
        // requested, and returns field_5812, the same value the client-side check returns.
        return class_1269.field_5812;
    }

    /**
     * Shared by the main, IC and validator gates, which differ only in how isEnter is derived; the
     * caller does that. All three open GateScreenHandler under the gate_settings title.
     */
    private static void openGate(class_3222 player, class_2338 pos, String presetId, String stationName, boolean isEnter) {
        player.method_17355(factory(class_2561.method_43471("gui.mjtm.gate_settings"),
            (syncId, inv) -> new GateScreenHandler(syncId, inv, pos, presetId, stationName, isEnter),
            // GateScreenHandler reads: position, preset id, station name, entry flag.
            buf -> {
                buf.method_10807(pos);
                buf.method_10814(presetId);
                buf.method_10814(stationName);
                buf.writeBoolean(isEnter);
            }));
    }

    /**
     * The handler builder takes only the sync id and inventory; the player passed to createMenu is
     * dropped because each builder has already captured the values it needs.
     */
    private interface MenuMaker {
        class_1703 make(int syncId, class_1661 inv);
    }

    /**
     * Each call returns a new anonymous factory that holds the title, maker and writer. Both
     * createMenu and the opening-data writer ignore their player argument, so what they produce
     * depends only on the captured values.
     */
    private static ExtendedScreenHandlerFactory factory(class_2561 title, MenuMaker maker, Consumer<class_2540> writer) {
        return new ExtendedScreenHandlerFactory() {
            @Override
            public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                return maker.make(syncId, inv);
            }

            @Override
            public class_2561 method_5476() {
                return title;
            }

            @Override
            public void writeScreenOpeningData(class_3222 p, class_2540 buf) {
                // The writer gets the bare buffer and writes everything itself, the position
                // included.
                writer.accept(buf);
            }
        };
    }
}
