// Stand-in for Minecraft's SoundManager (class_1144): playing a sound does nothing.
package net.minecraft;

public final class class_1144 {
    class_1144() {
    }

    // play
    public void method_4873(class_1113 sound) {
    }
}
