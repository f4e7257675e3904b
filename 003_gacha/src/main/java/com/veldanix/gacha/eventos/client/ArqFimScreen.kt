/*
 * Shows an end-of-session summary built from one received payload: a ranked list of diggers on the
 * left and the player's loot on the right. Each list is a window of five rows, and its start is
 * set by its own offset. Every frame, render converts the mouse into canvas coordinates through tf
 * and draws both lists. While the scoreboard is drawn it may set a tooltip, which is painted last
 * so it lands on top. The wheel, press, drag and release handlers share the press origin, the drag
 * flag and the long-press tracker, so a drag or a long press never also counts as a click on the
 * close button.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.eventos.common.ArqEscavador
import com.veldanix.gacha.eventos.common.ArqFimPayload
import com.veldanix.gacha.eventos.common.LootEntrada
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

/**
 * Painel de fim da arqueologia: placar dos escavadores e o que o jogador desenterrou.
 * Desenhado num canvas de 664x424 escalado pra tela.
 */
@Environment(EnvType.CLIENT)
class ArqFimScreen(private val dados: ArqFimPayload) : class_437(EventosUi.texto("Arqueologia")) {

    private val tema = EventosUi.Tema.RAID

    // Escala o canvas 664x424 pra caber na tela.
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    /**
     * Long-press state. Render reads ativo() to show a scoreboard tooltip, and release asks
     * consumiu() so that a held press does not act as a click.
     */
    private val toque = LongPress()
    private var arrastou = false
    /**
     * Press origin in canvas units. pressY moves forward whenever a drag scrolls, so each further
     * step is measured from the last step.
     */
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * Index of the first visible row in each list. The value is always clamped to 0..maxPlacar()
     * or 0..maxLoot().
     */
    private var offPlacar = 0
    private var offLoot = 0
    /**
     * Cleared at the start of every render, so the tooltip exists only while its row is hovered or
     * held in the current frame.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    private val gx = 27
    private val gy = 78
    /**
     * Comes to 27 + 340 + 8 = 375. The scroll and drag handlers also use this x to decide which
     * list they move.
     */
    private val lootX = gx + PLACAR_W + 8

    private val lootW = 262

    /**
     * Footer row. The close button covers x 561..636 and y 378..397, which matches the hit test on
     * release.
     */
    private val fy = 378
    private val fecharX = 561

    private val visiveisPlacar = 5
    private val visiveisLoot = 5

    /**
     * The furthest the list can scroll. For example, 8 diggers give 3, and 3 diggers give 0, so a
     * short list never scrolls.
     */
    private fun maxPlacar() = (dados.escavadores.size - visiveisPlacar).coerceAtLeast(0)
    private fun maxLoot() = (dados.loot.size - visiveisLoot).coerceAtLeast(0)

    /**
     * Top of visible row i: row 0 is at 104 and row 4 at 272. Cards are 38 tall, which leaves a
     * 4-unit gap.
     */
    private fun linhaY(i: Int) = gy + 26 + i * LINHA_H

    /**
     * Returns the absolute digger index under the point, or -1. A point in the gap between cards,
     * outside the card columns or past the list's end gives -1.
     */
    private fun placarAt(mx: Int, my: Int): Int {
        if (mx !in (gx + 8) until (gx + PLACAR_W - 8)) return -1
        for (i in 0 until visiveisPlacar) {
            val y = linhaY(i)
            if (my in y until (y + 38)) {
                val real = i + offPlacar
                return if (real < dados.escavadores.size) real else -1
            }
        }
        return -1
    }

    /**
     * Colours the first three ranks by position index; every later rank is grey.
     */
    private fun medalha(pos: Int) = when (pos) {
        0 -> EventosUi.DOURADO; 1 -> EventosUi.PRATA; 2 -> EventosUi.BRONZE; else -> EventosUi.CINZA
    }

    override fun method_25426() {
        super.method_25426(); tf.compute(field_22789, field_22790)
        val meu = dados.escavadores.indexOfFirst { it.souEu }
        // Scrolls so the player's own row sits near the middle. For example, with 12 diggers and
        // the player at index 9, the offset is 9 - 2 = 7, so the row shows in slot 2. When the
        // player is in the first five, or absent (-1), the offset stays 0.
        if (meu >= visiveisPlacar) offPlacar = (meu - visiveisPlacar / 2).coerceIn(0, maxPlacar())
    }

    override fun method_25421(): Boolean = false
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Recomputed every frame, so a change in window size is picked up without calling init
        // again.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt(); val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        tf.begin(ctx)
        EventosUi.drawMainPanel(ctx, tema, PANEL_X, PANEL_Y, PANEL_W, PANEL_H)
        EventosUi.drawDecos(ctx, tema, PANEL_X, PANEL_Y, PANEL_W)
        EventosUi.drawPlaca(ctx, field_22793, tema, "Arqueologia", 332, 31)

        EventosUi.drawTexto(ctx, field_22793, "A mina fechou - veja o que saiu da areia", gx, 58, EventosUi.TEXT_DIM)

        // minhaPosicao is 1-based, and any value of 0 or less means the player did not dig.
        // Positions 1 to 3 take their medal colour; every other value uses silver.
        val chip = if (dados.minhaPosicao > 0) "Sua posicao: #${dados.minhaPosicao}" else "Voce nao cavou"
        EventosUi.drawChip(ctx, field_22793, tema, 637, 54, chip,
            if (dados.minhaPosicao in 1..3) medalha(dados.minhaPosicao - 1) else EventosUi.PRATA)

        desenhaPlacar(ctx, mx, my)
        desenhaLoot(ctx)

        // The mine-time part appears only when segundos is positive. The whole line is cut to 520
        // units wide.
        val rodape = StringBuilder("${dados.meusAchados} achados - ${dados.meuBp} BP").apply {
            if (dados.segundos > 0) append(" - ${EventosUi.mmss(dados.segundos)} de mina")
            append(" - ja esta tudo na sua mochila")
        }.toString()
        EventosUi.drawTexto(ctx, field_22793, EventosUi.truncateKit(field_22793, rodape, 520),
            gx, fy + 6, EventosUi.TEXT_DIM)
        EventosUi.drawBotao(ctx, field_22793, tema, fecharX, fy, 76, 20, "Fechar", mx, my, EventosUi.CINZA)

        // Drawn after both lists but before tf.end. The canvas size is passed so the box can be
        // kept inside 664x424.
        tooltip?.let { EventosUi.drawTooltipKit(ctx, field_22793, tema, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, EventosUi.DOURADO) }
        tf.end(ctx)
    }

    private fun desenhaPlacar(ctx: class_332, mx: Int, my: Int) {
        EventosUi.drawPalco(ctx, tema, gx, gy, PLACAR_W, LISTA_H, EventosUi.DOURADO)
        EventosUi.drawTexto(ctx, field_22793, "Escavadores", gx + 10, gy + 9, EventosUi.DOURADO)
        EventosUi.drawTextoDireita(ctx, field_22793, "${dados.naMina} na mina", gx + PLACAR_W - 10, gy + 9, EventosUi.TEXT_DIM)

        if (dados.escavadores.isEmpty()) {
            EventosUi.drawTextoCentrado(ctx, field_22793, "Ninguem cavou nesta sessao", gx + 170, gy + 141, EventosUi.TEXT_DIM)
            return
        }

        val hover = placarAt(mx, my)
        // Clips the rows to the inside of the panel. The clip is released before the scrollbar is
        // drawn, so the bar is not cut.
        tf.scissor(ctx, gx + 4, gy + 22, gx + PLACAR_W - 4, gy + LISTA_H - 4)
        for (i in 0 until visiveisPlacar) {
            val real = i + offPlacar
            // Stops early when fewer than five entries remain after the offset.
            val e = dados.escavadores.getOrNull(real) ?: break
            val ry = linhaY(i)
            // The colour follows the absolute rank, so rows scrolled in past the third rank are
            // grey.
            val cor = medalha(real)
            EventosUi.drawCard(ctx, tema, gx + 8, ry, PLACAR_W - 16, 38, e.souEu || real == hover, cor)

            EventosUi.drawTexto(ctx, field_22793, "#${real + 1}", gx + 16, ry + 15, cor)
            val nome = EventosUi.truncateKit(field_22793, e.nome, 110)
            EventosUi.drawTexto(ctx, field_22793, nome, gx + 40, ry + 15,
                if (e.souEu) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_DIM)
            EventosUi.drawTextoDireita(ctx, field_22793, "${e.achados} achados", gx + (PLACAR_W - 96), ry + 15, cor)
            EventosUi.drawTextoDireita(ctx, field_22793, "${e.bp} BP", gx + (PLACAR_W - 16), ry + 15, EventosUi.VERDE)

            // A touch hold shows the tooltip too, but the box is still placed at the current mouse
            // coordinates.
            if (real == hover || (toque.ativo() && placarAt(toque.x, toque.y) == real)) {
                tooltip = listOf(e.nome to cor, "${e.achados} achados" to EventosUi.TEXT_DIM, "${e.bp} BP" to EventosUi.VERDE)
                tooltipX = mx; tooltipY = my
            }
        }
        ctx.method_44380()
        EventosUi.drawScrollbar(ctx, tema, gx + PLACAR_W - 8, gy + 24, LISTA_H - 30, visiveisPlacar,
            dados.escavadores.size, offPlacar, maxPlacar(), EventosUi.DOURADO)
    }

    private fun desenhaLoot(ctx: class_332) {
        EventosUi.drawPalco(ctx, tema, lootX, gy, lootW, LISTA_H, EventosUi.VERMELHO)
        EventosUi.drawTexto(ctx, field_22793, "Voce desenterrou", lootX + 10, gy + 9, EventosUi.VERMELHO)

        if (dados.loot.isEmpty()) {
            EventosUi.drawTextoCentrado(ctx, field_22793, "Nada saiu da areia", lootX + lootW / 2, gy + 141, EventosUi.TEXT_DIM)
            return
        }

        // The loot rows are drawn in two clipped passes over the same slots: first the cards and
        // text, then the icons. Both passes use identical row math.
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + LISTA_H - 4)
        for (i in 0 until visiveisLoot) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            // LOOT_H equals LINHA_H, so one drag step of LINHA_H moves the loot list by exactly
            // one row.
            val ry = gy + 26 + i * LOOT_H
            EventosUi.drawCard(ctx, tema, lootX + 8, ry, lootW - 16, 38, false, EventosUi.DOURADO)
            EventosUi.drawTexto(ctx, field_22793, EventosUi.truncateKit(field_22793, l.rotulo.string, lootW - 62),
                lootX + 46, ry + 9, EventosUi.TEXT_PRIMARY)
            EventosUi.drawTexto(ctx, field_22793, l.quantidade, lootX + 46, ry + 22, EventosUi.DOURADO)
        }
        ctx.method_44380()
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + LISTA_H - 4)
        for (i in 0 until visiveisLoot) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val ry = gy + 26 + i * LOOT_H
            // Sem item de icone: desenha a moeda.
            if (l.icone.method_7960()) EventosUi.drawIcone(ctx, EventosUi.ICO_MOEDA, lootX + 19, ry + 11)
            else ctx.method_51427(l.icone, lootX + 17, ry + 11)
        }
        ctx.method_51452()
        ctx.method_44380()
        EventosUi.drawScrollbar(ctx, tema, lootX + lootW - 8, gy + 24, LISTA_H - 30, visiveisLoot,
            dados.loot.size, offLoot, maxLoot(), EventosUi.DOURADO)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // The list is chosen by the pointer's canvas x. A positive v lowers the offset. toInt
        // truncates, so a wheel delta below 1 does nothing.
        if (tf.localX(mouseX).toInt() >= lootX) offLoot = (offLoot - v.toInt()).coerceIn(0, maxLoot())
        else offPlacar = (offPlacar - v.toInt()).coerceIn(0, maxPlacar())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // Only the left button is handled here. Its press starts a fresh gesture and resets the
        // drag flag.
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY); arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        // Moving more than 4 canvas units on either axis marks the gesture as a drag, which
        // cancels the click on release.
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true

        // Each 42 units of vertical travel moves one row, and dragging down lowers the offset. For
        // example, 90 units gives 2 steps; pressY then resets to ly, so the 6 leftover units are
        // dropped. The list is picked by the press x, not the current x.
        val passos = ((ly - pressY) / LINHA_H).toInt()
        if (passos != 0) {
            if (pressX.toInt() >= lootX) offLoot = (offLoot - passos).coerceIn(0, maxLoot())
            else offPlacar = (offPlacar - passos).coerceIn(0, maxPlacar())
            pressY = ly
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        // The flag is cleared before the early returns, so the next press always starts undragged.
        val moveu = arrastou; arrastou = false
        if (toque.consumiu()) return true
        if (moveu) return true

        // The button is hit only when the release is inside the box and no drag or long press came
        // before it.
        if (mx in fecharX until (fecharX + 76) && my in fy until (fy + 20)) {
            EventosUi.playClick(); method_25419()
        }
        return true
    }

    companion object {
        /**
         * The fixed canvas size that tf scales to fit the screen. Every coordinate in this class
         * is given in these units.
         */
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424
        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380
        private const val PLACAR_W = 340
        private const val LISTA_H = 282
        private const val LINHA_H = 42
        private const val LOOT_H = 42
    }
}
