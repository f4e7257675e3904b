/*
 * Carries restanteMs, a long, and a list of HuntEntry values from server to client. DIRECT_CODEC
 * writes the long first and then the list through HuntEntry.CODEC. Decoding reads them back in
 * that same order, so encoder and decoder must change together.
 */
package com.veldanix.gacha.pokehunt.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

// DATOS COMPARTIDOS (Síncronos)
data class SyncPokeHuntPayload(
    val restanteMs: Long,
    val hunts: List<HuntEntry>
) : S2CPokeHuntPayload { // Implementa la interfaz interna

    companion object {
        val DIRECT_CODEC: class_9139<class_9129, SyncPokeHuntPayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_52974(v.restanteMs)
                HuntEntry.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.hunts)
            },
            { buf ->
                val ms = buf.readLong()
                val hunts = HuntEntry.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                SyncPokeHuntPayload(ms, hunts)
            }
        )
    }
}
