// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, hands, the open screen
// handler and the messages the player was sent; a dropped stack lies in its world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    public final class_1703 field_7498;
    public class_1703 field_7512;
    private final List<class_2561> messages = new ArrayList<>();

    protected class_1657(class_1937 world, String name) {
        super(world, name);
        this.field_7498 = new class_1723(this);
        this.field_7512 = field_7498;
    }

    public class_1661 method_31548() { return inventory; }

    @Override
    public class_1799 method_6047() { return method_31548().method_7391(); }

    @Override
    public class_1799 method_6079() { return method_31548().field_7544.get(0); }

    public void method_6122(class_1268 hand, class_1799 stack) {
        class_1661 inv = method_31548();
        if (hand == class_1268.field_5808) inv.field_7547.set(inv.field_7545, stack);
        else inv.field_7544.set(0, stack);
    }

    public boolean method_7270(class_1799 stack) {
        return method_31548().method_7394(stack);
    }

    @Nullable
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(stack.method_7972());
        world.items().add(item);
        return item;
    }

    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    /** Every message sent to this player, oldest first. */
    public List<class_2561> messages() { return messages; }

    /** Runs each carried stack's inventoryTick, as a player tick does. */
    @Override
    public void method_5773() {
        super.method_5773();
        class_1661 inv = method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960()) stack.method_7909().method_7888(stack, world, this, i, i == inv.field_7545);
        }
    }
}
