/*
 * Shared base for gacha screens. It lays out a fixed 584×424 canvas, builds the roll, auto and
 * close buttons, draws the common frame, stage card, cost and balance line and pity bar, and sends
 * roll requests to the server. beginFrame recomputes the transform, converts the mouse position
 * and begins the transform. endFrame draws the buttons and ends it. Clicks go through the same
 * transform, so hit tests match what is drawn. Subclasses get results through handleRollResult and
 * share playerBalance, currentPity and the auto-roll flags with this base.
 */
package com.veldanix.gacha.client.gui

import com.veldanix.gacha.client.gui.sacrificio.SacrificioUi
import com.veldanix.gacha.client.util.CurrencyFormatter
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import com.veldanix.gacha.common.payload.RequestGachaRollPayload
import java.util.Locale
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Base vetorial compartilhada pelas telas de gacha.
 * Estrutura comum — moldura, placa do título, cartão do palco, selo de multi,
 * botões ROLETAR / AUTO / FECHAR — mapeada por coordenadas do canvas 584×424 e
 * renderizada via [CanvasTransform]. Cada modo sobrescreve [handleRollResult]
 * para armar sua animação; a base cuida do fluxo de rolagem, piedade e input.
 */
@Environment(EnvType.CLIENT)
abstract class BaseGachaScreen(protected val payload: OpenGachaScreenPayload) : class_437(class_2561.method_43470(payload.title)) {

    /**
     * Built for the 584×424 canvas and recomputed from the window size in init and in every
     * beginFrame, so a resize takes effect on the next frame.
     */
    protected val tf = CanvasTransform(CANVAS_W, CANVAS_H)

    protected var guiWidth = PANEL_W
	/**
	 * Both start from the opening payload. updateButtonStates reads playerBalance, so call it
	 * again after changing the balance.
	 */
	protected var currentPity = payload.currentPity
    protected var guiHeight = PANEL_H
	protected var playerBalance = payload.playerBalance
    protected var guiLeft = PANEL_X
    protected var guiTop = PANEL_Y

    /**
     * Assigned in init. rollMaxButton is only assigned when maxMultiRoll > 1, and reading it
     * otherwise throws, which is why updateButtonStates checks the same condition.
     */
    protected lateinit var rollButton: BotaoKit
    protected lateinit var rollMaxButton: BotaoKit
    protected lateinit var backButton: BotaoKit
    protected lateinit var autoButton: BotaoKit

    /**
     * Sets the draw order for endFrame and the hit-test order for clicks. It is cleared and
     * refilled on every init, so re-initialising never duplicates buttons.
     */
    private val botoes = mutableListOf<BotaoKit>()

    protected var finalRollResult: GachaRollResultPayload? = null
    protected var isAutoRolling = false
    protected var autoRollAmount = 1
    /**
     * Reset to 0 whenever auto-rolling is switched off.
     */
    protected var nextAutoRollTime = 0L

    /** Separador entre o valor do custo e o nome da economia. Sobrescreva quando preciso. */
    protected open val costPreposition = " "

    /**
     * Mouse position in canvas units, refreshed by beginFrame and used by endFrame for hover.
     */
    protected var mxCanvas = 0
    protected var myCanvas = 0

    /** Decorações (textura, largura, altura) desenhadas acima da moldura, à esquerda e à direita. */
    protected open val decoEsq: Triple<class_2960, Int, Int>? = null
    protected open val decoDir: Triple<class_2960, Int, Int>? = null

    // área do palco
    protected var palcoX = 0; protected var palcoY = 0
    protected var palcoW = 0; protected var palcoH = 0

    private var cachedEconomyName = ""
    private var custoStr = ""
    private var saldoStr = ""
    /**
     * -1 acts as "not yet formatted" and forces saldoStr to be rebuilt on the first frame after
     * init.
     */
    private var saldoValor = -1L

    protected open val temaAccent: Int
        get() = SacrificioUi.DOURADO

    companion object {
        const val PAD = 15
        const val CANVAS_W = 584
        const val CANVAS_H = 424
        const val PANEL_X = 12; const val PANEL_Y = 38
        const val PANEL_W = 560; const val PANEL_H = 380
    }

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        // Auto rolls use the largest multi count, so a gacha without multi auto-rolls one at a
        // time.
        autoRollAmount = payload.maxMultiRoll
        // Every "$" is removed and a leading lowercase letter is titlecased, so "coins$" becomes
        // "Coins", shown after the formatted cost and costPreposition.
        cachedEconomyName = payload.economySymbol.replace("$", "").let {
            it.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() }
        }
        custoStr = "CUSTO: ${CurrencyFormatter.format(payload.cost)}$costPreposition$cachedEconomyName"
        saldoValor = -1L

        // palco ocupa o grosso da janela
        palcoX = guiLeft + PAD; palcoY = guiTop + 52
        palcoW = guiWidth - PAD * 2; palcoH = 240

        // Button row y = 38 + 380 − 40 = 378.
        val yPos = guiTop + guiHeight - 40
        val hasMulti = payload.maxMultiRoll > 1
        botoes.clear()

        if (hasMulti) {
            // Row width 126+126+90+90 + 3·6 = 450, so the first button starts at 12 + (560 −
            // 450)/2 = 67.
            val w = intArrayOf(126, 126, 90, 90); val gap = 6
            val total = w.sum() + gap * 3
            var x = guiLeft + (guiWidth - total) / 2
            rollButton = BotaoKit(x, yPos, w[0], 20, class_2561.method_43470("ROLETAR X1"), SacrificioUi.CIANO) { performRoll(1) }
            x += w[0] + gap; rollMaxButton = BotaoKit(x, yPos, w[1], 20, class_2561.method_43470("ROLETAR X${payload.maxMultiRoll}"), SacrificioUi.ESMERALDA) { performRoll(payload.maxMultiRoll) }
            x += w[1] + gap; autoButton = BotaoKit(x, yPos, w[2], 20, class_2561.method_43470("AUTO"), SacrificioUi.ROXO) { toggleAutoRoll() }
            x += w[2] + gap; backButton = BotaoKit(x, yPos, w[3], 20, class_2561.method_43470("FECHAR"), SacrificioUi.TXT_DIM) { method_25419() }
            botoes.addAll(listOf(rollButton, rollMaxButton, autoButton, backButton))
        } else {
            // Row width 170+100+100 + 2·6 = 382, so the first button starts at 12 + 178/2 = 101.
            val w = intArrayOf(170, 100, 100); val gap = 6
            val total = w.sum() + gap * 2
            var x = guiLeft + (guiWidth - total) / 2
            rollButton = BotaoKit(x, yPos, w[0], 20, class_2561.method_43470("ROLETAR"), SacrificioUi.ESMERALDA) { performRoll(1) }
            x += w[0] + gap; autoButton = BotaoKit(x, yPos, w[1], 20, class_2561.method_43470("AUTO"), SacrificioUi.ROXO) { toggleAutoRoll() }
            x += w[1] + gap; backButton = BotaoKit(x, yPos, w[2], 20, class_2561.method_43470("FECHAR"), SacrificioUi.TXT_DIM) { method_25419() }
            botoes.addAll(listOf(rollButton, autoButton, backButton))
        }
        // Enables each roll button according to the balance right after the buttons are created.
        updateButtonStates()
    }

    protected fun beginFrame(g: class_332, mouseX: Int, mouseY: Int) {
        tf.compute(field_22789, field_22790)
        mxCanvas = tf.localX(mouseX.toDouble()).toInt(); myCanvas = tf.localY(mouseY.toDouble()).toInt()
        tf.begin(g)
    }

    protected fun endFrame(g: class_332) {
        for (b in botoes) {
            // Inactive buttons never show hover and are drawn in the dim text colour instead of
            // their own.
            val hover = b.active && b.contains(mxCanvas, myCanvas)
            val cor = if (b.active) b.cor else SacrificioUi.TXT_DIM
            SacrificioUi.drawBotao(g, field_22793, b.x, b.y, b.w, b.h, b.message.string,
                if (hover) mxCanvas else -1, if (hover) myCanvas else -1, cor, b.active)
        }
        tf.end(g)
    }

    /** Recorte em coordenadas do canvas escalado, já convertido. */
    protected fun scissor(g: class_332, x1: Int, y1: Int, x2: Int, y2: Int) = tf.scissor(g, x1, y1, x2, y2)

    /** Recorte da área útil do palco (respeita a borda do painel). */
    protected fun scissorPalco(g: class_332) =
        tf.scissor(g, palcoX + 4, palcoY + 5, palcoX + palcoW - 4, palcoY + palcoH - 4)

    protected fun toggleAutoRoll() {
        // Turning auto on sends one roll at once with autoRollAmount. Turning it off clears the
        // scheduled time.
        isAutoRolling = !isAutoRolling
        if (!isAutoRolling) nextAutoRollTime = 0L
        updateButtonStates()
        if (isAutoRolling) performRoll(autoRollAmount)
    }

    protected open fun performRoll(amount: Int = 1) {
        // Multi requests are dropped locally when the gacha has no multi. The balance is not
        // checked here.
        if (amount > 1 && payload.maxMultiRoll <= 1) return
        ClientPlayNetworking.send(RequestGachaRollPayload(payload.gachaId, amount))
    }

    /**
     * Left empty, so no default background is drawn behind the canvas.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    protected fun playSound(soundEvent: class_3414, volume: Float = 1.0f, pitch: Float = 1.0f) {
        // The safe calls make this do nothing when the client reference is null.
        field_22787?.method_1483()?.method_4873(class_1109.method_4757(soundEvent, pitch, volume))
    }

    /** Moldura · placa do título · cartão do palco (e selo de multi). Chame no topo de render(). */
    protected fun renderChrome(g: class_332) {
        SacrificioUi.drawMoldura(g, guiLeft, guiTop, guiWidth, guiHeight)
        // Each decoration is inset 56 px from its side and raised so that its bottom overlaps the
        // frame top by 8 px.
        decoEsq?.let { (id, w, h) -> g.method_25290(id, guiLeft + 56, guiTop - h + 8, 0f, 0f, w, h, w, h) }
        decoDir?.let { (id, w, h) -> g.method_25290(id, guiLeft + guiWidth - 56 - w, guiTop - h + 8, 0f, 0f, w, h, w, h) }

        SacrificioUi.drawPlaca(g, field_22793, payload.title, guiLeft + guiWidth / 2, guiTop - 7)

        // cartão do palco
        SacrificioUi.drawCard(g, palcoX, palcoY, palcoW, palcoH, accent = temaAccent)
        // fundo interno do palco
        g.method_25294(palcoX + 4, palcoY + 5, palcoX + palcoW - 4, palcoY + palcoH - 4, SacrificioUi.c(20, 21, 25))

        if (payload.maxMultiRoll > 1) {
            val w = 76
            // The MULTI badge is 76 px wide and sits 4 px in from the stage's right border.
            val bx = palcoX + palcoW - w - 4
            SacrificioUi.drawCard(g, bx, palcoY + 6, w, 16, accent = SacrificioUi.DOURADO)
            SacrificioUi.drawTextoCentrado(g, field_22793, "MULTI X${payload.maxMultiRoll}", bx + w / 2, palcoY + 11, SacrificioUi.DOURADO)
        }
    }

    /** Info (custo/saldo) e barra de piedade. Chame depois de renderChrome(). */
    protected fun renderInfoAndPity(g: class_332) {
        SacrificioUi.drawTexto(g, field_22793, custoStr, guiLeft + PAD, guiTop + 20, SacrificioUi.TXT_DIM)
        // Formats again only when the balance has changed since the last frame.
        if (saldoValor != playerBalance) { saldoValor = playerBalance; saldoStr = "SALDO: ${CurrencyFormatter.format(playerBalance)}" }
        // Right-aligned by subtracting the measured text width from the panel's inner right edge.
        SacrificioUi.drawTexto(g, field_22793, saldoStr, guiLeft + guiWidth - PAD - SacrificioUi.larguraTexto(field_22793, saldoStr), guiTop + 20, SacrificioUi.DOURADO)

        // With maxPity 0 no bar is drawn, which also avoids dividing by zero below.
        if (payload.maxPity > 0) {
            val barraY = guiTop + 36
            SacrificioUi.drawTexto(g, field_22793, "PIEDADE", guiLeft + PAD, barraY, if (payload.pitySecreto) SacrificioUi.VERMELHO else SacrificioUi.TXT_DIM)
            val prog = "$currentPity/${payload.maxPity}"
            val progW = SacrificioUi.larguraTexto(field_22793, prog)
            val barraX = guiLeft + PAD + 58
            // The bar fills the space between the label and the counter. For example, with progW
            // 30 it is 560 − 30 − 58 − 30 − 6 = 436 px.
            val barraW = guiWidth - PAD * 2 - 58 - progW - 6
            val pct = currentPity.toFloat() / payload.maxPity
            if (payload.pitySecreto) drawBarraSecreta(g, barraX, barraY, barraW, 8, pct)
            else SacrificioUi.drawProgresso(g, barraX, barraY, barraW, 8, pct, SacrificioUi.DOURADO)
            SacrificioUi.drawTexto(g, field_22793, prog, guiLeft + guiWidth - PAD - progW, barraY, if (payload.pitySecreto) SacrificioUi.VERMELHO else SacrificioUi.ROXO)
        }
    }

    /** Barra de piedade secreta: sem %, preenchimento escuro com borda vermelha e varredura constante. */
    private fun drawBarraSecreta(g: class_332, x: Int, y: Int, w: Int, h: Int, pct: Float) {
        g.method_25294(x, y, x + w, y + h, SacrificioUi.VINHO)
        g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, SacrificioUi.c(58, 61, 70))
        // Fill is measured inside the 1 px border and clamped to 0..1. For example, w 436 at pct
        // 0.5 gives 217 px.
        val fill = ((w - 2) * pct.coerceIn(0f, 1f)).toInt()
        if (fill > 0) {
            g.method_25294(x + 1, y + 1, x + 1 + fill, y + h - 1, SacrificioUi.c(10, 10, 14))
            g.method_25294(x + 1, y + 1, x + 1 + fill, y + 2, SacrificioUi.c(142, 16, 16))
            // A 1 px red line marks the leading edge of the fill.
            g.method_25294(x + fill, y + 1, x + 1 + fill, y + h - 1, SacrificioUi.VERMELHO)
            if (fill > 12) {
                // The sweep moves 1 px every 16 ms and wraps over fill + 40 positions, offset by
                // −20 so the 8 px band enters and leaves. With fill 100 it runs from −20 to 119
                // and is clipped to the filled span below.
                val faixa = ((System.currentTimeMillis() / 16) % (fill + 40)).toInt() - 20
                val sx = (x + 1 + faixa).coerceAtLeast(x + 1)
                val ex = (x + 1 + faixa + 8).coerceAtMost(x + 1 + fill)
                if (ex > sx) g.method_25294(sx, y + 2, ex, y + h - 1, SacrificioUi.c(255, 43, 43, 70))
            }
        }
    }

    /** Posições (x,y) e tamanho da carta por slot no palco. */
    protected fun animPositions(n: Int): Triple<List<Pair<Int, Int>>, Int, Int> {
        // Slot area inside the stage: 518×226 with the default layout.
        val ax = palcoX + 6; val ay = palcoY + 8; val aw = palcoW - 12; val ah = palcoH - 14
        if (n <= 1) {
            // A single card keeps a 1.8:1 ratio: h = min(226, 518/1.8 = 287) = 226 and w = 406,
            // centred in the area.
            val h = ah.coerceAtMost((aw / 1.8f).toInt()); val w = (h * 1.8f).toInt()
            return Triple(listOf(ax + (aw - w) / 2 to ay + (ah - h) / 2), w, h)
        }
        // Up to three cards go in one row. Beyond that the grid is 3 columns by 2 rows, and slot i
        // goes to column i % 3 and row i / 3.
        val cols = when { n <= 3 -> n; else -> 3 }; val rows = if (n <= 3) 1 else 2
        // Card width is capped at 160. For n = 5: cellW = 172, w = 160, h = 88, cellH = 113, and
        // each card is centred in its cell.
        val w = (aw / cols).coerceAtMost(160); val h = (w / 1.8f).toInt()
        val cellW = aw / cols; val cellH = ah / rows
        val pos = ArrayList<Pair<Int, Int>>(n)
        for (i in 0 until n) { val c = i % cols; val r = i / cols
            pos += (ax + c * cellW + (cellW - w) / 2 to ay + r * cellH + (cellH - h) / 2) }
        return Triple(pos, w, h)
    }

    abstract fun handleRollResult(result: GachaRollResultPayload)

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        // A click on an inactive button is still consumed, but it plays no sound and runs no
        // action.
        for (b in botoes) if (b.contains(mx, my)) { if (b.active) { SacrificioUi.playClick(); b.onPress() }; return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes the screen directly instead of going through the parent handler.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    protected open fun updateButtonStates() {
        val canAfford1 = playerBalance >= payload.cost
        rollButton.active = canAfford1
        // The multi button needs the balance to cover cost × maxMultiRoll. For example, cost 100
        // with X10 needs 1000.
        if (payload.maxMultiRoll > 1) rollMaxButton.active = playerBalance >= payload.cost * payload.maxMultiRoll
        // Auto and close stay enabled even when no roll is affordable. The auto label switches to
        // PARAR while running.
        autoButton.active = true; backButton.active = true
        autoButton.message = class_2561.method_43470(if (isAutoRolling) "PARAR" else "AUTO")
    }

    // ---------------------------------------------------------------------
    // BOTÃO (declaração, não widget — vetorial dentro do canvas)
    // ---------------------------------------------------------------------
    @Environment(EnvType.CLIENT)
    protected class BotaoKit(
        val x: Int,
        val y: Int,
        val w: Int,
        val h: Int,
        var message: class_2561,
        val cor: Int,
        val onPress: () -> Unit,
    ) {
        var active = true
        /**
         * Half-open bounds: x is inside from x up to x + w − 1, and the same for y.
         */
        fun contains(mx: Int, my: Int) = mx in x until x + w && my in y until y + h
    }
}
