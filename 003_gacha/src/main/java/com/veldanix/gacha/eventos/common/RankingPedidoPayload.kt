/*
 * Carries one key string, identified as gacha:ranking_pedido.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

data class RankingPedidoPayload(val chave: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RankingPedidoPayload> = ID
    companion object {
        val ID: class_8710.class_9154<RankingPedidoPayload> =
            class_8710.class_9154(class_2960.method_60655("gacha", "ranking_pedido"))
        /**
         * Both sides cap the key at 48 characters. The encoder truncates with take(48), so a
         * 60-character key is sent as its first 48, and the decoder reads with the same 48 limit.
         */
        val CODEC: class_9139<class_9129, RankingPedidoPayload> = class_9139.method_56438(
            { v, buf -> buf.method_10814(v.chave.take(48)) },
            { buf -> RankingPedidoPayload(buf.method_10800(48)) },
        )
    }
}
