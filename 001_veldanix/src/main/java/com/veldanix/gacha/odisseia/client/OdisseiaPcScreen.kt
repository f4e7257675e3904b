/*
 * Draws the run's PC panel on a fixed 664×424 canvas, with the team list on the left, move arrows
 * in the middle and a box grid with a detail card on the right, and turns left-button input into
 * AcaoPc requests sent through OdisseiaNetworking. Window coordinates go through tf on every draw
 * and every input event, so drawing and hit tests share the same geometry getters. A press records
 * its start point and feeds LongPress, and a release counts as a click only if LongPress did not
 * consume it and the pointer never moved more than 4 units. Clicks toggle the selEquipe and
 * selCaixa indices or send a request. Local data changes only when aplicar or sync is called, and
 * resultado shows failures inline for five seconds.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.AcaoPc
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.OdisseiaPcPayload
import com.veldanix.gacha.odisseia.common.PokemonOdisseia
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * PC da Odisseia.
 * Formato FIXO (664×424 virtuais), recalculado em `method_25426` e a cada frame.
 *
 * 3 colunas no painel: equipe | mover | caixa (6x4 = até 24 slots, limitada
 * por `caixaMax`). Toques tratados via [LongPress] (clique/long-press/arrasto),
 * tooltips descritivos e erro do servidor inline.
 */
@Environment(EnvType.CLIENT)
class OdisseiaPcScreen(dados: OdisseiaPcPayload) :
    class_437(OdisseiaUi.texto("PC da Odisseia")), OdisseiaTela {

    /**
     * Replaced as a whole by aplicar and sync, and read fresh on every frame and click, so all
     * counts and enabled states follow the latest payload.
     */
    private var dados = dados
    /**
     * Maps window pixels to the 664×424 canvas. compute is re-run at the start of every draw, so a
     * resize takes effect before the next hit test.
     */
    private val tf = CanvasTransform(664, 424)
    private val modelos = OdisseiaUi.Modelos()
    private val toque = LongPress()
    /**
     * Becomes true once the pointer moves more than 4 canvas units on either axis from (pressX,
     * pressY). For example, a press at (100,100) dragged to (103,105) has dy 5 > 4, so the release
     * is ignored.
     */
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * -1 means nothing is selected on that side. Any other value is an index into dados.equipe or
     * dados.caixa, and aplicar drops it if it falls past the end of the new list.
     */
    private var selEquipe = -1
    private var selCaixa = -1
    /**
     * An empty string means no error. A message is shown only while less than five whole seconds
     * have passed since erroEm, which is a System.nanoTime reading.
     */
    private var erro: String = ""
    private var erroEm = 0L
    /**
     * Cleared at the start of every draw and set by desenhaEquipe and then desenhaCaixa, so the
     * later assignment wins and it is drawn last, on top of everything.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    // ======================= geometria =======================
    private val gx get() = 38
    private val gy get() = 86
    private val gh get() = 284
    /**
     * Worked layout: midX = 38+210+8 = 256, cxX = 256+64+8 = 328, cxW = 626−328 = 298. The grid is
     * 6·44−8 = 256 wide, so gradeX = 328+(298−256)/2 = 349.
     */
    private val midX get() = gx + EQ_W + 8
    private val cxX get() = midX + MID_W + 8
    private val cxW get() = (664 - 38) - cxX
    private val gradeX get() = cxX + (cxW - (COLUNAS * 44 - SLOT_GAP)) / 2
    private val gradeY get() = gy + 26
    /**
     * With gradeY = 112, detY = 112+4·44−8+8 = 288 and detH = 362−288 = 74, which puts trocarX at
     * 542 and trocarY at 340.
     */
    private val detY get() = gradeY + LINHAS * 44 - SLOT_GAP + 8   // logo abaixo da grade
    private val detH get() = (gy + gh - 8) - detY
    private val rodapeY get() = 380
    private val voltarW get() = 140
    private val voltarX get() = (664 - 38) - voltarW
    private val trocarW get() = 76
    private val trocarX get() = cxX + cxW - 8 - trocarW
    private val trocarY get() = detY + detH - 22

    /**
     * Rows start at 112 with a 40-unit pitch, but the cards are 36 high, so the 4-unit gaps
     * between rows hit nothing.
     */
    private fun equipeY(i: Int) = gy + 26 + i * LINHA_H
    /**
     * Returns a row index only when a Pokémon sits in that row. Empty rows and points outside the
     * 46..239 x-band give -1, so empty cards never hover or select.
     */
    private fun equipeAt(mx: Int, my: Int): Int {
        if (mx !in (gx + 8) until gx + EQ_W - 8) return -1
        for (i in 0 until 6) {
            val y = equipeY(i)
            if (my in y until y + 36) return i.takeIf { it < dados.equipe.size } ?: -1
        }
        return -1
    }

    /**
     * Returns x, y, width, height. For example, k = 7 gives col 1 and lin 1, so the slot is (393,
     * 156, 36, 36).
     */
    private fun slotRect(k: Int): IntArray {
        val col = k % COLUNAS
        val lin = k / COLUNAS
        return intArrayOf(gradeX + col * 44, gradeY + lin * 44, SLOT, SLOT)
    }

    private fun caixaAt(mx: Int, my: Int): Int {
        // Scans at most 24 slots even if caixaMax is larger. A slot past caixa.size returns -1, so
        // empty slots are not selectable.
        for (k in 0 until minOf(dados.caixaMax, 24)) {
            val (x, y, w, h) = slotRect(k)
            if (mx in x until x + w && my in y until y + h) {
                return k.takeIf { it < dados.caixa.size } ?: -1
            }
        }
        return -1
    }

    /**
     * j = 0 gives the "->" button at y = 86+142−34 = 194, and j = 1 gives "<-" at 222. Both are
     * 64×20 at x = 256.
     */
    private fun setaRect(j: Int): IntArray = intArrayOf(midX, gy + gh / 2 - 34 + j * 28, MID_W, 20)

    /**
     * A selection that is still in range keeps its index, even if a different Pokémon now occupies
     * that position.
     */
    fun aplicar(novo: OdisseiaPcPayload) {
        dados = novo
        if (selEquipe >= novo.equipe.size) selEquipe = -1
        if (selCaixa >= novo.caixa.size) selCaixa = -1
        modelos.limpa()
    }

    /**
     * Also called by the release handler for client-side rule checks. A failure restarts the
     * five-second display and plays the error sound, and a success clears any shown message at
     * once.
     */
    override fun resultado(sucesso: Boolean, mensagem: String) {
        if (sucesso) {
            erro = ""
        } else {
            erro = mensagem
            erroEm = System.nanoTime()
            OdisseiaUi.playErro()
        }
    }

    /**
     * Calls the superclass method directly, skipping this class's method_25419 override, so
     * closing from this path sends no VOLTAR.
     */
    override fun fecharPeloServidor() = super.method_25419()

    /**
     * Keeps team, box and capacity and swaps only estado. Selections are left untouched.
     */
    override fun sync(estado: EstadoRun) {
        dados = OdisseiaPcPayload(estado, dados.equipe, dados.caixa, dados.caixaMax)
    }

    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
    }

    override fun method_25421() = false

    /**
     * Empty body, so the call to it at the start of method_25394 draws nothing beneath the panel.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        // The pointer is converted to canvas integers once per frame and passed to every draw
        // helper for hover tests.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null
        method_25420(context, mouseX, mouseY, delta)
        super.method_25394(context, mouseX, mouseY, delta)
        // Everything between begin and end is drawn in canvas space, including the tooltip.
        tf.begin(context)
        OdisseiaUi.drawMoldura(context, field_22793, "PC da Odisseia")
        OdisseiaUi.drawCabecalhoRun(context, field_22793, gx, 58, dados.estado, 664 - gx)
        desenhaEquipe(context, mx, my, delta)
        desenhaSetas(context, mx, my)
        desenhaCaixa(context, mx, my, delta)
        // rodapé: erro inline (5s) ou dica
        if (erro.isNotEmpty() && (System.nanoTime() - erroEm) / 1_000_000_000L < 5L) {
            // Both footer texts are truncated to voltarX − gx − 10 = 438 units, so they end before
            // the Voltar button.
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, erro, voltarX - gx - 10), gx, rodapeY + 6, OdisseiaUi.VERMELHO)
        } else {
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, "Só Pokémon da run  -  a caixa esvazia no fim", voltarX - gx - 10), gx, rodapeY + 6, OdisseiaUi.TEXT_DIM)
        }
        OdisseiaUi.drawBotao(context, field_22793, voltarX, rodapeY, voltarW, 20, "Voltar ao descanso", mx, my, OdisseiaUi.OURO)
        tooltip?.let { OdisseiaUi.drawTooltipCores(context, field_22793, it, tooltipX, tooltipY, OdisseiaUi.CIANO) }
        tf.end(context)
    }

    /**
     * Always draws six rows, whatever equipeMax is. Rows past equipe.size get a "- vazio -"
     * placeholder card.
     */
    private fun desenhaEquipe(context: class_332, mx: Int, my: Int, delta: Float) {
        OdisseiaUi.drawPalco(context, gx, gy, EQ_W, gh, OdisseiaUi.OURO)
        OdisseiaUi.drawTexto(context, field_22793, "Equipe", gx + 10, gy + 10, OdisseiaUi.OURO)
        OdisseiaUi.drawTextoDireita(context, field_22793, "${dados.equipe.size} de ${dados.estado.equipeMax}", gx + EQ_W - 10, gy + 10, OdisseiaUi.TEXT_DIM)
        val hover = equipeAt(mx, my)
        for (i in 0 until 6) {
            val y = equipeY(i)
            val p = dados.equipe.getOrNull(i)
            val w = 194
            if (p == null) {
                OdisseiaUi.drawCard(context, gx + 8, y, w, 36)
                OdisseiaUi.drawTextoCentrado(context, field_22793, "- vazio -", gx + 8 + w / 2, y + 14, OdisseiaUi.CINZA)
                continue
            }
            val sel = i == selEquipe
            // The border colour has a priority order: selection beats fainted, and fainted beats
            // the default gold.
            OdisseiaUi.drawCard(
                context, gx + 8, y, w, 36, sel || i == hover,
                when {
                    sel -> OdisseiaUi.HOVER
                    p.desmaiado -> OdisseiaUi.VERMELHO
                    else -> OdisseiaUi.OURO
                },
            )
            // The model key combines row index and species, so the same species in two rows gets
            // separate entries.
            OdisseiaUi.drawModelo(context, tf, modelos, "eq$i:${p.species}", p, gx + 12, y + 4, 30, 28, delta)
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, p.nome, w - 100), gx + 46, y + 8, if (p.desmaiado) OdisseiaUi.TEXT_DIM else OdisseiaUi.TEXT_PRIMARY)
            OdisseiaUi.drawTextoDireita(context, field_22793, "LV ${p.nivel}", gx + 8 + w - 8, y + 8, OdisseiaUi.TEXT_DIM)
            // hpMax ≤ 0 gives an empty bar instead of dividing by zero. The bar turns green only
            // above half, so 30/60 = 0.5 still shows red.
            val frac = if (p.hpMax > 0) p.hpAtual.toFloat() / p.hpMax else 0f
            OdisseiaUi.drawBarra(context, gx + 46, y + 22, w - 54, 5, frac, if (frac > 0.5f) OdisseiaUi.ESMERALDA else OdisseiaUi.VERMELHO)
        }
        // Hover wins. Otherwise, while LongPress is active, its last position picks the row, so a
        // held touch still shows a tooltip.
        val alvo = if (hover >= 0) hover else if (toque.ativo()) equipeAt(toque.x, toque.y) else -1
        dados.equipe.getOrNull(alvo)?.let {
            tooltip = OdisseiaUi.linhasPokemon(it, OdisseiaUi.OURO, listOf("Clique: selecionar  -  setas: mover" to OdisseiaUi.OURO))
            tooltipX = mx
            tooltipY = my
        }
    }

    private fun desenhaSetas(context: class_332, mx: Int, my: Int) {
        setaRect(0).let {
            // The last argument enables the button. "->" needs a team selection and room in the
            // box; the click handler also refuses when only one team member is left.
            OdisseiaUi.drawBotao(context, field_22793, it[0], it[1], it[2], it[3], "->", mx, my, OdisseiaUi.HOVER, selEquipe >= 0 && dados.caixa.size < dados.caixaMax)
        }
        setaRect(1).let {
            OdisseiaUi.drawBotao(context, field_22793, it[0], it[1], it[2], it[3], "<-", mx, my, OdisseiaUi.HOVER, selCaixa >= 0 && dados.equipe.size < dados.estado.equipeMax)
        }
        OdisseiaUi.drawTextoCentrado(context, field_22793, "Mover", midX + 32, setaRect(1)[1] + 28, OdisseiaUi.TEXT_DIM)
    }

    private fun desenhaCaixa(context: class_332, mx: Int, my: Int, delta: Float) {
        OdisseiaUi.drawPalco(context, cxX, gy, cxW, gh, OdisseiaUi.CIANO)
        OdisseiaUi.drawCeu(context, cxX + 4, gy + 5, cxW - 8, gh - 9, 6)
        OdisseiaUi.drawTexto(context, field_22793, "Caixa da run", cxX + 10, gy + 10, OdisseiaUi.CIANO)
        OdisseiaUi.drawTextoDireita(context, field_22793, "${dados.caixa.size} de ${dados.caixaMax}", cxX + cxW - 10, gy + 10, OdisseiaUi.TEXT_DIM)
        val hover = caixaAt(mx, my)
        // Empty slots get a dark fill with a divider border. Filled slots get a border that is
        // HOVER when selected and TEXT_DIM under the pointer. Fainted Pokémon get a faint red
        // overlay.
        val total = minOf(dados.caixaMax, 24)
        for (k in 0 until total) {
            val (x, y, w, h) = slotRect(k)
            val p = dados.caixa.getOrNull(k)
            if (p == null) {
                context.method_25294(x, y, x + w, y + h, OdisseiaUi.c(16, 24, 42, 224))
                OdisseiaUi.drawBorda(context, x, y, w, h, OdisseiaUi.DIVISOR)
                continue
            }
            val sel = k == selCaixa
            context.method_25294(x, y, x + w, y + h, OdisseiaUi.c(26, 36, 60, 240))
            OdisseiaUi.drawBorda(
                context, x, y, w, h,
                if (sel) OdisseiaUi.HOVER else if (k == hover) OdisseiaUi.TEXT_DIM else OdisseiaUi.DIVISOR,
            )
            OdisseiaUi.drawModelo(context, tf, modelos, "cx$k:${p.species}", p, x + 2, y + 2, 32, 32, delta)
            if (p.desmaiado) context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, OdisseiaUi.c(255, 91, 59, 48))
        }
        // detalhe do Pokémon sob o ponteiro (ou selecionado)
        val detIdx = if (hover >= 0) hover else selCaixa
        val p = dados.caixa.getOrNull(detIdx)
        OdisseiaUi.drawCard(context, cxX + 8, detY, cxW - 16, detH, cor = OdisseiaUi.CIANO)
        context.method_25294(cxX + 12, detY + 5, cxX + cxW - 12, detY + detH - 4, OdisseiaUi.c(8, 14, 28, 224))
        if (p == null) {
            OdisseiaUi.drawTextoCentrado(
                context, field_22793,
                if (dados.caixa.isEmpty()) "A caixa está vazia" else "Selecione um Pokémon da caixa",
                cxX + cxW / 2, detY + detH / 2 - 4, OdisseiaUi.TEXT_DIM,
            )
        } else {
            // detIdx is part of the key, so the detail model is separate from the grid model of
            // the same species.
            OdisseiaUi.drawModelo(context, tf, modelos, "det:${p.species}:$detIdx", p, cxX + 14, detY + 8, 48, detH - 16, delta)
            // The text width is trocarX − (cxX+70) − 6 = 542 − 398 − 6 = 138, keeping the lines
            // left of the Trocar button.
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, "${p.nome}  LV ${p.nivel}", trocarX - (cxX + 70) - 6), cxX + 70, detY + 10, OdisseiaUi.TEXT_PRIMARY)
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, p.tipos, trocarX - (cxX + 70) - 6), cxX + 70, detY + 21, OdisseiaUi.CIANO)
            // An empty item stack shows "Nenhum". Otherwise the stack's display name is passed
            // through OdisseiaUi.limpo.
            val item = if (p.item.method_7960()) "Nenhum" else OdisseiaUi.limpo(p.item.method_7964().string)
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, "Item: $item", trocarX - (cxX + 70) - 6), cxX + 70, detY + 32, OdisseiaUi.TEXT_SECONDARY)
            // Moves are shown as two lines of up to two each, so a fifth or later move is not
            // displayed.
            val golpes = p.golpes.map { OdisseiaUi.limpo(it) }
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, golpes.take(2).joinToString(", "), trocarX - (cxX + 70) - 6), cxX + 70, detY + 46, OdisseiaUi.TEXT_DIM)
            OdisseiaUi.drawTexto(context, field_22793, OdisseiaUi.truncateKit(field_22793, golpes.drop(2).take(2).joinToString(", "), trocarX - (cxX + 70) - 6), cxX + 70, detY + 57, OdisseiaUi.TEXT_DIM)
        }
        OdisseiaUi.drawBotao(context, field_22793, trocarX, trocarY, trocarW, 18, "Trocar", mx, my, OdisseiaUi.ESMERALDA, selEquipe >= 0 && selCaixa >= 0)
        // tooltip do Pokémon da caixa
        val alvo = if (hover >= 0) hover else if (toque.ativo()) caixaAt(toque.x, toque.y) else -1
        dados.caixa.getOrNull(alvo)?.let {
            tooltip = OdisseiaUi.linhasPokemon(it, OdisseiaUi.CIANO, listOf("Clique: selecionar  -  setas: mover" to OdisseiaUi.OURO))
            tooltipX = mx
            tooltipY = my
        }
    }

    // ============ interação -----------------------------------------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here. A left press is always reported as handled, even outside
        // every control.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        arrastou = false
        // The press point is stored in canvas coordinates, so the 4-unit drag threshold is
        // measured in canvas units.
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val x = tf.localX(mouseX)
        val y = tf.localY(mouseY)
        toque.moveu(x.toInt(), y.toInt())
        // Once set, arrastou stays true until the release, even if the pointer comes back near the
        // start point.
        if (Math.abs(x - pressX) > 4.0 || Math.abs(y - pressY) > 4.0) arrastou = true
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // arrastou is cleared before the early returns, so the next gesture starts fresh whichever
        // branch is taken.
        val moveu = arrastou
        arrastou = false
        // A gesture that LongPress consumed never counts as a click.
        if (toque.consumiu()) return true
        if (moveu) return true
        if (mx in voltarX until voltarX + voltarW && my in rodapeY until rodapeY + 20) {
            OdisseiaUi.playClick()
            OdisseiaNetworking.pc(AcaoPc.VOLTAR)
            return true
        }
        // clique curto: selecionar Pokémon da equipe
        val eq = equipeAt(mx, my)
        if (eq >= 0) {
            OdisseiaUi.playClick()
            // Clicking the selected row again clears the selection. Clicking another row moves the
            // selection to it.
            selEquipe = if (selEquipe == eq) -1 else eq
            return true
        }
        val cx = caixaAt(mx, my)
        if (cx >= 0) {
            OdisseiaUi.playClick()
            selCaixa = if (selCaixa == cx) -1 else cx
            return true
        }
        val s0 = setaRect(0)
        // The checks run in order: team selection, at least two team members, then room in the
        // box. The first failure shows its message and sends nothing.
        if (mx in s0[0] until s0[0] + s0[2] && my in s0[1] until s0[1] + s0[3]) {
            if (selEquipe < 0) {
                resultado(false, "Selecione um Pokémon da equipe")
                return true
            }
            if (dados.equipe.size <= 1) {
                resultado(false, "A equipe não pode ficar vazia")
                return true
            }
            if (dados.caixa.size >= dados.caixaMax) {
                resultado(false, "A caixa está cheia")
                return true
            }
            OdisseiaUi.playClick()
            OdisseiaNetworking.pc(AcaoPc.PARA_CAIXA, selEquipe)
            // The selection is cleared right after sending, before any reply arrives. aplicar
            // later brings the new lists.
            selEquipe = -1
            return true
        }
        val s1 = setaRect(1)
        if (mx in s1[0] until s1[0] + s1[2] && my in s1[1] until s1[1] + s1[3]) {
            if (selCaixa < 0) {
                resultado(false, "Selecione um Pokémon da caixa")
                return true
            }
            // The team being full gives an error pointing to Trocar, which swaps instead of
            // adding.
            if (dados.equipe.size >= dados.estado.equipeMax) {
                resultado(false, "A equipe está cheia - use TROCAR")
                return true
            }
            OdisseiaUi.playClick()
            OdisseiaNetworking.pc(AcaoPc.PARA_EQUIPE, selCaixa)
            selCaixa = -1
            return true
        }
        if (mx in trocarX until trocarX + trocarW && my in trocarY until trocarY + 18) {
            // Trocar sends both indices and clears both selections. With only one side selected it
            // shows an error instead.
            if (selEquipe >= 0 && selCaixa >= 0) {
                OdisseiaUi.playClick()
                OdisseiaNetworking.pc(AcaoPc.TROCAR, selEquipe, selCaixa)
                selEquipe = -1
                selCaixa = -1
                return true
            }
            resultado(false, "Selecione um de cada lado para trocar")
            return true
        }
        // A release on empty space is still reported as handled.
        return true
    }

    /**
     * Unlike fecharPeloServidor, this close path first sends VOLTAR and then closes the screen.
     */
    override fun method_25419() {
        OdisseiaNetworking.pc(AcaoPc.VOLTAR)
        super.method_25419()
    }

    companion object {
        private const val EQ_W = 210
        private const val MID_W = 64
        /**
         * LINHA_H 40 is the 36-unit card plus a 4-unit gap. SLOT 36 plus SLOT_GAP 8 gives the
         * 44-unit pitch written as a literal in slotRect, gradeX and detY.
         */
        private const val LINHA_H = 40
        private const val SLOT = 36
        private const val SLOT_GAP = 8
        private const val COLUNAS = 6
        private const val LINHAS = 4
    }
}
