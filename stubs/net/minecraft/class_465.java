// Stand-in for Minecraft's HandledScreen (intermediary class_465): a screen over a screen handler with a centred panel; render draws background, widgets, then the foreground translated to the panel; the inventory key closes it.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected int field_25267;
    protected int field_25268;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25267 = 8;
        this.field_25268 = 6;
    }

    /** Stand-in accessor: the screen handler this screen shows. */
    public T handler() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(field_2776, field_2800, 0);
        method_2388(context, mouseX, mouseY);
        matrices.method_22909();
    }

    /** Screen keys first; the inventory key (E by default) then closes the handled screen. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == 69) {
            method_25419();
            return true;
        }
        return false;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
    }

    protected void method_2380(class_332 context, int x, int y) {
    }

    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
    }
}
