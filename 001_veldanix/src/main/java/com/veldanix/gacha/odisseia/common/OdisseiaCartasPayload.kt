/*
 * Carries the card-screen state from server to client: run state, offered cards, a seconds count,
 * reroll cost, rerolls left, a hint string and the roleta flag. DIRECT_CODEC writes these fields
 * in declaration order, and its decoder rebuilds the payload by reading them back in that same
 * order.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Servidor → cliente: a tela de cartas está aberta. */
data class OdisseiaCartasPayload(
    val estado: EstadoRun,
    val cartas: List<CartaOferta>,
    val segundos: Int,
    val rerollCusto: Int,
    val rerollRestantes: Int,
    val dica: String,
    val roleta: Boolean,
) : S2COdisseiaPayload {
    companion object {
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaCartasPayload> =
            class_9139.method_56438<class_9129, OdisseiaCartasPayload>(
                { v, buf ->
                    EstadoRun.CODEC.encode(buf, v.estado)
                    // Each read in the decoder below pairs by position with a write here, so
                    // adding, removing or reordering a field on only one side shifts every later
                    // read.
                    CartaOferta.LISTA.encode(buf, v.cartas)
                    buf.method_10804(v.segundos)
                    buf.method_10804(v.rerollCusto)
                    buf.method_10804(v.rerollRestantes)
                    buf.method_10814(v.dica)
                    buf.method_52964(v.roleta)
                },
                { buf ->
                    OdisseiaCartasPayload(
                        EstadoRun.CODEC.decode(buf),
                        CartaOferta.LISTA.decode(buf),
                        buf.method_10816(),
                        buf.method_10816(),
                        buf.method_10816(),
                        buf.method_19772(),
                        buf.readBoolean(),
                    )
                },
            )
    }
}
