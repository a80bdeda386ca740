// Stand-in for Minecraft's BlockEntityType (intermediary class_2591): one kind of block entity,
// registered under an id, serving the blocks it was built with.
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
    private final Set<class_2248> blocks;

    public class_2591(Set<class_2248> blocks) {
        this.blocks = blocks;
    }

    /** Whether a block entity of this type belongs to the state's block. */
    public boolean method_20526(class_2680 state) {
        return blocks.contains(state.method_26204());
    }
}
