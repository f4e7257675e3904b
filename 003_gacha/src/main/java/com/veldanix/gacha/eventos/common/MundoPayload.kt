/*
 * Sends the gacha world state to the client in one message: the marker list and, when present, the
 * barrier, through a codec built from an encode lambda and a decode lambda that must read fields
 * in exactly the order they are written.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Estado do mundo gacha enviado ao cliente: os *marcadores* dos eventos
 * e a *barreira* (se houver).
 */
data class MundoPayload(val marcadores: List<MarcadorMundo>, val barreira: BarreiraMundo?) :
    S2CEventosPayload {
    companion object {
        val DIRECT: class_9139<class_9129, MundoPayload> = class_9139.method_56438(
            { v, buf ->
                MarcadorMundo.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.marcadores)
                // The presence flag goes out before the barrier, so the decoder knows whether
                // barrier data follows; without it a null barrier could not be told apart.
                buf.method_52964(v.barreira != null)
                v.barreira?.let { BarreiraMundo.CODEC.encode(buf, it) }
            },
            { buf ->
                val marcadores = MarcadorMundo.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                val barreira = if (buf.readBoolean()) BarreiraMundo.CODEC.decode(buf) else null
                MundoPayload(marcadores, barreira)
            },
        )
    }
}
