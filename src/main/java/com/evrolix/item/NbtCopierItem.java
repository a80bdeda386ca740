/*
 * Copies a block's state and block entity data into the item's tag and pastes them onto another
 * block of the same kind. Using the item on a block while sneaking records that block's state,
 * encoded through the block state codec, plus its block entity data if it has any. A plain use
 * decodes the stored state, checks that it is the same block as the target, and then replaces the
 * target's state and block entity data. Each outcome is reported to the player as a coloured
 * action bar message.
 */
package com.evrolix.item;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class NbtCopierItem extends class_1792 {

    /**
     * These tag keys are shared by the copy and paste paths. Pasting needs STATE_KEY to be
     * present; ENTITY_KEY is optional.
     */
    private static final String STATE_KEY = "CopiedBlockState";
    private static final String ENTITY_KEY = "CopiedBlockEntity";

    public NbtCopierItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_1657 player = context.method_8036();
        class_1799 stack = context.method_8041();

        if (player == null) return class_1269.field_5811;
        // Only the server changes the item tag or the world, so the client returns here.
        if (world.method_8608()) return class_1269.field_5812;

        if (player.method_5715()) {
            class_2680 state = world.method_8320(pos);
            class_2586 blockEntity = world.method_8321(pos);

            // Encoding errors are printed to standard error and yield null, which is handled just
            // below.
            class_2520 stateNbt = class_2680.field_24734.encodeStart(class_2509.field_11560, state)
                    .resultOrPartial(System.err::println)
                    .orElse(null);

            if (stateNbt == null) {
                player.method_7353(class_2561.method_43471("message.mjtm.nbt_copier.copy_failed")
                        .method_27692(class_124.field_1061), true);
                return class_1269.field_21466;
            }

            class_2487 nbt = stack.method_7948();
            nbt.method_10566(STATE_KEY, stateNbt);

            if (blockEntity != null) {
                class_2487 entityNbt = blockEntity.method_38244();
                nbt.method_10566(ENTITY_KEY, entityNbt);
            } else {
                // Removing the key stops entity data from an earlier copy being pasted along with
                // this block's state.
                nbt.method_10551(ENTITY_KEY);
            }

            player.method_7353(class_2561.method_43469("message.mjtm.nbt_copier.copy_success", state.method_26204().method_9518())
                    .method_27692(class_124.field_1060), true);
            return class_1269.field_21466;
        }

        class_2487 nbt = stack.method_7969();
        if (nbt == null || !nbt.method_10545(STATE_KEY)) {
            player.method_7353(class_2561.method_43471("message.mjtm.nbt_copier.no_data").method_27692(class_124.field_1054), true);
            return class_1269.field_21466;
        }

        class_2520 stateNbt = nbt.method_10580(STATE_KEY);
        class_2680 savedState = class_2680.field_24734.parse(class_2509.field_11560, stateNbt)
                .resultOrPartial(System.err::println)
                .orElse(null);

        if (savedState == null) {
            player.method_7353(class_2561.method_43471("message.mjtm.nbt_copier.paste_failed")
                    .method_27692(class_124.field_1061), true);
            return class_1269.field_21466;
        }

        class_2680 currentTargetState = world.method_8320(pos);
        // Only the same block is accepted, so a paste changes properties and entity data (e.g. a
        // stair's facing copied onto another stair) but never the block type.
        if (savedState.method_26204() != currentTargetState.method_26204()) {
            player.method_7353(class_2561.method_43471("message.mjtm.nbt_copier.mismatch")
                    .method_27692(class_124.field_1061), true);
            return class_1269.field_21466;
        }

        world.method_8544(pos);
        world.method_8652(pos, savedState, 3);
        if (nbt.method_10545(ENTITY_KEY)) {
            class_2487 entityNbt = nbt.method_10562(ENTITY_KEY).method_10553();
            // The stored data carries the source position, so x, y and z are overwritten with the
            // target's position before the data is read.
            entityNbt.method_10569("x", pos.method_10263());
            entityNbt.method_10569("y", pos.method_10264());
            entityNbt.method_10569("z", pos.method_10260());

            // If no block entity exists at pos after the state is set, the stored entity data is
            // skipped.
            class_2586 newBlockEntity = world.method_8321(pos);
            if (newBlockEntity != null) {
                newBlockEntity.method_11014(entityNbt);
                newBlockEntity.method_5431();
            }
        }
        // Pushes the final state to listeners after the entity data has been applied.
        world.method_8413(pos, savedState, savedState, 3);

        player.method_7353(class_2561.method_43471("message.mjtm.nbt_copier.paste_success")
                .method_27692(class_124.field_1075), true);
        return class_1269.field_21466;
    }
}
