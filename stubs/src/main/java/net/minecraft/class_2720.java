// Stand-in for Minecraft's ResourcePackSendS2CPacket (class_2720): the offered pack's id, hash and whether it is required.
package net.minecraft;

import java.util.UUID;

// id, hash, required
public record class_2720(UUID comp_2158, String comp_2160, boolean comp_2161) implements class_2596 {
}
