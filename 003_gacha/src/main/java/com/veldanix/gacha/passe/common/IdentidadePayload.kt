package com.veldanix.gacha.passe.common

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * This payload has its own channel ID and does not use the C2SPassePayload tag scheme.
 */
data class IdentidadePayload(val desafio: Long, val maquina: String, val rede: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<IdentidadePayload> = ID

    companion object {
        val ID: class_8710.class_9154<IdentidadePayload> = class_8710.class_9154(class_2960.method_60655("gacha", "passe_id_c2s"))
        val CODEC: class_9139<class_9129, IdentidadePayload> = class_9139.method_56438(
            { v, buf ->
                buf.method_52974(v.desafio)
                // Both strings are capped at 64 characters on write and on read, and longer values
                // fail to encode. The limits must stay equal, and the read order must match
                // desafio, maquina, rede.
                buf.method_10788(v.maquina, 64)
                buf.method_10788(v.rede, 64)
            },
            { buf -> IdentidadePayload(buf.readLong(), buf.method_10800(64), buf.method_10800(64)) }
        )
    }
}
