/*
 * Shows the player a set of options (TMs, held items or mega stones) from an
 * OdisseiaEscolhaPayload and sends the picked ids to the server. TM and HELD use a 5-column grid
 * that can be searched, filtered by chips and scrolled, and the picks are confirmed with a button.
 * MEGA shows one card per option, and a single click sends the choice. Drawing and hit-testing
 * share the same layout getters, and mouse coordinates are mapped through tf before any test. The
 * enviado flag blocks further input after a send until aplicar runs or resultado reports a
 * failure. Only fecharPeloServidor closes the screen.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.OdisseiaEscolhaPayload
import com.veldanix.gacha.odisseia.common.OpcaoEscolha
import com.veldanix.gacha.odisseia.common.TipoEscolha
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW
import java.text.Normalizer
import kotlin.math.abs
import kotlin.math.max

/**
 * Tela de ESCOLHA da odisséia: TMs, held items ou mega pedras.
 *
 * Roda no canvas virtual via [CanvasTransform].
 *
 * TM: grade de 5 colunas com busca por nome + filtro por tipo (chips). HELD: a mesma grade com
 * os chips de CATEGORIA em vez de tipo. MEGA: os candidatos lado a lado, com modelo 3D; o clique
 * já é a escolha. ESC não fecha a tela; quem fecha é o servidor.
 */
@Environment(EnvType.CLIENT)
class OdisseiaEscolhaScreen(private var dados: OdisseiaEscolhaPayload) :
    class_437(OdisseiaUi.texto("Escolha")), OdisseiaTela {

    /**
     * Virtual canvas of 664 by 424 units. Every layout value below is in these units; gw also
     * repeats the 664.
     */
    private val tf = CanvasTransform(664, 424)
    /**
     * Caches the 3D models drawn under the keys "mega$i". aplicar clears it, so a new payload
     * never reuses the models of an old one.
     */
    private val modelos = OdisseiaUi.Modelos()
    /**
     * Tracks the press and its movement so that a long hold can show the tooltip without a hover.
     * Its consumiu() result can cancel the click on release.
     */
    private val toque = LongPress()

    /**
     * Kept apart from dados so that sync can refresh the run header without touching the options
     * or the picks.
     */
    private var estado: EstadoRun = dados.estado
    /** Ids ESCOLHIDOS para a operação. TM/HELD confirmam a LISTA; mega confirma no clique. */
    private val escolhidos = LinkedHashSet<String>()
    /**
     * Search text, up to 24 characters (see method_25400). aplicar does not reset it, so a search
     * carries over to a new payload.
     */
    private var busca = ""
    /**
     * Recomputed on every left press, and true only when the press lands inside the search box.
     * While true, the typed keys go to the field.
     */
    private var buscaFoco = false
    /** Filtro de chave ("" = todos). */
    private var filtro = ""
    /**
     * Index of the first chip drawn. The arrows and the wheel keep it between 0 and
     * dados.filtros.size.
     */
    private var chipScroll = 0
    /**
     * Vertical grid offset in canvas pixels, clamped to 0..maxScroll of the currently visible
     * list.
     */
    private var scroll = 0
    /**
     * Set when a choice is sent. It makes method_25406 ignore clicks and greys the confirm button,
     * until aplicar or a failed resultado clears it.
     */
    private var enviado = false
    private var erro: String? = null
    /**
     * Deadline in System.nanoTime units. The footer shows erro only before this time.
     */
    private var erroAte = 0L
    /**
     * Lines with their colours, built during drawing and set back to null at the start of every
     * frame. It is drawn last, over everything else.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    /**
     * Takes a new set of options. It clears the picks, the filter, both scrolls, the send lock and
     * the models. The search text is kept.
     */
    fun aplicar(novo: OdisseiaEscolhaPayload) {
        dados = novo
        estado = novo.estado
        escolhidos.clear()
        enviado = false
        filtro = ""
        chipScroll = 0
        scroll = 0
        modelos.limpa()
    }

    /**
     * Success does nothing here, since the server closes the screen. A failure unlocks sending
     * again, plays the error sound and shows the message for 4 seconds.
     */
    override fun resultado(sucesso: Boolean, mensagem: String) {
        if (!sucesso) {
            enviado = false
            erro = mensagem
            // 4_000_000_000 ns is 4 s from now.
            erroAte = System.nanoTime() + 4_000_000_000L
            OdisseiaUi.playErro()
        }
    }

    /**
     * Only the header state changes. The options and the picks stay as they are.
     */
    override fun sync(estado: EstadoRun) { this.estado = estado }

    /** Fechamento pedido pelo servidor: o único caminho que fecha de fato a tela. */
    override fun fecharPeloServidor() { super.method_25419() }

    // não fecha com ESC
    override fun method_25419() {}

    override fun method_25422(): Boolean = false

    override fun method_25421(): Boolean = false

    /**
     * Left empty, so the call in method_25394 draws no base background.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    /**
     * Recomputes the canvas transform from field_22789 and field_22790. method_25394 does this
     * again every frame, so size changes are picked up either way.
     */
    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
    }

    // --- listas filtradas -------------------------------------------------------------------

    private fun normaliza(s: String): String {
        // Lowercases the text, splits accented letters into a base letter plus combining marks
        // (NFD), then removes the marks. For example, "Éter" becomes "eter", so a search ignores
        // case and accents.
        val t = s.lowercase()
        val n = Normalizer.normalize(t, Normalizer.Form.NFD)
        return n.replace(Regex("\\p{M}"), "")
    }

    /**
     * Recomputed on every call, so its indices are positions in the filtered list, not in
     * dados.opcoes. An empty filtro or an empty query skips that test. The query matches as a
     * substring of either nome or sub.
     */
    private fun visiveis(): List<OpcaoEscolha> {
        val q = normaliza(busca.trim())
        return dados.opcoes.filter { op ->
            if (filtro.isNotEmpty() && op.chave != filtro) return@filter false
            if (q.isNotEmpty() && !normaliza(op.nome).contains(q) && !normaliza(op.sub).contains(q)) {
                return@filter false
            }
            true
        }
    }

    // --- paletas ----------------------------------------------------------------------------

    companion object {
        /**
         * Grid geometry: 5 columns, cards 68 px tall with 6 px gaps (74 px per row), and chips 14
         * px tall with 4 px between them.
         */
        private const val COLS = 5
        private const val CARD_H = 68
        private const val GAP = 6
        private const val CHIP_H = 14
        private const val CHIP_GAP = 4

        /** Cor do TIPO (fundo do chip + filete do card). */
        private val TIPO_COR: Map<String, Int> = mapOf(
            "normal" to 0xFFA8A877.toInt(), "fire" to 0xFFEE8130.toInt(), "water" to 0xFF6390F0.toInt(),
            "electric" to 0xFFF7D02C.toInt(), "grass" to 0xFF7AC74C.toInt(), "ice" to 0xFF96D9D6.toInt(),
            "fighting" to 0xFFC22E28.toInt(), "poison" to 0xFFA33EA1.toInt(), "ground" to 0xFFE2BF65.toInt(),
            "flying" to 0xFFA98FF3.toInt(), "psychic" to 0xFFF95587.toInt(), "bug" to 0xFFA6B91A.toInt(),
            "rock" to 0xFFB6A136.toInt(), "ghost" to 0xFF735797.toInt(), "dragon" to 0xFF6F35FC.toInt(),
            "dark" to 0xFF705746.toInt(), "steel" to 0xFFB7B7CE.toInt(), "fairy" to 0xFFD685AD.toInt(),
        )

        /**
         * Keyed by uppercase category names. It colours HELD cards and every chip that is not a TM
         * chip.
         */
        private val CATEGORIA_COR: Map<String, Int> = mapOf(
            "COMPETITIVO" to OdisseiaUi.OURO,
            "DEFENSIVO" to OdisseiaUi.CIANO,
            "RECUPERACAO" to OdisseiaUi.ESMERALDA,
            "BERRIES" to OdisseiaUi.c(62, 221, 176),
            "UTILIDADE" to OdisseiaUi.TEXT_SECONDARY,
            "TIPO" to OdisseiaUi.ROXO,
        )
    }

    /**
     * Card colour by screen kind. TM and HELD look up chave in their map; MEGA decides by the
     * ending of the option id.
     */
    private fun corDe(o: OpcaoEscolha): Int {
        return when (dados.tipo) {
            TipoEscolha.TM -> TIPO_COR[o.chave] ?: OdisseiaUi.OURO
            TipoEscolha.HELD -> CATEGORIA_COR[o.chave] ?: OdisseiaUi.OURO
            TipoEscolha.MEGA -> {
                when {
                    o.id.endsWith("_x") -> OdisseiaUi.OURO
                    o.id.endsWith("_y") -> OdisseiaUi.VERMELHO
                    o.id.endsWith("z") -> OdisseiaUi.c(124, 240, 255)
                    else -> OdisseiaUi.CIANO
                }
            }
        }
    }

    /**
     * Chip colour. Any kind other than TM uses CATEGORIA_COR, but chips are only drawn in grid
     * mode.
     */
    private fun corFiltro(chave: String): Int {
        return when (dados.tipo) {
            TipoEscolha.TM -> TIPO_COR[chave] ?: OdisseiaUi.TEXT_DIM
            else -> CATEGORIA_COR[chave] ?: OdisseiaUi.TEXT_DIM
        }
    }

    // --- layout -----------------------------------------------------------------------------

    private val gx get() = 38
    private val gy get() = 86
    /**
     * 664 - 2*38 = 588, so the panel is centred horizontally on the canvas.
     */
    private val gw get() = 664 - 2 * gx
    private val gh get() = 284

    private val buscaX get() = gx + 12
    private val buscaY get() = gy + 26
    private val buscaW get() = 240

    private val chipsY get() = gy + 50
    private val gridY get() = gy + 70
    /**
     * gridY = 156 and gridBottom = 330, which leaves 174 px of visible grid, a little over two 74
     * px rows.
     */
    private val gridBottom get() = gy + gh - 40

    /**
     * (588 - 24 - 10 - 4*6) / 5 = 106 px per card. The 24 is the side padding and the 10 is the
     * scrollbar lane.
     */
    private val cardW get() = (gw - 24 - 10 - (COLS - 1) * GAP) / COLS
    /**
     * Footer row at y 340, below gridBottom.
     */
    private val fy get() = gy + gh - 30
    private val confirmW get() = OdisseiaUi.larguraTexto(field_22793, "CONFIRMAR ESCOLHA") + 20
    /**
     * Right-aligned 12 px in from the panel edge. Its width follows the rendered label plus 20 px
     * of padding.
     */
    private val confirmX get() = gx + gw - 12 - confirmW

    private val mega get() = dados.tipo == TipoEscolha.MEGA

    /**
     * Clamped to 0, so "RESTAM" never goes negative if escolhidos outgrows quantidade.
     */
    private fun restam() = (dados.quantidade - escolhidos.size).coerceAtLeast(0)

    // --- hit-test ---------------------------------------------------------------------------

    private fun linhasTotal(n: Int): Int = (n + COLS - 1) / COLS

    /**
     * Content height minus the viewport. For 11 options, 3*74 - 174 = 48 px. With 10 or fewer
     * options, 2*74 = 148 is less than 174, so the result is 0.
     */
    private fun maxScroll(n: Int): Int =
        max(0, linhasTotal(n) * (CARD_H + GAP) - (gridBottom - gridY))

    /**
     * Returns an index into lista, or -1 for points outside the grid, in the gaps or past the last
     * item. For example, with scroll 0, mx = gx+12+115 gives column 115/112 = 1 (115%112 = 3 <
     * 106), and my = gridY+80 gives row 80/74 = 1 (80%74 = 6 < 68), so i = 6.
     */
    private fun cardAt(lista: List<OpcaoEscolha>, mx: Int, my: Int): Int {
        if (mx !in (gx + 12) until gx + gw - 18) return -1
        if (my !in gridY until gridBottom) return -1
        val rel = my - gridY + scroll
        val linha = rel / (CARD_H + GAP)
        if (rel % (CARD_H + GAP) >= CARD_H) return -1
        val col = (mx - gx - 12) / (cardW + GAP)
        if (col !in 0 until COLS) return -1
        if ((mx - gx - 12) % (cardW + GAP) >= cardW) return -1
        val i = linha * COLS + col
        return if (i in lista.indices) i else -1
    }

    /**
     * Mega card size and spacing. They are fixed and do not depend on the options.
     */
    private val megaW = 172
    private val megaH = 200
    private val megaGap = 16

    /**
     * Centres the row. With 3 options, the total width is 3*172 + 2*16 = 548, so x0 = 38 +
     * (588-548)/2 = 58.
     */
    private fun megaX0(n: Int): Int {
        val total = n * megaW + (n - 1) * megaGap
        return gx + (gw - total) / 2
    }

    /**
     * The vertical range starts at gy+26, 4 px above the resting card top, so the hovered card,
     * which is drawn 4 px higher, stays hit. With no options the loop never runs and the result is
     * -1.
     */
    private fun megaAt(mx: Int, my: Int): Int {
        val n = dados.opcoes.size.coerceAtLeast(1)
        val x0 = megaX0(n)
        for (i in dados.opcoes.indices) {
            val bx = x0 + i * (megaW + megaGap)
            if (mx in bx until bx + megaW && my in (gy + 26) until (gy + 30 + megaH)) return i
        }
        return -1
    }

    // --- render -----------------------------------------------------------------------------

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Redone every frame so that window resizes apply at once. The mouse is then converted to
        // canvas coordinates for all hover tests.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        // Cleared here so the tooltip vanishes as soon as nothing is hovered or held.
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        val font = field_22793
        // Everything up to tf.end is drawn in canvas space, so the begin and end calls must stay
        // paired.
        tf.begin(ctx)
        OdisseiaUi.drawMoldura(ctx, font, when (dados.tipo) {
            TipoEscolha.TM -> "Escolha seus TMs"
            TipoEscolha.HELD -> "Escolha os held items"
            TipoEscolha.MEGA -> "Escolha a mega pedra"
        })
        OdisseiaUi.drawCabecalhoRun(ctx, font, gx, 58, estado, 626)
        val accent = if (mega) OdisseiaUi.OURO else OdisseiaUi.ESMERALDA
        OdisseiaUi.drawPalco(ctx, gx, gy, gw, gh, accent)
        OdisseiaUi.drawCeu(ctx, gx + 4, gy + 5, gw - 8, gh - 9, 7)
        OdisseiaUi.drawTexto(ctx, font,
            OdisseiaUi.truncateKit(font, dados.cabecalho, gw - 120), gx + 12, gy + 10, accent)

        // Both branches may fill tooltip, which is drawn after the footer.
        if (mega) desenhaMega(ctx, mx, my, delta) else desenhaGrade(ctx, mx, my, delta)

        // Rodapé: erro (vermelho) por uns segundos, senão a dica.
        val rod = if (erro != null && System.nanoTime() < erroAte) erro!!
        else "A carta ja foi escolhida - voce so decide o que  -  ESC nao fecha"
        // 415 - 28 = 387, which puts the footer text below the panel (the panel ends at gy+gh =
        // 370).
        OdisseiaUi.drawTexto(ctx, font, OdisseiaUi.truncateKit(font, rod, gw), gx, 415 - 28,
            if (erro != null && System.nanoTime() < erroAte) OdisseiaUi.VERMELHO else OdisseiaUi.TEXT_DIM)

        // Tooltip por ÚLTIMO.
        tooltip?.let { OdisseiaUi.drawTooltipCores(ctx, font, it, tooltipX, tooltipY, accent) }
        tf.end(ctx)
    }

    private fun desenhaGrade(ctx: class_332, mx: Int, my: Int, delta: Float) {
        val font = field_22793
        // Filtered once per frame. Hover, drawing and the tooltip all use this same list, so their
        // indices agree.
        val lista = visiveis()

        // Contador de escolhas + campo de busca + chips.
        OdisseiaUi.drawChipDireita(ctx, font, gx + gw - 12, gy + 7,
            "RESTAM ${restam()}", if (restam() > 0) OdisseiaUi.OURO else OdisseiaUi.ESMERALDA)

        OdisseiaUi.drawCard(ctx, buscaX, buscaY, buscaW, 18, buscaFoco)
        val lupa = buscaX + 6
        desenhaLupa(ctx, lupa, buscaY + 5)
        // Placeholder only while the box is empty and unfocused. Once focused, the (possibly
        // empty) search text is shown.
        val txt = if (busca.isEmpty() && !buscaFoco) "PESQUISAR..." else busca
        OdisseiaUi.drawTexto(ctx, font, OdisseiaUi.truncateKit(font, txt, buscaW - 26),
            buscaX + 19, buscaY + 6,
            if (busca.isEmpty() && !buscaFoco) OdisseiaUi.TEXT_DIM else OdisseiaUi.TEXT_PRIMARY)
        // Blinking caret: nanoTime divided by 500 ms alternates between even and odd, so the caret
        // shows for half a second and hides for the next.
        if (buscaFoco && (System.nanoTime() / 500_000_000L) % 2L == 0L) {
            // The caret sits after the measured text, and both of its edges are clamped inside the
            // box when the text is long.
            val cx = buscaX + 21 + OdisseiaUi.larguraTexto(font, if (busca.isNotEmpty()) txt else "")
            ctx.method_25294(cx.coerceAtMost(buscaX + buscaW - 5), buscaY + 4,
                (cx + 2).coerceAtMost(buscaX + buscaW - 3), buscaY + 14, OdisseiaUi.TEXT_PRIMARY)
        }

        desenhaChips(ctx, mx, my)

        // Grade de cards.
        val hover = cardAt(lista, mx, my)
        // Clips the grid so that partly scrolled cards are cut at gridY and gridBottom.
        tf.scissor(ctx, gx + 8, gridY, gx + gw - 8, gridBottom)
        for (i in lista.indices) {
            val col = i % COLS
            val linha = i / COLS
            val cx = gx + 12 + col * (cardW + GAP)
            val cy = gridY + linha * (CARD_H + GAP) - scroll
            // Skips cards that lie entirely outside the viewport. The icon pass below repeats this
            // test and the position maths, so both loops must change together.
            if (cy + CARD_H < gridY || cy > gridBottom) continue
            val o = lista[i]
            val sel = o.id in escolhidos
            val cor = corDe(o)
            OdisseiaUi.drawCard(ctx, cx, cy, cardW, CARD_H, i == hover, cor)
            if (sel) OdisseiaUi.drawBorda(ctx, cx, cy, cardW, CARD_H, OdisseiaUi.ESMERALDA, 2)
            // Up to the lines returned for the name, each drawn 9 px below the previous, starting
            // 30 px into the card, under the 16 px icon at +8.
            val ln = OdisseiaUi.linhasCarta(o.nome, 2, 13)
            for ((k, l) in ln.withIndex()) {
                OdisseiaUi.drawTextoApertadoCentrado(ctx, font, l, cx + cardW / 2, cy + 30 + k * 9, OdisseiaUi.TEXT_PRIMARY)
            }
            ctx.method_25294(cx + 6, cy + CARD_H - 20, cx + cardW - 6, cy + CARD_H - 19, OdisseiaUi.DIVISOR)
            OdisseiaUi.drawTextoApertadoCentrado(ctx, font, o.sub, cx + cardW / 2, cy + CARD_H - 16, cor)
            if (o.sub2.isNotBlank()) {
                OdisseiaUi.drawTextoApertadoCentrado(ctx, font, o.sub2, cx + cardW / 2, cy + CARD_H - 8, OdisseiaUi.TEXT_DIM)
            }
            if (sel) {
                val cw = OdisseiaUi.larguraTexto(font, "ESCOLHIDA") + 8
                OdisseiaUi.redondo(ctx, cx + cardW - cw - 4, cy + 4, cw, 11, OdisseiaUi.CHIP_ESCURO)
                OdisseiaUi.drawTexto(ctx, font, "ESCOLHIDA", cx + cardW - cw, cy + 6, OdisseiaUi.ESMERALDA)
            }
        }
        ctx.method_44380()
        // Ícones numa segunda passada, com o mesmo recorte.
        tf.scissor(ctx, gx + 8, gridY, gx + gw - 8, gridBottom)
        // The icons use the same clip rectangle as the cards above.
        for ((i, o) in lista.withIndex()) {
            val cx = gx + 12 + (i % COLS) * (cardW + GAP)
            val cy = gridY + (i / COLS) * (CARD_H + GAP) - scroll
            if (cy + CARD_H < gridY || cy > gridBottom) continue
            ctx.method_51427(o.icone, cx + (cardW - 16) / 2, cy + 8)
        }
        ctx.method_51452()
        ctx.method_44380()
        // Track on the right lane; the content height is rows times 74, the same value maxScroll
        // uses.
        OdisseiaUi.drawScrollbar(ctx, gx + gw - 16, gridY, gridBottom - gridY,
            gridBottom - gridY, linhasTotal(lista.size) * (CARD_H + GAP), scroll, maxScroll(lista.size),
            OdisseiaUi.ESMERALDA)

        // Tooltip do card (também no toque longo).
        val alvo = if (hover >= 0) hover else if (toque.ativo()) cardAt(lista, toque.x, toque.y) else -1
        // Hover wins. Otherwise an active long press hit-tests its own point, which gives the
        // tooltip on touch input.
        if (alvo >= 0) {
            val o = lista[alvo]
            val cor = corDe(o)
            val ls = mutableListOf(o.nome to cor)
            // Blank tooltip lines get colour 0 and act as spacers, like the "" entry added after
            // them.
            o.tooltip.forEach { ls.add(it to if (it.isBlank()) 0 else OdisseiaUi.TEXT_PRIMARY) }
            ls.add("" to 0)
            ls.add(when {
                o.id in escolhidos -> "CLIQUE PARA TIRAR DA ESCOLHA" to OdisseiaUi.VERMELHO
                restam() > 0 -> "CLIQUE PARA ESCOLHER (RESTA ${restam()})" to OdisseiaUi.OURO
                else -> "TIRE UM DOS ESCOLHIDOS PARA TROCAR" to OdisseiaUi.TEXT_DIM
            })
            // Stored with the mouse position and drawn at the end of method_25394, over the
            // footer.
            tooltip = ls
            tooltipX = mx
            tooltipY = my
        }

        // Rodapé fixo: progresso + confirmar.
        ctx.method_25294(gx + 8, fy - 6, gx + gw - 8, fy - 5, OdisseiaUi.DIVISOR)
        // Listed in dados.opcoes order, not in click order. It also shows picks that the current
        // filter hides.
        val prog = if (escolhidos.isEmpty()) "NENHUM ESCOLHIDO AINDA"
        else "ESCOLHIDOS: " + dados.opcoes.filter { it.id in escolhidos }.joinToString(", ") { it.nome }
        // The text stops before the confirm button: the panel width minus the padding, the button
        // and a 10 px gap.
        OdisseiaUi.drawTexto(ctx, font, OdisseiaUi.truncateKit(font, prog, gw - 24 - confirmW - 10),
            gx + 12, fy + 4, if (escolhidos.isEmpty()) OdisseiaUi.TEXT_DIM else OdisseiaUi.TEXT_SECONDARY)
        // Enabled only when every slot is filled and nothing has been sent yet.
        val ok = restam() == 0 && !enviado
        OdisseiaUi.drawBotao(ctx, font, confirmX, fy, confirmW, 18, "Confirmar escolha",
            mx, my, OdisseiaUi.ESMERALDA, ok)
    }

    private fun desenhaChips(ctx: class_332, mx: Int, my: Int) {
        val font = field_22793
        val chips = buildList {
            add("" to "TODOS")
            dados.filtros.forEach { add(it.chave to it.rotulo) }
        }
        val setaL = gx + 12
        val setaR = gx + gw - 22
        // Setinhas de scroll dos chips
        OdisseiaUi.drawTexto(ctx, font, "<", setaL + 1, chipsY + 4,
            if (chipScroll > 0) OdisseiaUi.TEXT_SECONDARY else OdisseiaUi.TEXT_DIM)
        var x = setaL + 12
        var i = chipScroll
        // Draws from chipScroll and stops at the first chip that would cross setaR-2. After the
        // loop, i is the first hidden chip.
        while (i < chips.size) {
            val (chave, rot) = chips[i]
            val cw = OdisseiaUi.larguraTexto(font, rot) + 12
            if (x + cw > setaR - 2) break
            val cor = if (chave.isEmpty()) OdisseiaUi.TEXT_DIM else corFiltro(chave)
            val sel = chave == filtro
            OdisseiaUi.drawCard(ctx, x, chipsY, cw, CHIP_H, sel, cor)
            OdisseiaUi.drawTextoCentrado(ctx, font, rot, x + cw / 2, chipsY + 4,
                if (sel) OdisseiaUi.TEXT_PRIMARY else cor)
            x += cw + CHIP_GAP
            i++
        }
        // ">" is bright only while chips remain hidden on the right.
        OdisseiaUi.drawTexto(ctx, font, ">", setaR + 1, chipsY + 4,
            if (i < chips.size) OdisseiaUi.TEXT_SECONDARY else OdisseiaUi.TEXT_DIM)
    }

    /** Índice do chip clicado (-100/-101 = setas). Int.MIN_VALUE = nada. */
    private fun chipAt(mx: Int, my: Int): Int {
        if (my !in chipsY until chipsY + CHIP_H) return Int.MIN_VALUE
        val font = field_22793
        val chips = buildList {
            add("" to "TODOS")
            dados.filtros.forEach { add(it.chave to it.rotulo) }
        }
        val setaL = gx + 12
        val setaR = gx + gw - 22
        // Each arrow is a 10 px hit zone at the same x as its glyph.
        if (mx in setaL until setaL + 10) return -100
        if (mx in setaR until setaR + 10) return -101
        var x = setaL + 12
        for (idx in chipScroll until chips.size) {
            val cw = OdisseiaUi.larguraTexto(font, chips[idx].second) + 12
            if (x + cw > setaR - 2) break
            if (mx in x until x + cw) return idx
            x += cw + CHIP_GAP
        }
        return Int.MIN_VALUE
    }

    /**
     * A 6 by 6 ring made of four thin rectangles, plus two overlapping squares going down and
     * right as the handle, reaching x+9, y+9.
     */
    private fun desenhaLupa(ctx: class_332, x: Int, y: Int) {
        val c = OdisseiaUi.TEXT_DIM
        ctx.method_25294(x + 1, y, x + 5, y + 1, c)
        ctx.method_25294(x + 1, y + 5, x + 5, y + 6, c)
        ctx.method_25294(x, y + 1, x + 1, y + 5, c)
        ctx.method_25294(x + 5, y + 1, x + 6, y + 5, c)
        ctx.method_25294(x + 6, y + 6, x + 8, y + 8, c)
        ctx.method_25294(x + 7, y + 7, x + 9, y + 9, c)
    }

    private fun desenhaMega(ctx: class_332, mx: Int, my: Int, delta: Float) {
        val font = field_22793
        // Clamped to 1 so that an empty list still centres as if it held one card. The loop then
        // draws nothing.
        val n = dados.opcoes.size.coerceAtLeast(1)
        val x0 = megaX0(n)
        val hover = megaAt(mx, my)

        for ((i, o) in dados.opcoes.withIndex()) {
            val bx = x0 + i * (megaW + megaGap)
            // The hovered card is lifted 4 px, which matches the extended top bound in megaAt.
            val by = gy + 30 - (if (i == hover) 4 else 0)
            val cor = corDe(o)
            OdisseiaUi.drawCard(ctx, bx, by, megaW, megaH, i == hover, cor)
            // modelo 3D do candidato
            o.pokemon?.let {
                // Only drawn when the option carries a pokemon. The key depends on the index,
                // which is why aplicar clears modelos.
                OdisseiaUi.drawModelo(ctx, tf, modelos, "mega$i", it,
                    bx + 20, by + 10, megaW - 40, 72, delta)
            }
            // ícone da pedra, destacado com um halo da cor
            val icoY = by + 96
            // Halo and stone icon share the centre point (bx + 86, icoY), and the icon is scaled
            // to 32 px.
            OdisseiaUi.drawHalo(ctx, bx + megaW / 2, icoY, 18, cor, 0x40)
            OdisseiaUi.drawItemEscalado(ctx, o.icone, bx + megaW / 2, icoY, 32)
            OdisseiaUi.drawTextoCentrado(ctx, font, OdisseiaUi.truncateKit(font, o.nome, megaW - 12),
                bx + megaW / 2, by + 118, cor)
            OdisseiaUi.drawTextoCentrado(ctx, font, o.sub, bx + megaW / 2, by + 131, OdisseiaUi.TEXT_SECONDARY)
            OdisseiaUi.drawTextoApertadoCentrado(ctx, font, o.sub2, bx + megaW / 2, by + 146, OdisseiaUi.TEXT_DIM)
            // The first tooltip line is printed on the card, so the hover tooltip below skips it
            // with drop(1).
            o.tooltip.firstOrNull()?.let {
                OdisseiaUi.drawTextoApertadoCentrado(ctx, font, it, bx + megaW / 2, by + 158, OdisseiaUi.TEXT_PRIMARY)
            }
            // Takes the part of the id after ':' in upper case, so "ns:pedra_x" becomes "PEDRA_X".
            // An id without ':' is shown whole.
            OdisseiaUi.drawTextoApertadoCentrado(ctx, font, "PEDRA: " + o.id.substringAfter(':').uppercase(),
                bx + megaW / 2, by + 170, OdisseiaUi.TEXT_DIM)
            if (i == hover) {
                OdisseiaUi.drawTextoCentrado(ctx, font, "ESCOLHER", bx + megaW / 2, by + 186, OdisseiaUi.HOVER)
            }
        }

        // Rodapé explicativo.
        OdisseiaUi.drawTextoCentrado(ctx, font,
            "A pedra vai como item segurado do parceiro - some no fim da run",
            gx + gw / 2, gy + gh - 22, OdisseiaUi.TEXT_DIM)

        // Tooltip do candidato (também no toque longo).
        val alvo = if (hover >= 0) hover else if (toque.ativo()) megaAt(toque.x, toque.y) else -1
        // Tooltip order: name, sub, spacer, the remaining tooltip lines, spacer, then the action
        // hint.
        if (alvo >= 0) {
            val o = dados.opcoes[alvo]
            val ls = mutableListOf(o.nome to corDe(o), o.sub to OdisseiaUi.TEXT_DIM, "" to 0)
            o.tooltip.drop(1).forEach { ls.add(it to if (it.isBlank()) 0 else OdisseiaUi.TEXT_PRIMARY) }
            ls.add("" to 0)
            ls.add("CLIQUE PARA ESCOLHER" to OdisseiaUi.OURO)
            tooltip = ls
            tooltipX = mx
            tooltipY = my
        }
    }

    // --- input ------------------------------------------------------------------------------
    private var pressX = 0.0
    private var pressY = 0.0
    private var arrastou = false

    /**
     * Only the left button is handled here; other buttons go to super.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        // foco da busca: só quando o clique cai nela (no mega não existe)
        val mx = pressX.toInt(); val my = pressY.toInt()
        // Focus is set again on every left press, so clicking anywhere outside the box drops it.
        // In mega mode it is always false.
        buscaFoco = !mega && mx in buscaX until buscaX + buscaW && my in buscaY until buscaY + 18
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int,
                              dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX); val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        // A move of more than 4 px in either axis marks a drag, and the release then does nothing.
        if (abs(lx - pressX) > 4.0 || abs(ly - pressY) > 4.0) arrastou = true
        // Drag scrolling only applies when the press started inside the grid rows. For example,
        // dragging 10 px down gives pgy = 10 and lowers scroll by 10, so the content follows the
        // finger.
        if (!mega && pressY.toInt() in gridY until gridBottom) {
            val pgy = (ly - pressY).toInt()
            if (pgy != 0) {
                scroll = (scroll - pgy).coerceIn(0, maxScroll(visiveis().size))
                pressY = ly
            }
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        val moveu = arrastou
        arrastou = false
        // When the long-press handler consumes the release (after it showed a tooltip), the
        // release does nothing else.
        if (toque.consumiu()) return true
        // Drags and clicks made after a send are ignored until enviado is cleared.
        if (moveu || enviado) return true

        // Mega mode sends a single id at once and locks further clicks.
        if (mega) {
            val i = megaAt(mx, my)
            if (i >= 0) {
                OdisseiaUi.playClick()
                enviado = true
                // mega: o clique É a escolha (não existe lista pra confirmar)
                OdisseiaNetworking.confirmarEscolha(listOf(dados.opcoes[i].id))
            }
            return true
        }

        // chips
        val chip = chipAt(mx, my)
        // The upper bound filtros.size keeps at least the last chip (index filtros.size)
        // reachable.
        if (chip == -100) { chipScroll = (chipScroll - 1).coerceAtLeast(0); return true }
        if (chip == -101) {
            chipScroll = (chipScroll + 1).coerceAtMost(dados.filtros.size); return true
        }
        // Uses the same "" + filtros order as chipAt. The grid scroll goes back to 0 because the
        // visible list changes.
        if (chip >= 0) {
            val chips = listOf("") + dados.filtros.map { it.chave }
            filtro = chips[chip]
            scroll = 0
            OdisseiaUi.playClick()
            return true
        }

        // card (alterna escolha)
        val lista = visiveis()
        val i = cardAt(lista, mx, my)
        if (i >= 0) {
            val o = lista[i]
            if (o.id in escolhidos) {
                escolhidos.remove(o.id)
                OdisseiaUi.playClick()
            } else if (restam() > 0) {
                escolhidos.add(o.id)
                OdisseiaUi.playClick()
                if (dados.quantidade == 1 && !mega) { /* confirma pelo botão mesmo assim */ }
            } else {
                OdisseiaUi.playErro() // cheio: só dá pra trocar tirando um antes
            }
            return true
        }

        // confirmar
        if (mx in confirmX until confirmX + confirmW && my in fy until fy + 18 && restam() == 0) {
            OdisseiaUi.playClick()
            enviado = true
            OdisseiaNetworking.confirmarEscolha(escolhidos.toList())
        }
        return true
    }

    /**
     * Mega mode does no wheel scrolling. Over the chip row the wheel moves one chip per notch.
     * Elsewhere each notch moves half a row: v = 1 gives 74/2 = 37 px up.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        if (mega) return true
        val ly = tf.localY(mouseY).toInt()
        if (ly in chipsY until chipsY + CHIP_H) {
            // scroll sobre os chips gira os chips
            chipScroll = (chipScroll - v.toInt()).coerceIn(0, dados.filtros.size)
        } else {
            scroll = (scroll - (v * (CARD_H + GAP) / 2).toInt())
                .coerceIn(0, maxScroll(visiveis().size))
        }
        return true
    }

    /**
     * While the search box has focus, ESC and ENTER only drop the focus, backspace removes one
     * character, and every other key is swallowed. Without focus, ESC is still swallowed so it
     * cannot reach super.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (buscaFoco) {
            when (keyCode) {
                GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER -> { buscaFoco = false; return true }
                GLFW.GLFW_KEY_BACKSPACE -> {
                    if (busca.isNotEmpty()) busca = busca.dropLast(1)
                    scroll = 0
                    return true
                }
                else -> return true // campo em foco engole as teclas
            }
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return true // não fecha com ESC
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Appends printable characters up to 24. The grid scroll is reset because the filtered list
     * changes.
     */
    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        if (buscaFoco && busca.length < 24 && !chr.isISOControl()) {
            busca += chr
            scroll = 0
            return true
        }
        return super.method_25400(chr, modifiers)
    }
}
