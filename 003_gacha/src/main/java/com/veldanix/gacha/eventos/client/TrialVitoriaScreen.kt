/*
 * Shows the clan trial result in a fixed 664x424 canvas that CanvasTransform maps onto the window.
 * The left list shows the squad and the right list shows the loot, and only a Close button acts.
 * Each frame recomputes the transform, converts the mouse into canvas units, draws both lists and
 * rebuilds the tooltip. Both lists scroll by a first-visible-index offset, moved by the wheel or
 * by dragging. A release closes the screen only when it was neither a drag nor a long press.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.eventos.common.TrialVitoriaPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

/**
 * Resultado da trial do clã. Só informa: não traz botão de resgate, apenas o de fechar.
 */
@Environment(EnvType.CLIENT)
class TrialVitoriaScreen(private val dados: TrialVitoriaPayload) : class_437(EventosUi.texto("Clan Trial")) {

    private val tema = EventosUi.Tema.CLA
    /**
     * Maps window pixels to canvas units; compute must run before localX/localY give current
     * values.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    private val toque = LongPress()
    private var arrastou = false
    /**
     * Canvas point of the current left press; pressY is moved forward after each drag step that
     * scrolls.
     */
    private var pressX = 0.0
    private var pressY = 0.0
    /**
     * Index of the first visible row in each list, kept within 0..maxEsq() and 0..maxLoot().
     */
    private var offEsq = 0
    private var offLoot = 0
    /**
     * Rebuilt on every frame: reset in method_25394, set by a hovered or long-pressed squad row,
     * then drawn last.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        val meu = dados.esquadrao.indexOfFirst { it.souEu }
        // Scrolls so the player's own row sits mid-list. With 8 visible rows and own index 12, the
        // offset is 12-4=8, capped by maxEsq(). An index of -1 (player not listed) leaves it at 0.
        if (meu >= visiveisEsq()) offEsq = (meu - visiveisEsq() / 2).coerceIn(0, maxEsq())
    }

    /**
     * Layout in canvas units: PANEL_W is 640, so lootX is 335, lootW is 302, fy is 378 and fecharX
     * is 561.
     */
    private val gx get() = PANEL_X + 15
    private val gy get() = PANEL_Y + 40
    private val gw get() = ESQUADRAO_W
    private val gh get() = LISTA_H
    private val lootX get() = gx + gw + 8
    private val lootW get() = PANEL_X + PANEL_W - 15 - (gx + gw + 8)
    private val fy get() = PANEL_Y + PANEL_H - 40
    private val fecharX get() = PANEL_X + PANEL_W - 15 - 76

    /**
     * (282-26)/31 gives 8 squad rows, and (282-36)/40 below gives 6 loot rows.
     */
    private fun visiveisEsq() = (gh - 26) / LINHA_H
    private fun visiveisLoot() = (gh - 36) / LOOT_H
    private fun maxEsq() = (dados.esquadrao.size - visiveisEsq()).coerceAtLeast(0)
    private fun maxLoot() = (dados.loot.size - visiveisLoot()).coerceAtLeast(0)
    private fun linhaEsqY(i: Int) = gy + 26 + i * LINHA_H

    /**
     * Hit test on squad rows: returns -1 outside the card column, in the 3-unit gap between
     * 28-tall cards, or past the list end.
     */
    private fun esqAt(mx: Int, my: Int): Int {
        if (mx < gx + 8 || mx >= gx + gw - 8) return -1
        for (i in 0 until visiveisEsq()) {
            val ly = linhaEsqY(i)
            if (my in ly..(ly + 27)) return (i + offEsq).takeIf { it < dados.esquadrao.size } ?: -1
        }
        return -1
    }

    /**
     * The background hook draws nothing, so the call inside method_25394 leaves the world visible.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) = Unit

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Recomputed each frame so a window resize takes effect without re-running init.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        tf.begin(ctx)
        EventosUi.drawMainPanel(ctx, tema, PANEL_X, PANEL_Y, PANEL_W, PANEL_H)
        EventosUi.drawDecos(ctx, tema, PANEL_X, PANEL_Y, PANEL_W)
        EventosUi.drawPlaca(ctx, field_22793, tema, if (dados.venceu) "Trial concluida" else "Trial encerrada", PANEL_X + PANEL_W / 2, 31)

        val cabecalho = if (dados.venceu) "[${dados.clanTag}] ${dados.clanNome} limpou as ${dados.salasTotal} salas"
                        else "[${dados.clanTag}] ${dados.clanNome} parou na sala ${dados.sala}/${dados.salasTotal}"
        EventosUi.drawTexto(ctx, field_22793, EventosUi.truncateKit(field_22793, cabecalho, 380), gx, PANEL_Y + 20,
            EventosUi.TEXT_DIM)

        // Vitória mostra o número da conclusão; derrota mostra que não houve conclusão.
        val chip = when {
            !dados.venceu -> "Sem conclusao"
            // A win with zero conclusions falls back to the plain title text.
            dados.conclusoes > 0 -> "Conclusao #${dados.conclusoes}"
            else -> "Trial concluida"
        }
        EventosUi.drawChip(ctx, field_22793, tema, PANEL_X + PANEL_W - 15, PANEL_Y + 16, chip,
            if (dados.venceu) EventosUi.DOURADO else EventosUi.TEXT_DIM)

        desenhaEsquadrao(ctx, mx, my)
        desenhaLoot(ctx)

        // A zero duration switches to the nothing-to-claim wording.
        val rodape = if (dados.segundos > 0) "Ja esta tudo com voce - a trial levou ${EventosUi.mmss(dados.segundos)}"
                     else "Ja esta tudo com voce - nao ha o que resgatar"
        EventosUi.drawTexto(ctx, field_22793, rodape, gx, fy + 6, EventosUi.TEXT_DIM)
        EventosUi.drawBotao(ctx, field_22793, tema, fecharX, fy, 76, 20, "Fechar", mx, my, EventosUi.CINZA)

        // Drawn after both lists so it overlaps them, still in canvas coordinates before tf.end.
        tooltip?.let { EventosUi.drawTooltipKit(ctx, field_22793, tema, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, EventosUi.ROXO) }
        tf.end(ctx)
    }

    private fun desenhaEsquadrao(ctx: class_332, mx: Int, my: Int) {
        EventosUi.drawPalco(ctx, tema, gx, gy, gw, gh, EventosUi.ROXO)
        EventosUi.drawTexto(ctx, field_22793, "Esquadrao", gx + 10, gy + 9, EventosUi.ROXO)
        EventosUi.drawTextoDireita(ctx, field_22793, "${dados.esquadrao.size} na trial", gx + gw - 10, gy + 9,
            EventosUi.TEXT_DIM)

        if (dados.esquadrao.isEmpty()) {
            EventosUi.drawTextoCentrado(ctx, field_22793, "Ninguem restou na trial", gx + gw / 2, gy + 141,
                EventosUi.TEXT_DIM)
            return
        }

        // Hover is resolved once, before clipping, and compared against each drawn row's real
        // index.
        val hover = esqAt(mx, my)
        // Clips the rows to the inside of the panel; method_44380 after the loop pairs with this
        // clip.
        tf.scissor(ctx, gx + 4, gy + 22, gx + gw - 4, gy + gh - 4)
        for (i in 0 until visiveisEsq()) {
            val real = i + offEsq
            // Stops early when fewer entries remain than visible slots.
            val m = dados.esquadrao.getOrNull(real) ?: break
            val y = linhaEsqY(i)
            val cor = if (m.souEu) EventosUi.DOURADO else EventosUi.ROXO
            EventosUi.drawCard(ctx, tema, gx + 8, y, gw - 16, 28, m.souEu || real == hover, cor)

            EventosUi.drawTexto(ctx, field_22793, "${real + 1}.", gx + 16, y + 10, cor)
            EventosUi.drawTexto(ctx, field_22793, EventosUi.truncateKit(field_22793, m.nome, gw - 90), gx + 40, y + 10,
                if (m.souEu) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_DIM)

            if (m.souEu) EventosUi.drawTextoDireita(ctx, field_22793, "voce", gx + gw - 16, y + 10, EventosUi.DOURADO)

            // A long press on a row opens the same tooltip as hovering it, which gives touch input
            // a way to see it.
            if (real == hover || (toque.ativo() && esqAt(toque.x, toque.y) == real)) {
                tooltip = listOf(
                    m.nome to cor,
                    "[${dados.clanTag}] ${dados.clanNome}" to EventosUi.TEXT_DIM,
                )
                tooltipX = mx; tooltipY = my
            }
        }
        ctx.method_44380()
        EventosUi.drawScrollbar(ctx, tema, gx + gw - 8, gy + 24, gh - 30, visiveisEsq(), dados.esquadrao.size,
            offEsq, maxEsq(), EventosUi.ROXO)
    }

    private fun desenhaLoot(ctx: class_332) {
        EventosUi.drawPalco(ctx, tema, lootX, gy, lootW, gh, EventosUi.DOURADO)
        EventosUi.drawTexto(ctx, field_22793, "Voce recebeu", lootX + 10, gy + 9, EventosUi.DOURADO)

        if (dados.loot.isEmpty()) {
            EventosUi.drawTextoCentrado(ctx, field_22793, "Nada nesta run", lootX + lootW / 2, gy + 141, EventosUi.TEXT_DIM)
            return
        }

        // Primeira passada: cards e textos; os ícones vão numa segunda passada.
        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + gh - 4)
        for (i in 0 until visiveisLoot()) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val y = gy + 26 + i * LOOT_H
            EventosUi.drawCard(ctx, tema, lootX + 8, y, lootW - 16, 36, false, EventosUi.DOURADO)
            EventosUi.drawTexto(ctx, field_22793, EventosUi.truncateKit(field_22793, l.rotulo.string, lootW - 62), lootX + 46, y + 8,
                EventosUi.TEXT_PRIMARY)
            EventosUi.drawTexto(ctx, field_22793, l.quantidade, lootX + 46, y + 21, EventosUi.DOURADO)
        }
        ctx.method_44380()

        tf.scissor(ctx, lootX + 4, gy + 22, lootX + lootW - 4, gy + gh - 4)
        for (i in 0 until visiveisLoot()) {
            val l = dados.loot.getOrNull(i + offLoot) ?: break
            val y = gy + 26 + i * LOOT_H
            // An empty item stack gets the coin icon instead of an item render.
            if (l.icone.method_7960()) EventosUi.drawIcone(ctx, EventosUi.ICO_MOEDA, lootX + 19, y + 10)
            else ctx.method_51427(l.icone, lootX + 17, y + 10)
        }
        // Ends the icon pass before the clip is released and the scrollbar drawn.
        ctx.method_51452()

        ctx.method_44380()
        EventosUi.drawScrollbar(ctx, tema, lootX + lootW - 8, gy + 24, gh - 30, visiveisLoot(), dados.loot.size,
            offLoot, maxLoot(), EventosUi.DOURADO)
    }

    /**
     * Picks the list by the cursor's canvas x against lootX. A positive v (wheel up) lowers the
     * offset, so v=1 moves offLoot from 3 to 2. Always consumes the event.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val mx = tf.localX(mouseX).toInt()
        if (mx >= lootX) {
            offLoot = (offLoot - v.toInt()).coerceIn(0, maxLoot())
        } else {
            offEsq = (offEsq - v.toInt()).coerceIn(0, maxEsq())
        }
        return true
    }

    /**
     * Only the left button is handled here. It records the press point, clears the drag flag and
     * starts long-press timing.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    /**
     * Drag scrolls in whole rows of LINHA_H (31) for both lists; a 70-unit downward drag gives 2
     * rows up. Any remainder is dropped when pressY is rebased. The list is chosen by where the
     * press began, not by the current pointer.
     */
    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        // Movement beyond 4 units in either axis marks the gesture as a drag, which cancels the
        // click on release.
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        val linhas = ((ly - pressY) / LINHA_H).toInt()
        if (linhas != 0) {
            if (pressX.toInt() >= lootX) offLoot = (offLoot - linhas).coerceIn(0, maxLoot())
            else offEsq = (offEsq - linhas).coerceIn(0, maxEsq())
            pressY = ly
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // The flag is read and cleared together, so a stale drag never suppresses the next click.
        val moveu = arrastou
        arrastou = false
        // Toque longo ou arraste não contam como clique.
        if (toque.consumiu() || moveu) return true

        // The hit box matches the 76x20 button drawn at fecharX, fy.
        if (mx in fecharX until fecharX + 76 && my in fy until fy + 20) {
            EventosUi.playClick(); method_25419(); return true
        }
        return true
    }

    companion object {
        /**
         * Every coordinate on this screen is in these canvas units.
         */
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424

        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = CANVAS_W - PANEL_X * 2
        private const val PANEL_H = 380

        private const val ESQUADRAO_W = 300
        private const val LISTA_H = 282

        /**
         * Squad cards are 28 tall in 31-unit rows, and loot cards are 36 tall in 40-unit rows.
         */
        private const val LINHA_H = 31
        private const val LOOT_H = 40
    }
}
