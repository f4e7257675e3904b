/*
 * Wraps every nametag label in one client-bound message by reusing the per-entry codec through the
 * same list wrapper on both the encode and decode sides.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/** Rótulos de ranking das nametags enviados ao cliente. */
data class NametagsPayload(val entradas: List<NametagContribuicao>) : S2CEventosPayload {
    companion object {
        val DIRECT: class_9139<class_9129, NametagsPayload> = class_9139.method_56438(
            { v, buf -> NametagContribuicao.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.entradas) },
            { buf -> NametagsPayload(NametagContribuicao.CODEC.method_56433(class_9135.method_56363()).decode(buf)) },
        )
    }
}
