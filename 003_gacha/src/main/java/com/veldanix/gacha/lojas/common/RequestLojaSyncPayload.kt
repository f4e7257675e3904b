/*
 * Client-to-server payload carrying one Loja value; its codec writes and reads only that field.
 */
package com.veldanix.gacha.lojas.common

import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Pedido de ressincronização de uma loja (cliente -> servidor).
 */
data class RequestLojaSyncPayload(val loja: Loja) : C2SLojasPayload {
    companion object {
        /**
         * Decoding hands Loja::class.java to the buffer so it can rebuild the same Loja value the
         * writer put there.
         */
        val DIRECT_CODEC: class_9139<class_9129, RequestLojaSyncPayload> =
            class_9139.method_56438(
                { v, buf -> buf.method_10817(v.loja) },
                { buf -> RequestLojaSyncPayload(buf.method_10818(Loja::class.java)) },
            )
    }
}
