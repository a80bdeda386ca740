// Stand-in for Minecraft's RenderLayer (intermediary class_1921): a named layer holding the texture it draws with.
package net.minecraft;

public class class_1921 {
    private final String name;
    private final class_2960 texture;

    protected class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    public static class_1921 method_23028(class_2960 texture) {
        return new class_1921("text", texture);
    }

    public static class_1921 method_23576(class_2960 texture) {
        return new class_1921("entity_cutout", texture);
    }

    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    /** Stand-in accessor: the texture this layer draws with. */
    public class_2960 texture() {
        return texture;
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
