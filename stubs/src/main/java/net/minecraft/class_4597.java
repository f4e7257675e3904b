// Stand-in for Minecraft's VertexConsumerProvider (class_4597); Immediate (class_4598) counts the vertices sent to the
// buffers it handed out.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4597 {

    class_4588 getBuffer(class_1921 layer);

    // VertexConsumerProvider.Immediate
    class class_4598 implements class_4597 {
        // stand-in only: number of method_22918 (vertex) calls on its buffers
        public int vertices;

        private final class_4588 buffer = new class_4588() {
            @Override
            public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                vertices++;
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                return this;
            }
        };

        public class_4598() {
        }

        /**
         * One buffer for all layers; Minecraft keeps one per layer.
         */
        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffer;
        }

        // draw
        public void method_22993() {
        }
    }
}
