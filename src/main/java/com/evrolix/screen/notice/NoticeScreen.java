/*
 * Shows a client screen with two tabs for notices. One tab composes a notice with an optional
 * sale, a preset from ClientPresetCache and a discount, and sends it to the server. The other
 * lists active notices from ClientNoticeCache and sends a deactivate packet once a removal is
 * confirmed. The fields tab, hasSale, selectedPresetId, pendingDeleteId and the text fields hold
 * all state between rebuilds. Every button callback changes that state and then calls
 * method_25426, which lays the widgets out again; refresh does the same for callers outside the
 * screen.
 */
package com.evrolix.screen.notice;

import com.evrolix.client.ClientNoticeCache;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.DeactivateNoticeC2SPacket;
import com.evrolix.network.packet.SendNoticeC2SPacket;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class NoticeScreen extends class_465<NoticeScreenHandler> {

    @Environment(EnvType.CLIENT)
    private enum NoticeTab { SEND, MANAGE }
    /**
     * Kept as a field, not a local, so the chosen tab survives every rebuild that method_25426
     * triggers.
     */
    private NoticeTab tab = NoticeTab.SEND;

    // 送信タブ
    private class_342 noticeTextField;
    private boolean hasSale = false;
    /**
     * An empty string means no preset is chosen, and it is sent that way when no preset is picked.
     */
    private String selectedPresetId = "";
    private class_342 discountField;

    // 管理タブ
    private String pendingDeleteId = null;

    public NoticeScreen(NoticeScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // A 200 by 220 panel, used both for centering and for the background rectangle.
        field_2792 = 200;
        field_2779 = 220;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centers the panel, e.g. a 480-wide window gives x = (480 - 200) / 2 = 140.
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;

        // Callbacks call this method again, so the old children are cleared first to keep widgets
        // from stacking on each rebuild.
        method_37067();

        // タブボタン
        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.notice_send_tab"),
            btn -> { tab = NoticeTab.SEND; pendingDeleteId = null; method_25426(); }
        ).method_46434(x + 5, y + 5, 90, 18).method_46431());
        // Both tab buttons clear pendingDeleteId, so a confirmation left open is not shown again
        // when the tab is revisited.
        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.notice_manage_tab"),
            btn -> { tab = NoticeTab.MANAGE; pendingDeleteId = null; method_25426(); }
        ).method_46434(x + 105, y + 5, 90, 18).method_46431());

        if (tab == NoticeTab.SEND) {
            initSendTab(x, y);
        } else {
            initManageTab(x, y);
        }
    }

    private void initSendTab(int x, int y) {
        int fullW = field_2792 - 10;

        // Text typed before a rebuild is carried into the new field.
        String noticeText = noticeTextField != null ? noticeTextField.method_1882() : "";
        noticeTextField = new class_342(field_22793, x + 5, y + 30, fullW, 18,
            class_2561.method_43471("gui.mjtm.notice_content_hint"));
        noticeTextField.method_1852(noticeText);
        method_37063(noticeTextField);

        // Layout: text field at y+30, sale toggle at y+53, then the send button at y+75 without a
        // sale, or at y+163 after the preset list and discount field.
        int nextY = y + 75;
        // Switching the sale on or off drops any chosen preset.
        method_37063(class_4185.method_46430(
            class_2561.method_43471(hasSale ? "gui.mjtm.sale_on" : "gui.mjtm.sale_off"),
            btn -> { hasSale = !hasSale; selectedPresetId = ""; method_25426(); }
        ).method_46434(x + 5, y + 53, 90, 18).method_46431());

        if (hasSale) {
            List<TicketPreset> presets = ClientPresetCache.getPresets();
            ScrollableList presetList = new ScrollableList(field_22787, fullW, 60, nextY, nextY + 60, 18);
            presetList.method_25333(x + 5);
            for (TicketPreset preset : presets) {
                // The selected preset is marked with an arrow and the others with a full-width
                // space, so the names stay aligned.
                boolean sel = selectedPresetId.equals(preset.getId());
                presetList.addItem((sel ? "▶ " : "　") + preset.getName(), sel, lbl -> { selectedPresetId = preset.getId(); method_25426(); });
            }
            method_37063(presetList);
            // Moves below the 60-high list plus a 5-pixel gap, from y+75 to y+140.
            nextY += 65;

            // Defaults to "10" only when no discount field exists yet, which is the first time or
            // after a send sets it to null.
            String discount = discountField != null ? discountField.method_1882() : "10";
            discountField = new class_342(field_22793, x + 5, nextY, 60, 18,
                class_2561.method_43471("gui.mjtm.discount_hint"));
            // The discount starts at 10 and keeps what was typed across rebuilds.
            discountField.method_1852(discount);
            method_37063(discountField);
            nextY += 23;
        }

        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.notice_send"),
            btn -> {
                // Nothing is sent for blank text, and the screen keeps its state.
                String text = noticeTextField != null ? noticeTextField.method_1882().trim() : "";
                if (text.isEmpty()) return;
                // Stays 0 when there is no sale, so the discount field is ignored.
                int discount = 0;
                if (hasSale && discountField != null) {
                    try {
                        discount = Integer.parseInt(discountField.method_1882().trim());
                        // Only whole numbers from 0 to 100 are accepted, e.g. " 25 " is sent as
                        // 25, while "150" or "abc" sends nothing.
                        if (discount < 0 || discount > 100) return;
                    } catch (NumberFormatException e) { return; }
                }
                ClientPlayNetworking.send(ModPackets.SEND_NOTICE,
                    SendNoticeC2SPacket.create(text, hasSale, selectedPresetId, discount));
                // After a send the form resets; setting discountField to null makes the next sale
                // start at 10 again.
                noticeTextField.method_1852("");
                hasSale = false;
                selectedPresetId = "";
                discountField = null;
                method_25426();
            }
        ).method_46434(x + 5, nextY, fullW, 18).method_46431());
    }

    private void initManageTab(int x, int y) {
        List<NoticeEntry> notices = ClientNoticeCache.getActiveNotices();
        // With no notices only the tab buttons remain, and method_2389 draws the empty message.
        if (notices.isEmpty()) return;

        // If the pending id is no longer in the cache, the confirmation is skipped and the list is
        // built instead.
        if (pendingDeleteId != null) {
            // 削除確認画面
            NoticeEntry target = notices.stream()
                .filter(n -> n.getId().equals(pendingDeleteId))
                .findFirst().orElse(null);
            if (target != null) {
                // A button whose press does nothing serves as the question label; method_2389
                // draws the notice text above it at y+65.
                method_37063(class_4185.method_46430(
                    class_2561.method_43471("gui.mjtm.notice_delete_confirm"),
                    btn -> {}
                ).method_46434(x + 5, y + 80, field_2792 - 10, 18).method_46431());
                method_37063(class_4185.method_46430(
                    class_2561.method_43471("gui.mjtm.yes"),
                    btn -> {
                        // The id is sent before pendingDeleteId is cleared, because clearing comes
                        // next.
                        ClientPlayNetworking.send(ModPackets.DEACTIVATE_NOTICE,
                            DeactivateNoticeC2SPacket.create(pendingDeleteId));
                        pendingDeleteId = null;
                        method_25426();
                    }
                ).method_46434(x + 20, y + 105, 70, 20).method_46431());
                method_37063(class_4185.method_46430(
                    class_2561.method_43471("gui.mjtm.no"),
                    btn -> { pendingDeleteId = null; method_25426(); }
                ).method_46434(x + 110, y + 105, 70, 20).method_46431());
                return;
            }
        }

        // ScrollableListで表示
        int fullW = field_2792 - 10;
        // Rows are 32 high, and the list runs from y+28 down to y+203 inside the panel.
        ScrollableList list = new ScrollableList(field_22787, fullW, 175, y + 28, y + 203, 32);
        list.method_25333(x + 5);
        for (NoticeEntry notice : notices) {
            // A sale adds a suffix, e.g. "Shop open [<sale label> 25%OFF]"; otherwise the label is
            // the text alone.
            String label = notice.getText()
                + (notice.hasSale() ? " [" + class_2561.method_43471("gui.mjtm.sale_label").getString()
                    + " " + notice.getDiscountPercent() + "%OFF]" : "");
            // Clicking an entry only marks it as pending; removal waits for the confirmation.
            list.addItem(label, false, lbl -> { pendingDeleteId = notice.getId(); method_25426(); });
        }
        method_37063(list);
    }

    /** 再描画用 */
    public void refresh() {
        // Lets outside code rebuild the screen, for example after the caches change, so the lists
        // show fresh data.
        method_25426();
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Uses the same centering as method_25426 so the background lines up with the widgets.
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        context.method_25294(x, y, x + field_2792, y + field_2779, 0xFF555555);
        if (tab == NoticeTab.SEND) {
            // A lighter rectangle behind the active tab button, matching that button's bounds.
            context.method_25294(x + 5, y + 5, x + 95, y + 23, 0xFF777777);
        } else {
            context.method_25294(x + 105, y + 5, x + 195, y + 23, 0xFF777777);
        }
        // 通知タイトルを常に表示
        context.method_51433(field_22793,
            class_2561.method_43471("gui.mjtm.notice_title").getString(),
            x + 5, y - 8, 0xFFFFFF, false);
        // 削除確認内容を表示
        if (tab == NoticeTab.MANAGE) {
            if (ClientNoticeCache.getActiveNotices().isEmpty()) {
                context.method_51433(field_22793,
                    class_2561.method_43471("gui.mjtm.no_active_notice").getString(),
                    x + 10, y + 50, 0xAAAAAA, false);
            } else if (pendingDeleteId != null) {
                // The cache is read again on each draw, so the quoted text disappears if the
                // notice is no longer there.
                ClientNoticeCache.getActiveNotices().stream()
                    .filter(n -> n.getId().equals(pendingDeleteId))
                    .findFirst()
                    .ifPresent(notice -> context.method_51433(field_22793,
                        "\"" + notice.getText() + "\"",
                        x + 10, y + 65, 0xFFFFAA, false));
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn first so the panel and widgets painted by super appear on top.
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 always goes to the base handling; other keys go to a focused text field
        // first, so the base screen does not act on typed characters.
        if (keyCode == 256) return super.method_25404(keyCode, scanCode, modifiers);
        if (method_25399() instanceof class_342)
            return method_25399().method_25404(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
