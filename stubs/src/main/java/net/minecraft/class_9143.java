// Stand-in for Minecraft's ValueFirstEncoder (class_9143): an encoder taking the value first (used by PacketCodec.of).
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
