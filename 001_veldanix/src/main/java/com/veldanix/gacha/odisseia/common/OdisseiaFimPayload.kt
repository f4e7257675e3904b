/*
 * Holds the end-of-run summary and the codec that carries it over the network. DIRECT_CODEC writes
 * every field in constructor order, nesting the team and loot lists through their LISTA codecs.
 * Its reader rebuilds the object from that same sequence by position, so both lambdas must change
 * together when a field is added, removed or reordered.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** S2C — encerramento da run com o resumo completo para a tela final. */
data class OdisseiaFimPayload(
    val venceu: Boolean,
    val motivo: String,
    val sala: Int,
    val tempo: String,
    val cartas: Int,
    val vidas: Int,
    val vidasMax: Int,
    val essencias: Int,
    val recorde: Int,
    val novoRecorde: Boolean,
    val equipe: List<PokemonOdisseia>,
    val melhorCarta: String,
    val ultimaBatalha: String,
    val cooldown: String,
    val loot: List<LootOdisseia>,
) : S2COdisseiaPayload {

    companion object {
        /**
         * The first lambda writes a value into the buffer and the second builds a new instance
         * from it. Only the reader's argument order links the bytes to the fields.
         */
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaFimPayload> = class_9139.method_56438<class_9129, OdisseiaFimPayload>(
            { v, buf ->
                buf.method_52964(v.venceu)
                buf.method_10814(v.motivo)
                buf.method_10804(v.sala)
                buf.method_10814(v.tempo)
                buf.method_10804(v.cartas)
                buf.method_10804(v.vidas)
                // vidas and vidasMax are written and read the same way, so swapping these two
                // writes would still decode without error. Each would get the other's value: 3
                // lives of 5 would arrive as 5 of 3.
                buf.method_10804(v.vidasMax)
                buf.method_10804(v.essencias)
                buf.method_10804(v.recorde)
                buf.method_52964(v.novoRecorde)
                PokemonOdisseia.LISTA.encode(buf, v.equipe)
                buf.method_10814(v.melhorCarta)
                buf.method_10814(v.ultimaBatalha)
                buf.method_10814(v.cooldown)
                LootOdisseia.LISTA.encode(buf, v.loot)
            },
            { buf ->
                OdisseiaFimPayload(
                    buf.readBoolean(),
                    buf.method_19772(),
                    buf.method_10816(),
                    buf.method_19772(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.readBoolean(),
                    PokemonOdisseia.LISTA.decode(buf),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.method_19772(),
                    LootOdisseia.LISTA.decode(buf),
                )
            }
        )
    }
}
