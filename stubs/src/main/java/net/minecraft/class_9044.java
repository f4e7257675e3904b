// Stand-in for Minecraft's ServerResourcePackManager (class_9044): mixin redirect target.
package net.minecraft;

public class class_9044 {
    public class_9044() {
    }

    // resets the server packs (name unverified)
    public void method_55552() {
    }
}
