/*
 * Wraps one AcaoEvento as a payload under the id gacha:eventos_c2s, with a codec that writes
 * nothing but that action.
 */
package com.veldanix.gacha.eventos.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

data class EventosAcaoPayload(val acao: AcaoEvento) : class_8710 {
    /**
     * Returns the shared ID so the payload matches the type that EventosUiMain registers for
     * client-to-server traffic.
     */
    override fun method_56479(): class_8710.class_9154<EventosAcaoPayload> = ID

    companion object {
        val ID = class_8710.class_9154<EventosAcaoPayload>(class_2960.method_60655("gacha", "eventos_c2s"))
        val CODEC = class_9139.method_56438<class_9129, EventosAcaoPayload>(
            { value, buf: class_9129 -> buf.method_10817(value.acao) },
            { buf: class_9129 -> EventosAcaoPayload(buf.method_10818(AcaoEvento::class.java)) },
        )
    }
}
