/*
 * Carries a block position, a price and a revenue into the payment screen and keeps them in final
 * fields for the handler's whole life. The packet constructor reads the three values in that
 * order. The getters supply IcPaymentScreen's starting price text, its revenue label and the
 * position it sends back in both packets.
 */
package com.evrolix.screen.icpayment;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class IcPaymentScreenHandler extends class_1703 {

    private final class_2338 pos;
    private final int price;
    private final int revenue;

    // 클라이언트용 생성자 (PacketByteBuf로 데이터 수신)
    public IcPaymentScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        // Arguments are evaluated left to right, so the position is read first, then the price,
        // then the revenue. A sender that writes the two ints in the other order would swap them.
        this(syncId, playerInventory, buf.method_10811(), buf.readInt(), buf.readInt());
    }

    // 서버/공통 생성자
    public IcPaymentScreenHandler(int syncId, class_1661 playerInventory, class_2338 pos, int price, int revenue) {
        super(ModScreens.IC_PAYMENT_SCREEN_HANDLER, syncId);
        this.pos = pos;
        this.price = price;
        this.revenue = revenue;
    }

    public class_2338 getPos() {
        return pos;
    }

    public int getPrice() {
        return price;
    }

    public int getRevenue() {
        return revenue;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037; // 슬롯이 없으므로 항상 EMPTY를 반환합니다.
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // 여기서는 모두 true 처리합니다.
        return true;
    }
}
