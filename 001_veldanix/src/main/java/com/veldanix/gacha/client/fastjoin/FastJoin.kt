package com.veldanix.gacha.client.fastjoin

import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Estado da reentrada rápida (Fast Join), só em memória. O pack recebido
 * fica como candidato e só vira confirmado quando [confirma] é chamado.
 */
@Environment(EnvType.CLIENT)
object FastJoin {
    @Volatile private var candidatoId: UUID? = null
    @Volatile private var candidatoHash: String? = null
    @Volatile var confirmadoId: UUID? = null
        private set
    @Volatile var confirmadoHash: String? = null
        private set

    /** Guarda o pack recebido como candidato. */
    fun lembra(id: UUID, hash: String) {
        candidatoId = id
        candidatoHash = hash
    }

    /** Promove o candidato a confirmado, se houver um completo. */
    fun confirma() {
        // A candidate missing either id or hash leaves the confirmed pair as it was.
        val id = candidatoId ?: return
        val hash = candidatoHash ?: return
        confirmadoId = id
        confirmadoHash = hash
    }

    /**
     * Clears candidate and confirmed alike, so mesmoPack returns false until lembra and confirma
     * run again.
     */
    fun esquece() {
        candidatoId = null
        candidatoHash = null
        confirmadoId = null
        confirmadoHash = null
    }

    /** Resource pack equivale ao já confirmado? (hash comparado sem diferenciar maiúsculas.) */
    fun mesmoPack(id: UUID, hash: String): Boolean =
        hash.isNotEmpty() && id == confirmadoId &&
                hash.equals(confirmadoHash, ignoreCase = true)
}
