/*
 * Shows a modal prompt built from a DungeonPromptPayload: a title bar, a subtitle that can carry a
 * countdown, an optional detail line, a row of equal-width buttons and a footer. Each frame,
 * render checks the countdown and closes the screen when it reaches zero. Press, drag and release
 * track whether the pointer moved more than 4 px, so a drag never fires a button. Releasing over a
 * button sends its action through DungeonNetworking and closes the screen. Every close runs
 * through method_25419, which sends DISPENSAR unless respondido is already set, so at most one
 * action goes out.
 */
package com.veldanix.gacha.dungeon.client

import com.veldanix.gacha.dungeon.common.AcaoDungeon
import com.veldanix.gacha.dungeon.common.DungeonPromptPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Prompt da dungeon com os botões vindos do servidor, lado a lado.
 * Fechar sem escolher dispensa.
 */
@Environment(EnvType.CLIENT)
class DungeonPromptScreen(private val dados: DungeonPromptPayload) :
    class_437(DungeonUi.texto(dados.titulo)) {

    /**
     * Base time for the countdown in restante, taken from the monotonic nanoTime clock when the
     * screen is constructed.
     */
    private val abertoEm = System.nanoTime()
    /**
     * Set before every close that must not send DISPENSAR. On timeout it is set too, so a timeout
     * sends no action at all.
     */
    private var respondido = false

    // Arrastar depois de pressionar cancela o clique.
    private var arrastou = false
    /**
     * Press position, compared against the pointer during drag to decide whether the gesture
     * became a drag.
     */
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * Panel size in pixels. px and py center it and are recomputed on each read, so they follow a
     * resized screen.
     */
    private val pw = 268
    private val ph = 96
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Elapsed time is truncated to whole seconds. For example, segundos=10 with 3.7 s elapsed
     * gives passou=3 and restante=7. The result never goes below 0.
     */
    private val restante: Int get() {
        val passou = ((System.nanoTime() - abertoEm) / 1_000_000_000L).toInt()
        return (dados.segundos - passou).coerceAtLeast(0)
    }

    /**
     * Returns [x, y, width, height] for button i. With 3 buttons: total=240, w=(240-12)/3=76, so
     * button 1 starts at px+14+82=px+96. Integer division leaves any remainder as padding on the
     * right. n is at least 1 to avoid dividing by zero.
     */
    private fun botaoRect(i: Int): IntArray {
        val n = dados.botoes.size.coerceAtLeast(1)
        val gap = 6
        val total = pw - 28
        val w = (total - gap * (n - 1)) / n
        return intArrayOf(px + 14 + i * (w + gap), py + 56, w, 22)
    }

    override fun method_25421(): Boolean = false

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Tempo esgotado fecha sem resposta.
        if (dados.segundos > 0 && restante <= 0) {
            respondido = true
            method_25419()
            return
        }
        super.method_25394(ctx, mouseX, mouseY, delta)
        val x = px
        val y = py
        DungeonUi.drawVidro(ctx, x, y, pw, ph, DungeonUi.c(16, 12, 8, 242))
        DungeonUi.drawVidro(ctx, x, y, pw, 14, DungeonUi.TOCHA)
        DungeonUi.drawTextoCentrado(ctx, field_22793, dados.titulo, x + pw / 2, y + 3, DungeonUi.TEXT_PRIMARY)

        val cx = x + pw / 2
        // %s is replaced only while the timer is active. For example, a subtitle of "%s s" with
        // restante 7 draws "7 s".
        val sub = if (dados.segundos > 0 && dados.subtitulo.contains("%s"))
            dados.subtitulo.replace("%s", restante.toString()) else dados.subtitulo
        DungeonUi.drawTextoCentrado(ctx, field_22793, sub, cx, y + 24, DungeonUi.PEDRA)
        if (dados.detalhe.isNotBlank())
            DungeonUi.drawTextoCentrado(ctx, field_22793, dados.detalhe, cx, y + 38, DungeonUi.MUSGO)

        dados.botoes.forEachIndexed { i, b ->
            val r = botaoRect(i)
            // Half-open ranges, the same test the release handler uses, so the highlighted button
            // is the one that would be clicked.
            val hov = mouseX in r[0] until r[0] + r[2] && mouseY in r[1] until r[1] + r[3]
            val cor = if (b.destaque) DungeonUi.TOCHA else DungeonUi.CINZA
            DungeonUi.drawVidro(ctx, r[0], r[1], r[2], r[3], DungeonUi.c(28, 20, 14, 224))
            // filete de 2px na faixa de cima do botão.
            ctx.method_25294(r[0], r[1], r[0] + r[2], r[1] + 2, cor)
            if (hov) DungeonUi.drawBorda(ctx, r[0], r[1], r[2], r[3], DungeonUi.HOVER_AZUL)
            DungeonUi.drawTextoCentrado(
                ctx, field_22793, DungeonUi.truncateKit(field_22793, b.rotulo, r[2] - 8),
                r[0] + r[2] / 2, r[1] + 7, cor,
            )
        }
        DungeonUi.drawTextoCentrado(ctx, field_22793, dados.rodape, cx, y + ph - 11, DungeonUi.PEDRA)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = mouseX; pressY = mouseY; arrastou = false
        return true // modal
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dragX, dragY)
        // Moving more than 4 px on either axis marks a drag. The flag stays set until release.
        if (kotlin.math.abs(mouseX - pressX) > 4 || kotlin.math.abs(mouseY - pressY) > 4) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        // The flag is reset before returning, so the next click starts clean. A release that ends
        // a drag just finishes the gesture.
        val moveu = arrastou
        arrastou = false
        if (moveu) return true
        dados.botoes.forEachIndexed { i, b ->
            val r = botaoRect(i)
            // Mouse coordinates are truncated to Int before the hit test.
            if (mouseX.toInt() in r[0] until r[0] + r[2] && mouseY.toInt() in r[1] until r[1] + r[3]) {
                DungeonUi.playClick()
                // respondido must be set before method_25419 runs, or the close would also send
                // DISPENSAR after the chosen action.
                respondido = true
                DungeonNetworking.acao(b.acao)
                method_25419()
                return true
            }
        }
        // A left release outside every button is consumed and the prompt stays open.
        return true
    }

    /** Fechar sem escolher = dispensar. */
    override fun method_25419() {
        // Catches every other way of closing, such as escape or another screen replacing this one.
        if (!respondido) {
            respondido = true
            DungeonNetworking.acao(AcaoDungeon.DISPENSAR)
        }
        super.method_25419()
    }
}
