/*
 * Sends a dungeon run's result from server to client: dungeon and boss names, win flag, room
 * progress, the player's position, participant count, seconds left, podium and loot.
 * DIRECT_CODEC's encoder and decoder walk the fields in the same fixed order, so any field added,
 * removed or moved must change both lambdas together, or every later read will be misaligned.
 */
package com.veldanix.gacha.dungeon.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

data class DungeonVitoriaPayload(
    val dungeonNome: String,
    val bossNome: String,
    val venceu: Boolean,
    val sala: Int,
    val salasTotal: Int,
    val minhaPosicao: Int,
    val participantes: Int,
    val segundosRestantes: Int,
    val podio: List<DungeonPodio>,
    val loot: List<DungeonLoot>
) : S2CDungeonPayload {
    companion object {
        // Integer fields are sent as VarInts; lists use the element codecs
        val DIRECT_CODEC: class_9139<class_9129, DungeonVitoriaPayload> = class_9139.method_56438(
            { v: DungeonVitoriaPayload, buf: class_9129 ->
                buf.method_10814(v.dungeonNome)
                buf.method_10814(v.bossNome)
                // The boolean is written between the two strings and the five ints, matching
                // readBoolean's place in the decoder.
                buf.method_52964(v.venceu)
                buf.method_10804(v.sala)
                buf.method_10804(v.salasTotal)
                buf.method_10804(v.minhaPosicao)
                buf.method_10804(v.participantes)
                buf.method_10804(v.segundosRestantes)
                // Podium is written before loot, and each list is decoded with the same wrapped
                // codec in that order.
                DungeonPodio.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.podio)
                DungeonLoot.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.loot)
            },
            { buf: class_9129 ->
                DungeonVitoriaPayload(
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readBoolean(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    DungeonPodio.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    DungeonLoot.CODEC.method_56433(class_9135.method_56363()).decode(buf)
                )
            }
        )
    }
}
