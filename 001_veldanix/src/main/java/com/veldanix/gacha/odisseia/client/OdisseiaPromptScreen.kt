/*
 * Shows a small decision panel drawn on a fixed 664×424 canvas through CanvasTransform, built from
 * the payload's title, text lines and buttons. When a timer is set, each frame checks the
 * countdown and closes the panel once it reaches zero. Press, drag and release track a 4-unit drag
 * threshold, so only a left click without dragging that lands on a button sends that button's
 * action. Every close path shares the respondido flag, so at most one action leaves the client:
 * the clicked button, DISPENSAR on an unanswered local close, or nothing on timeout or server
 * close.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.odisseia.common.AcaoOdisseia
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.OdisseiaPromptPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

/**
 * Painel compacto de decisão da Odisseia — fecha sozinho ao escolher ou quando o
 * tempo acaba. Mesma paleta [OdisseiaUi].
 */
@Environment(EnvType.CLIENT)
class OdisseiaPromptScreen(
    private val dados: OdisseiaPromptPayload
) : class_437(OdisseiaUi.texto(dados.titulo)), OdisseiaTela {

    private val tf = CanvasTransform(664, 424)
    private val abertoEm = System.nanoTime()
    private var respondido = false
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    private val pw = 268
    /**
     * Height is a 24-unit header, 11 per line (at least one), an 8 gap, a 22-unit button row and a
     * 10 bottom margin; three lines give 24+33+8+22+10=97.
     */
    private val ph = 24 + dados.linhas.size.coerceAtLeast(1) * 11 + 8 + 22 + 10
    /**
     * The panel is centred on the canvas; the width gives x=(664-268)/2=198.
     */
    private val px get() = (664 - pw) / 2
    private val py get() = (424 - ph) / 2
    /**
     * The header bar turns red whenever any button confirms leaving.
     */
    private val corBarra =
        if (AcaoOdisseia.SAIR_CONFIRMADO in dados.botoes.map { it.acao }) OdisseiaUi.VERMELHO
        else OdisseiaUi.CIANO

    /**
     * Elapsed time is floored to whole seconds and the result is clamped at zero; with segundos=10
     * after 3.7 s, this returns 10-3=7.
     */
    private fun restante(): Int {
        val passou = ((System.nanoTime() - abertoEm) / 1_000_000_000L).toInt()
        return (dados.segundos - passou).coerceAtLeast(0)
    }

    /**
     * Buttons split the 240 inner units minus 6-unit gaps; two buttons are each (268-28-6)/2=117
     * wide, at px+14 and px+137. The result is x, y, width, height.
     */
    private fun botaoRect(i: Int): IntArray {
        val n = dados.botoes.size.coerceAtLeast(1)
        val vao = 6
        val w = (pw - 28 - vao * (n - 1)) / n
        return intArrayOf(px + 14 + i * (w + vao), py + ph - 10 - 22, w, 22)
    }

    private fun corBotao(i: Int): Int {
        val b = dados.botoes[i]
        return when {
            !b.destaque -> OdisseiaUi.CINZA
            b.acao == AcaoOdisseia.SAIR_CONFIRMADO -> OdisseiaUi.VERMELHO
            b.acao == AcaoOdisseia.FICAR -> OdisseiaUi.ESMERALDA
            else -> OdisseiaUi.OURO
        }
    }

    override fun method_25426() { super.method_25426(); tf.compute(field_22789, field_22790) }
    override fun method_25421() = false
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // A timeout sets respondido before closing, so the override below sends no DISPENSAR.
        if (dados.segundos > 0 && restante() <= 0) {
            respondido = true; method_25419(); return
        }
        // Recomputed every frame so mouse mapping follows the current window size.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        super.method_25394(ctx, mouseX, mouseY, delta)
        tf.begin(ctx)
        OdisseiaUi.drawVidro(ctx, px, py, pw, ph, OdisseiaUi.VIDRO)
        OdisseiaUi.drawVidro(ctx, px, py, pw, 14, corBarra)
        OdisseiaUi.drawTextoCentrado(ctx, field_22793, dados.titulo, px + pw / 2, py + 3, OdisseiaUi.TEXT_PRIMARY)

        val cx = px + pw / 2
        dados.linhas.forEachIndexed { i, l0 ->
            val l = if (dados.segundos > 0 && "%s" in l0) l0.replace("%s", restante().toString()) else l0
            // Prefixes are checked after substitution: "!" gives red and "+" gives emerald, both
            // stripped; otherwise the first line is secondary and the rest are dim.
            val (txt, cor) = when {
                l.startsWith("!") -> l.substring(1).trim() to OdisseiaUi.VERMELHO
                l.startsWith("+") -> l.substring(1).trim() to OdisseiaUi.ESMERALDA
                i == 0 -> l to OdisseiaUi.TEXT_SECONDARY
                else -> l to OdisseiaUi.TEXT_DIM
            }
            OdisseiaUi.drawTextoCentrado(ctx, field_22793, txt, cx, py + 24 + i * 11, cor)
        }

        dados.botoes.forEachIndexed { i, b ->
            val r = botaoRect(i)
            // Half-open bounds, the same test the release handler uses, so hover and click agree.
            val hov = mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]
            val cor = corBotao(i)
            OdisseiaUi.drawVidro(ctx, r[0], r[1], r[2], r[3], OdisseiaUi.VIDRO_BOTAO)
            ctx.method_25294(r[0], r[1], r[0] + r[2], r[1] + 2, cor)
            if (hov) OdisseiaUi.drawBorda(ctx, r[0], r[1], r[2], r[3], OdisseiaUi.HOVER)
            OdisseiaUi.drawTextoCentrado(ctx, field_22793,
                OdisseiaUi.truncateKit(field_22793, b.rotulo, r[2] - 8),
                r[0] + r[2] / 2, r[1] + 7, cor)
        }
        tf.end(ctx)
    }

    // Painel avulso: pacotes de resultado/sync não têm a quem ir.
    override fun resultado(sucesso: Boolean, mensagem: String) {}
    override fun sync(estado: EstadoRun) {}

    // Fechado pelo servidor: fecha SEM enviar dispensar.
    override fun fecharPeloServidor() {
        // Marked as answered first so the panel closes silently.
        respondido = true
        super.method_25419()
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // Stores the press point in canvas units and starts a fresh drag check.
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY); arrastou = false
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        // Moving more than 4 canvas units on either axis turns the click into a drag.
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        val moveu = arrastou; arrastou = false
        // A dragged or already answered click is swallowed without acting.
        if (moveu || respondido) return true
        dados.botoes.forEachIndexed { i, b ->
            val r = botaoRect(i)
            if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                OdisseiaUi.playClick()
                respondido = true
                // Closes through super, skipping the DISPENSAR branch of this class's close.
                OdisseiaNetworking.acao(b.acao)
                super.method_25419()
                return true
            }
        }
        // A release outside every button is still consumed, and the panel stays open.
        return true
    }

    override fun method_25419() {
        // An unanswered local close sends DISPENSAR exactly once.
        if (!respondido) {
            respondido = true
            OdisseiaNetworking.acao(AcaoOdisseia.DISPENSAR)
        }
        super.method_25419()
    }
}
