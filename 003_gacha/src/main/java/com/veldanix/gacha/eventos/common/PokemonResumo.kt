package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/** Resumo de um Pokémon para o cliente. */
data class PokemonResumo(val nome: String, val species: String, val aspects: List<String>, val detalhe: String) {
    companion object {
        val CODEC: class_9139<class_9129, PokemonResumo> = class_9139.method_56438(
            { v, buf ->
                buf.method_10814(v.nome)
                buf.method_10814(v.species)
                // The aspect count is written first so the decoder knows how many strings to read;
                // for example, aspects [a, b] go out as 2, a, b.
                buf.method_53002(v.aspects.size)
                for (a in v.aspects) {
                    buf.method_10814(a)
                }
                buf.method_10814(v.detalhe)
            },
            { buf ->
                val nome = buf.method_19772()
                val species = buf.method_19772()
                val n = buf.readInt()
                // The list is sized to the count read; the detail is read last because the encoder
                // writes it after every aspect.
                val aspects = ArrayList<String>(n)
                repeat(n) { aspects += buf.method_19772() }
                PokemonResumo(nome, species, aspects, buf.method_19772())
            },
        )
    }
}
