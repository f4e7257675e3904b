package com.veldanix.gacha.pokehunt.client

import com.veldanix.gacha.pokehunt.common.HuntEntry
import com.veldanix.gacha.pokehunt.common.SyncPokeHuntPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Estado da tela de listas no cliente. O servidor manda o tempo RESTANTE (ms);
 * aqui a contagem decrescente é estimada localmente a partir do quanto passou
 * desde que o pacote chegou.
 */
@Environment(EnvType.CLIENT)
object PokeHuntClientData {

    var hunts: List<HuntEntry> = emptyList()

    private var restanteNoSync: Long = 0L
    private var recebidoEm: Long = 0L

    fun update(p: SyncPokeHuntPayload) {
        hunts = p.hunts
        restanteNoSync = p.restanteMs
        // The arrival time comes from nanoTime, which is monotonic, so clock changes don't skew
        // the countdown.
        recebidoEm = System.nanoTime()
    }

    /** Tempo restante estimado desde o último sync, clamp em zero. */
    fun restante(): Long {
        // Before any sync, report zero.
        if (recebidoEm == 0L) return 0L
        // Example: 60000 ms at sync with 1.5 s elapsed gives 58500.
        val passou = (System.nanoTime() - recebidoEm) / 1_000_000
        return (restanteNoSync - passou).coerceAtLeast(0L)
    }

    fun completadas(): Int = hunts.count { it.completada }
}
