// Stand-in for Minecraft's ServerResourcePackLoader (class_1066): mixin target; the callbacks the fast-join mixin hooks.
package net.minecraft;

public class class_1066 {
    private final class_9044 manager = new class_9044();

    public class_1066() {
    }

    // reload failed (name unverified)
    public void method_55530() {
    }

    // second failure callback (name unverified)
    public void method_55535() {
    }

    // reload succeeded (name unverified)
    public void method_55536() {
    }

    // cleanup on disconnect: resets the server packs (name unverified)
    public void method_55541() {
        manager.method_55552();
    }
}
