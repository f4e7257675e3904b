/*
 * Tells the client whether its last dungeon action succeeded, with a message and a close flag.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9135
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Servidor → cliente: resultado da última ação tentada.
 */
data class DungeonActionResultPayload(
    val success: Boolean,
    val message: String,
    val close: Boolean,
) : S2CDungeonPayload {
    companion object {
        /**
         * Pairs the boolean, string and boolean codecs with the matching properties. Values are
         * written in this order and passed by position to the constructor, so success and close
         * must stay in the same slots.
         */
        val DIRECT_CODEC: class_9139<class_9129, DungeonActionResultPayload> =
            class_9139.method_56436(
                class_9135.field_48547, DungeonActionResultPayload::success,
                class_9135.field_48554, DungeonActionResultPayload::message,
                class_9135.field_48547, DungeonActionResultPayload::close,
                ::DungeonActionResultPayload,
            )
    }
}
