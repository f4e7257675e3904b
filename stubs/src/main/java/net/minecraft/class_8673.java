// Stand-in for Minecraft's ClientCommonNetworkHandler (class_8673): mixin target (resource-pack offer); sending does nothing.
package net.minecraft;

public abstract class class_8673 {
    // serverInfo
    protected class_642 field_45590;

    protected class_8673() {
    }

    // onResourcePackSend
    public void method_52784(class_2720 packet) {
    }

    // sendPacket
    public void method_52787(class_2596 packet) {
    }
}
