package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.ArqueologiaPayload
import com.veldanix.gacha.eventos.common.AvisoEventoPayload
import com.veldanix.gacha.eventos.common.BarreiraMundo
import com.veldanix.gacha.eventos.common.EventosHudPayload
import com.veldanix.gacha.eventos.common.MarcadorMundo
import com.veldanix.gacha.eventos.common.MundoPayload
import com.veldanix.gacha.eventos.common.NametagContribuicao
import com.veldanix.gacha.eventos.common.NametagsPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Estado do lado cliente dos eventos: a HUD (snapshot), as nametags de
 * contribuição, o mundo da temporada, a arqueologia e os avisos. Cada
 * snapshot expira sozinho se o servidor parar de mandar. */
@Environment(EnvType.CLIENT)
object EventosClientData {
    private const val TTL_MS = 4_000L

    // ── HUD ──
    var mostrarTopBar = false; private set
    var money = 0L; private set
    var gold = 0L; private set
    private var recebidoEm = 0L

    // ── Nametags ──
    private var nametags: List<NametagContribuicao> = emptyList()
    private var nametagsEm = 0L

    // ── Mundo da temporada ──
    private var marcadores: List<MarcadorMundo> = emptyList()
    private var barreira: BarreiraMundo? = null
    private var mundoEm = 0L

    // ── Arqueologia ──
    private var arq: ArqueologiaPayload? = null
    private var arqEm = 0L

    private var aviso: AvisoEventoPayload? = null
    private var avisoEm = 0L   // nanoTime de recebimento: toast (5s) + marcador medem daqui

    private fun fresco(em: Long) = em != 0L && (System.nanoTime() - em) / 1_000_000 <= TTL_MS

    fun aplicar(p: EventosHudPayload) {
        mostrarTopBar = p.mostrarTopBar; money = p.money; gold = p.gold
        recebidoEm = System.nanoTime()
    }

    fun aplicar(p: NametagsPayload) {
        nametags = p.entradas
        nametagsEm = System.nanoTime()
    }

    fun aplicar(p: ArqueologiaPayload) { arq = p; arqEm = System.nanoTime() }
    fun aplicar(p: AvisoEventoPayload) { aviso = p; avisoEm = System.nanoTime() }

    fun aplicar(p: MundoPayload) {
        marcadores = p.marcadores
        barreira = p.barreira
        mundoEm = System.nanoTime()
    }

    fun topBarAtiva(): Boolean = mostrarTopBar && fresco(recebidoEm)

    fun arq(): ArqueologiaPayload? = if (fresco(arqEm)) arq else null

    private fun desdeAviso(): Double =
        if (avisoEm == 0L) Double.MAX_VALUE else (System.nanoTime() - avisoEm) / 1e9

    fun avisoToast(): AvisoEventoPayload? = aviso?.takeIf { desdeAviso() <= 5.0 }
    fun avisoMarcador(): AvisoEventoPayload? =
        aviso?.takeIf { it.marcadorY >= 0 && desdeAviso() < it.segundos }
    fun avisoRestante(): Int = aviso?.let { (it.segundos - desdeAviso()).toInt().coerceAtLeast(0) } ?: 0

    fun nametags(): List<NametagContribuicao> =
        if (fresco(nametagsEm)) nametags else emptyList()

    fun marcadores(): List<MarcadorMundo> = if (fresco(mundoEm)) marcadores else emptyList()
    fun barreira(): BarreiraMundo? = if (fresco(mundoEm)) barreira else null

    fun limpa() {
        mostrarTopBar = false; arq = null; arqEm = 0; aviso = null; avisoEm = 0
        com.veldanix.gacha.eventos.client.ArqAchadoRenderer.limpa()
        nametags = emptyList(); marcadores = emptyList(); barreira = null
        recebidoEm = 0; nametagsEm = 0; mundoEm = 0
    }
}
