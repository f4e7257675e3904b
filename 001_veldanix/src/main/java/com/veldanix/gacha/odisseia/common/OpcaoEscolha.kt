/*
 * Holds one selectable option: strings, an item icon, tooltip lines and an optional
 * PokemonOdisseia. It also provides stream codecs for a single option and for a list of options.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class OpcaoEscolha(
    val id: String,
    val nome: String,
    val icone: class_1799,
    val chave: String,
    val sub: String,
    val sub2: String,
    val tooltip: List<String>,
    val pokemon: PokemonOdisseia?,
) {
    companion object {
        /**
         * The decoder must read the fields in the exact order the encoder writes them, so a field
         * added on one side needs the same position on the other.
         */
        val CODEC: class_9139<class_9129, OpcaoEscolha> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.id)
                buf.method_10814(v.nome)
                class_1799.field_49268.encode(buf, v.icone)
                buf.method_10814(v.chave)
                buf.method_10814(v.sub)
                buf.method_10814(v.sub2)
                STRINGS.encode(buf, v.tooltip)
                // Presence flag for the optional pokemon: the decoder reads it first and decodes a
                // PokemonOdisseia only when it is true.
                buf.method_52964(v.pokemon != null)
                v.pokemon?.let { PokemonOdisseia.CODEC.encode(buf, it) }
            },
            { buf -> OpcaoEscolha(
                id      = buf.method_19772(),
                nome    = buf.method_19772(),
                icone   = class_1799.field_49268.decode(buf),
                chave   = buf.method_19772(),
                sub     = buf.method_19772(),
                sub2    = buf.method_19772(),
                tooltip = STRINGS.decode(buf),
                pokemon = if (buf.readBoolean()) PokemonOdisseia.CODEC.decode(buf) else null,
            ) }
        )

        /**
         * Each list element uses the single-option layout of CODEC.
         */
        val LISTA: class_9139<class_9129, List<OpcaoEscolha>> =
            CODEC.method_56433(class_9135.method_56363())
    }
}
