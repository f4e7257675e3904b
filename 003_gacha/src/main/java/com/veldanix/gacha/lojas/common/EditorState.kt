/*
 * Holds one slot's editable settings (species, level, nature, stats and more) along with the cost
 * of changing each setting, and turns them into buffer data and back through CODEC. The writer and
 * reader lambdas must stay in step: each field is written and read in the same fixed order, the IV
 * and EV lists become twelve ints, and the nine costs go last as longs.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class EditorState(
    val slot: Int,
    val nome: String,
    val species: String,
    val aspects: List<String>,
    val level: Int,
    val genero: String,
    val natureza: String,
    val habilidade: String,
    val pokebola: String,
    val forma: String,
    val shiny: Boolean,
    val ivs: List<Int>,
    val evs: List<Int>,
    val custoShiny: Long,
    val custoLevel: Long,
    val custoIv: Long,
    val custoEv: Long,
    val custoGenero: Long,
    val custoNatureza: Long,
    val custoHabilidade: Long,
    val custoPokebola: Long,
    val custoForma: Long,
) {
    companion object {
        /**
         * The field order here is the wire format, so a new field must go at the same position in
         * both lambdas; a mismatch shifts every later field on the reading side.
         */
        val CODEC: class_9139<class_9129, EditorState> = class_9139.method_56438(
            { v: EditorState, buf: class_9129 ->
                buf.method_53002(v.slot)
                buf.method_10814(v.nome)
                buf.method_10814(v.species)
                class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, v.aspects)
                buf.method_53002(v.level)
                buf.method_10814(v.genero)
                buf.method_10814(v.natureza)
                buf.method_10814(v.habilidade)
                buf.method_10814(v.pokebola)
                buf.method_10814(v.forma)
                buf.method_52964(v.shiny)
                // always six stat slots; missing entries are sent as 0
                for (i in 0..5) buf.method_53002(v.ivs.getOrElse(i) { 0 })
                for (i in 0..5) buf.method_53002(v.evs.getOrElse(i) { 0 })
                buf.method_52974(v.custoShiny)
                buf.method_52974(v.custoLevel)
                buf.method_52974(v.custoIv)
                buf.method_52974(v.custoEv)
                buf.method_52974(v.custoGenero)
                buf.method_52974(v.custoNatureza)
                buf.method_52974(v.custoHabilidade)
                buf.method_52974(v.custoPokebola)
                buf.method_52974(v.custoForma)
            },
            { buf: class_9129 ->
                val slot = buf.readInt()
                val nome = buf.method_19772()
                val species = buf.method_19772()
                // Decoded with the same list codec the writer builds, so both sides agree on how
                // the aspects list is framed.
                val aspects = class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf)
                val level = buf.readInt()
                val genero = buf.method_19772()
                val natureza = buf.method_19772()
                val habilidade = buf.method_19772()
                val pokebola = buf.method_19772()
                val forma = buf.method_19772()
                val shiny = buf.readBoolean()
                // This always yields exactly six entries, so ivs [31, 31] comes back as [31, 31,
                // 0, 0, 0, 0], and entries past the sixth are never sent.
                val ivs = List(6) { buf.readInt() }
                val evs = List(6) { buf.readInt() }
                // Kotlin evaluates arguments left to right, so the nine readLong calls fill
                // custoShiny through custoForma in the order they were written; reordering the
                // constructor parameters or the writes would assign each cost to the wrong field.
                EditorState(
                    slot, nome, species, aspects, level, genero, natureza, habilidade,
                    pokebola, forma, shiny, ivs, evs,
                    buf.readLong(), buf.readLong(), buf.readLong(), buf.readLong(),
                    buf.readLong(), buf.readLong(), buf.readLong(), buf.readLong(), buf.readLong()
                )
            }
        )
        const val MAX_IV = 31
        const val MAX_EV = 252
        const val MAX_EV_TOTAL = 510
    }
}
