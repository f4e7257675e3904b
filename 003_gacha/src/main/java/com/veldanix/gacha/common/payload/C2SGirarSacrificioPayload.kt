/*
 * Asks the server to spin the sacrifice for the category given as a plain string. It travels
 * inside C2SGachaPayload's codec under tag 2.
 */
package com.veldanix.gacha.common.payload

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class C2SGirarSacrificioPayload(val categoria: String) : C2SGachaPayload {
    override fun method_56479(): class_8710.class_9154<out C2SGachaPayload> = C2SGachaPayload.ID

    companion object {
        /**
         * Only the category string is written here, with no tag. C2SGachaPayload.CODEC adds the
         * tag.
         */
        val CODEC: class_9139<class_9129, C2SGirarSacrificioPayload> = class_9139.method_56438(
            { value, buf -> class_9135.field_48554.encode(buf, value.categoria) },
            { buf -> C2SGirarSacrificioPayload(class_9135.field_48554.decode(buf)) }
        )
    }
}
