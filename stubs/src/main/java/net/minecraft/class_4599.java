// Stand-in for Minecraft's BufferBuilderStorage (class_4599): hands out the entity VertexConsumerProvider.Immediate.
package net.minecraft;

public final class class_4599 {
    // stand-in only: the Immediate returned by method_23000 (the host driver swaps in a fresh one per frame)
    public class_4597.class_4598 consumidores = new class_4597.class_4598();

    class_4599() {
    }

    // getEntityVertexConsumers
    public class_4597.class_4598 method_23000() {
        return consumidores;
    }
}
