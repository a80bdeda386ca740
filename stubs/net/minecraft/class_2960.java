// Stand-in for Minecraft's Identifier (intermediary class_2960): a "namespace:path" id.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        // Empty parts are rejected here; Minecraft accepts an empty path.
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, String pattern) {
        return s != null && !s.isEmpty() && s.matches(pattern);
    }

    /** Parses "ns:path" or "path" (namespace minecraft); null when the text is not a valid id. */
    @Nullable
    public static class_2960 method_12829(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        String ns = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (ns.isEmpty()) ns = "minecraft";
        if (!valid(ns, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) return null;
        return new class_2960(ns, path);
    }

    public String method_12836() { return namespace; }

    public String method_12832() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    /**
     * Orders by the whole "namespace:path" text; Minecraft compares paths first and namespaces
     * only on a tie.
     */
    @Override
    public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
