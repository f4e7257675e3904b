package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.odisseia.common.EstadoRun
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Tela da Odisseia que recebe resultado, sync e fechamento vindos do servidor. */
@Environment(EnvType.CLIENT)
interface OdisseiaTela {
    /**
     * Only sync has an empty default. Result and server close must be implemented.
     */
    fun resultado(sucesso: Boolean, mensagem: String)
    fun sync(estado: EstadoRun) {}
    fun fecharPeloServidor()
}
