/*
 * Carries one hunt list to the client and defines CODEC, which writes and reads every field of
 * HuntEntry in one fixed order so the receiving side can rebuild the entry from the buffer alone.
 */
package com.veldanix.gacha.pokehunt.common

import net.minecraft.class_1799
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Uma lista de caça já com tudo que o cliente precisa pra montar a tela.
 */
data class HuntEntry(
    val id: String,
    val nomeEspecie: String,
    val species: String,
    val aspects: List<String>,
    val raridade: HuntRaridade,
    val estrelas: Int,
    val habilidade: String,
    val habilidadeOculta: Boolean,
    val pokebola: String,
    val precisaShiny: Boolean,
    val money: Long,
    val gold: Long,
    val itemIcone: class_1799,
    val itemRotulo: String,
    val completada: Boolean,
) {
    companion object {
        /**
         * The reader lambda consumes fields in exactly the order the writer emits them; adding,
         * removing or moving a field in one lambda without the other shifts every later read.
         */
        val CODEC: class_9139<class_9129, HuntEntry> =
            class_9139.method_56438<class_9129, HuntEntry>(
                { v, buf ->
                    buf.method_10814(v.id)
                    buf.method_10814(v.nomeEspecie)
                    buf.method_10814(v.species)
                    // Tamanho da lista seguido de cada aspecto
                    buf.method_53002(v.aspects.size)
                    // The count goes out first so the reader's List(buf.readInt()) knows how many
                    // strings follow; for aspects ["a", "b"] it writes 2 then both strings, and an
                    // empty list writes just 0.
                    v.aspects.forEach { buf.method_10814(it) }
                    buf.method_10817(v.raridade)
                    buf.method_53002(v.estrelas)
                    buf.method_10814(v.habilidade)
                    buf.method_52964(v.habilidadeOculta)
                    buf.method_10814(v.pokebola)
                    buf.method_52964(v.precisaShiny)
                    // money and gold go out as longs and come back through readLong in the same
                    // order, money first.
                    buf.method_52974(v.money)
                    buf.method_52974(v.gold)
                    class_1799.field_49268.encode(buf, v.itemIcone)
                    buf.method_10814(v.itemRotulo)
                    buf.method_52964(v.completada)
                },
                { buf ->
                    HuntEntry(
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772(),
                        List(buf.readInt()) { buf.method_19772() },
                        buf.method_10818(HuntRaridade::class.java),
                        buf.readInt(),
                        buf.method_19772(),
                        buf.readBoolean(),
                        buf.method_19772(),
                        buf.readBoolean(),
                        buf.readLong(),
                        buf.readLong(),
                        class_1799.field_49268.decode(buf),
                        buf.method_19772(),
                        buf.readBoolean(),
                    )
                },
            )
    }
}
