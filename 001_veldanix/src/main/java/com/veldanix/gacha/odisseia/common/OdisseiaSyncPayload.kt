/*
 * Server-to-client payload that wraps one EstadoRun. DIRECT_CODEC adds no bytes of its own, so the
 * payload's wire form is exactly what EstadoRun.CODEC writes.
 */
package com.veldanix.gacha.odisseia.common

import net.minecraft.class_9129
import net.minecraft.class_9139

data class OdisseiaSyncPayload(val estado: EstadoRun) : S2COdisseiaPayload {

    companion object {
        /**
         * Codec que delega o conteúdo do payload ao codec de [EstadoRun].
         */
        val DIRECT_CODEC: class_9139<class_9129, OdisseiaSyncPayload> =
            class_9139.method_56438(
                { value, buffer -> EstadoRun.CODEC.encode(buffer, value.estado) },
                { buffer        -> OdisseiaSyncPayload(EstadoRun.CODEC.decode(buffer)) }
            )
    }
}
