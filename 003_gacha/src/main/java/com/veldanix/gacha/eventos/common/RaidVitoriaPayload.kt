/*
 * Reports a raid's result to the client: the boss name, a win flag, the recipient's position, the
 * participant count, and the podium and loot lists. DIRECT writes and reads these in one fixed
 * order, with the two lists last, each through its entry type's CODEC.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * S→C: resultado da raid (vitória/derrota).
 */
data class RaidVitoriaPayload(
    val bossNome: String,
    val vitoria: Boolean,
    val minhaPosicao: Int,
    val participantes: Int,
    val podio: List<PodioEntrada>,
    val loot: List<LootEntrada>,
) : S2CEventosPayload {

    companion object {
        /**
         * The field order is the wire format. The decoder reads bossNome, vitoria, minhaPosicao,
         * participantes, podio and loot by position, so both lambdas must change together.
         */
        val DIRECT: class_9139<class_9129, RaidVitoriaPayload> =
            class_9139.method_56438(
                { v: RaidVitoriaPayload, buf: class_9129 ->
                    buf.method_10814(v.bossNome)
                    buf.method_52964(v.vitoria)
                    buf.method_53002(v.minhaPosicao)
                    buf.method_53002(v.participantes)
                    // The podium is written before the loot to match the decode order. Swapping
                    // them on one side would feed podium bytes to LootEntrada.CODEC.
                    PodioEntrada.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.podio)
                    LootEntrada.CODEC.method_56433(class_9135.method_56363()).encode(buf, v.loot)
                },
                { buf: class_9129 ->
                    RaidVitoriaPayload(
                        buf.method_19772(),
                        buf.readBoolean(),
                        buf.readInt(),
                        buf.readInt(),
                        PodioEntrada.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                        LootEntrada.CODEC.method_56433(class_9135.method_56363()).decode(buf),
                    )
                },
            )
    }
}
