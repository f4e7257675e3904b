package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.odisseia.common.EstadoRun

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Snapshot da run no client, em memória. Atualizado a partir dos payloads
 * recebidos do servidor e limpo ao fim da run ou ao desconectar.
 */
@Environment(EnvType.CLIENT)
object OdisseiaClientData {
    /**
     * Null means no run is known on this client; every reader must handle it.
     */
    var estado: EstadoRun? = null

    fun limpa() { estado = null }
}
