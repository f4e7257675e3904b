/*
 * Holds one ranking row with the pair that earned it, and the codecs that send a row or a list of
 * rows; the encoder and the decoder must keep the same field order.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/** Linha do ranking (tempo e/ou salas), com a dupla que a fez. */
data class LinhaRankingOdisseia(
    val posicao: Int,
    val nome: String,
    val salas: Int,
    val tempo: String,
    val parceiroSpecies: String,
    val parceiroAspects: List<String>,
    val parceiroNome: String,
    val quando: String,
    val souEu: Boolean,
) {
    companion object {
        /**
         * Each read in the decoder fills the constructor argument in the same position as its
         * write in the encoder, because Kotlin evaluates arguments left to right; adding or moving
         * a field means changing both sides together.
         */
        val CODEC: class_9139<class_9129, LinhaRankingOdisseia> = class_9139.method_56438<class_9129, LinhaRankingOdisseia>(
            { v, buf ->
                buf.method_10804(v.posicao)
                buf.method_10814(v.nome)
                buf.method_10804(v.salas)
                buf.method_10814(v.tempo)
                buf.method_10814(v.parceiroSpecies)
                // STRINGS sits between two string writes, so its layout must match on both ends.
                STRINGS.encode(buf, v.parceiroAspects)
                buf.method_10814(v.parceiroNome)
                buf.method_10814(v.quando)
                buf.method_52964(v.souEu)
            },
            { buf ->
                LinhaRankingOdisseia(
                    buf.method_10816(),
                    buf.method_19772(),
                    buf.method_10816(),
                    buf.method_19772(),
                    buf.method_19772(),
                    STRINGS.decode(buf),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readBoolean()
                )
            }
        )
        val LISTA: class_9139<class_9129, List<LinhaRankingOdisseia>> = CODEC.method_56433(class_9135.method_56363())
    }
}
