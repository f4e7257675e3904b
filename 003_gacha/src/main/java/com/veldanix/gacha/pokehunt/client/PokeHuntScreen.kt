/*
 * Draws the PokeHunt list on a fixed 664x424 canvas that CanvasTransform scales to the window, and
 * maps mouse input into that canvas. Each frame recomputes the transform and reads hunts and the
 * reset timer from PokeHuntClientData. It then draws the header, the cycle progress bar, a
 * two-column card grid with 3D models, the full-cycle overlay when it applies, the footer and the
 * close button. The tooltip is chosen while the cards are drawn but painted last, so it lies on
 * top. Press, drag and release share the press point, the drag flag and one LongPress, so only a
 * plain left click on "Fechar" closes the screen.
 */
package com.veldanix.gacha.pokehunt.client

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.pokehunt.common.HuntEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.joml.Quaternionf
import kotlin.math.abs
import kotlin.math.max

/**
 * Tela do PokeHunt. Todo o desenho passa pelo [CanvasTransform] (canvas fixo,
 * escala pela janela, conteudo recortado). Layout:
 *
 *   - 2 colunas de cards (80 de altura), atraves do canvas;
 *   - header com timer do reset e barra de progresso do ciclo;
 *   - tooltip explicando especie/raridade/habilidade/pokebola/shiny/recompensa;
 *   - overlay de ciclo completo.
 *
 * Toques no canvas sao mapeados pra coordenadas base via
 * [CanvasTransform.localX]/[CanvasTransform.localY].
 */
@Environment(EnvType.CLIENT)
class PokeHuntScreen : class_437(PokeHuntUi.texto("PokeHunt")) {

    /**
     * The canvas size is fixed at creation. compute must run with the current window size before
     * localX/localY or begin give correct results.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)

    /**
     * These getters return the PANEL_* constants, so every layout figure below is in canvas units,
     * not window pixels.
     */
    private val guiLeft get() = PANEL_X
    private val guiTop get() = PANEL_Y
    private val guiW get() = PANEL_W
    private val guiH get() = PANEL_H

    /**
     * toque, arrastou and pressX/pressY carry one left-button gesture from press through drag to
     * release.
     */
    private val toque = LongPress()
    private var arrastou = false
    /**
     * The press point in canvas units, kept as doubles so drags can be measured against the 4-unit
     * threshold.
     */
    private var pressX = 0.0
    private var pressY = 0.0

    // adiado pro tooltip
    private var tooltip: List<Pair<String, Int>>? = null
    /**
     * Mouse position in canvas units, copied when a card's tooltip is picked.
     */
    private var tooltipX = 0
    private var tooltipY = 0

    /**
     * Model state is kept per hunt id and resolved species identifiers per species string, so
     * lookups and animation state persist across frames.
     */
    private val estados = HashMap<String, FloatingState>()
    private val especies = HashMap<String, class_2960?>()

    /**
     * The transform is computed before the first frame, and a sync request is sent each time the
     * screen is initialised.
     */
    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        PokeHuntNetworking.requestSync()
    }

    override fun method_25421(): Boolean = false

    /**
     * Empty body, so the call at the start of each frame paints nothing behind the canvas.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    /**
     * Kept as a no-op because render reads PokeHuntClientData directly every frame.
     */
    fun refreshData() {} // os dados vem de PokeHuntClientData a cada frame

    // --- grade ---
    private fun gridX() = guiLeft + 15
    private fun gridY() = guiTop + 70
    /**
     * Panel width minus 15-unit margins on both sides and one 6-unit gap, split over COLS: (640 -
     * 30 - 6) / 2 = 302.
     */
    private fun cardW() = (guiW - 30 - 6) / COLS
    /**
     * Column is i % COLS with a 6-unit gap: gridX = 12 + 15 = 27, so card 1 starts at 27 + 308 =
     * 335.
     */
    private fun cardX(i: Int) = gridX() + (i % COLS) * (cardW() + 6)
    /**
     * Row is i / COLS: gridY = 38 + 70 = 108, so card 2 (row 1) starts at 108 + 86 = 194.
     */
    private fun cardY(i: Int) = gridY() + (i / COLS) * (CARD_H + 6)

    /**
     * Scans every card with half-open ranges and returns the first index that contains the point,
     * or -1. Points in the 6-unit gaps or outside the grid give -1.
     */
    private fun huntAt(mx: Int, my: Int): Int {
        val qtd = PokeHuntClientData.hunts.size
        for (i in 0 until qtd) {
            val cx = cardX(i)
            val cy = cardY(i)
            if (mx in cx until (cx + cardW()) && my in cy until (cy + CARD_H)) return i
        }
        return -1
    }

    /**
     * Footer row top: 38 + 380 - 40 = 378. Both the close button drawing and its hit test use it.
     */
    private fun fy() = guiTop + guiH - 40

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // re-rodar aqui garante que mouse/draw usem a escala atual do frame.
        tf.compute(field_22789, field_22790)
        // Mouse position converted to canvas units. Hover tests, the button and the tooltip all
        // use these values, not the raw window coordinates.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        // Cleared each frame, so a tooltip shows only while a card is hovered or long-pressed.
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        tf.begin(ctx)
        PokeHuntUi.drawMainPanel(ctx, guiLeft, guiTop, guiW, guiH)
        PokeHuntUi.drawDecos(ctx, guiLeft, guiTop, guiW)
        PokeHuntUi.drawPlaca(ctx, field_22793, "PokeHunt", guiLeft + guiW / 2, guiTop - 7)

        drawHeader(ctx)
        drawProgresso(ctx)

        val hover = huntAt(mx, my)
        PokeHuntClientData.hunts.forEachIndexed { i, hunt ->
            val cx = cardX(i); val cy = cardY(i)
            drawHunt(ctx, hunt, cx, cy, cardW(), CARD_H, i == hover, delta)
            // A long press that is still active over this card also shows its tooltip, even
            // without a hover.
            val flash = toque.ativo() && huntAt(toque.x, toque.y) == i
            if (i == hover || flash) {
                tooltip = tooltipDaHunt(hunt)
                tooltipX = mx; tooltipY = my
            }
        }

        // The isNotEmpty check matters. With no hunts, completadas() == 0 == size would otherwise
        // show the "Ciclo completo" overlay.
        if (PokeHuntClientData.hunts.isNotEmpty() &&
            PokeHuntClientData.completadas() == PokeHuntClientData.hunts.size
        ) drawCicloCompleto(ctx)

        PokeHuntUi.drawTexto(ctx, field_22793, "As cacadas trocam a cada 6 horas - iguais em toda a rede", guiLeft + 15, fy() + 6, PokeHuntUi.TEXT_DIM)
        PokeHuntUi.drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 76, fy(), 76, 20, "Fechar", mx, my, PokeHuntUi.CINZA)

        // Drawn after everything else, with the canvas size passed so it can stay inside the
        // canvas.
        tooltip?.let { PokeHuntUi.drawTooltipKit(ctx, field_22793, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, PokeHuntUi.CIANO) }
        tf.end(ctx)
    }

    private fun drawHeader(ctx: class_332) {
        PokeHuntUi.drawTexto(ctx, field_22793, "Capture os Pokemon da lista antes do reset", guiLeft + 15, guiTop + 20, PokeHuntUi.TEXT_DIM)
        val txt = "Reset em " + PokeHuntUi.tempo(PokeHuntClientData.restante())
        // The badge is the text width plus 8 units of padding on each side, right-aligned 15 units
        // from the panel edge.
        val w = PokeHuntUi.larguraTexto(field_22793, txt) + 16
        PokeHuntUi.drawCard(ctx, guiLeft + guiW - 15 - w, guiTop + 16, w, 16, false, PokeHuntUi.CIANO)
        PokeHuntUi.drawTextoCentrado(ctx, field_22793, txt, guiLeft + guiW - 15 - w / 2, guiTop + 21, PokeHuntUi.CIANO)
    }

    /** Barra de progresso unica do ciclo (x/total), acima da grade. */
    private fun drawProgresso(ctx: class_332) {
        val x = guiLeft + 15
        val y = guiTop + 38
        val w = guiW - 30
        val total = PokeHuntClientData.hunts.size
        val feitas = PokeHuntClientData.completadas()
        PokeHuntUi.drawCard(ctx, x, y, w, 26, false, PokeHuntUi.AZUL)
        val rot = "Progresso do ciclo"
        PokeHuntUi.drawTexto(ctx, field_22793, rot, x + 12, y + 6, PokeHuntUi.AZUL)
        val s = "$feitas/$total"
        PokeHuntUi.drawTexto(ctx, field_22793, s, x + 12 + PokeHuntUi.larguraTexto(field_22793, rot) + 8, y + 6, PokeHuntUi.TEXT_PRIMARY)
        // With total 0, feitas >= total holds, so an empty list reads "Tudo feito!".
        val falta = if (feitas >= total) "Tudo feito!" else "Faltam ${total - feitas} cacadas"
        PokeHuntUi.drawTexto(ctx, field_22793, falta, x + w - 12 - PokeHuntUi.larguraTexto(field_22793, falta), y + 6, if (feitas >= total) PokeHuntUi.VERDE else PokeHuntUi.DOURADO)
        // max(1, total) avoids division by zero. For example, 3 of 5 done fills 0.6 of the bar,
        // and an empty list fills 0.
        PokeHuntUi.drawBarra(ctx, x + 12, y + 17, w - 24, 6, feitas.toFloat() / max(1, total), PokeHuntUi.AZUL)
    }

    private fun drawHunt(ctx: class_332, h: HuntEntry, x: Int, y: Int, w: Int, ch: Int, hover: Boolean, delta: Float) {
        val cor = PokeHuntUi.corRaridade(h.raridade)
        // A completed card loses its rarity color and turns gray for every accent on it.
        val acc = if (h.completada) PokeHuntUi.CINZA else cor
        PokeHuntUi.drawCard(ctx, x, y, w, ch, hover, acc)

        // modelo 3D do Pokemon no canto esquerdo
        drawModelo(ctx, h, x + 8, y + 8, 48, 50, delta)
        val tx = x + 62

        PokeHuntUi.drawTexto(ctx, field_22793, PokeHuntUi.truncateKit(field_22793, h.nomeEspecie, 140), tx, y + 9, acc)
        // Stars are clamped to 1..5, so 0 shows one star and 7 shows five.
        val nst = PokeHuntUi.nomeRaridade(h.raridade) + " " + "*".repeat(h.estrelas.coerceIn(1, 5))
        PokeHuntUi.drawTexto(ctx, field_22793, nst, tx, y + 22, PokeHuntUi.TEXT_DIM)

        // linha de requisitos (shiny/habilidade/pokebola) - ou "qualquer um serve"
        var bx = tx
        if (h.precisaShiny) bx += PokeHuntUi.drawTag(ctx, field_22793, bx, y + 35, "Shiny", PokeHuntUi.DOURADO) + 4
        if (h.habilidade.isNotBlank()) {
            val rot = h.habilidade + if (h.habilidadeOculta) " (HA)" else ""
            bx += PokeHuntUi.drawTag(ctx, field_22793, bx, y + 35, rot, if (h.habilidadeOculta) PokeHuntUi.DOURADO else PokeHuntUi.TEXT_PRIMARY) + 4
        }
        if (h.pokebola.isNotBlank()) PokeHuntUi.drawTag(ctx, field_22793, bx, y + 35, h.pokebola, PokeHuntUi.PRATA)
        // Shown only when none of the three requirements is set.
        if (!h.precisaShiny && h.habilidade.isBlank() && h.pokebola.isBlank()) {
            PokeHuntUi.drawTexto(ctx, field_22793, "Qualquer um serve", tx, y + 37, PokeHuntUi.TEXT_DIM)
        }

        // The shiny or hidden-ability requirement turns both reward lines gold.
        val temBonus = h.precisaShiny || h.habilidadeOculta
        val tm = "$" + PokeHuntUi.numero(h.money)
        PokeHuntUi.drawTexto(ctx, field_22793, tm, x + w - 12 - PokeHuntUi.larguraTexto(field_22793, tm), y + 9, if (temBonus) PokeHuntUi.DOURADO else PokeHuntUi.VERDE)
        val tg = PokeHuntUi.numero(h.gold) + " gold"
        PokeHuntUi.drawTexto(ctx, field_22793, tg, x + w - 12 - PokeHuntUi.larguraTexto(field_22793, tg), y + 22, if (temBonus) PokeHuntUi.DOURADO else PokeHuntUi.TEXT_DIM)

        PokeHuntUi.drawLinha(ctx, x + 10, y + ch - 26, w - 20)

        PokeHuntUi.drawTexto(ctx, field_22793, if (h.completada) "Completada" else "Disponivel", x + 12, y + ch - 18, if (h.completada) PokeHuntUi.CINZA else PokeHuntUi.VERDE)
        val ti = h.itemRotulo
        PokeHuntUi.drawTexto(ctx, field_22793, ti, x + w - 12 - PokeHuntUi.larguraTexto(field_22793, ti), y + ch - 18, if (h.completada) PokeHuntUi.CINZA else PokeHuntUi.PRATA)
    }

    /** Modelo 3D do Pokemon num retangulo, no padrao drawProfilePokemon. */
    private fun drawModelo(ctx: class_332, h: HuntEntry, x: Int, y: Int, w: Int, alt: Int, delta: Float) {
        // runCatching turns a malformed identifier into null. When no species resolves, the method
        // returns before any state, clipping or matrix changes, so nothing is drawn.
        val id = especies.getOrPut(h.species) {
            runCatching {
                PokemonSpecies
                    .getByIdentifier(class_2960.method_60654(h.species))
                    ?.resourceIdentifier
            }.getOrNull()
        } ?: return
        val state = estados.getOrPut(h.id) { FloatingState() }
        // Aspects are reassigned every frame, so changes to the hunt's aspects show on the model.
        state.currentAspects = h.aspects.toSet()
        // Clips to the 48x50 box, so the model cannot spill into the card text.
        tf.scissor(ctx, x, y, x + w, y + alt)
        // The push here is matched by the pop below. Without it the translation would shift
        // everything drawn afterwards.
        ctx.method_51448().method_22903()
        // Origin set to the box's horizontal center and top edge, at z 200.
        ctx.method_51448().method_22904((x + w / 2).toDouble(), y.toDouble(), 200.0)
        // Scale is 42 * alt / 100, so a 50-unit box gives 21.
        drawProfilePokemon(
            id, ctx.method_51448(), PokeHuntScreen.IDENTITY_ROTATION, PoseType.PROFILE,
            state,
            delta, 42f * alt / 100f, true, true,
        )
        ctx.method_51448().method_22909()
        ctx.method_44380()
        class_310.method_1551().method_22940().method_23000().method_22993()
    }

    /** Tooltip explicando a caçada: especie, requisitos e recompensa. */
    private fun tooltipDaHunt(h: HuntEntry): List<Pair<String, Int>> {
        val cor = PokeHuntUi.corRaridade(h.raridade)
        val l = ArrayList<Pair<String, Int>>()
        l += h.nomeEspecie to cor
        l += "${PokeHuntUi.nomeRaridade(h.raridade)} ${"*".repeat(h.estrelas.coerceIn(1, 5))}" to PokeHuntUi.TEXT_DIM
        l += "" to 0
        l += "Precisa capturar com:" to PokeHuntUi.CIANO
        l += "  Habilidade: ${h.habilidade.ifBlank { "qualquer" }}" + (if (h.habilidadeOculta) " (oculta)" else "") to
            (if (h.habilidadeOculta) PokeHuntUi.DOURADO else PokeHuntUi.TEXT_PRIMARY)
        l += "  Pokebola: ${h.pokebola.ifBlank { "qualquer" }}" to
            (if (h.pokebola.isNotBlank()) PokeHuntUi.TEXT_PRIMARY else PokeHuntUi.TEXT_DIM)
        l += (if (h.precisaShiny) "  Precisa ser shiny" else "  Shiny nao e exigido") to
            (if (h.precisaShiny) PokeHuntUi.DOURADO else PokeHuntUi.TEXT_DIM)
        l += "" to 0
        l += "Recompensa:" to PokeHuntUi.VERDE
        l += "  $${PokeHuntUi.numero(h.money)} e ${PokeHuntUi.numero(h.gold)} gold" to PokeHuntUi.VERDE
        l += "  ${h.itemRotulo}" to PokeHuntUi.PRATA
        l += "" to 0
        l += (if (h.completada) "Ja completada neste ciclo." else "Vale uma vez so por ciclo.") to PokeHuntUi.TEXT_DIM
        return l
    }

    private fun drawCicloCompleto(ctx: class_332) {
        val pw = 300; val ph = 60
        // Centered in the panel: x = 12 + (640 - 300) / 2 = 182 and y = 38 + (380 - 60) / 2 = 198.
        val x = guiLeft + (guiW - pw) / 2; val y = guiTop + (guiH - ph) / 2
        PokeHuntUi.drawCardPalco(ctx, x, y, pw, ph, false, PokeHuntUi.VERDE)
        PokeHuntUi.drawTextoCentrado(ctx, field_22793, "Ciclo completo!", x + pw / 2, y + 14, PokeHuntUi.VERDE)
        PokeHuntUi.drawTextoCentrado(ctx, field_22793, "As ${PokeHuntClientData.hunts.size} cacadas foram feitas", x + pw / 2, y + 30, PokeHuntUi.TEXT_PRIMARY)
        PokeHuntUi.drawTextoCentrado(ctx, field_22793, "Novas em " + PokeHuntUi.tempo(PokeHuntClientData.restante()), x + pw / 2, y + 44, PokeHuntUi.TEXT_DIM)
    }

    // --- interacao (coordenadas via tf) ---

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button starts a gesture. Other buttons go to the base class.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        arrastou = false
        // The press is recorded in canvas units and the event is always consumed.
        toque.press(pressX.toInt(), pressY.toInt()); return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        toque.moveu(tf.localX(mouseX).toInt(), tf.localY(mouseY).toInt())
        // Movement over 4 canvas units on either axis marks a drag. The flag stays set until
        // release or the next press.
        if (abs(tf.localX(mouseX) - pressX) > 4 || abs(tf.localY(mouseY) - pressY) > 4) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // The flag is read and then reset before the early returns, so the next gesture starts
        // clean.
        val moveu = arrastou; arrastou = false
        if (toque.consumiu()) return true // long-press ja tratado
        if (moveu) return true // arrasto (ignorado)
        val fechar = guiLeft + guiW - 15 - 76
        // Same rectangle as the drawn button: x 561 to 636 and y 378 to 397 (half-open). Only here
        // does a click close the screen.
        if (mx in fechar until (guiLeft + guiW - 15) && my in fy() until (fy() + 20)) { PokeHuntUi.playClick(); this.method_25419(); return true }
        // Clicks anywhere else, cards included, are consumed with no action.
        return true
    }

    companion object {
        /**
         * The 640x380 panel at (12, 38) leaves 12 units on each side and 6 below. The top margin
         * makes room for the title plaque drawn at guiTop - 7.
         */
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424

        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380

        private const val COLS = 2
        private const val CARD_H = 80
        /**
         * A default Quaternionf is the identity rotation, so the model is drawn unrotated. One
         * instance is shared by every draw.
         */
        private val IDENTITY_ROTATION = Quaternionf()
    }
}
