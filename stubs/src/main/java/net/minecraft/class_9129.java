// Stand-in for Minecraft's RegistryByteBuf (class_9129): the packet buffer the mod's codecs use; new class_9129() is an empty growable buffer.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;

public class class_9129 extends class_2540 {
    public class_9129() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }
}
