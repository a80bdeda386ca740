/*
 * Client screen for a payment block, with a seven-digit price field, a save button and a collect
 * button. The starting price and revenue are taken from IcPaymentScreenHandler; rebuild lays out
 * all three widgets on init and again after a collect. Save parses the field and sends the price
 * with the handler's position. Collect sends only the position, zeroes the local revenue and
 * rebuilds so the button label shows the new value.
 */
package com.evrolix.screen.icpayment;

import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.CollectIcPaymentC2SPacket;
import com.evrolix.network.packet.SaveIcPaymentPriceC2SPacket;
import com.evrolix.screen.widget.CustomButton;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class IcPaymentScreen extends class_465<IcPaymentScreenHandler> {

    private class_342 priceField;
    private int currentRevenue;

    public IcPaymentScreen(IcPaymentScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The panel is 320 by 210. Rows start 15 in from the left and are 290 wide, so 15 + 290 =
        // 305 leaves the same 15 margin on the right.
        this.field_2792  = 320;
        this.field_2779 = 210;
        this.currentRevenue   = handler.getRevenue();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        rebuild();
    }

    private void rebuild() {
        // Clears the old widgets first, so calling this again replaces them instead of stacking
        // duplicates. The price field keeps what it held before the rebuild.
        this.method_37067();

        int rowX = this.field_2776 + 15;
        int fullW = 290;
        int rowH = 18;
        // With rows 18 high and a step of 28, the field, save and collect rows sit at top + 30, +
        // 58 and + 86, each 10 below the last.
        int rowY = this.field_2800 + 30;
        int gap = 28;

        // 값 입력 (최대 9,999,999 → 7자리)
        String price = priceField != null ? priceField.method_1882() : String.valueOf(field_2797.getPrice());
        priceField = new class_342(this.field_22793,
                rowX, rowY, fullW, rowH,
                class_2561.method_43471("gui.mjtm.ic_payment.price_field"));
        priceField.method_1880(7);
        priceField.method_1852(price);
        // Accepts only an empty string or up to seven digits, so signs, spaces and letters are
        // rejected and any accepted value fits in an int.
        priceField.method_1890(s -> s.isEmpty() || s.matches("[0-9]{0,7}"));
        this.method_37063(priceField);
        this.method_48265(priceField);
        rowY += gap;

        // 저장 버튼 (폭 풀 사용)
        this.method_37063(
                CustomButton.create(class_2561.method_43471("gui.mjtm.ic_payment.save"),
                        btn -> sendSavePrice())
                        .dimensions(rowX, rowY, fullW, rowH).build()
        );
        rowY += gap;

        // 수익 회수 버튼 (폭 풀 사용)
        this.method_37063(
                CustomButton.create(class_2561.method_43469("gui.mjtm.ic_payment.collect",
                                currentRevenue),
                        btn -> sendCollect())
                        .dimensions(rowX, rowY, fullW, rowH).build()
        );
    }

    private void sendSavePrice() {
        int price;
        try {
            price = Integer.parseInt(priceField.method_1882());
        } catch (NumberFormatException e) {
            // The filter allows an empty field, which makes parseInt throw; that case sends a
            // price of 0.
            price = 0;
        }
        class_2540 buf = PacketByteBufs.create();
        SaveIcPaymentPriceC2SPacket.write(buf, field_2797.getPos(), price);
        ClientPlayNetworking.send(ModPackets.SAVE_IC_PAYMENT_PRICE, buf);
    }

    private void sendCollect() {
        class_2540 buf = PacketByteBufs.create();
        CollectIcPaymentC2SPacket.write(buf, field_2797.getPos());
        ClientPlayNetworking.send(ModPackets.COLLECT_IC_PAYMENT, buf);
        // Zeroed as soon as the packet is sent, without waiting for any reply, so the button and
        // the bottom line show 0 at once.
        currentRevenue = 0;
        // 버튼 레이블 갱신을 위해 재생성
        rebuild();
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25294(this.field_2776, this.field_2800, this.field_2776 + this.field_2792, this.field_2800 + this.field_2779, 0xD0101015);
        context.method_49601(this.field_2776, this.field_2800, this.field_2792, this.field_2779, 0xFFFFFFFF);

        context.method_51439(this.field_22793, this.field_22785, this.field_2776 + 15, this.field_2800 + 10, 0xFFFFFF, false);

        class_2561 revenueLabel = class_2561.method_43469("gui.mjtm.ic_payment.current_revenue", currentRevenue);
        // Drawn 18 above the bottom edge, at top + 192 for a height of 210, below the collect row
        // that ends at top + 104.
        context.method_51439(this.field_22793, revenueLabel, this.field_2776 + 15, this.field_2800 + this.field_2779 - 18,
                0xAAAAAA, false);
    }

    /**
     * Left empty, so nothing is drawn in this pass; the title is drawn in method_2389 instead.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
