/*
 * Shows a fixed 320×240 read-only guide panel made of a cover, a table-of-contents page and
 * content pages, all built once in the constructor and picked by currentPage. The footer buttons,
 * key codes 262/263 and clicks on table rows all go through goToPage. goToPage rejects
 * out-of-range indices, resets scrolling and refreshes which buttons are active. Each frame the
 * parent render call draws the panel background and the buttons, and page content is then drawn on
 * top, clipped to the content area. On the table page each frame records row hit boxes for the
 * next click. On text pages each frame redoes the layout and recomputes maxScroll, which
 * mouse-wheel scrolling clamps against.
 */
package com.evrolix.screen.guidebook;

import com.evrolix.block.ModBlocks;
import com.evrolix.screen.widget.CustomButton;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5481;

/**
 * 指南本客户端界面（带图标的目录 + 配图占位框）。
 * <ul>
 *   <li>{@link TocEntry}：目录中的条目描述，包含显示图标、标题翻译键与目标页索引。</li>
 *   <li>{@link Page}：内容页描述，包含标题翻译键、正文翻译键与"是否为目录页"标志。</li>
 *   <li>{@link GuideBookScreenHandler} 为空实现（无槽位）。</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class GuideBookScreen extends class_465<GuideBookScreenHandler> {

    /** 页面定义：翻译键 + 是否目录 */
    @Environment(EnvType.CLIENT) private record Page(String titleKey, String bodyKey, boolean isToc) {}

    /** 目录条目：图标物品 + 标题翻译键 + 跳转目标页索引 */
    @Environment(EnvType.CLIENT) private record TocEntry(class_1792 icon, String labelKey, int targetPage) {}

    /** 每页内容列表（含目录页），按阅读顺序排列。 */
    private final List<Page> pages;

    /** 目录条目列表（图标 + 标题 + 跳转页索引）。 */
    private final List<TocEntry> tocEntries;

    /** 内容区左右内边距（像素） */
    private static final int CONTENT_MARGIN_X = 16;
    /** 内容区顶端预留高度（像素） */
    private static final int CONTENT_TOP = 34;
    /** 底栏预留高度（像素），包含分隔线与按钮空间 */
    private static final int FOOTER_HEIGHT = 30;
    /** 单行正文高度 */
    private static final int LINE_HEIGHT = 10;
    /** 段落额外间距 */
    private static final int PARAGRAPH_GAP = 6;
    /** 配图占位框高度 */
    private static final int PLACEHOLDER_HEIGHT = 40;
    /** 目录每行高度 */
    private static final int TOC_ROW_HEIGHT = 26;

    /** 当前页索引 */
    private int currentPage = 0;
    /** 当前页面内容滚动偏移（像素） */
    private int scrollOffset = 0;
    /** 当前页面最大可滚动距离（像素） */
    private int maxScroll = 0;

    /**
     * These buttons are assigned in method_25426 and stay null until then, which is why
     * updateButtonStates checks each one before touching it.
     */
    private class_4185 prevButton;
    private class_4185 nextButton;
    private class_4185 tocButton;

    /* ------------------------------------------------------------------ */
    /* 构造与初始化                                                        */
    /* ------------------------------------------------------------------ */

    public GuideBookScreen(GuideBookScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // GUI 尺寸固定
        this.field_2792 = 320;
        this.field_2779 = 240;
        // Pages and table entries are built once per screen instance, and the targetPage values in
        // tocEntries are indices into this pages list.
        this.pages = buildPages();
        this.tocEntries = buildTocEntries();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Removes widgets added by an earlier init so that running init again does not stack
        // duplicate buttons.
        this.method_37067();

        // Centers the panel; for example, a 480×300 window gives panelX = (480-320)/2 = 80 and
        // panelY = (300-240)/2 = 30.
        int panelX = (this.field_22789 - this.field_2792) / 2;
        int panelY = (this.field_22790 - this.field_2779) / 2;

        // All three buttons are 88×18 and sit 24px above the panel bottom, inside the 30px footer
        // below the divider at panelY+210; prev starts 14px in from the left edge.
        this.prevButton = this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.guidebook.button.prev"), btn -> this.turnPage(-1))
                .dimensions(panelX + 14, panelY + this.field_2779 - 24, 88, 18)
                .build());

        // Centered: panelX+160-44 spans +116 to +204 within the panel, and clicking it jumps to
        // index 1, the table-of-contents page.
        this.tocButton = this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.guidebook.button.toc"), btn -> this.goToPage(1))
                .dimensions(panelX + this.field_2792 / 2 - 44, panelY + this.field_2779 - 24, 88, 18)
                .build());

        // panelX+320-102 = +218, so the right edge at +306 mirrors the prev button's 14px margin.
        this.nextButton = this.method_37063(CustomButton.create(
                class_2561.method_43471("gui.mjtm.guidebook.button.next"), btn -> this.turnPage(1))
                .dimensions(panelX + this.field_2792 - 102, panelY + this.field_2779 - 24, 88, 18)
                .build());

        // Init runs after construction, so the active flags of the newly created buttons must be
        // set here to match currentPage.
        this.updateButtonStates();
    }

    /* ------------------------------------------------------------------ */
    /* 导航                                                                */
    /* ------------------------------------------------------------------ */

    private void turnPage(int delta) {
        // Has no bounds check of its own; goToPage ignores, for example, -1 on the cover or 13
        // past the last of the 13 pages.
        this.goToPage(this.currentPage + delta);
    }

    private void goToPage(int index) {
        if (index < 0 || index >= this.pages.size()) {
            return;
        }
        this.currentPage = index;
        // Starts every page at its top; maxScroll still holds the previous page's value until the
        // next text render recomputes it.
        this.scrollOffset = 0;
        this.updateButtonStates();
    }

    private void updateButtonStates() {
        if (this.prevButton != null) {
            // Prev is active except on page 0, next is active except on the last index (12 of 13
            // pages), and toc is active except while page 1 is shown.
            this.prevButton.field_22763 = this.currentPage > 0;
        }
        if (this.nextButton != null) {
            this.nextButton.field_22763 = this.currentPage < this.pages.size() - 1;
        }
        if (this.tocButton != null) {
            this.tocButton.field_22763 = this.currentPage != 1;
        }
    }

    /* ------------------------------------------------------------------ */
    /* 渲染                                                                */
    /* ------------------------------------------------------------------ */

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Recomputed every frame with the same centering as init, so the panel follows changes in
        // window size.
        int panelX = (this.field_22789 - this.field_2792) / 2;
        int panelY = (this.field_22790 - this.field_2779) / 2;

        // 面板底色
        context.method_25294(panelX, panelY, panelX + this.field_2792, panelY + this.field_2779, 0xF0303030);
        // 白色边框
        context.method_49601(panelX, panelY, this.field_2792, this.field_2779, 0xFFFFFFFF);
        // 标题栏底色
        context.method_25294(panelX + 6, panelY + 6, panelX + this.field_2792 - 6, panelY + 28, 0x40FFFFFF);
    
        // Only the title and page counter come from the page here; body content is drawn later in
        // method_25394 so it lands on top of this background.
        Page page = this.pages.get(this.currentPage);

        // 标题
        context.method_27534(this.field_22793,
                class_2561.method_43471(page.titleKey()),
                panelX + this.field_2792 / 2,
                panelY + 13,
                0xFFFFFF);

        // 页码提示
        String pageInfo = (this.currentPage + 1) + "/" + this.pages.size();
        // Right-aligned by subtracting the string's measured width, so its right end sits 12px
        // inside the panel; on the cover it reads 1/13.
        context.method_25303(this.field_22793, pageInfo,
                panelX + this.field_2792 - 12 - this.field_22793.method_1727(pageInfo),
                panelY + 13, 0xCCCCCC);

        // 底栏分隔线
        context.method_25294(panelX + 6, panelY + this.field_2779 - FOOTER_HEIGHT,
                panelX + this.field_2792 - 6, panelY + this.field_2779 - FOOTER_HEIGHT + 1, 0x60FFFFFF);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // 自绘前景，不绘制默认标题
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background and panel are drawn by the parent render call; page content is drawn
        // afterwards so it appears on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta);

        int panelX = (this.field_22789 - this.field_2792) / 2;
        int panelY = (this.field_22790 - this.field_2779) / 2;
        // The content area is 320-2*16 = 288 wide and 240-34-30 = 176 tall, lying between the
        // title bar and the footer divider.
        int contentX = panelX + CONTENT_MARGIN_X;
        int contentY = panelY + CONTENT_TOP;
        int contentW = this.field_2792 - CONTENT_MARGIN_X * 2;
        int contentH = this.field_2779 - CONTENT_TOP - FOOTER_HEIGHT;

        Page page = this.pages.get(this.currentPage);

        // Limits drawing to the content rectangle until method_44380, so scrolled text and partly
        // visible rows are cut off at the edges.
        context.method_44379(contentX, contentY, contentX + contentW, contentY + contentH);

        if (page.isToc()) {
            drawTocContent(context, contentX, contentY, contentW, contentH, mouseX, mouseY);
        } else {
            drawTextContent(context, page, contentX, contentY, contentW, contentH);
        }

        context.method_44380();
    }

    /** 目录各行的可点击区域：{左, 上, 右, 下, 目标页索引} */
    private final List<int[]> tocClickRects = new ArrayList<>();

    /**
     * 绘制目录页：每行 = 图标 + 标题文本，整行可点击跳转。
     */
    private void drawTocContent(class_332 context, int x, int y, int w, int h, int mouseX, int mouseY) {
        // Rects are rebuilt from scratch each frame, so method_25402 tests exactly what was last
        // drawn; before the first draw the list is empty and clicks fall through.
        tocClickRects.clear();

        // 目录提示
        context.method_27535(this.field_22793,
                class_2561.method_43471("gui.mjtm.guidebook.toc.hint"),
                x, y, 0xAAAAAA);

        // Rows start below the one-line hint, at y+16. Each box is 22px tall (26-4), leaving a 4px
        // gap, so three entries span y+16 to y+90.
        int rowY = y + LINE_HEIGHT + 6;
        for (TocEntry entry : this.tocEntries) {
            // The bounds are inclusive and identical to the stored click rect, so the highlighted
            // row is exactly the clickable one.
            boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= rowY && mouseY <= rowY + TOC_ROW_HEIGHT - 4;
            if (hover) {
                context.method_25294(x, rowY, x + w, rowY + TOC_ROW_HEIGHT - 4, 0x40FFFFFF);
            }
            context.method_49601(x, rowY, w, TOC_ROW_HEIGHT - 4, 0x50FFFFFF);

            // 物品图标（距左 5px，距顶 4px）
            class_1799 stack = new class_1799(entry.icon());
            // A fresh stack is made from the entry's item on each frame just to render its icon.
            context.method_51427(stack, x + 5, rowY + 4);

            // 标题文字（距左 26px）
            context.method_27535(this.field_22793,
                    class_2561.method_43471(entry.labelKey()),
                    x + 26, rowY + 8, 0xFFFFFF);

            // 箭头
            context.method_25303(this.field_22793, "→",
                    x + w - 14, rowY + 8, 0xFFFFFF);

            // Stored as {left, top, right, bottom, target page}, the layout method_25402 reads by
            // index.
            tocClickRects.add(new int[]{x, rowY, x + w, rowY + TOC_ROW_HEIGHT - 4, entry.targetPage()});
            rowY += TOC_ROW_HEIGHT;
        }
    }

    /**
     * 正文页布局描述：每条形如 {type, payload, height}。
     * <ul>
     *   <li>类型0：文本，payload 为 OrderedText。</li>
     *   <li>类型1：配图占位框，payload 为说明文本（已去前缀）。</li>
     *   <li>类型2：段落空行。</li>
     * </ul>
     */
    @Environment(EnvType.CLIENT)
    private static final class LayoutLine {
        /**
         * Type codes tell drawTextContent how to treat content: text lines hold ordered text,
         * placeholders hold a label string and blanks hold null.
         */
        static final int TYPE_TEXT = 0;
        static final int TYPE_PLACEHOLDER = 1;
        static final int TYPE_BLANK = 2;
        private final int type;
        private final Object content;
        private final int height;

        LayoutLine(int type, Object content, int height) {
            this.type = type;
            this.content = content;
            this.height = height;
        }

        int type() { return type; }
        Object content() { return content; }
        int height() { return height; }
    }

    /** 占位框标志前缀；正文中以该前缀开头的行表示占位框，前缀后为说明文字 */
    private static final String PH_PREFIX = "@@PLACEHOLDER@@";

    /**
     * 将页面正文排版为布局行列表。
     */
    private List<LayoutLine> layoutPage(Page page, int contentW) {
        List<LayoutLine> result = new ArrayList<>();
        // The body is looked up by translation key on every call, so the layout is redone each
        // frame rather than cached.
        String body = class_2561.method_43471(page.bodyKey()).getString();
        // Limit -1 keeps trailing empty pieces, so "a\n\nb\n" yields a, "", b, "", and each empty
        // piece becomes a 6px paragraph gap.
        String[] rawLines = body.split("\n", -1);
        for (String raw : rawLines) {
            if (raw.isEmpty()) {
                result.add(new LayoutLine(LayoutLine.TYPE_BLANK, null, PARAGRAPH_GAP));
            } else if (raw.startsWith(PH_PREFIX)) {
                // For example "@@PLACEHOLDER@@Diagram" gives the label "Diagram" in a 40px slot;
                // the label is drawn as given, not looked up as a key.
                String label = raw.substring(PH_PREFIX.length());
                result.add(new LayoutLine(LayoutLine.TYPE_PLACEHOLDER, label, PLACEHOLDER_HEIGHT));
            } else {
                // Wraps the line to the content width (288px in the example above), and each
                // wrapped piece takes 10px.
                List<class_5481> wrapped = this.field_22793.method_1728(class_2561.method_43470(raw), contentW);
                // A line that wraps to nothing still keeps vertical space, as a paragraph gap.
                if (wrapped.isEmpty()) {
                    result.add(new LayoutLine(LayoutLine.TYPE_BLANK, null, PARAGRAPH_GAP));
                }
                for (class_5481 ot : wrapped) {
                    result.add(new LayoutLine(LayoutLine.TYPE_TEXT, ot, LINE_HEIGHT));
                }
            }
        }
        return result;
    }

    /**
     * 绘制正文页：文本自动换行 + 配图占位框 + 滚动条。
     */
    private void drawTextContent(class_332 context, Page page, int x, int y, int w, int h) {
        List<LayoutLine> lines = layoutPage(page, w);
        int totalHeight = 0;
        for (LayoutLine line : lines) {
            totalHeight += line.height();
        }
        // For example, 300px of content in a 176px area gives maxScroll 124, while content shorter
        // than the area gives 0 and no scrollbar; the clamps below keep the offset in
        // 0..maxScroll.
        this.maxScroll = Math.max(0, totalHeight - h);
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }

        // Lines are stacked from the scrolled origin. Each line is drawn only if it overlaps
        // y..y+h, and the scissor trims lines that are only partly visible.
        int drawY = y - this.scrollOffset;
        for (LayoutLine line : lines) {
            if (drawY + line.height() >= y && drawY <= y + h) {
                if (line.type() == LayoutLine.TYPE_PLACEHOLDER) {
                    // The box is 36px tall inside its 40px slot, leaving a 4px gap before the next
                    // line.
                    drawPlaceholderBox(context, x, drawY, w, PLACEHOLDER_HEIGHT - 4, (String) line.content());
                } else if (line.type() == LayoutLine.TYPE_TEXT) {
                    context.method_51430(this.field_22793, (class_5481) line.content(), x, drawY, 0xE0E0E0, false);
                }
            }
            drawY += line.height();
        }

        // 滚动条
        if (this.maxScroll > 0) {
            // Bar length is proportional to the visible fraction, for example 176*176/300 = 103,
            // with at least 12px; Math.max(1, …) guards the division.
            int barHeight = Math.max(12, h * h / Math.max(1, totalHeight));
            // The bar moves over h-barHeight pixels; at scroll 124 of 124 barY = y+73, so its
            // bottom meets y+176 exactly.
            int barY = y + (int) ((float) this.scrollOffset / this.maxScroll * (h - barHeight));
            // The 2px track lies along the right edge of the content area and is drawn over any
            // text there.
            context.method_25294(x + w - 3, y, x + w - 1, y + h, 0x30FFFFFF);
            context.method_25294(x + w - 3, barY, x + w - 1, barY + barHeight, 0xB0FFFFFF);
        }
    }

    /**
     * 绘制一个配图占位框。
     *
     * @param x      框左上角 X 坐标
     * @param y      框左上角 Y 坐标
     * @param w      框宽度
     * @param h      框高度
     * @param label  框内说明文字
     */
    private void drawPlaceholderBox(class_332 context, int x, int y, int w, int h, String label) {
        // 浅色底色
        context.method_25294(x, y, x + w, y + h, 0x30FFFFFF);
        // 半透明边框
        context.method_49601(x, y, w, h, 0x80FFFFFF);
        // 占位标题
        context.method_27534(this.field_22793,
                class_2561.method_43471("gui.mjtm.guidebook.placeholder_label"),
                x + w / 2, y + h / 2 - 9, 0xFFFFFF);
        // 说明文字
        context.method_25300(this.field_22793, label,
                x + w / 2, y + h / 2 + 1, 0xBBBBBB);
    }

    /* ------------------------------------------------------------------ */
    /* 交互                                                                */
    /* ------------------------------------------------------------------ */

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        Page page = this.pages.get(this.currentPage);
        if (page.isToc()) {
            for (int[] rect : this.tocClickRects) {
                // Uses the same inclusive bounds as the hover test; the first matching row wins
                // and the click is consumed.
                if (mouseX >= rect[0] && mouseX <= rect[2] && mouseY >= rect[1] && mouseY <= rect[3]) {
                    this.goToPage(rect[4]);
                    return true;
                }
            }
        }
        // Anything not handled as a table row, including the footer buttons, goes to the default
        // handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // On text pages one wheel unit moves 30px (LINE_HEIGHT*3), and positive verticalAmount
        // moves toward the top; on the table page the wheel goes to default handling.
        if (!this.pages.get(this.currentPage).isToc()) {
            this.scrollOffset -= (int) Math.round(verticalAmount * LINE_HEIGHT * 3);
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            // Clamped against the maxScroll from the last rendered frame.
            if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 263 turns back one page and 262 forward one page; both are consumed even when
        // the move is out of range and ignored.
        if (keyCode == 263) {
            this.turnPage(-1);
            return true;
        }
        if (keyCode == 262) {
            this.turnPage(1);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /* ------------------------------------------------------------------ */
    /* 页面 / 目录 数据                                                     */
    /* ------------------------------------------------------------------ */

    /**
     * 构造"指南本"内容页列表。
     * <p>约定</p>：
     * <ul>
     *   <li>{@link Page#isToc()} 为 {@code true} 的页面渲染为目录页，其 {@code bodyKey()}
     *       为空字符串；目录实际内容由 {@link #tocEntries} 在目录页里渲染。</li>
     *   <li>{@link TocEntry#targetPage()} 必须等于目标内容页在 {@link #pages} 中的索引，
     *       否则点击目录时会跳到错误的页面。</li>
     * </ul>
     */
    private static List<Page> buildPages() {
        // Gives 13 pages: index 0 is the cover, 1 is the table of contents and 2 to 12 are content
        // pages.
        List<Page> list = new ArrayList<>();
		// 第零页：封面
        list.add(new Page("gui.mjtm.guidebook.title.cover", "gui.mjtm.guidebook.body.cover", false));
		// 第一页：目录页（自绘逻辑在 drawTocContent 中，因此 isToc 必须为真）
        list.add(new Page("gui.mjtm.guidebook.title.toc", "", true));
		// 以下为内容页（按目录表中 targetPage 索引对应）
        list.add(new Page("gui.mjtm.guidebook.title.machine", "gui.mjtm.guidebook.body.machine", false));
        list.add(new Page("gui.mjtm.guidebook.title.line", "gui.mjtm.guidebook.body.line", false));
        list.add(new Page("gui.mjtm.guidebook.title.vehicle", "gui.mjtm.guidebook.body.vehicle", false));
        list.add(new Page("gui.mjtm.guidebook.title.ticket", "gui.mjtm.guidebook.body.ticket", false));
        list.add(new Page("gui.mjtm.guidebook.title.ticket_express", "gui.mjtm.guidebook.body.ticket_express", false));
        list.add(new Page("gui.mjtm.guidebook.title.ticket_vehicle", "gui.mjtm.guidebook.body.ticket_vehicle", false));
        list.add(new Page("gui.mjtm.guidebook.title.gate", "gui.mjtm.guidebook.body.gate", false));
        list.add(new Page("gui.mjtm.guidebook.title.gate_enter", "gui.mjtm.guidebook.body.gate_enter", false));
        list.add(new Page("gui.mjtm.guidebook.title.gate_exit", "gui.mjtm.guidebook.body.gate_exit", false));
        list.add(new Page("gui.mjtm.guidebook.title.gate_transfer", "gui.mjtm.guidebook.body.gate_transfer", false));
        list.add(new Page("gui.mjtm.guidebook.title.train_stop", "gui.mjtm.guidebook.body.train_stop", false));
        return list;
    }

    /**
     * 构造目录条目物品列表。
     * <p>约定</p>：每条目录条目必须与 {@link #pages} 中的某条内容页对应，且
     * {@link TocEntry#targetPage()} 与该内容页在 {@link #pages} 中的索引一致。
     * 索引从 2 开始（{@code pages[0]} 为封面、{@code pages[1]} 为目录本身，不能作为跳转目标）。
     */
    private static List<TocEntry> buildTocEntries() {
        List<TocEntry> list = new ArrayList<>();
        // Targets 2, 8 and 12 are the machine, gate and train_stop pages in buildPages; each icon
        // is the item that method_8389 returns for a ModBlocks entry.
        list.add(new TocEntry(ModBlocks.TICKET_MACHINE.method_8389(), "gui.mjtm.guidebook.toc.machine", 2));
        list.add(new TocEntry(ModBlocks.GATE_ENTER.method_8389(), "gui.mjtm.guidebook.toc.gate", 8));
        list.add(new TocEntry(ModBlocks.TRAIN_STOP.method_8389(), "gui.mjtm.guidebook.toc.train_stop", 12));
        return list;
    }
}
