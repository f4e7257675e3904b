package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.ArqueologiaPayload
import com.veldanix.gacha.eventos.common.AvisoEventoPayload
import com.veldanix.gacha.eventos.common.BarreiraMundo
import com.veldanix.gacha.eventos.common.ChipFaixa
import com.veldanix.gacha.eventos.common.EventosHudPayload
import com.veldanix.gacha.eventos.common.FaixaEventoPayload
import com.veldanix.gacha.eventos.common.MarcadorMundo
import com.veldanix.gacha.eventos.common.MundoPayload
import com.veldanix.gacha.eventos.common.NametagContribuicao
import com.veldanix.gacha.eventos.common.NametagsPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Cache client dos dados de eventos vindos do servidor. Cada valor expira
 * sozinho se o servidor parar de mandar pacotes.
 */
@Environment(EnvType.CLIENT)
object EventosClientData {

    private const val TTL_MS = 4000L // ~4 s sem pacote = some

    var mostrarTopBar: Boolean = false
        private set
    var money: Long = 0L
        private set
    var gold: Long = 0L
        private set

    /**
     * 0 means nothing has been received since start or since the last limpa. Every TTL check
     * treats 0 as expired.
     */
    private var recebidoEm: Long = 0L

    /** True se o último pacote ainda está dentro do TTL. */
    fun topBarAtiva(): Boolean =
        mostrarTopBar && recebidoEm != 0L && (System.nanoTime() - recebidoEm) / 1_000_000L <= TTL_MS

    fun aplicar(p: EventosHudPayload) {
        mostrarTopBar = p.mostrarTopBar
        money = p.money
        gold = p.gold
        recebidoEm = System.nanoTime()
    }

    // ——— Nametags de contribuição ———
    private var nametags: List<NametagContribuicao> = emptyList()
    private var nametagsEm: Long = 0L
    /**
     * Example: a packet read 4.5 s later is 4500 ms > 4000, so this returns empty even though
     * nametags still holds the old list.
     */
    fun nametags(): List<NametagContribuicao> =
        if (nametagsEm != 0L && (System.nanoTime() - nametagsEm) / 1_000_000L <= TTL_MS) nametags else emptyList()
    fun aplicar(p: NametagsPayload) { nametags = p.entradas; nametagsEm = System.nanoTime() }

    // ——— Arqueologia ———
    private var arq: ArqueologiaPayload? = null
    private var arqEm: Long = 0L
    fun arq(): ArqueologiaPayload? =
        if (arqEm != 0L && (System.nanoTime() - arqEm) / 1_000_000L <= TTL_MS) arq else null
    fun aplicar(p: ArqueologiaPayload) { arq = p; arqEm = System.nanoTime() }

    // ——— Faixa de eventos ———
    private var faixa: List<ChipFaixa> = emptyList()
    private var faixaEm: Long = 0L
    fun faixa(): List<ChipFaixa> =
        if (faixaEm != 0L && (System.nanoTime() - faixaEm) / 1_000_000L <= TTL_MS) faixa else emptyList()
    /**
     * An empty chip list resets faixaEm to 0, so it is treated the same as never having received
     * one.
     */
    fun aplicar(p: FaixaEventoPayload) { faixa = p.chips; faixaEm = if (p.chips.isEmpty()) 0L else System.nanoTime() }

    // ——— Cartaz de aviso ———
    // O cartaz some por tempo (CARTAZ_S), sem TTL de pacote. O marcador no mundo vale
    // enquanto durar o timer do próprio aviso.
    private var aviso: AvisoEventoPayload? = null
    private var avisoEm: Long = 0L
    private const val CARTAZ_S = 5.0
    /**
     * With no aviso this returns MAX_VALUE, so every timer check fails and avisoProgresso clamps
     * to 1.
     */
    private fun desdeAviso(): Double = if (avisoEm == 0L) Double.MAX_VALUE else (System.nanoTime() - avisoEm) / 1e9
    /**
     * The cartaz shows for up to 5 s after the packet, with the boundary included.
     */
    fun avisoToast(): AvisoEventoPayload? = aviso?.takeIf { desdeAviso() <= CARTAZ_S }
    /** Progresso do cartaz em 0..1. */
    fun avisoProgresso(): Float = (desdeAviso() / CARTAZ_S).coerceIn(0.0, 1.0).toFloat()
    /** Marcador só quando há posição (marcadorY >= 0) e dentro do timer. */
    fun avisoMarcador(): AvisoEventoPayload? = aviso?.takeIf { it.marcadorY >= 0.0 && desdeAviso() < it.segundos }
    /**
     * Example: segundos = 30 and 12.7 s elapsed gives 17 (truncated). The result is never below 0,
     * and is 0 when there is no aviso.
     */
    fun avisoRestante(): Int = aviso?.let { (it.segundos - desdeAviso()).toInt().coerceAtLeast(0) } ?: 0
    /**
     * A new aviso replaces the old one and restarts both the cartaz and the marker timer.
     */
    fun aplicar(p: AvisoEventoPayload) { aviso = p; avisoEm = System.nanoTime() }

    // ——— Marcadores e barreira do mundo ———
    private var marcadores: List<MarcadorMundo> = emptyList()
    private var barreira: BarreiraMundo? = null
    private var mundoEm: Long = 0L

    fun marcadores(): List<MarcadorMundo> =
        if (mundoEm != 0L && (System.nanoTime() - mundoEm) / 1_000_000L <= TTL_MS) marcadores else emptyList()
    /**
     * Marcadores and barreira share mundoEm, so they always expire together.
     */
    fun barreira(): BarreiraMundo? =
        if (mundoEm != 0L && (System.nanoTime() - mundoEm) / 1_000_000L <= TTL_MS) barreira else null
    fun aplicar(p: MundoPayload) {
        marcadores = p.marcadores
        barreira = p.barreira
        mundoEm = System.nanoTime()
    }

    /** Desconexão limpa o estado da sessão. */
    fun limpa() {
        // money and gold keep their last values. topBarAtiva stays false until the next
        // EventosHudPayload.
        mostrarTopBar = false
        arq = null; arqEm = 0L
        faixa = emptyList(); faixaEm = 0L
        aviso = null; avisoEm = 0L
        // ArqAchadoRenderer keeps its own state, so it is cleared here as well.
        ArqAchadoRenderer.limpa()
        nametags = emptyList(); marcadores = emptyList(); barreira = null
        recebidoEm = 0L; nametagsEm = 0L; mundoEm = 0L
    }
}
