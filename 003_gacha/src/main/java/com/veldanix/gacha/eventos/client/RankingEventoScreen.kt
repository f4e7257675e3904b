/*
 * Client-side screen that shows a leaderboard, with a column of event tabs on the left and the
 * ranked entries on the right, all laid out on a fixed 664x424 canvas that CanvasTransform fits to
 * the window. Rendering and every mouse handler first convert window coordinates to canvas units,
 * so hit tests reuse the same layout getters as drawing. Clicking a tab other than the current one
 * records it in pedindo and asks the server for that ranking through
 * EventosNetworking.pedeRanking. aplicar then swaps in the new payload and clears that pending
 * key. Wheel and drag scroll whichever column the pointer is over, and a drag or consumed long
 * press stops the release from counting as a click.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.eventos.common.RankingEventoPayload
import kotlin.math.abs
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class RankingEventoScreen(private var dados: RankingEventoPayload) :
    class_437(EventosUi.texto("Ranking")) {

    /**
     * Must be computed for the current window size before localX/localY or begin are used, so it
     * is recomputed at init and on every frame to follow resizes.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    private val tema = EventosUi.Tema.RAID
    private val toque = LongPress()
    /**
     * Set once the pointer moves more than 4 canvas units from the press; read and cleared on
     * release.
     */
    private var arrastou = false
    /**
     * Canvas coordinates of the press. pressY is moved forward each time a drag scrolls whole
     * rows.
     */
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * Index of the first visible tab or entry. Every write clamps it to 0..maxAbas() or
     * 0..maxLista().
     */
    private var offAbas = 0
    private var offLista = 0

    // chave pedida ao servidor e ainda sem resposta; evita repetir o pedido
    private var pedindo: String? = null

    /**
     * With PANEL_X = (664-640)/2 = 12: gx = 27, gy = 78, listaX = 207, listaW = (12+640-15)-207 =
     * 430, fy = 378.
     */
    private val gx get() = PANEL_X + 15
    private val gy get() = PANEL_Y + 40
    private val listaX get() = gx + ABAS_W + 8
    private val listaW get() = (PANEL_X + PANEL_W - 15) - listaX
    private val fy get() = PANEL_Y + PANEL_H - 40
    private val fecharX get() = PANEL_X + PANEL_W - FECHAR_W - 15

    /**
     * The usable height is 380-98-26 = 256. That fits 256/26 = 9 tab slots or 256/30 = 8 list
     * rows, with a floor of one.
     */
    private fun visiveisAbas() = ((PANEL_H - 98 - 26) / ABA_H).coerceAtLeast(1)
    private fun visiveisLista() = ((PANEL_H - 98 - 26) / LINHA_H).coerceAtLeast(1)
    /**
     * This is the largest scroll offset. For example, 12 entries with 8 visible give 4, and fewer
     * items than slots give 0.
     */
    private fun maxAbas() = (dados.abas.size - visiveisAbas()).coerceAtLeast(0)
    private fun maxLista() = (dados.entradas.size - visiveisLista()).coerceAtLeast(0)

    private fun abaY(i: Int) = gy + 26 + i * ABA_H
    /**
     * Returns an index into dados.abas, or -1. x must fall within the card's 8-unit inset, the
     * last 3 units of each slot are a gap, and slots past the end of the list miss.
     */
    private fun abaAt(mx: Int, my: Int): Int {
        if (mx !in (gx + 8) until (gx + ABAS_W - 8)) return -1
        for (i in 0 until visiveisAbas()) {
            val y = abaY(i)
            if (my in y until (y + ABA_H - 3)) {
                val idx = i + offAbas
                return if (idx in dados.abas.indices) idx else -1
            }
        }
        return -1
    }

    /**
     * Clearing pedindo lets another tab be requested. offAbas is left unchanged.
     */
    fun aplicar(novo: RankingEventoPayload) {
        dados = novo
        pedindo = null
        offLista = 0 // a lista nova comeca do topo
    }

    fun chaveAtual(): String = dados.chaveAtual

    /**
     * Positions 1 to 3 get gold, silver and bronze, and any other position gets grey.
     */
    private fun medalha(pos: Int) = when (pos) {
        1 -> EventosUi.DOURADO
        2 -> EventosUi.PRATA
        3 -> EventosUi.BRONZE
        else -> EventosUi.CINZA
    }

    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        // rola a lista de abas ate o evento aberto ficar visivel
        val i = dados.abas.indexOfFirst { it.chave == dados.chaveAtual }
        // Centres the open tab only when it would start off-screen. For example, index 14 with 9
        // slots gives 14-4 = 10, then clamped. A missing key yields -1 and keeps the offset.
        if (i >= visiveisAbas()) offAbas = (i - visiveisAbas() / 2).coerceIn(0, maxAbas())
    }

    override fun method_25421(): Boolean = false
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, deltaTicks: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, deltaTicks: Float) {
        tf.compute(this.field_22789, this.field_22790)
        // Canvas-space pointer position, used only for hover highlighting.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        method_25420(context, mouseX, mouseY, deltaTicks)
        super.method_25394(context, mouseX, mouseY, deltaTicks)
        // Everything drawn up to tf.end uses canvas coordinates.
        tf.begin(context)

        EventosUi.drawMainPanel(context, tema, PANEL_X, PANEL_Y, PANEL_W, PANEL_H)
        EventosUi.drawDecos(context, tema, PANEL_X, PANEL_Y, PANEL_W)
        EventosUi.drawPlaca(context, field_22793, tema, "Ranking", PANEL_X + PANEL_W / 2, PANEL_Y - 7)

        EventosUi.drawTexto(context, field_22793,
            EventosUi.truncateKit(field_22793, "${dados.titulo} - ${dados.unidade}", 380),
            gx, PANEL_Y + 20, EventosUi.TEXT_DIM)
        // A position of 0 or below means the player is not ranked. The chip uses a medal colour
        // only for positions 1 to 3 and silver otherwise.
        val minha = if (dados.minhaPosicao > 0) "Voce: #${dados.minhaPosicao}" else "Fora do ranking"
        EventosUi.drawChip(context, field_22793, tema,
            PANEL_X + PANEL_W - 15, CHIP_Y, minha,
            if (dados.minhaPosicao in 1..3) medalha(dados.minhaPosicao) else EventosUi.PRATA)

        desenhaAbas(context, mx, my)
        desenhaLista(context)

        // barra de rodape com o proprio resultado
        val rodape = if (dados.minhaPosicao > 0)
            "Voce esta em #${dados.minhaPosicao} com ${dados.meuScore} ${dados.unidade}"
        else "Voce ainda nao entrou neste ranking"
        EventosUi.drawTexto(context, field_22793,
            EventosUi.truncateKit(field_22793, rodape, 520),
            gx, fy + 6, EventosUi.TEXT_DIM)
        EventosUi.drawBotao(context, field_22793, tema, fecharX, fy, FECHAR_W, FECHAR_H,
            "Fechar", mx, my, EventosUi.CINZA)

        tf.end(context)
    }

    private fun desenhaAbas(context: class_332, mx: Int, my: Int) {
        val alt = PANEL_H - 98
        EventosUi.drawPalco(context, tema, gx, gy, ABAS_W, alt, EventosUi.VERMELHO)
        EventosUi.drawTexto(context, field_22793, "Eventos", gx + 10, gy + 9, EventosUi.VERMELHO)
        val hover = abaAt(mx, my)
        // Clips tab cards to the inside of the stage so partly scrolled cards are cut off. The
        // clip is closed by the call after the loop.
        tf.scissor(context, gx + 4, gy + 22, gx + ABAS_W - 4, gy + alt - 4)
        for (i in 0 until visiveisAbas()) {
            val idx = i + offAbas
            // Stops early when the offset plus slot runs past the end of the tab list.
            val aba = dados.abas.getOrNull(idx) ?: break
            val y = abaY(i)
            val ativo = aba.chave == dados.chaveAtual
            // The current tab's gold wins over the cyan shown for a pending request.
            val cor = when {
                ativo -> EventosUi.DOURADO
                pedindo == aba.chave -> EventosUi.CIANO
                else -> EventosUi.TEXT_DIM
            }
            EventosUi.drawCard(context, tema, gx + 8, y, ABAS_W - 16, ABA_H - 3,
                ativo || idx == hover, cor)
            EventosUi.drawTexto(context, field_22793,
                EventosUi.truncateKit(field_22793, aba.rotulo, ABAS_W - 34),
                gx + 16, y + 8, if (ativo) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_DIM)
        }
        context.method_44380()
        EventosUi.drawScrollbar(context, tema, gx + ABAS_W - 8, gy + 24, alt - 30,
            visiveisAbas(), dados.abas.size, offAbas, maxAbas(), EventosUi.VERMELHO)
    }

    private fun desenhaLista(context: class_332) {
        val alt = PANEL_H - 98
        EventosUi.drawPalco(context, tema, listaX, gy, listaW, alt, EventosUi.DOURADO)
        EventosUi.drawTexto(context, field_22793, dados.titulo, listaX + 10, gy + 9, EventosUi.DOURADO)
        EventosUi.drawTextoDireita(context, field_22793,
            "${dados.entradas.size} no placar", listaX + listaW - 10, gy + 9, EventosUi.TEXT_DIM)

        // Returns before clipping, so an empty ranking shows no scrollbar.
        if (dados.entradas.isEmpty()) {
            EventosUi.drawTextoCentrado(context, field_22793, "Ninguem pontuou ainda",
                listaX + listaW / 2, gy + alt / 2, EventosUi.TEXT_DIM)
            return
        }
        tf.scissor(context, listaX + 4, gy + 22, listaX + listaW - 4, gy + alt - 4)
        for (i in 0 until visiveisLista()) {
            val e = dados.entradas.getOrNull(i + offLista) ?: break
            val y = gy + 26 + i * LINHA_H
            val cor = medalha(e.posicao)
            // The player's own row is highlighted and uses cyan instead of its medal colour.
            EventosUi.drawCard(context, tema, listaX + 8, y, listaW - 16, LINHA_H - 4, e.souEu,
                if (e.souEu) EventosUi.CIANO else cor)
            EventosUi.drawTexto(context, field_22793, "#${e.posicao}", listaX + 16, y + 9, cor)
            EventosUi.drawTexto(context, field_22793,
                EventosUi.truncateKit(field_22793, e.nome, listaW - 160),
                listaX + 52, y + 9, if (e.souEu) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_DIM)
            EventosUi.drawTextoDireita(context, field_22793, "${e.score}",
                listaX + listaW - 16, y + 9, if (e.souEu) EventosUi.CIANO else EventosUi.DOURADO)
        }
        context.method_44380()
        EventosUi.drawScrollbar(context, tema, listaX + listaW - 8, gy + 24, alt - 30,
            visiveisLista(), dados.entradas.size, offLista, maxLista(), EventosUi.DOURADO)
    }

    override fun method_25401(
        mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double
    ): Boolean {
        val mx = tf.localX(mouseX).toInt()
        // The column is chosen by x alone. Positive wheel amounts lower the offset, and toInt
        // truncates, so an amount of 0.5 does not scroll.
        if (mx >= listaX) offLista = (offLista - verticalAmount.toInt()).coerceIn(0, maxLista())
        else offAbas = (offAbas - verticalAmount.toInt()).coerceIn(0, maxAbas())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // Only the left button starts press tracking; other buttons go to the superclass.
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY)
        arrastou = false; toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(
        mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double
    ): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        // Whole rows dragged, always using LINHA_H, even for tabs. A 65-unit downward drag gives 2
        // steps and lowers the offset by 2. pressY then jumps to the pointer, so the leftover 5
        // units are dropped.
        val passos = ((ly - pressY) / LINHA_H).toInt()
        if (passos != 0) {
            // The column is chosen by where the press started, not where the pointer is now.
            if (pressX.toInt() >= listaX) offLista = (offLista - passos).coerceIn(0, maxLista())
            else offAbas = (offAbas - passos).coerceIn(0, maxAbas())
            pressY = ly
        }
        return true
    }

    /**
     * Checks run in order: a consumed long press, then a drag, then the close button, then the
     * tabs. The first match ends handling, and a left release is always reported as handled.
     */
    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        // Copied and reset before the early returns so the next press starts clean.
        val moveu = arrastou
        arrastou = false
        if (toque.consumiu()) return true
        if (moveu) return true
        if (mx in fecharX until fecharX + FECHAR_W && my in fy until fy + FECHAR_H) {
            EventosUi.playClick(); method_25419(); return true
        }
        val aba = abaAt(mx, my)
        if (aba >= 0) {
            val chave = dados.abas[aba].chave
            // Allows only one request at a time. Clicking the open tab or clicking while waiting
            // does nothing but still consumes the click.
            if (chave != dados.chaveAtual && pedindo == null) {
                EventosUi.playClick()
                pedindo = chave
                EventosNetworking.pedeRanking(chave)
            }
            return true
        }
        return true
    }

    companion object {
        /**
         * The virtual canvas size that CanvasTransform scales. All other layout constants are in
         * these units.
         */
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424
        private const val PANEL_W = 640
        private const val PANEL_H = 380
        private const val PANEL_X = (CANVAS_W - PANEL_W) / 2
        private const val PANEL_Y = 38
        private const val ABAS_W = 172
        private const val ABA_H = 26
        private const val LINHA_H = 30
        private const val FECHAR_W = 76
        private const val FECHAR_H = 20
        private const val CHIP_Y = 54
    }
}
