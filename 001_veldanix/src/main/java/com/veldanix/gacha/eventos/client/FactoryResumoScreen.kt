/*
 * Shows the end-of-run summary of a Battle Factory run from a server payload. It draws on a fixed
 * 664x424 logical canvas that CanvasTransform maps to the window. Each frame recomputes the
 * mapping, turns the mouse into canvas coordinates and clears the tooltip, then draws the header,
 * four stat cards, the rented team with 3D models and the history bars. The team pass may set a
 * tooltip, which is drawn last so it sits on top. Press, drag and release share pressX/pressY,
 * arrastou and the LongPress, so a drag or a consumed long press cancels button clicks.
 */
package com.veldanix.gacha.eventos.client

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.eventos.common.AcaoEvento
import com.veldanix.gacha.eventos.common.FactoryResumoPayload
import com.veldanix.gacha.eventos.common.PokemonResumo
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437
import org.joml.Quaternionf
import kotlin.math.abs

@Environment(EnvType.CLIENT)
class FactoryResumoScreen(private val dados: FactoryResumoPayload) : class_437(EventosUi.texto("Battle Factory")) {

    private val tema = EventosUi.Tema.FACTORY

    // Canvas logico de 664x424, convertido para as coordenadas da tela.
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    /**
     * Long-press tracker fed in canvas coordinates; while it is active its point also opens the
     * team tooltip, and on release consumiu() swallows the click.
     */
    private val toque = LongPress()
    /**
     * Set once the pointer moves more than 4 canvas units from the press point, so that release
     * does not count as a click.
     */
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0
    /**
     * Tooltip lines paired with their colors, rebuilt every frame; null means nothing is shown.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    /**
     * FloatingState is kept per team slot index across frames, so each model keeps its own
     * animation state.
     */
    private val estados = HashMap<Int, FloatingState>()
    /**
     * getOrPut treats a stored null as absent, so only species that resolved are reused and a
     * failed lookup is tried again on the next frame.
     */
    private val especies = HashMap<String, class_2960?>()

    private val vitoria get() = dados.venceu
    /**
     * Lost and left; the remaining case (lost without leaving) is worded as falling on a floor.
     */
    private val desistiu get() = !dados.venceu && dados.saiu

    /**
     * Layout values in canvas units: gx=27, gy=78, gw=610, cardW=(610-18)/4=148, ty=164,
     * timeW=(610-28)/3=194, ay=292, fy=378.
     */
    private val gx get() = PANEL_X + 15
    private val gy get() = PANEL_Y + 40
    private val gw get() = PANEL_W - 30
    private val cardW get() = (gw - 3 * 6) / 4
    private val ty get() = gy + 86
    private val timeW get() = (gw - 2 * 8 - 2 * 6) / 3
    /**
     * Team columns start 8 units inside the stage and step timeW+6, so slot 2 sits at 35+400=435
     * and ends at 629.
     */
    private fun timeX(i: Int) = gx + 8 + i * (timeW + 6)
    private val ay get() = ty + 128
    private val fy get() = PANEL_Y + PANEL_H - 40

    private val botaoNovoW = 120
    private val botaoFecharW = 76
    /**
     * Close is right-aligned at 561 and the replay button sits 6 units to its left at 435.
     */
    private val botaoFecharX get() = PANEL_X + PANEL_W - 15 - botaoFecharW
    private val botaoNovoX get() = botaoFecharX - 6 - botaoNovoW

    /**
     * Returns the team slot whose card area (ty+26 to ty+104, the same 78-unit height drawCard
     * uses) contains the point, or -1.
     */
    private fun timeAt(mx: Int, my: Int): Int {
        for (i in dados.time.indices) {
            val x = timeX(i)
            if (mx in x until x + timeW && my in (ty + 26) until (ty + 104)) return i
        }
        return -1
    }

    override fun method_25426() {
        super.method_25426()
        // Computed here too, so clicks that arrive before the first frame already map correctly.
        tf.compute(field_22789, field_22790)
    }

    override fun method_25421(): Boolean = false

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) = Unit

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Recomputed every frame so the mapping follows the current screen size.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()

        // Cleared so the tooltip only appears when this frame's hover or long press sets it again.
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        // Everything between begin and end is drawn in canvas coordinates.
        tf.begin(ctx)
        EventosUi.drawMainPanel(ctx, tema, PANEL_X, PANEL_Y, PANEL_W, PANEL_H)
        EventosUi.drawDecos(ctx, tema, PANEL_X, PANEL_Y, PANEL_W)

        EventosUi.drawPlaca(ctx, field_22793, tema,
            when {
                vitoria -> "Run completa"
                desistiu -> "Run interrompida"
                else -> "Run encerrada"
            }, CANVAS_W / 2, PANEL_Y - 7)

        val cab = when {
            vitoria -> "Modo ${dados.modo} - voce zerou a torre"
            desistiu -> "Modo ${dados.modo} - voce saiu no andar ${dados.andar}"
            else -> "Modo ${dados.modo} - voce caiu no andar ${dados.andar}"
        }
        EventosUi.drawTexto(ctx, field_22793, cab, gx, PANEL_Y + 20, EventosUi.TEXT_DIM)
        if (dados.novoRecorde) {
            EventosUi.drawChip(ctx, field_22793, tema, PANEL_X + PANEL_W - 15, PANEL_Y + 16, "Novo recorde!", EventosUi.DOURADO)
        }

        desenhaNumeros(ctx)
        desenhaTime(ctx, mx, my, delta)
        desenhaHistorico(ctx)

        val rodape = if (dados.modo.equals("SPEEDRUNNER", ignoreCase = true))
            "Modo speedrunner - o cronometro para na derrota"
        else
            "Voce ganhou ${EventosUi.numero(dados.bpGanho)} BP nesta run"
        EventosUi.drawTexto(ctx, field_22793, rodape, gx, fy + 6, EventosUi.TEXT_DIM)

        EventosUi.drawBotao(ctx, field_22793, tema, botaoNovoX, fy, botaoNovoW, 20, "Jogar de novo", mx, my, EventosUi.ESMERALDA)
        EventosUi.drawBotao(ctx, field_22793, tema, botaoFecharX, fy, botaoFecharW, 20, "Fechar", mx, my, EventosUi.CINZA)

        tooltip?.let { EventosUi.drawTooltipKit(ctx, field_22793, tema, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, EventosUi.CIANO) }
        tf.end(ctx)
    }

    private fun desenhaNumeros(ctx: class_332) {
        // One stat card; apaga dims the icon.
        class Num(
            val rotulo: String,
            val valor: String,
            val cor: Int,
            val sub: String,
            val icone: class_2960?,
            val apaga: Boolean
        )

        val w = cardW
        // A blank time shows a placeholder instead of an empty card.
        val tempoTexto = dados.tempo.ifBlank { "--:--" }
        val recordeTexto = if (dados.recorde.isBlank()) "Sem recorde" else "Recorde: ${dados.recorde}"
        val nums = arrayOf(
            Num("Andar alcancado", dados.andar.toString(), EventosUi.CIANO,
                if (dados.andarAnterior > 0) "Anterior: ${dados.andarAnterior}" else "Primeira run", null, false),
            Num("Tempo", tempoTexto, EventosUi.DOURADO, recordeTexto, EventosUi.ICO_RELOGIO, false),
            Num("Pokemon derrotados", dados.derrotados.toString(), EventosUi.LARANJA,
                "${dados.porAndar} por andar", null, false),
            Num("Vidas restantes", dados.vidas.toString(),
                if (dados.vidas > 0) EventosUi.VERDE else EventosUi.VERMELHO,
                "Comecou com ${dados.vidasIniciais}", EventosUi.ICO_CORACAO,
                dados.vidas <= 0)
        )
        for ((i, n) in nums.withIndex()) {
            // Cards step cardW+6, so card 3 starts at 27+3*154=489 and ends at 637, the stage's
            // right edge.
            val x = gx + i * (w + 6)
            EventosUi.drawCard(ctx, tema, x, gy, w, 76, accent = n.cor)
            EventosUi.drawTextoCentrado(ctx, field_22793, n.rotulo, x + w / 2, gy + 12, EventosUi.TEXT_DIM)
            // Cards com icone centralizam icone e valor juntos
            if (n.icone != null) {
                // Icon plus gap takes 21 units; for a 12-unit value, bloco=33 and the pair starts
                // at x+(148-33)/2 = x+57.
                val bloco = 21 + EventosUi.larguraTexto(field_22793, n.valor)
                val ix = x + (w - bloco) / 2
                if (n.apaga) {
                    // Tints the heart grey when no lives remain; the color is reset to white right
                    // after so later draws are not tinted.
                    ctx.method_51422(0.32f, 0.32f, 0.38f, 1f)
                }
                EventosUi.drawIcone(ctx, n.icone, ix, gy + 26)
                if (n.apaga) {
                    ctx.method_51422(1f, 1f, 1f, 1f)
                }
                EventosUi.drawTexto(ctx, field_22793, n.valor, ix + 21, gy + 30, n.cor)
            } else {
                EventosUi.drawTextoCentrado(ctx, field_22793, n.valor, x + w / 2, gy + 30, n.cor)
            }
            EventosUi.drawTextoCentrado(ctx, field_22793, n.sub, x + w / 2, gy + 56, EventosUi.TEXT_DIM)
        }
    }

    private fun desenhaTime(ctx: class_332, mx: Int, my: Int, delta: Float) {
        EventosUi.drawPalco(ctx, tema, gx, ty, gw, 118, EventosUi.LARANJA)
        EventosUi.drawTexto(ctx, field_22793,
            when {
                vitoria -> "O time que zerou a torre"
                desistiu -> "O time com que voce parou"
                else -> "O time com que voce caiu"
            }, gx + 10, ty + 9, EventosUi.LARANJA)

        // Without a recorded team the stage shows only a notice.
        if (dados.time.isEmpty()) {
            EventosUi.drawTextoCentrado(ctx, field_22793,
                "O time alugado nao foi registrado nesta run", gx + gw / 2, ty + 58, EventosUi.TEXT_DIM)
            return
        }
        val w = timeW
        val hover = timeAt(mx, my)
        // Only the first three members are drawn, one per column.
        for ((i, p) in dados.time.take(3).withIndex()) {
            val x = timeX(i)
            EventosUi.drawCard(ctx, tema, x, ty + 26, w, 78, i == hover, EventosUi.CIANO)
            // A 48x40 model box centered in the card: x+(194-48)/2 = x+73.
            desenhaModelo(ctx, i, p, x + (w - 48) / 2, ty + 32, 48, 40, delta)
            EventosUi.drawTextoCentrado(ctx, field_22793,
                EventosUi.truncateKit(field_22793, p.nome, w - 12), x + w / 2, ty + 76, EventosUi.TEXT_PRIMARY)
            EventosUi.drawTextoCentrado(ctx, field_22793, p.detalhe, x + w / 2, ty + 88, EventosUi.TEXT_DIM)

            // The tooltip opens for the hovered card or for the card under an active long press,
            // anchored at the mouse position.
            if (i == hover || (toque.ativo() && timeAt(toque.x, toque.y) == i)) {
                tooltip = listOf(
                    p.nome to EventosUi.CIANO,
                    p.detalhe to EventosUi.TEXT_PRIMARY,
                    "" to 0,
                    "Time alugado - nao vai para a sua party" to EventosUi.TEXT_DIM
                )
                tooltipX = mx
                tooltipY = my
            }
        }
    }

    private fun desenhaModelo(ctx: class_332, indice: Int, p: PokemonResumo, x: Int, y: Int, w: Int, alt: Int, delta: Float) {
        // Turns the species string into an identifier; runCatching turns a malformed string into
        // null, and an unresolved species draws nothing.
        val id = especies.getOrPut(p.species) {
            runCatching {
                PokemonSpecies.getByIdentifier(class_2960.method_60654(p.species))?.resourceIdentifier
            }.getOrNull()
        } ?: return
        val state = estados.getOrPut(indice) { FloatingState() }
        // Aspects are set on every frame so the model shows the payload's form.
        state.currentAspects = p.aspects.toSet()
        // Clips to the model box so the model cannot spill outside its card.
        tf.scissor(ctx, x, y, x + w, y + alt)
        ctx.method_51448().method_22903()
        // Moves to the box's horizontal center and top, with a z of 200 to draw above the card.
        ctx.method_51448().method_22904((x + w / 2).toDouble(), y.toDouble(), 200.0)
        // Scale grows with the box height: 42*40/100 = 16.8 for the 40-unit box.
        drawProfilePokemon(id, ctx.method_51448(), ROTACAO_IDENTIDADE, PoseType.PROFILE, state, delta, 42f * alt / 100f, true, true)
        ctx.method_51448().method_22909()
        ctx.method_44380()
        EventosUi.flushModelos()
    }

    // Barras das ultimas runs; a mais recente fica em dourado.
    private fun desenhaHistorico(ctx: class_332) {
        EventosUi.drawPalco(ctx, tema, gx, ay, gw, 62, EventosUi.CIANO)
        EventosUi.drawTexto(ctx, field_22793, "Suas ultimas ${dados.historico.size} runs",
            gx + 10, ay + 9, EventosUi.CIANO)

        if (dados.historico.isEmpty()) {
            EventosUi.drawTextoCentrado(ctx, field_22793,
                "Esta foi a sua primeira run", gx + gw / 2, ay + 32, EventosUi.TEXT_DIM)
            return
        }
        val n = dados.historico.size
        // coerceAtLeast(1) keeps the division valid when every value is zero.
        val topo = dados.historico.max().coerceAtLeast(1)
        // Bars share the width minus 4-unit gaps; with 5 runs, bw=(590-16)/5=114.
        val bw = (gw - 20 - (n - 1) * 4) / n
        for ((i, v) in dados.historico.withIndex()) {
            val bx = gx + 10 + i * (bw + 4)
            // Height is scaled to 28 units at the maximum and never below 2: v=3, topo=7 gives
            // 84/7=12.
            val alt = (28 * v / topo).coerceAtLeast(2)
            val cor = if (i == n - 1) EventosUi.DOURADO else EventosUi.CIANO
            ctx.method_25294(bx, ay + 50 - alt, bx + bw, ay + 50, cor)
            // A one-unit lighter line marks the top of each bar.
            ctx.method_25294(bx, ay + 50 - alt, bx + bw, ay + 51 - alt, EventosUi.claro(cor))
            EventosUi.drawTextoCentrado(ctx, field_22793, v.toString(), bx + bw / 2, ay + 52, EventosUi.TEXT_DIM)
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; other buttons go to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        arrastou = false
        // The press point is stored in canvas units so the drag threshold and long press compare
        // in the same space.
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        val lx = tf.localX(mouseX)
        val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        // Moving more than 4 units on either axis marks the gesture as a drag.
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // The flag is read and reset before the early returns so the next press starts clean.
        val moveu = arrastou
        arrastou = false
        // A consumed long press ends the gesture without activating a button.
        if (toque.consumiu()) return true
        if (moveu) return true

        // Both buttons are 20 units tall starting at fy, so only 378 to 397 can hit.
        if (my in fy until fy + 20) {
            if (mx in botaoNovoX until (botaoNovoX + botaoNovoW)) {
                EventosUi.playClick()
                // Sends the replay request before closing this screen.
                EventosNetworking.envia(AcaoEvento.JOGAR_DE_NOVO)
                method_25419()
                return true
            }
            if (mx in botaoFecharX until (botaoFecharX + botaoFecharW)) {
                EventosUi.playClick()
                method_25419()
                return true
            }
        }
        // Releases outside the buttons are still reported as handled.
        return true
    }

    companion object {
        /**
         * Canvas and panel size; the panel leaves 12-unit side margins and 38 units on top for the
         * title plate drawn at PANEL_Y-7.
         */
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424
        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380

        /**
         * Identity rotation passed to the model draw, so the profile pose is shown unrotated.
         */
        private val ROTACAO_IDENTIDADE = Quaternionf()
    }
}
