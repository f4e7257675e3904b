/*
 * Carries the Pokémon UUIDs chosen for sacrifice, as strings. C2SGachaPayload.CODEC writes tag 1
 * before them.
 */
package com.veldanix.gacha.common.payload

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class C2SSacrificarPayload(val pokemonUuids: List<String>) : C2SGachaPayload {
    override fun method_56479(): class_8710.class_9154<out C2SGachaPayload> = C2SGachaPayload.ID

    companion object {
        /**
         * The list is encoded as a collection built from the same string codec. Values are not
         * checked or parsed as UUIDs here, and an empty list passes through as well.
         */
        val CODEC: class_9139<class_9129, C2SSacrificarPayload> = class_9139.method_56438(
            { value, buf -> class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, value.pokemonUuids) },
            { buf -> C2SSacrificarPayload(class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf)) }
        )
    }
}
