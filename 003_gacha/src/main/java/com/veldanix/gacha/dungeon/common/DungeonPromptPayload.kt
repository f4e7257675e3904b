/*
 * Sends a decision prompt from server to client: four texts, a countdown in seconds and a list of
 * buttons. The encoder writes the four strings, then segundos, then the buttons as a list built
 * from BotaoDungeon.CODEC. The decoder reads them back in that same order, so both lambdas must
 * change together.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Prompt de decisão pro jogador: textos, contador de [segundos] e os [botoes] disponíveis.
 */
data class DungeonPromptPayload(
    val titulo: String,
    val subtitulo: String,
    val detalhe: String,
    val rodape: String,
    val segundos: Int,
    val botoes: List<BotaoDungeon>,
) : S2CDungeonPayload {

    companion object {
        val DIRECT_CODEC: class_9139<class_9129, DungeonPromptPayload> =
            class_9139.method_56438(
                { v, buf ->
                    buf.method_10814(v.titulo)
                    // All four texts are strings, so a swapped order on one side would still
                    // decode without error. The texts would simply land in the wrong fields.
                    buf.method_10814(v.subtitulo)
                    buf.method_10814(v.detalhe)
                    buf.method_10814(v.rodape)
                    // segundos is written with method_10804 and read back with method_10816 in the
                    // decoder, so those two calls must stay paired.
                    buf.method_10804(v.segundos)
                    BotaoDungeon.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.botoes)
                },
                { buf ->
                    DungeonPromptPayload(
                        titulo = buf.method_19772(),
                        subtitulo = buf.method_19772(),
                        detalhe = buf.method_19772(),
                        rodape = buf.method_19772(),
                        segundos = buf.method_10816(),
                        botoes = BotaoDungeon.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    )
                },
            )
    }
}
