// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton holding player, world, open screen and font; renders screens and the world for reading back.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    /** Scaled window size the host opens screens at. */
    public static final int SCALED_WIDTH = 427;
    public static final int SCALED_HEIGHT = 240;

    private static final class_310 INSTANCE = new class_310();

    @Nullable
    public class_746 field_1724;
    @Nullable
    public class_638 field_1687;
    @Nullable
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_4184 camera = new class_4184();
    private final Map<class_2591<?>, class_827<?>> blockEntityRenderers = new HashMap<>();

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void method_1507(@Nullable class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, SCALED_WIDTH, SCALED_HEIGHT);
        }
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** Stand-in: renders the open screen (mouse at -1,-1) and returns the texts it drew; empty when no screen is open. */
    public List<String> renderScreen() {
        if (field_1755 == null) {
            return new ArrayList<>();
        }
        class_332 context = new class_332(this, bufferBuilders.method_23000());
        field_1755.method_25394(context, -1, -1, 0f);
        return context.drawnTexts();
    }

    /**
     * Stand-in: renders the client world's block entities through their registered renderers, then fires
     * WorldRenderEvents.AFTER_TRANSLUCENT; returns the texts the font drew meanwhile.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> renderWorld() {
        int start = field_1772.drawn.size();
        if (field_1687 != null) {
            for (class_2586 blockEntity : new ArrayList<>(field_1687.blockEntities())) {
                class_2591<?> type = blockEntity.method_11017();
                // As the game's dispatcher, a block entity is drawn only where its type serves the block.
                if (!type.method_20526(blockEntity.method_11010())) {
                    continue;
                }
                class_827 renderer = blockEntityRenderers.get(type);
                if (renderer == null) {
                    class_5614<?> factory = class_5616.factoryFor(type);
                    if (factory == null) {
                        continue;
                    }
                    renderer = factory.create(new class_5614.class_5615(field_1772));
                    blockEntityRenderers.put(type, renderer);
                }
                renderer.method_3569(blockEntity, 0f, new class_4587(), bufferBuilders.method_23000(), 15728880, 0);
            }
        }
        class_4587 matrices = new class_4587();
        WorldRenderContext context = new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return matrices;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }
        };
        for (WorldRenderEvents.AfterTranslucent listener : WorldRenderEvents.AFTER_TRANSLUCENT.listeners()) {
            listener.afterTranslucent(context);
        }
        return new ArrayList<>(field_1772.drawn.subList(start, field_1772.drawn.size()));
    }
}
