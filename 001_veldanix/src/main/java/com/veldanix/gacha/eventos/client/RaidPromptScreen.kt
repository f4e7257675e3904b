/*
 * Shows a modal raid prompt whose title, texts, buttons and countdown all come from the
 * PromptRaidPayload given to it. Each frame redraws the panel from that payload and closes the
 * screen once a positive countdown runs out. The left press, drag and release handlers share the
 * press point and drag flag, so a release picks a button only if the pointer stayed within 4 px.
 * Every exit passes through the close override, which sends DISPENSAR unless respondido was
 * already set.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.client.EventosUi.DOURADO
import com.veldanix.gacha.eventos.client.EventosUi.ESMERALDA
import com.veldanix.gacha.eventos.client.EventosUi.HOVER_AZUL
import com.veldanix.gacha.eventos.client.EventosUi.TEXT_DIM
import com.veldanix.gacha.eventos.client.EventosUi.TEXT_PRIMARY
import com.veldanix.gacha.eventos.client.EventosUi.TEXT_SECONDARY
import com.veldanix.gacha.eventos.client.EventosUi.Tema
import com.veldanix.gacha.eventos.client.EventosUi.VERMELHO
import com.veldanix.gacha.eventos.client.EventosUi.VIDRO_FORTE
import com.veldanix.gacha.eventos.client.EventosUi.c
import com.veldanix.gacha.eventos.client.EventosUi.drawBorda
import com.veldanix.gacha.eventos.client.EventosUi.drawTextoCentrado
import com.veldanix.gacha.eventos.client.EventosUi.playClick
import com.veldanix.gacha.eventos.client.EventosUi.redondo
import com.veldanix.gacha.eventos.client.EventosUi.truncateKit
import com.veldanix.gacha.eventos.common.AcaoEvento
import com.veldanix.gacha.eventos.common.PromptRaidPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Tela de aceitar/recusar a invasão:
 * • Painel centralizado com barra de título, subtítulo (com contagem regressiva em "%s") e botões.
 * • Um arraste com o botão esquerdo cancela o clique nos botões.
 * • Ao fechar sem escolher, envia a resposta "dispensar".
 */
@Environment(EnvType.CLIENT)
class RaidPromptScreen(private val dados: PromptRaidPayload) :
    class_437(EventosUi.texto(dados.titulo)) {

    private val tema = Tema.RAID
    /**
     * nanoTime is monotonic, so changing the wall clock does not shift the countdown.
     */
    private val abertoEm = System.nanoTime()
    /**
     * Set before closing on a button or on timeout, so the close override sends its default at
     * most once.
     */
    private var respondido = false

    // Detecção de arraste entre pressionar e soltar.
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    private val larguraPainel = 268
    private val alturaPainel = 96

    /**
     * Recomputed on every access, so the panel follows the current screen size; a value of 428
     * gives (428 - 268) / 2 = 80.
     */
    private val px: Int get() = (field_22789 - larguraPainel) / 2
    private val py: Int get() = (field_22790 - alturaPainel) / 2

    /**
     * Elapsed time is cut to whole seconds and the result is clamped at 0: with segundos = 30 and
     * 2.7 s passed, it returns 28.
     */
    private fun restante(): Int {
        val passou = ((System.nanoTime() - abertoEm) / 1_000_000_000L).toInt()
        return (dados.segundos - passou).coerceAtLeast(0)
    }

    /**
     * Splits the 240 px inside the 14 px margins into n slots with 6 px gaps; two buttons give w =
     * 117, and slot 1 starts at px + 137. n is at least 1, so an empty list never divides by zero.
     */
    private fun botaoRect(i: Int): IntArray {
        val n = dados.botoes.size.coerceAtLeast(1)
        val vao = 6
        val total = larguraPainel - 28
        val w = (total - vao * (n - 1)) / n
        return intArrayOf(px + 14 + i * (w + vao), py + 56, w, 22)
    }

    // Não pausa o jogo.
    override fun method_25421(): Boolean = false
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // On timeout, respondido is set first so no DISPENSAR is sent, and this frame is not
        // drawn.
        if (restante() <= 0 && dados.segundos > 0) { respondido = true; method_25419(); return }
        super.method_25394(ctx, mouseX, mouseY, delta)
        val x = px; val y = py
        redondo(ctx, x, y, larguraPainel, alturaPainel, VIDRO_FORTE)
        // barra de título.
        redondo(ctx, x, y, larguraPainel, 14, c(255, 196, 46, 240))
        drawTextoCentrado(ctx, field_22793, dados.titulo, x + larguraPainel / 2, y + 3, TEXT_PRIMARY)
        val cx = x + larguraPainel / 2
        val sub = if (dados.segundos > 0 && dados.subtitulo.contains("%s"))
            dados.subtitulo.replace("%s", restante().toString()) else dados.subtitulo
        drawTextoCentrado(ctx, field_22793, sub, cx, y + 24, TEXT_SECONDARY)
        if (!dados.detalhe.isBlank()) drawTextoCentrado(ctx, field_22793, dados.detalhe, cx, y + 38, DOURADO)
        dados.botoes.forEachIndexed { i, b ->
            val rr = botaoRect(i)
            // The ranges are half-open, so the right and bottom edge pixels fall outside the
            // button; release uses the same test.
            val hov = mouseX in rr[0] until rr[0] + rr[2] && mouseY in rr[1] until rr[1] + rr[3]
            val cor = if (b.destaque) ESMERALDA else VERMELHO
            redondo(ctx, rr[0], rr[1], rr[2], rr[3], c(14, 18, 32, 224))
            redondo(ctx, rr[0], rr[1], rr[2], 2, cor)
            if (hov) drawBorda(ctx, rr[0], rr[1], rr[2], rr[3], HOVER_AZUL)
            drawTextoCentrado(ctx, field_22793, truncateKit(field_22793, b.rotulo, rr[2] - 8), rr[0] + rr[2] / 2, rr[1] + 7, cor)
        }
        drawTextoCentrado(ctx, field_22793, dados.rodape, cx, y + alturaPainel - 11, TEXT_DIM)
    }

    // --- Clique com o botão esquerdo; arraste acima de 4 px cancela ---
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = mouseX; pressY = mouseY; arrastou = false
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        // A move of more than 4 px on either axis marks a drag, and it stays marked until release.
        if (kotlin.math.abs(mouseX - pressX) > 4 || kotlin.math.abs(mouseY - pressY) > 4) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        // The flag is cleared here so the next gesture starts fresh.
        val moveu = arrastou; arrastou = false
        if (moveu) return true
        dados.botoes.forEachIndexed { i, b ->
            val rr = botaoRect(i)
            // The first button containing the release point sends its action and closes the
            // screen; a release outside every button is still consumed.
            if (mouseX.toInt() in rr[0] until rr[0] + rr[2] && mouseY.toInt() in rr[1] until rr[1] + rr[3]) {
                playClick()
                respondido = true
                EventosNetworking.envia(b.acao)
                method_25419(); return true
            }
        }
        return true
    }

    /**
     * Button choices and the timeout arrive with respondido already true, so only other closes
     * send DISPENSAR.
     */
    override fun method_25419() {
        if (!respondido) {
            respondido = true
            // Fechou sem escolher: dispensa por padrão.
            EventosNetworking.envia(AcaoEvento.DISPENSAR)
        }
        super.method_25419()
    }
}
