package com.veldanix.gacha.client.fastjoin

import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object FastJoin {

    @Volatile var ultimoPackId: UUID? = null
    @Volatile var ultimoPackHash: String? = null

    fun lembra(id: UUID, hash: String) {
        ultimoPackId = id
        ultimoPackHash = hash
    }

    fun mesmoPack(id: UUID, hash: String): Boolean =
        hash.isNotEmpty() &&
            id == ultimoPackId &&
            hash.equals(ultimoPackHash, ignoreCase = true)

    fun esquece() { ultimoPackId = null; ultimoPackHash = null }
}
