/*
 * Holds a read-only snapshot of one Odisseia pokémon and carries it across a buffer. CODEC writes
 * every field in a fixed order and rebuilds the object by reading the fields back in that same
 * order, and LISTA reuses CODEC for whole lists of snapshots.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Snapshot de um pokémon da Odisseia.
 * A pokebola visual é montada a partir de `item`.
 */
data class PokemonOdisseia(
    val nome: String,
    val species: String,
    val aspects: List<String>,
    val nivel: Int,
    val tipos: String,
    val natureza: String,
    val habilidade: String,
    val item: class_1799,
    val ivs: List<Int>,
    val evs: List<Int>,
    val golpes: List<String>,
    val hpAtual: Int,
    val hpMax: Int,
    val shiny: Boolean,
    val origem: String
) {
    /**
     * Uses only hpAtual, so any value at or below zero counts as fainted: 0 or -3 give true and 1
     * gives false, whatever hpMax is.
     */
    val desmaiado: Boolean get() = hpAtual <= 0

    companion object {
        /**
         * The encoder and decoder lambdas must stay in step, because each field is read back in
         * exactly the order it was written. Adding, removing or reordering a field in one lambda
         * without the other shifts every later read.
         */
        val CODEC: class_9139<class_9129, PokemonOdisseia> = class_9139.method_56438(
            { p: PokemonOdisseia, buf: class_9129 ->
                buf.method_10814(p.nome)
                buf.method_10814(p.species)
                STRINGS.encode(buf, p.aspects)
                buf.method_10804(p.nivel)
                buf.method_10814(p.tipos)
                buf.method_10814(p.natureza)
                buf.method_10814(p.habilidade)
                class_1799.field_49268.encode(buf, p.item)
                INTS.encode(buf, p.ivs)
                INTS.encode(buf, p.evs)
                STRINGS.encode(buf, p.golpes)
                buf.method_10804(p.hpAtual)
                buf.method_10804(p.hpMax)
                buf.method_52964(p.shiny)
                buf.method_10814(p.origem)
            },
            { buf: class_9129 ->
                PokemonOdisseia(
                    nome = buf.method_19772(),
                    species = buf.method_19772(),
                    aspects = STRINGS.decode(buf),
                    nivel = buf.method_10816(),
                    tipos = buf.method_19772(),
                    natureza = buf.method_19772(),
                    habilidade = buf.method_19772(),
                    item = class_1799.field_49268.decode(buf),
                    ivs = INTS.decode(buf),
                    evs = INTS.decode(buf),
                    golpes = STRINGS.decode(buf),
                    hpAtual = buf.method_10816(),
                    hpMax = buf.method_10816(),
                    shiny = buf.readBoolean(),
                    origem = buf.method_19772()
                )
            }
        )

        /**
         * Built from CODEC, so any change to the field layout carries over to list encoding.
         */
        val LISTA: class_9139<class_9129, List<PokemonOdisseia>> =
            CODEC.method_56433(class_9135.method_56363())
    }
}
