// Stand-in for Minecraft's HandledScreens (intermediary class_3929): maps screen handler types to screen providers and opens the screen for a handler.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type,
            class_3930<M, U> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Stand-in: builds the registered screen for a client-side handler and opens it; does nothing for an unregistered type. */
    @SuppressWarnings("unchecked")
    public static <T extends class_1703> void open(class_3917<T> type, T handler, class_2561 title) {
        class_3930<T, ?> provider = (class_3930<T, ?>) PROVIDERS.get(type);
        if (provider == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_1661 inventory = client.field_1724 == null ? null : client.field_1724.method_31548();
        client.method_1507(provider.create(handler, inventory, title));
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 playerInventory, class_2561 title);
    }
}
