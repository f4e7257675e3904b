// Stand-in for Minecraft's ItemRenderer (class_918): item rendering does nothing.
package net.minecraft;

public final class class_918 {
    class_918() {
    }

    // renderItem(stack, mode, light, overlay, matrices, vertexConsumers, world, seed)
    public void method_23178(class_1799 stack, class_811 transformationMode, int light, int overlay, class_4587 matrices,
                             class_4597 vertexConsumers, class_1937 world, int seed) {
    }
}
