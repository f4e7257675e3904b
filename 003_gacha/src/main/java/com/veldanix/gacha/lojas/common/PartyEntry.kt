package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Slot da party do jogador.
 *
 * @property slot índice na party.
 * @property nome nome exibido do pokémon.
 * @property species identificador da species.
 * @property aspects aspectos ativos.
 * @property level nível atual do pokémon.
 * @property genero gênero atual.
 * @property shiny true se o pokémon é shiny.
 * @property editavel true se o slot pode ser editado.
 * @property motivo texto explicando por que o slot não é editável.
 */
data class PartyEntry(
    val slot: Int,
    val nome: String,
    val species: String,
    val aspects: List<String>,
    val level: Int,
    val genero: String,
    val shiny: Boolean,
    val editavel: Boolean,
    val motivo: String,
) {
    companion object {
        /**
         * Decoding passes each read straight into the constructor, so the read order must follow
         * both the write order and the parameter order.
         */
        val CODEC: class_9139<class_9129, PartyEntry> =
            class_9139.method_56438(
                { v, buf ->
                    buf.method_53002(v.slot)
                    buf.method_10814(v.nome)
                    buf.method_10814(v.species)
                    // aspects uses a list-of-strings codec built the same way on both sides;
                    // changing it on one side breaks every field after it.
                    class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, v.aspects)
                    buf.method_53002(v.level)
                    buf.method_10814(v.genero)
                    // shiny and editavel are adjacent Booleans; swapping them still decodes but
                    // silently exchanges their values.
                    buf.method_52964(v.shiny)
                    buf.method_52964(v.editavel)
                    buf.method_10814(v.motivo)
                },
                { buf ->
                    PartyEntry(
                        buf.readInt(), buf.method_19772(), buf.method_19772(),
                        class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                        buf.readInt(), buf.method_19772(),
                        buf.readBoolean(), buf.readBoolean(), buf.method_19772(),
                    )
                },
            )
    }
}
