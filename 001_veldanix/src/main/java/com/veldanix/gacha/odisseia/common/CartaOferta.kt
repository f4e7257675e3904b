/*
 * Holds one card offered in a room and carries it over the network. The companion codec writes
 * each field in a fixed order, and the decoder rebuilds the card by reading the fields back in
 * that same order.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/** Carta oferecida em uma sala. */
data class CartaOferta(
    val id: String,
    val raridade: RaridadeOdisseia,
    val tipo: TipoCarta,
    val nome: String,
    val descricao: List<String>,
    val icone: class_1799,
    val quantidade: String,
    val pokemon: PokemonOdisseia?,
    val preco: Int,
) {
    companion object {
        /**
         * The decoder's reads follow the constructor's parameter order. Adding, removing or
         * reordering a field must therefore be done in both lambdas, or every later field is read
         * from the wrong bytes.
         */
        val CODEC: class_9139<class_9129, CartaOferta> = class_9139.method_56438(
            { v: CartaOferta, buf: class_9129 ->
                buf.method_10814(v.id)
                buf.method_10817(v.raridade)
                buf.method_10817(v.tipo)
                buf.method_10814(v.nome)
                STRINGS.encode(buf, v.descricao)
                class_1799.field_49268.encode(buf, v.icone)
                buf.method_10814(v.quantidade)
                // Flag de presença seguida do Pokémon, quando houver
                buf.method_52964(v.pokemon != null)
                // A null Pokémon writes only the false flag, so the decoder must test the flag
                // before calling PokemonOdisseia.CODEC. For example, a card with no Pokémon goes
                // straight from quantidade to preco.
                v.pokemon?.let { PokemonOdisseia.CODEC.encode(buf, it) }
                buf.method_10804(v.preco)
            },
            { buf: class_9129 ->
                CartaOferta(
                    buf.method_19772(),
                    buf.method_10818(RaridadeOdisseia::class.java),
                    buf.method_10818(TipoCarta::class.java),
                    buf.method_19772(),
                    STRINGS.decode(buf),
                    class_1799.field_49268.decode(buf),
                    buf.method_19772(),
                    if (buf.readBoolean()) PokemonOdisseia.CODEC.decode(buf) else null,
                    buf.method_10816(),
                )
            },
        )

        /**
         * Builds a list codec from CODEC through class_9135.method_56363(), so several cards
         * travel as one value and each element keeps the same field order.
         */
        val LISTA: class_9139<class_9129, List<CartaOferta>> =
            CODEC.method_56433(class_9135.method_56363())
    }
}
