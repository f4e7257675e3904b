/*
 * Shows the partner-choice screen for an Odyssey run: starters from the payload are laid out four
 * per page on a fixed 664x424 canvas, drawn as cards, and selected by left click. Every frame
 * rescales the canvas and maps the mouse into canvas coordinates, so drawing and hit tests share
 * one coordinate space. Press, drag and release handlers share the drag flag, the press point and
 * the long-press tracker to tell a click from a drag or a long hold. Selection is an absolute
 * index into the starter list, so it survives page changes, and confirming sends that index to the
 * server. The screen then waits: resultado re-enables input on failure, and only
 * fecharPeloServidor actually closes it.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.AcaoOdisseia
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.OdisseiaInicioPayload
import com.veldanix.gacha.odisseia.common.PokemonOdisseia
import com.veldanix.gacha.odisseia.common.RaridadeOdisseia
import com.veldanix.gacha.odisseia.common.TicketViagem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

/**
 * Escolha do Pokémon parceiro da Odisseia. Uma carta por Pokémon, com tooltip de IVs,
 * natureza e golpes; clicar seleciona e o botão "Partir com ..." confirma.
 */
@Environment(EnvType.CLIENT)
class OdisseiaInicioScreen(private val dados: OdisseiaInicioPayload) :
    class_437(OdisseiaUi.texto("Escolha seu parceiro")), OdisseiaTela {

    // Canvas lógico de 664x424, escalado para a janela.
    private val tf = CanvasTransform(664, 424)

    // Modelos próprios desta tela.
    private val modelos = OdisseiaUi.Modelos()

    // Arrasto: distingue um clique de um arrasto do mouse.
    private var arrastou = false
    /**
     * Press point in canvas units; the drag handler compares against it to decide whether the
     * pointer moved far enough to count as a drag.
     */
    private var pressX = 0.0
    private var pressY = 0.0

    // Toque longo: segurar uma carta abre o tooltip.
    private val toque = LongPress()

    // Início da contagem regressiva do ticket.
    private val abertoEm = System.nanoTime()

    private var pagina = 0
    /**
     * Stays -1 until a card is clicked; as an absolute index it can point to a card on another
     * page, and the confirm button still uses it.
     */
    private var selecionado = -1        // índice ABSOLUTO em dados.starters
    /**
     * Set when the choice is sent; while true, hover, card clicks and every button are disabled
     * until a failed resultado clears it.
     */
    private var enviado = false
    private var erro = ""
    /**
     * System.nanoTime of the last failure, used to show the error for four seconds.
     */
    private var erroEm = 0L
    /**
     * Rebuilt every frame: cleared at the start of rendering and set only when a card is hovered
     * or long-pressed.
     */
    private var tooltip: List<Pair<String, Int>>? = null

    // Layout no canvas de 664px; os botões da direita ancoram em xDir.
    private val gx = 38
    private val gy = 86
    private val gw = 588
    private val gh = 262

    private val xDir = 626
    /**
     * With gy 86 and gh 262 this puts the first button row at y 360, and y2 puts the cancel row at
     * 386.
     */
    private val y1 = gy + gh + 12     // "Partir com ..." + navegação
    private val y2 = y1 + 26          // cancelar

    private val cartaY = gy + 30
    /**
     * Centers four 120-wide cards with 20-wide gaps inside the stage: the row is 480 + 60 = 540
     * wide, (588 - 540) / 2 = 24, so the first card starts at x 62 and the fourth ends at 602.
     */
    private val cx0 = gx + (gw - (CW * POR_PAGINA + GAP * (POR_PAGINA - 1))) / 2
    private val btAntW = 82
    /**
     * The next-page button sits right after the previous-page button with an 8-unit gap, at x 128.
     */
    private val btProxX = gx + btAntW + 8
    private val btPartirW = 170
    /**
     * Confirm and cancel buttons are right-aligned on xDir: confirm starts at 456 and cancel at
     * 550.
     */
    private val btPartirX = xDir - btPartirW
    private val btCancelW = 76
    private val btCancelX = xDir - btCancelW

    /**
     * Ceiling division with a floor of one page: 9 starters give (9 + 3) / 4 = 3 pages, and an
     * empty list still reports 1 page so the label never reads "de 0".
     */
    private fun paginas(): Int = maxOf(1, (dados.starters.size + POR_PAGINA - 1) / POR_PAGINA)

    /** Índices absolutos da página atual. */
    private fun visiveis(): List<Int> {
        val ini = pagina * POR_PAGINA
        // The last page may be short: with 9 starters, page 2 yields only index 8.
        return (ini until minOf(ini + POR_PAGINA, dados.starters.size)).toList()
    }

    private fun cartaX(slot: Int): Int = cx0 + slot * (CW + GAP)

    /**
     * Returns the absolute starter index under the canvas point, or -1; the hit box starts 6 units
     * above the card so a card lifted by hover keeps reacting.
     */
    private fun cartaAt(mx: Int, my: Int): Int {
        for ((slot, real) in visiveis().withIndex()) {
            val x = cartaX(slot)
            if (mx in x until x + CW
                && my in (cartaY - 6) until (cartaY + CH)
            ) return real
        }
        return -1
    }

    /** Segundos restantes do ticket; -1 se não há limite de tempo. */
    private fun restante(): Int {
        if (dados.segundos <= 0) return -1
        // Whole seconds since the screen was built, truncated: after 15.7 s passou is 15, so a 60
        // s ticket shows 45.
        val passou = ((System.nanoTime() - abertoEm) / 1_000_000_000L).toInt()
        // Clamped so an expired ticket shows 0 rather than a negative count.
        return (dados.segundos - passou).coerceAtLeast(0)
    }

    override fun method_25426() {
        super.method_25426()
        // Fits the canvas to the current window size before the first frame.
        tf.compute(field_22789, field_22790)
    }

    @Suppress("INAPPLICABLE_OVERRIDE")
    override fun method_25421(): Boolean = false

    @Suppress("INAPPLICABLE_OVERRIDE")
    override fun method_25422(): Boolean = false

    @Suppress("UNUSED_PARAMETER")
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Não desenha fundo: o palco já traz o céu.
    }

    override fun method_25394(
        ctx: class_332,
        mouseX: Int,
        mouseY: Int,
        delta: Float
    ) {
        // Recalcula a escala a cada quadro.
        tf.compute(field_22789, field_22790)
        // Mouse position converted into canvas units, so every hit test below uses the same layout
        // constants as drawing.
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Everything up to tf.end is drawn in canvas coordinates; begin and end must stay paired
        // within the frame.
        tf.begin(ctx)

        OdisseiaUi.drawMoldura(ctx, field_22793, "Escolha seu parceiro")
        OdisseiaUi.drawTexto(
            ctx, field_22793,
            OdisseiaUi.truncateKit(field_22793, "Um so Pokemon parte com voce - passe o mouse para ver tudo", 400),
            gx, 58, OdisseiaUi.TEXT_DIM
        )
        val ticket = dados.ticket.ifBlank { "Ticket de Viagem" }
        // When the ticket item is registered, the ticket text moves 20 units left to make room for
        // its icon, drawn later at xDir - 16.
        val temIcone = TicketViagem.registrado
        OdisseiaUi.drawTextoDireita(
            ctx, field_22793, ticket, xDir - if (temIcone) 20 else 0, 58, OdisseiaUi.CIANO
        )

        // ---- palco + cartas --------------------------------------------------------------
        OdisseiaUi.drawPalco(ctx, gx, gy, gw, gh, OdisseiaUi.OURO)
        OdisseiaUi.drawCeu(ctx, gx + 4, gy + 5, gw - 8, gh - 9, 7)
        OdisseiaUi.drawTexto(ctx, field_22793, "Parceiros disponiveis", gx + 12, gy + 10, OdisseiaUi.OURO)
        OdisseiaUi.drawTextoDireita(
            ctx, field_22793, "Pagina ${pagina + 1} de ${paginas()}", gx + gw - 12, gy + 10, OdisseiaUi.TEXT_DIM
        )
        // Depois de enviar, nenhuma carta reage ao mouse.
        val hover = if (enviado) -1 else cartaAt(mx, my)

        // Nível do primeiro parceiro; 0 se a lista estiver vazia.
        val nivel = dados.starters.firstOrNull()?.nivel ?: 0
        // Passes the absolute index both as the model key and for the hover/selected comparisons.
        for ((slot, real) in visiveis().withIndex()) {
            desenhaParceiro(
                ctx, cartaX(slot), cartaY,
                dados.starters[real], real, real == hover, real == selecionado, delta
            )
        }
        OdisseiaUi.drawTextoCentrado(
            ctx, field_22793,
            OdisseiaUi.truncateKit(
                field_22793,
                if (nivel > 0) "Todos nascem no nivel $nivel com 4 golpes, item e IVs fixos - a diferenca e o estilo"
                else "Passe o mouse sobre uma carta para ver IVs, natureza e golpes",
                gw - 24
            ),
            gx + gw / 2, gy + gh - 16, OdisseiaUi.TEXT_DIM
        )

        // ---- navegação + confirmação -----------------------------------------------------
        OdisseiaUi.drawBotao(
            ctx, field_22793, gx, y1, btAntW, 16, "< Anterior",
            mx, my, OdisseiaUi.TEXT_SECONDARY, pagina > 0 && !enviado
        )
        OdisseiaUi.drawBotao(
            ctx, field_22793, btProxX, y1, btAntW, 16, "Proxima >",
            mx, my, OdisseiaUi.TEXT_SECONDARY, pagina < paginas() - 1 && !enviado
        )
        // getOrNull keeps the label at "Escolha um parceiro" while selecionado is -1.
        val nomeSel = dados.starters.getOrNull(selecionado)?.nome
        OdisseiaUi.drawBotao(
            ctx, field_22793, btPartirX, y1, btPartirW, 16,
            if (nomeSel != null) "Partir com $nomeSel" else "Escolha um parceiro",
            mx, my, OdisseiaUi.OURO, nomeSel != null && !enviado
        )

        // O erro aparece por 4 s; depois volta a contagem regressiva.
        val agora = System.nanoTime()
        // 4_000_000_000 ns is four seconds; after that the line falls back to the countdown or
        // "Partindo...".
        if (erro.isNotEmpty() && (agora - erroEm) < 4_000_000_000L) {
            OdisseiaUi.drawTexto(
                ctx, field_22793, OdisseiaUi.truncateKit(field_22793, erro, 340),
                gx, y2 + 5, OdisseiaUi.VERMELHO
            )
        } else {
            val r = restante()
            val txt = when {
                enviado -> "Partindo..."
                // A non-negative restante means the payload set a time limit; -1 drops the seconds
                // suffix.
                r >= 0 -> "O ticket so e consumido ao partir - ${r}s"
                else -> "O ticket so e consumido ao partir"
            }
            OdisseiaUi.drawTexto(ctx, field_22793, txt, gx, y2 + 5, OdisseiaUi.TEXT_DIM)
        }
        OdisseiaUi.drawBotao(
            ctx, field_22793, btCancelX, y2, btCancelW, 16, "Cancelar",
            mx, my, OdisseiaUi.VERMELHO, !enviado
        )

        if (temIcone) {
            // Ícone do item do ticket ao lado do texto.
            ctx.method_51427(class_1799(TicketViagem.ITEM), xDir - 16, 54)
            // Called after the item icon, as it is at the end of each card.
            ctx.method_51452()
        }

        // Tooltip por último, por cima de tudo. Mouse ou toque longo.
        val alvo = when {
            // Mouse hover wins; the long press is used only when nothing is hovered, so after
            // sending, a long press can still show a tooltip even though hover is off.
            hover >= 0 -> hover
            toque.ativo() -> cartaAt(toque.x, toque.y)
            else -> -1
        }
        if (alvo >= 0) {
            tooltip = OdisseiaUi.linhasPokemon(
                dados.starters[alvo], OdisseiaUi.CIANO,
                listOf("Clique para partir com ele" to OdisseiaUi.OURO)
            )
            // The tooltip is anchored at whichever pointer produced it, in canvas units.
            tooltipX = if (hover >= 0) mx else toque.x
            tooltipY = if (hover >= 0) my else toque.y
        }
        // Drawn last, just before tf.end, so it lies over the cards and buttons.
        tooltip?.let { OdisseiaUi.drawTooltipCores(ctx, field_22793, it, tooltipX, tooltipY, OdisseiaUi.CIANO) }
        tf.end(ctx)
    }

    /**
     * Plain fields kept between frames; they are read only when tooltip was just set this frame.
     */
    private var tooltipX = 0
    private var tooltipY = 0

    /** Uma carta de parceiro: moldura, nome, modelo, tipos, nível, habilidade, item e golpes. */
    private fun desenhaParceiro(
        context: class_332, x: Int, y0: Int, p: PokemonOdisseia, chave: Int,
        hover: Boolean, sel: Boolean, partialTick: Float
    ) {
        // A hovered card rises 6 units unless it is already selected; cartaAt's extended hit box
        // covers this lift.
        val y = if (hover && !sel) y0 - 6 else y0
        val cx = x + CW / 2
        // Every card uses the RARO color and frame regardless of the Pokémon.
        val cor = OdisseiaUi.cor(RaridadeOdisseia.RARO)
        // Moldura: recorte da raridade na folha de cartas.
        val u = RaridadeOdisseia.RARO.ordinal * 60
        // The frame is a 60x103 slice taken at u = ordinal * 60 from a 420x103 sheet and stretched
        // to the 120x206 card.
        context.method_25293(OdisseiaUi.CARTAS, x, y, CW, CH, u.toFloat(), 0.0f, 60, 103, 420, 103)
        OdisseiaUi.drawTextoCentrado(
            context, field_22793,
            OdisseiaUi.truncateKit(field_22793, p.nome, CW - 24),
            cx, y + 13, cor
        )
        // Thin divider under the name in the card color at alpha 112.
        context.method_25294(x + 12, y + 26, x + CW - 12, y + 27, OdisseiaUi.comAlfa(cor, 112))
        OdisseiaUi.drawHalo(context, cx, y + 64, 28, cor, 48)
        // The model key is the absolute starter index, so each starter keeps its own model entry
        // in this screen's Modelos.
        OdisseiaUi.drawModelo(context, tf, modelos, chave, p, x + 20, y + 30, 80, 66, partialTick)

        // Tipos · nível e natureza · habilidade · item.
        OdisseiaUi.drawTextoCentrado(
            context, field_22793,
            OdisseiaUi.truncateKit(field_22793, p.tipos, CW - 24),
            cx, y + 100, OdisseiaUi.TEXT_DIM
        )
        OdisseiaUi.drawTextoCentrado(
            context, field_22793,
            OdisseiaUi.truncateKit(
                field_22793, "LV ${p.nivel} - ${p.natureza}", CW - 24
            ),
            cx, y + 111, OdisseiaUi.TEXT_DIM
        )
        OdisseiaUi.drawTextoCentrado(
            context, field_22793,
            OdisseiaUi.truncateKit(field_22793, p.habilidade, CW - 24),
            cx, y + 122, OdisseiaUi.CIANO
        )
        // An empty stack shows "Sem item" in dim text; otherwise the stack's display name goes
        // through limpo before truncation.
        val itemTxt = if (p.item.method_7960()) "Sem item" else OdisseiaUi.limpo(p.item.method_7964().string)
        OdisseiaUi.drawTextoCentrado(
            context, field_22793,
            OdisseiaUi.truncateKit(field_22793, itemTxt, CW - 24),
            cx, y + 133,
            if (p.item.method_7960()) OdisseiaUi.TEXT_DIM else OdisseiaUi.CIANO
        )

        // Até três golpes; o resto vira "+N".
        p.golpes.take(3).forEachIndexed { i, g ->
            OdisseiaUi.drawTextoCentrado(
                context, field_22793,
                OdisseiaUi.truncateKit(field_22793, g, CW - 24),
                cx, y + 148 + i * 11, OdisseiaUi.TEXT_PRIMARY
            )
        }
        // With five moves, three are listed and "+2" is drawn to the right of the last line.
        if (p.golpes.size > 3) {
            OdisseiaUi.drawTextoCentrado(
                context, field_22793, "+${p.golpes.size - 3}", cx + 44, y + 170, OdisseiaUi.TEXT_DIM
            )
        }

        // Estado da escolha, na base da carta.
        when {
            // Selected takes precedence over hover for both the label and the border color.
            sel -> OdisseiaUi.drawTextoCentrado(
                context, field_22793, "Escolhido", cx, y + 186, OdisseiaUi.ESMERALDA
            )
            hover -> OdisseiaUi.drawTextoCentrado(
                context, field_22793, "Partir", cx, y + 186, OdisseiaUi.HOVER
            )
        }
        if (hover || sel) {
            OdisseiaUi.drawBorda(
                context, x, y, CW, CH,
                if (sel) OdisseiaUi.ESMERALDA else OdisseiaUi.HOVER, 2
            )
        }
        context.method_51452()
    }

    // ---------- resposta do servidor ---------

    override fun resultado(sucesso: Boolean, mensagem: String) {
        // On failure the error is stored with its time and sending is allowed again; on success
        // enviado stays true and the screen waits for the server to close it.
        if (!sucesso) {
            enviado = false             // permite tentar de novo
            erro = mensagem
            erroEm = System.nanoTime()
            OdisseiaUi.playErro()
        } else if (mensagem.isNotBlank()) {
            // A successful result clears the error only when it carries a non-blank message.
            erro = ""
        }
    }

    // Esta tela não usa o estado da run.
    override fun sync(estado: EstadoRun) {}

    override fun fecharPeloServidor() {
        // Calls the parent close directly, skipping this class's own close override, which does
        // nothing.
        super.method_25419()
    }

    override fun method_25419() {
        // Não fecha por conta própria: só o servidor fecha esta tela (fecharPeloServidor).
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; others go to the parent.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        // Each new press resets the drag flag and starts long-press tracking at the canvas point.
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        return if (button == 0) {
            val lx = tf.localX(mouseX)
            val ly = tf.localY(mouseY)
            toque.moveu(lx.toInt(), ly.toInt())
            // Moving more than 4 canvas units on either axis from the press marks the gesture as a
            // drag; once set, it stays set until release.
            if (abs(lx - pressX) > 4.0 || abs(ly - pressY) > 4.0) arrastou = true
            true
        } else {
            super.method_25403(mouseX, mouseY, button, dx, dy)
        }
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // Saved before clearing so this release still sees the drag, while the next gesture starts
        // clean.
        val moveu = arrastou            // lê ANTES de zerar
        arrastou = false
        // If consumiu reports the long press as used, the release returns before any click
        // handling.
        if (toque.consumiu()) return true   // o fim do toque longo não vira clique
        if (moveu) return true          // era um arrasto, não um clique
        if (enviado) return true

        // Carta: clique seleciona; clicar de novo desfaz.
        val carta = cartaAt(mx, my)
        if (carta >= 0) {
            OdisseiaUi.playClick()
            // Clicking the selected card again clears the choice; clicking another card replaces
            // it.
            selecionado = if (selecionado == carta) -1 else carta
            return true
        }

        // Button hits repeat the drawn rectangles: 16 units tall starting at y1 or y2, with the
        // same x ranges and enable rules as drawing.
        if (my in y1 until (y1 + 16)) {
            if (mx in gx until (gx + btAntW) && pagina > 0) {
                OdisseiaUi.playClick()
                pagina--
                return true
            }
            if (mx in btProxX until (btProxX + btAntW) && pagina < paginas() - 1) {
                OdisseiaUi.playClick()
                pagina++
                return true
            }
            if (mx in btPartirX until (btPartirX + btPartirW) && selecionado >= 0) {
                OdisseiaUi.playClick()
                enviado = true
                erro = ""
                // Sends the absolute index and locks the screen until resultado reports back.
                OdisseiaNetworking.escolherStarter(selecionado)
                return true
            }
        }
        if (my in y2 until (y2 + 16)) {
            if (mx in btCancelX until (btCancelX + btCancelW)) {
                OdisseiaUi.playClick()
                // Cancel only asks the server for the exit; the screen stays open until the server
                // closes it.
                OdisseiaNetworking.acao(AcaoOdisseia.PEDIR_SAIDA)
                return true
            }
        }
        // Any other left release is consumed as well, so it never reaches the parent.
        return true
    }

    companion object {
        /**
         * Cards per page; the card width, height and gap below feed both drawing and hit tests, so
         * changing them moves both.
         */
        private const val POR_PAGINA = 4
        private const val CW = 120
        private const val CH = 206
        private const val GAP = 20
    }
}
