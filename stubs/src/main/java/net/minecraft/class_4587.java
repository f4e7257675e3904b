// Stand-in for Minecraft's MatrixStack (class_4587): a real stack of org.joml Matrix4f (push/pop/translate/scale/rotate).
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<class_4665> pilha = new ArrayDeque<>();

    public class_4587() {
        pilha.addLast(new class_4665(new Matrix4f()));
    }

    // push
    public void method_22903() {
        pilha.addLast(new class_4665(new Matrix4f(pilha.getLast().posicao)));
    }

    // pop
    public void method_22909() {
        pilha.removeLast();
    }

    // translate(double, double, double)
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    // translate(float, float, float)
    public void method_46416(float x, float y, float z) {
        pilha.getLast().posicao.translate(x, y, z);
    }

    // scale
    public void method_22905(float x, float y, float z) {
        pilha.getLast().posicao.scale(x, y, z);
    }

    // multiply(Quaternionf)
    public void method_22907(Quaternionf quaternion) {
        pilha.getLast().posicao.rotate(quaternion);
    }

    // peek
    public class_4587.class_4665 method_23760() {
        return pilha.getLast();
    }

    // MatrixStack.Entry
    public static final class class_4665 {
        /**
         * Entries hold only a position matrix. The game's MatrixStack.Entry also keeps a normal
         * matrix, which scale and rotation update.
         */
        final Matrix4f posicao;

        class_4665(Matrix4f posicao) {
            this.posicao = posicao;
        }

        // getPositionMatrix
        public Matrix4f method_23761() {
            return posicao;
        }
    }
}
