// Stand-in for Minecraft's Camera (class_4184): position and rotation (at the origin, unrotated, unless a subclass moves it).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private final Quaternionf rotacao = new Quaternionf();

    public class_4184() {
    }

    // getPos
    public final class_243 method_19326() {
        return pos;
    }

    // setPos
    protected void method_19327(class_243 pos) {
        this.pos = pos;
    }

    // getRotation
    public final Quaternionf method_23767() {
        return rotacao;
    }
}
