// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): hands out vertex consumers per render layer; the host's one discards vertices and records the textures drawn with.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private static final class_4588 DISCARD = new class_4588() {
            @Override
            public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                return this;
            }

            @Override
            public class_4588 method_22922(int overlay) {
                return this;
            }

            @Override
            public class_4588 method_22916(int light) {
                return this;
            }

            @Override
            public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
                return this;
            }

            @Override
            public void method_1344() {
            }
        };

        /** Stand-in record: the texture of every layer asked for, in order. */
        public final List<String> textures = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            textures.add(layer.texture().method_12832());
            return DISCARD;
        }
    }
}
