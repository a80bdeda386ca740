/*
 * Declares each screen handler type of the mod as a static constant, and the initializers run in
 * declaration order. Each passes a fresh ExtendedScreenHandlerType through register, which stores
 * it in class_7923.field_41187 under the mod namespace and returns it, so the constant is the
 * registered object. Handler classes refer back to these constants in their super call, as
 * NoticeScreenHandler does with NOTICE_SCREEN_HANDLER.
 */
package com.evrolix.screen;

import com.evrolix.MtrJapanTicketMod;
import com.evrolix.screen.currency.CurrencySelectorScreenHandler;
import com.evrolix.screen.gate.GateScreenHandler;
import com.evrolix.screen.guidebook.GuideBookScreenHandler;
import com.evrolix.screen.icgreen.IcGreenMachineScreenHandler;
import com.evrolix.screen.icgreen.IcGreenMachineWrenchScreenHandler;
import com.evrolix.screen.icpayment.IcPaymentScreenHandler;
import com.evrolix.screen.machine.TicketMachineScreenHandler;
import com.evrolix.screen.machinetop.TicketMachineTopScreenHandler;
import com.evrolix.screen.notice.NoticeScreenHandler;
import com.evrolix.screen.overpay.OverpayMachineScreenHandler;
import com.evrolix.screen.overpay.OverpayWrenchScreenHandler;
import com.evrolix.screen.smartphone.SmartphoneScreenHandler;
import com.evrolix.screen.trainstop.TrainStopScreenHandler;
import com.evrolix.screen.transfergate.TransferGateScreenHandler;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1703;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Screen handler types, registered when this class loads. Each client-side handler is built from
 * the opening buffer through its (syncId, inventory, buf) constructor.
 */
public class ModScreens {

    /**
     * The name given to register becomes the id path: "wrench" is stored as the mod id, a colon,
     * then wrench, and the boot test looks screens up by that id.
     */
    public static final ExtendedScreenHandlerType<WrenchScreenHandler> WRENCH_SCREEN_HANDLER =
            register("wrench", new ExtendedScreenHandlerType<>(WrenchScreenHandler::new));
    public static final ExtendedScreenHandlerType<TicketMachineScreenHandler> TICKET_MACHINE_SCREEN_HANDLER =
            register("ticket_machine", new ExtendedScreenHandlerType<>(TicketMachineScreenHandler::new));
    /**
     * Its buffer constructor reads the coupon balance and reservations in the order
     * SmartphoneScreenHandler.write puts them, so the two must stay in step.
     */
    public static final ExtendedScreenHandlerType<SmartphoneScreenHandler> SMARTPHONE_SCREEN_HANDLER =
            register("smartphone", new ExtendedScreenHandlerType<>(SmartphoneScreenHandler::new));
    public static final ExtendedScreenHandlerType<GateScreenHandler> GATE_SCREEN_HANDLER =
            register("gate", new ExtendedScreenHandlerType<>(GateScreenHandler::new));
    /**
     * The notice handler's buffer constructor reads nothing, so whatever opens it may send an
     * empty buffer.
     */
    public static final ExtendedScreenHandlerType<NoticeScreenHandler> NOTICE_SCREEN_HANDLER =
            register("notice", new ExtendedScreenHandlerType<>(NoticeScreenHandler::new));
    public static final ExtendedScreenHandlerType<OverpayWrenchScreenHandler> OVERPAY_WRENCH_SCREEN_HANDLER =
            register("overpay_wrench", new ExtendedScreenHandlerType<>(OverpayWrenchScreenHandler::new));
    /**
     * Its buffer constructor reads a position and then six strings, so the opener must write
     * exactly that sequence.
     */
    public static final ExtendedScreenHandlerType<OverpayMachineScreenHandler> OVERPAY_MACHINE_SCREEN_HANDLER =
            register("overpay_machine", new ExtendedScreenHandlerType<>(OverpayMachineScreenHandler::new));
    public static final ExtendedScreenHandlerType<CurrencySelectorScreenHandler> CURRENCY_SELECTOR_SCREEN_HANDLER =
            register("currency_selector", new ExtendedScreenHandlerType<>(CurrencySelectorScreenHandler::new));
    public static final ExtendedScreenHandlerType<IcGreenMachineScreenHandler> IC_GREEN_MACHINE_SCREEN_HANDLER =
            register("ic_green_machine", new ExtendedScreenHandlerType<>(IcGreenMachineScreenHandler::new));
    public static final ExtendedScreenHandlerType<IcGreenMachineWrenchScreenHandler> IC_GREEN_MACHINE_WRENCH_SCREEN_HANDLER =
            register("ic_green_machine_wrench", new ExtendedScreenHandlerType<>(IcGreenMachineWrenchScreenHandler::new));
    public static final ExtendedScreenHandlerType<IcPaymentScreenHandler> IC_PAYMENT_SCREEN_HANDLER =
            register("ic_payment", new ExtendedScreenHandlerType<>(IcPaymentScreenHandler::new));
    public static final ExtendedScreenHandlerType<TransferGateScreenHandler> TRANSFER_GATE_SCREEN_HANDLER =
            register("transfer_gate", new ExtendedScreenHandlerType<>(TransferGateScreenHandler::new));
    public static final ExtendedScreenHandlerType<TicketMachineTopScreenHandler> TICKET_MACHINE_TOP_SCREEN_HANDLER =
            register("ticket_machine_top", new ExtendedScreenHandlerType<>(TicketMachineTopScreenHandler::new));
    public static final ExtendedScreenHandlerType<TrainStopScreenHandler> TRAIN_STOP_SCREEN_HANDLER =
            register("train_stop", new ExtendedScreenHandlerType<>(TrainStopScreenHandler::new));
    public static final ExtendedScreenHandlerType<GuideBookScreenHandler> GUIDE_BOOK_SCREEN_HANDLER =
            register("guide_book", new ExtendedScreenHandlerType<>(GuideBookScreenHandler::new));

    /**
     * T is bounded by class_1703, the superclass the shown handlers extend. The same type object
     * that is registered comes back to the caller, so each constant is set in one expression.
     */
    private static <T extends class_1703> ExtendedScreenHandlerType<T> register(String name, ExtendedScreenHandlerType<T> type) {
        return class_2378.method_10230(class_7923.field_41187, new class_2960(MtrJapanTicketMod.MOD_ID, name), type);
    }

    /**
     * Calling this loads the class, which runs the registrations above.
     */
    public static void registerAll() {
    }
}
