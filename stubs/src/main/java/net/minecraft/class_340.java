// Stand-in for Minecraft's DebugHud (class_340): the F3 screen is never shown.
package net.minecraft;

public final class class_340 {
    class_340() {
    }

    // shouldShowDebugHud
    public boolean method_53536() {
        return false;
    }
}
