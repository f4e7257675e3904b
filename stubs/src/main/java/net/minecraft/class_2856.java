// Stand-in for Minecraft's ResourcePackStatusC2SPacket (class_2856): the client's answer for a pack id.
package net.minecraft;

import java.util.UUID;

public record class_2856(UUID id, class_2856.class_2857 status) implements class_2596 {

    // ResourcePackStatusC2SPacket.Status
    public enum class_2857 {
        field_13017 // SUCCESSFULLY_LOADED (likely)
    }
}
