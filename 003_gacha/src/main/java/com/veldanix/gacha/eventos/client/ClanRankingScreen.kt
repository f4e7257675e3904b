/*
 * Draws a read-only clan ranking from a ClanRankingPayload on a fixed 664x424 logical canvas that
 * CanvasTransform scales to the window. Each frame recomputes the transform, maps the mouse into
 * canvas units, and clears the tooltip. It then draws the panel, the header chip, a podium for the
 * first three entries, a scrollable list of the remaining entries and the footer buttons. The
 * tooltip is drawn last so it sits on top. The scroll offset is shared by the wheel, dragging and
 * the "Meu cla" button, and each of them clamps it to 0..maxOff. Press, drag and release share
 * pressX/pressY, arrastou and the LongPress, so a drag or a consumed long press does not also fire
 * a footer button.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.eventos.common.ClanEntrada
import com.veldanix.gacha.eventos.common.ClanRankingPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

/**
 * Ranking de clas por trials completadas. Read-only.
 *
 *   - Topo (top 3): pódio dourado/prata/bronze. #2 à esquerda, #1 centro (mais alto),
 *     #3 à direita, cada cla num card com a cor da posição. Traz posição, nome, tag e
 *     completadas em destaque.
 *   - Lista abaixo dos top 3: faixas enxutas com posição, nome, tag e completadas,
 *     hover e long-press. Linha do MEU cla recebe destaque (card prata selecionado).
 *   - Rodapé: legenda e botões "Meu cla" (rola a lista até a linha do próprio cla,
 *     se ele estiver fora do pódio) e Fechar.
 *
 * 100% own-draw sobre o kit (EventosUi). Canvas lógico [CANVAS_W x CANVAS_H].
 */
@Environment(EnvType.CLIENT)
class ClanRankingScreen(
    private val dados: ClanRankingPayload,
) : class_437(EventosUi.texto("Ranking de clas")) {

    private val tema = EventosUi.Tema.CLA
    /**
     * Maps window pixels to the logical canvas, and compute must run before localX/localY or begin
     * are used.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)

    /**
     * The long-press tracker lets a held touch show a row tooltip. arrastou marks that the pointer
     * moved more than 4 canvas units from the press.
     */
    private val toque = LongPress()
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * This is the index in resto of the first visible list row, always clamped to 0..maxOff().
     */
    private var off = 0

    /**
     * Rebuilt every frame: it is nulled at the start of render, set by desenhaLista for a hovered
     * or long-pressed row, and drawn last.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    /**
     * Recomputed on each access. The first three entries go to the podium and the rest to the
     * list, so the order of entradas decides placement, while the shown number comes from posicao.
     */
    private val top3: List<ClanEntrada> get() = dados.entradas.take(3)
    private val resto: List<ClanEntrada> get() = dados.entradas.drop(3)

    /**
     * With the constants these give gx=27, gy=78, gw=610, ly=186 and fy=378.
     */
    private val gx get() = PANEL_X + 15
    private val gy get() = PANEL_Y + 40
    private val gw get() = PANEL_W - 30
    private val ly get() = gy + 108           // palco da lista (sob o pódio)
    private val fy get() = PANEL_Y + PANEL_H - 40

    private val botaoFecharW = 76
    /**
     * Close sits at x=561, and "Meu cla" sits 6 units to its left at x=463.
     */
    private val botaoFecharX get() = PANEL_X + PANEL_W - 15 - botaoFecharW
    private val botaoMeuW = 92
    private val botaoMeuX get() = botaoFecharX - 6 - botaoMeuW

    /**
     * Five rows of LINHA_H 30 give 150 units, which matches the scrollbar track height below.
     */
    private fun visiveis(): Int = 5
    /**
     * For example, 12 list entries give maxOff 7, and five or fewer give 0.
     */
    private fun maxOff(): Int = (resto.size - visiveis()).coerceAtLeast(0)
    /**
     * The top of visible row i, where row 0 starts at 210.
     */
    private fun linhaY(i: Int) = ly + 24 + i * LINHA_H
    /**
     * Returns an index into resto, or -1. The hit area is inset 8 units on each side and excludes
     * the 4-unit gap under each row. For example, my=245 falls in row 1 (240..265), and with off=3
     * it gives index 4 if that exists.
     */
    private fun linhaAt(mx: Int, my: Int): Int {
        if (mx !in (gx + 8) until (gx + gw - 8)) return -1
        return (0 until visiveis()).firstOrNull { i ->
            val y = linhaY(i); my in y until y + LINHA_H - 4
        }?.let { it + off }?.takeIf { it in resto.indices } ?: -1
    }

    /**
     * Centers the own clan's row: index 9 gives off=9-2=7, clamped. If the own clan is on the
     * podium or absent, off is left unchanged.
     */
    private fun vaiParaMeuCla() {
        val idx = resto.indexOfFirst { it.meuCla }.takeIf { it >= 0 } ?: return
        off = (idx - visiveis() / 2).coerceIn(0, maxOff())
    }

    /**
     * Runs on each screen init, so the list starts scrolled to the player's clan.
     */
    override fun method_25426() { super.method_25426(); tf.compute(field_22789, field_22790); vaiParaMeuCla() }
    override fun method_25421(): Boolean = false

    /**
     * Left empty, so the explicit call in render draws no background of its own.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        // Hit tests use canvas ints so they compare against the same units as the layout
        // constants.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null
        method_25420(context, mouseX, mouseY, delta)
        super.method_25394(context, mouseX, mouseY, delta)
        tf.begin(context)

        EventosUi.drawMainPanel(context, tema, PANEL_X, PANEL_Y, PANEL_W, PANEL_H)
        EventosUi.drawDecos(context, tema, PANEL_X, PANEL_Y, PANEL_W)
        EventosUi.drawPlaca(context, field_22793, tema, "Ranking de clas", CANVAS_W / 2, PANEL_Y - 7)

        // linha de contexto
        EventosUi.drawTexto(
            context, field_22793, "Trials completadas - ${dados.escopo}",
            gx, PANEL_Y + 20, EventosUi.TEXT_DIM,
        )
        // A position of 0 or less is shown as having no clan. Positions 1-3 reuse the podium
        // colors.
        val chip = if (dados.minhaPosicao > 0) "Seu cla: #${dados.minhaPosicao}" else "Sem cla"
        val chipCor = when (dados.minhaPosicao) {
            1 -> EventosUi.DOURADO; 2 -> EventosUi.PRATA; 3 -> EventosUi.BRONZE
            else -> EventosUi.TEXT_DIM
        }
        EventosUi.drawChip(context, field_22793, tema, PANEL_X + PANEL_W - 15, PANEL_Y + 16, chip, chipCor)

        desenhaPodio(context)
        desenhaLista(context, mx, my)

        // legenda + botões
        EventosUi.drawTexto(
            context, field_22793, "O ranking conta as trials completas do cla inteiro",
            gx, fy + 6, EventosUi.TEXT_DIM,
        )
        // The button is enabled only when the own clan is in the list part, since a podium clan is
        // always visible. The release handler repeats this check.
        val meuClaNoResto = resto.any { it.meuCla }
        EventosUi.drawBotao(
            context, field_22793, tema, botaoMeuX, fy, botaoMeuW, 20, "Meu cla",
            mx, my, EventosUi.ROXO, habilitado = meuClaNoResto,
        )
        EventosUi.drawBotao(
            context, field_22793, tema, botaoFecharX, fy, botaoFecharW, 20, "Fechar", mx, my, EventosUi.CINZA,
        )

        tooltip?.let {
            EventosUi.drawTooltipKit(
                context, field_22793, tema, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, EventosUi.ROXO,
            )
        }

        tf.end(context)
    }

    /** Pódio: #2 esquerda (alto médio), #1 centro (mais alto), #3 direita (baixo). */
    private fun desenhaPodio(context: class_332) {
        // Integer division: (610-12)/3 = 199 per column, and three columns plus two 6-unit gaps
        // span 609.
        val colW = (gw - 12) / 3
        // ordem visual na MESMA banda de altura: #1 maior, #2/#3 menores.
        val alturas = intArrayOf(86, 100, 78)   // esq(#2), centro(#1), dir(#3)
        // Column 0 shows top3[1] (#2), column 1 shows top3[0] (#1) and column 2 shows top3[2]
        // (#3).
        val ordemTimes = intArrayOf(1, 0, 2)    // índice em top3 por coluna

        for ((col, idx) in ordemTimes.withIndex()) {
            // With fewer than three entries, the missing columns are skipped.
            val e = top3.getOrNull(idx) ?: continue
            val x = gx + col * (colW + 6)
            val h = alturas[col]
            // Every card bottom lands at gy+100. The #1 card starts at gy, #2 at gy+14 and #3 at
            // gy+22.
            val y = gy + (100 - h)              // base alinhada na mesma linha
            val cor = when (idx) { 0 -> EventosUi.DOURADO; 1 -> EventosUi.PRATA; else -> EventosUi.BRONZE }

            EventosUi.drawCard(context, tema, x, y, colW, h, accent = cor)

            var ty = y + 10
            EventosUi.drawTextoCentrado(context, field_22793, "#${e.posicao}", x + colW / 2, ty, cor); ty += 16
            val nomeC = EventosUi.truncateKit(field_22793, e.nome, colW - 14)
            EventosUi.drawTextoCentrado(context, field_22793, nomeC, x + colW / 2, ty,
                if (e.meuCla) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_SECONDARY); ty += 16
            EventosUi.drawTextoCentrado(context, field_22793, "[${e.tag}]", x + colW / 2, ty, cor)
            // Anchored to the card bottom rather than ty, so the count sits at the base of cards
            // of any height.
            EventosUi.drawTextoCentrado(context, field_22793, EventosUi.numero(e.completadas.toLong()),
                x + colW / 2, y + h - 22, cor)
            EventosUi.drawTextoCentrado(context, field_22793, "trials",
                x + colW / 2, y + h - 10, EventosUi.TEXT_DIM)
        }
    }

    private fun desenhaLista(context: class_332, mx: Int, my: Int) {
        EventosUi.drawPalco(context, tema, gx, ly, gw, LISTA_H, EventosUi.ROXO)
        EventosUi.drawTexto(context, field_22793, "Classificacao", gx + 10, ly + 9, EventosUi.ROXO)
        EventosUi.drawTextoDireita(
            context, field_22793, "${dados.entradas.size} clas no placar",
            gx + gw - 10, ly + 9, EventosUi.TEXT_DIM,
        )

        // Returning early also skips the clipping and the scrollbar.
        if (resto.isEmpty()) {
            EventosUi.drawTextoCentrado(
                context, field_22793, "Nenhum outro cla completou uma trial ainda",
                gx + gw / 2, ly + 90, EventosUi.TEXT_DIM,
            )
            return
        }

        val hover = linhaAt(mx, my)
        // Clips row drawing to the inside of the stage, and it must be closed before the scrollbar
        // is drawn.
        tf.scissor(context, gx + 4, ly + 22, gx + gw - 4, ly + LISTA_H - 4)

        for (i in 0 until visiveis()) {
            val idx = i + off
            // Stops when fewer entries remain than there are visible rows.
            val e = resto.getOrNull(idx) ?: break
            val ry = linhaY(i)
            val sel = idx == hover
            EventosUi.drawCard(
                context, tema, gx + 8, ry, gw - 16, LINHA_H - 4,
                hover = sel || e.meuCla,
                accent = if (e.meuCla) EventosUi.PRATA else EventosUi.CINZA,
            )

            val cor = if (e.meuCla) EventosUi.TEXT_PRIMARY else EventosUi.TEXT_DIM
            EventosUi.drawTexto(context, field_22793, "#${e.posicao}", gx + 18, ry + 9,
                if (e.meuCla) EventosUi.PRATA else EventosUi.TEXT_DIM)
            // Truncating to 120 keeps the name (starting at gx+46) clear of the tag at gx+180.
            EventosUi.drawTexto(context, field_22793, EventosUi.truncateKit(field_22793, e.nome, 120), gx + 46, ry + 9, cor)
            EventosUi.drawTag(context, field_22793, tema, gx + 180, ry + 7, e.tag, EventosUi.ROXO)
            val txt = "${EventosUi.numero(e.completadas.toLong())} trials"
            EventosUi.drawTextoDireita(context, field_22793, txt, gx + gw - 18, ry + 9, EventosUi.PRATA)
            // Shows the tooltip on hover, or while a long press started over this row is active.
            if (sel || (toque.ativo() && linhaAt(toque.x, toque.y) == idx)) {
                val linhas = buildList {
                    add(e.nome to EventosUi.ROXO)
                    add("[${e.tag}]" to EventosUi.TEXT_DIM)
                    // An empty entry acts as a spacer line in the tooltip.
                    add("" to 0)
                    add("Posicao #${e.posicao}" to EventosUi.PRATA)
                    add("${EventosUi.numero(e.completadas.toLong())} trials completas" to EventosUi.TEXT_PRIMARY)
                    if (e.meuCla) { add("" to 0); add("Este e o seu cla" to EventosUi.VERDE) }
                }
                tooltip = linhas
                tooltipX = mx
                tooltipY = my
            }
        }

        // Ends the clipping region set by tf.scissor above.
        context.method_44380()

        EventosUi.drawScrollbar(
            context, tema, gx + gw - 8, ly + 24, 150, visiveis(),
            resto.size, off, maxOff(), EventosUi.ROXO,
        )
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // vAmount is truncated, so a fractional scroll below 1 moves nothing. A positive value
        // scrolls toward the top.
        off = (off - vAmount.toInt()).coerceIn(0, maxOff())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // The press is stored in canvas units and the drag flag is reset for this gesture.
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY); arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        // This local ly shadows the list-stage property of the same name.
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        // Dragging 65 units down gives 2 steps and moves off back by 2. pressY then resets to the
        // current point, so the remainder is dropped.
        val steps = ((ly - pressY) / LINHA_H).toInt()
        if (steps != 0) { off = (off - steps).coerceIn(0, maxOff()); pressY = ly }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        // The flag is captured and cleared before any early return, so the next gesture starts
        // clean.
        val moveu = arrastou
        arrastou = false
        if (toque.consumiu()) return true
        if (moveu) return true
        // Buttons are only hit inside the footer band fy..fy+20.
        if (my in fy until (fy + 20)) {
            if (mx in botaoMeuX until (botaoMeuX + botaoMeuW) && resto.any { it.meuCla }) {
                EventosUi.playClick(); vaiParaMeuCla(); return true
            }
            if (mx in botaoFecharX until (botaoFecharX + botaoFecharW)) {
                // Closes the screen.
                EventosUi.playClick(); method_25419(); return true
            }
        }
        // Any other left release is consumed without action.
        return true
    }

    companion object {
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424

        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        /**
         * PANEL_W is 640 and PANEL_H is 380.
         */
        private const val PANEL_W = CANVAS_W - 24
        private const val PANEL_H = CANVAS_H - 44

        /**
         * A 24-unit header plus five 30-unit rows and 6 units of margin.
         */
        private const val LISTA_H = 180
        private const val LINHA_H = 30
    }
}
