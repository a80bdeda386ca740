// Stand-in for Minecraft's BlockItem (intermediary class_1747): places its block where the player
// clicks (next to the clicked face, or in place of air), facing as the block decides.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        class_2248.BLOCK_ITEMS.put(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1750 placement = new class_1750(context);
        class_1937 world = placement.method_8045();
        class_2338 pos = placement.method_8037();
        if (!world.method_8320(pos).method_27852(class_2246.field_10124)) return class_1269.field_5814;
        class_2680 state = block.method_9605(placement);
        if (state == null) return class_1269.field_5814;
        world.method_8652(pos, state, 11);
        placement.method_8041().method_7934(1);
        return class_1269.method_29236(world.field_9236);
    }
}
