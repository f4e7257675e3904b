/*
 * Caches the generic option list sent by the server. update replaces every field from a
 * SyncListaPayload, and LojasClient then calls abriuLista on BuilderScreen.
 */
package com.veldanix.gacha.lojas.client

import com.veldanix.gacha.lojas.common.AcaoEditor
import com.veldanix.gacha.lojas.common.OpcaoLista
import com.veldanix.gacha.lojas.common.SyncListaPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Cache da lista genérica enviada pelo servidor. */
@Environment(EnvType.CLIENT)
object ListaClientData {
    var acao: AcaoEditor? = null
    var titulo: String = ""
    var subtitulo: String = ""
    var opcoes: List<OpcaoLista> = emptyList()

    fun update(p: SyncListaPayload) {
        acao = p.acao
        titulo = p.titulo
        subtitulo = p.subtitulo
        opcoes = p.opcoes
    }

    /**
     * Resets only acao and opcoes. titulo and subtitulo keep their old text until the next update.
     */
    fun limpa() {
        acao = null
        opcoes = emptyList()
    }
}
