// Stand-in for Minecraft's StateManager (intermediary class_2689): the properties of a block and
// one shared state object for each combination of values.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2689<O, S> {
    /** Makes a state for an owner and its property values. */
    public interface Factory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values, class_2689<O, S> manager);
    }

    private final O owner;
    private final Map<String, class_2769<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S defaultState;

    private class_2689(O owner, Map<String, class_2769<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties.values()) values.put(p, p.method_11898().get(0));
        this.defaultState = state(values);
    }

    public S method_11664() { return defaultState; }

    public class_2769<?> method_11663(String name) { return properties.get(name); }

    /** The shared state for these values. */
    public S state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> factory.create(owner, v, this));
    }

    public static class class_2690<O, S> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected; Minecraft's builder also throws
         * IllegalArgumentException for names outside a-z, 0-9 and underscore, or fewer than two
         * values.
         */
        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> p : added) {
                if (properties.containsKey(p.method_11899())) {
                    throw new IllegalArgumentException(owner + " has duplicate property " + p.method_11899());
                }
                properties.put(p.method_11899(), p);
            }
            return this;
        }

        public class_2689<O, S> build(Factory<O, S> factory) {
            return new class_2689<>(owner, properties, factory);
        }
    }
}
