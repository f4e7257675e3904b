/*
 * Client screen for the rest room of an Odisseia run: a wide shop panel shows the offered cards,
 * first through a roulette animation and then as selectable cards with a detail panel and a buy
 * button, while a right column lists the team and holds the PC, cure, continue and exit controls.
 * Layout lives on a fixed 664 by 424 canvas, and render and the three mouse handlers convert
 * screen coordinates through the same CanvasTransform before hit-testing. Clicks change only the
 * focused card locally; run actions go out as AcaoDescanso messages through OdisseiaNetworking,
 * with new data arriving through aplicar or sync and outcomes through resultado.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.AcaoDescanso
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.OdisseiaDescansoPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.abs

@Environment(EnvType.CLIENT)
class OdisseiaDescansoScreen(
    dados: OdisseiaDescansoPayload,
) : class_437(OdisseiaUi.texto("Sala de descanso")), OdisseiaTela {
    /**
     * Mutable copy of the constructor data; aplicar replaces it whole and sync rebuilds it around
     * a new run state.
     */
    private var dados: OdisseiaDescansoPayload = dados
    override fun sync(estado: EstadoRun) {
        // Keeps offers, cure price and team from the current payload and passes false for the
        // roulette flag, so a state refresh never asks for a new draw; the roulette object itself
        // is left untouched.
        dados = OdisseiaDescansoPayload(estado, dados.ofertas, dados.precoCura, dados.equipe, false)
    }

    /**
     * Fixed 664 x 424 canvas that all layout numbers below refer to; compute is fed the screen
     * size before each use, and localX/localY map mouse positions into it.
     */
    private val tf = CanvasTransform(664, 424)
    /**
     * Model cache keyed by strings such as "carta0:id" or "eq1:species"; aplicar clears it
     * whenever new data arrives.
     */
    private val modelos = OdisseiaUi.Modelos()
    /**
     * Long-press tracker fed by the press and drag handlers; while active, its position picks the
     * tooltip target in place of the hover.
     */
    private val toque = LongPress()
    /**
     * Set once a press moves more than 4 canvas pixels, so the release is treated as a drag and
     * triggers no action.
     */
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    /** Sorteio visual das ofertas -- começa "embaralhando" e vai revelando. */
    private var roleta =
        OdisseiaUi.Roleta(
            dados.ofertas.size.coerceAtLeast(1),
            1.3f,
            0.14f,
        )

    /** Carta em foco no painel de detalhe (hover ou a ultima tocada). */
    private var detalhe = -1

    /** Último erro, mostrado no rodapé por 5s. */
    private var erro = ""
    /**
     * System.nanoTime() of the last failed result; only meaningful while erro is non-empty.
     */
    private var erroEm = 0L
    /**
     * Pairs of text and colour; reset to null at the start of each render and set by the shop or
     * team panel when something is hovered or long-pressed.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    // --- Layout do canvas -----------------------------------------------
    private val gx get() = 38
    /**
     * With gx 38, gy 86, gw 430 and gh 284, the shop panel spans x 38..468 and y 86..370.
     */
    private val gy get() = 86
    private val gw get() = 430
    private val gh get() = 284
    /**
     * Right column starts 8 px after the shop: 38 + 430 + 8 = 476, and with COL_W 150 it ends at
     * 626, leaving a 38 px margin on both sides of the 664 canvas.
     */
    private val rx get() = gx + gw + 8
    /**
     * Top of the button stack: 86 + 284 - 66 - 12 = 292; three buttons of 22 px with 6 px gaps end
     * at 292 + 2 * 28 + 22 = 370, level with the bottom of the shop panel.
     */
    private val by get() = gy + gh - 66 - 12
    /**
     * Height of the team panel above the buttons: 292 - 10 - 86 = 196.
     */
    private val th get() = by - 10 - gy

    /**
     * Cards sit at y 112 and are 103 px tall; the detail panel starts 8 px below them at y 223, is
     * 414 wide and 139 tall, which puts the buy button at x 340, y 338.
     */
    private val cartasY get() = gy + 26
    private val detX get() = gx + 8
    private val detY get() = cartasY + 103 + 8
    private val detW get() = gw - 16
    private val detH get() = gy + gh - 8 - detY
    private val comprarW get() = 110
    private val comprarX get() = detX + detW - 10 - comprarW
    private val comprarY get() = detY + detH - 24
    private val rodapeY get() = gy + gh + 12

    /**
     * PC label position: 476 + 150 - 10 - 14 = 602, y 94; the PC hit box widens it to x 598..619
     * and y 94..105.
     */
    private val pcX get() = rx + COL_W - 10 - 14
    private val pcY get() = gy + 8

    /**
     * Centres the row of 60 px cards with 14 px gaps. With 3 offers the row is 3 * 60 + 2 * 14 =
     * 208 wide, starts at 38 + (430 - 208) / 2 = 149, and cards land at 149, 223 and 297; an empty
     * list counts as one card so the arithmetic stays positive.
     */
    private fun cartaX(i: Int): Int {
        val n = dados.ofertas.size.coerceAtLeast(1)
        val ocupado = n * 60 + (n - 1) * GAP_CARTA
        val cx0 = gx + (gw - ocupado) / 2
        return cx0 + i * (60 + GAP_CARTA)
    }

    private fun cartaAt(
        mx: Int,
        my: Int,
    ): Int {
        // No card can be hit while the roulette is still running, which also blocks hover focus
        // and card clicks during the draw.
        if (!roleta.acabou()) return -1
        for (i in dados.ofertas.indices) {
            val x = cartaX(i)
            // The hit box starts 3 px above the card top, presumably matching a lifted hover look
            // drawn by drawCartaMini.
            if (mx in x until x + 60 && my in (cartasY - 3) until cartasY + 103) return i
        }
        return -1
    }

    private fun equipeY(i: Int) = gy + 26 + i * LINHA_EQUIPE

    private fun equipeAt(
        mx: Int,
        my: Int,
    ): Int {
        if (mx !in (rx + 4) until (rx + COL_W - 4)) return -1
        // Only rows that fit are hit-testable: (196 - 26 - 16) / 40 = 3 rows at y 112, 152 and
        // 192, each hit box 34 px tall, matching the rows drawn in desenhaColuna.
        for (i in 0 until minOf(dados.equipe.size, (th - 26 - 16) / LINHA_EQUIPE)) {
            val y = equipeY(i)
            if (my in y until y + LINHA_EQUIPE - 6) return i
        }
        return -1
    }

    // Botoes da coluna direita, empilhados de cima pra baixo.
    private fun botaoRect(j: Int): IntArray = intArrayOf(rx, by + j * (BOTAO_H + 6), COL_W, BOTAO_H)

    /**
     * False for an out-of-range index (such as -1), while the roulette runs, or when essences are
     * below the price; it greys the buy button but the click handler repeats its own checks.
     */
    private fun podeComprar(i: Int): Boolean {
        val c = dados.ofertas.getOrNull(i) ?: return false
        return roleta.acabou() && dados.estado.essencias >= c.preco
    }

    // --- Ciclo ---------------------------------------------------------------

    /**
     * Rede confirmou algo: atualiza os dados. Se foi um sorteio novo, roda a
     * roleta de novo; se foi so uma compra, o encaixe da carta basta.
     */
    fun aplicar(novo: OdisseiaDescansoPayload) {
        // Compares offers by id list only, so a change in price or description with the same ids
        // does not count as new offers.
        val trocouOfertas = novo.ofertas.map { it.id } != dados.ofertas.map { it.id }
        dados = novo
        // A payload flagged for a draw always restarts the animation and drops the focus, since
        // card positions will be revealed again.
        if (novo.roleta) {
            roleta = OdisseiaUi.Roleta(novo.ofertas.size.coerceAtLeast(1), 1.3f, 0.14f)
            roleta.comeca()
            detalhe = -1
        } else if (trocouOfertas || detalhe >= novo.ofertas.size) {
            detalhe = -1
            // A roulette that is inactive or unfinished is replaced by one sized to the new list
            // and skipped straight to the revealed state, so cards are clickable without replaying
            // the draw.
            if (!roleta.ativa || !roleta.acabou()) {
                roleta = OdisseiaUi.Roleta(novo.ofertas.size.coerceAtLeast(1), 1.3f, 0.14f)
                roleta.pula()
            }
        }
        // Runs on every update so cached models keyed by old ids or species are rebuilt.
        modelos.limpa()
    }

    override fun resultado(
        sucesso: Boolean,
        mensagem: String,
    ) {
        // Success just clears the footer error; failure stores the message, stamps the time for
        // the 5 s window and plays the error sound. The click handler also calls this for its
        // local checks.
        if (sucesso) {
            erro = ""
        } else {
            erro = mensagem
            erroEm = System.nanoTime()
            OdisseiaUi.playErro()
        }
    }

    override fun fecharPeloServidor() {
        // Calls the parent close directly; method_25422 returning false is unrelated, so closing
        // is left to this path or other actions.
        super.method_25419()
    }

    override fun method_25426() {
        super.method_25426()
        // Recomputes the transform for the current size; render does the same each frame, so a
        // resize is picked up either way.
        tf.compute(field_22789, field_22790)
        // Garante que a roleta comece uma unica vez por abertura da sala.
        if (!roleta.ativa) {
            // A payload asking for a draw starts the animation; otherwise the roulette is skipped
            // so the offers appear already revealed.
            if (dados.roleta) roleta.comeca() else roleta.pula()
        }
    }

    /** ESC não fecha a sala de descanso. */
    override fun method_25422(): Boolean = false

    /** A sala não pausa o jogo. */
    override fun method_25421(): Boolean = false

    /**
     * Left empty, so the background call made from render draws nothing and the screen relies on
     * its own panels.
     */
    override fun method_25420(
        ctx: class_332,
        mouseX: Int,
        mouseY: Int,
        delta: Float,
    ) {
    }

    // --- Render ----------------------------------------------------------

    override fun method_25394(
        ctx: class_332,
        mouseX: Int,
        mouseY: Int,
        delta: Float,
    ) {
        // Mouse position is converted to canvas coordinates once and passed to both panels, so
        // hover tests match the drawn layout.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        // Cleared before the panels draw; if nothing is hovered or long-pressed this frame, no
        // tooltip is shown.
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Everything between begin and end is drawn in canvas space; the tooltip is drawn last so
        // it sits above both panels.
        tf.begin(ctx)

        OdisseiaUi.drawMoldura(ctx, field_22793, "Sala de descanso")
        OdisseiaUi.drawCabecalhoRun(ctx, field_22793, gx, 58, dados.estado, 626)

        desenhaLoja(ctx, mx, my, delta)
        desenhaColuna(ctx, mx, my, delta)

        // Rodape: informativo discreto; erros viram um aviso de 5s.
        val agora = System.nanoTime()
        // Integer division by one billion truncates to whole seconds, so the error shows while
        // less than 5 full seconds have passed: 4.9 s gives 4 and is shown, 5.0 s gives 5 and the
        // hint text returns.
        if (erro.isNotEmpty() && (agora - erroEm) / 1_000_000_000L < 5) {
            OdisseiaUi.drawTexto(
                ctx,
                field_22793,
                OdisseiaUi.truncateKit(field_22793, erro, 664 - 76),
                gx,
                rodapeY + 5,
                OdisseiaUi.VERMELHO,
            )
        } else {
            OdisseiaUi.drawTexto(
                ctx,
                field_22793,
                "Preços sobem a cada descanso  -  o PC troca Pokémon com a caixa da run",
                gx,
                rodapeY + 5,
                OdisseiaUi.TEXT_DIM,
            )
        }

        tooltip?.let { linhas ->
            OdisseiaUi.drawTooltipCores(ctx, field_22793, linhas, tooltipX, tooltipY, OdisseiaUi.OURO)
        }
        tf.end(ctx)
    }

    /** Painel largo: cartas grandes em cima, detalhe da oferta embaixo. */
    private fun desenhaLoja(
        ctx: class_332,
        mx: Int,
        my: Int,
        delta: Float,
    ) {
        OdisseiaUi.drawPalco(ctx, gx, gy, gw, gh, OdisseiaUi.CIANO)
        OdisseiaUi.drawCeu(ctx, gx + 4, gy + 5, gw - 8, gh - 9, 4)
        OdisseiaUi.drawTexto(ctx, field_22793, "Loja da estação", gx + 12, gy + 10, OdisseiaUi.CIANO)
        OdisseiaUi.drawTextoDireita(
            ctx,
            field_22793,
            "Muda a cada descanso",
            gx + gw - 12,
            gy + 10,
            OdisseiaUi.TEXT_DIM,
        )

        // Read once so the hover test, card drawing and detail section agree on the same frame.
        val acabou = roleta.acabou()
        val hover = if (acabou) cartaAt(mx, my) else -1
        // Hover updates the focus and it stays after the mouse leaves, so the detail panel keeps
        // the last card hovered or clicked.
        if (hover >= 0) detalhe = hover

        // --- Cartas ---
        for ((i, c) in dados.ofertas.withIndex()) {
            val x = cartaX(i)
            // Each card asks the roulette for its frame state; revelouAgora triggers the rarity
            // sound, and while girando the card is drawn with the frame's back face, progress and
            // rarity instead of its real look.
            val q = roleta.quadro(i, c.raridade)
            if (q.revelouAgora) OdisseiaUi.playRevela(c.raridade)
            if (q.girando) {
                OdisseiaUi.drawCartaMini(
                    ctx,
                    field_22793,
                    tf,
                    modelos,
                    "carta$i:${c.id}",
                    x,
                    cartasY,
                    c,
                    delta,
                    frac = q.frac,
                    verso = q.verso,
                    raridadeVisual = q.raridadeVisual,
                )
            } else {
                // Centre of the 60 x 103 card, used to draw the roulette effect behind the
                // revealed card before the card itself.
                val cx = x + 60 / 2
                val cy = cartasY + 103 / 2
                roleta.efeito(ctx, cx, cy, q.brilha, OdisseiaUi.cor(c.raridade), i, 0.5f)
                OdisseiaUi.drawCartaMini(
                    ctx,
                    field_22793,
                    tf,
                    modelos,
                    "carta$i:${c.id}",
                    x,
                    cartasY,
                    c,
                    delta,
                    hover = i == hover,
                    brilha = q.brilha,
                )
            }
        }
        // Drawn next to the empty row; the roulette was still built with a count of 1 so the rest
        // of the screen works with no offers.
        if (dados.ofertas.isEmpty()) {
            OdisseiaUi.drawTextoCentrado(
                ctx,
                field_22793,
                "A loja está vazia - siga para a próxima sala",
                gx + gw / 2,
                cartasY + 46,
                OdisseiaUi.TEXT_DIM,
            )
        }

        // --- Detalhe da carta em foco ---
        OdisseiaUi.drawCard(ctx, detX, detY, detW, detH, cor = OdisseiaUi.HOVER)
        // Dark translucent inset inside the detail card so text stays readable over the panel
        // colour.
        ctx.method_25294(
            detX + 4,
            detY + 5,
            detX + detW - 4,
            detY + detH - 4,
            OdisseiaUi.c(8, 14, 28, 224),
        )
        // While the draw runs the detail panel only shows a waiting text, and this early return
        // also skips the offer tooltip below.
        if (!acabou) {
            OdisseiaUi.drawTextoCentrado(
                ctx,
                field_22793,
                "A loja sorteia as ofertas...",
                detX + detW / 2,
                detY + detH / 2 - 4,
                OdisseiaUi.TEXT_SECONDARY,
            )
            return
        }
        // No valid focus (detalhe -1 or stale) shows a hint and likewise returns before the
        // tooltip section.
        val c = dados.ofertas.getOrNull(detalhe) ?: run {
            OdisseiaUi.drawTextoCentrado(
                ctx,
                field_22793,
                "Passe o mouse sobre uma carta para ver o detalhe",
                detX + detW / 2,
                detY + detH / 2 - 4,
                OdisseiaUi.TEXT_DIM,
            )
            return
        }
        val cor = OdisseiaUi.cor(c.raridade)
        val icx = detX + 44
        val icy = detY + detH / 2 - 6
        val p = c.pokemon
        // Offers with a Pokémon show its model in a 60 px wide box; other offers fall back to
        // their item icon drawn at 32 px.
        if (p != null) {
            OdisseiaUi.drawModelo(ctx, tf, modelos, "det:${c.id}", p, icx - 30, detY + 12, 60, detH - 40, delta)
        } else {
            OdisseiaUi.drawItemEscalado(ctx, c.icone, icx, icy, 32)
        }
        val tx = detX + 90
        // Name width is the detail width minus 180 px, 234 px here, leaving room for the rarity
        // label placed 10 px after the name.
        val nome = OdisseiaUi.truncateKit(field_22793, c.nome, detW - 90 - 90)
        OdisseiaUi.drawTexto(ctx, field_22793, nome, tx, detY + 14, OdisseiaUi.TEXT_PRIMARY)
        OdisseiaUi.drawTexto(
            ctx,
            field_22793,
            c.raridade.rotulo,
            tx + OdisseiaUi.larguraTexto(field_22793, nome) + 10,
            detY + 14,
            cor,
        )
        // At most three description lines, 11 px apart from y detY + 30.
        c.descricao.take(3).forEachIndexed { i, linha ->
            OdisseiaUi.drawTexto(
                ctx,
                field_22793,
                OdisseiaUi.truncateKit(field_22793, linha, detW - 100),
                tx,
                detY + 30 + i * 11,
                OdisseiaUi.TEXT_SECONDARY,
            )
        }

        // Saldo + botao de compra.
        OdisseiaUi.drawTexto(ctx, field_22793, "Você tem", tx, comprarY + 7, OdisseiaUi.TEXT_DIM)
        OdisseiaUi.drawEssencias(
            ctx,
            field_22793,
            tx + OdisseiaUi.larguraTexto(field_22793, "Você tem") + 6,
            comprarY + 7,
            dados.estado.essencias,
        )
        OdisseiaUi.drawBotaoEssencia(
            ctx,
            field_22793,
            comprarX,
            comprarY,
            comprarW,
            18,
            "Comprar",
            c.preco,
            mx,
            my,
            OdisseiaUi.ESMERALDA,
            podeComprar(detalhe),
        )
        // Shows the shortfall above the button, e.g. price 120 with 80 essences reads "Faltam 40";
        // it is skipped when the player can pay.
        if (!podeComprar(detalhe) && dados.estado.essencias < c.preco) {
            OdisseiaUi.drawTextoDireita(
                ctx,
                field_22793,
                "Faltam ${c.preco - dados.estado.essencias}",
                comprarX + comprarW,
                comprarY - 11,
                OdisseiaUi.VERMELHO,
            )
        }

        // Tooltip do Pokémon ofertado.
        val alvo =
            when {
                // Mouse hover wins; otherwise an active long press selects the card under the
                // press point.
                hover >= 0 -> hover
                toque.ativo() -> cartaAt(toque.x, toque.y)
                else -> -1
            }
        // Only offers with a Pokémon get a tooltip, and it is placed at the current mouse position
        // even when chosen by long press.
        dados.ofertas.getOrNull(alvo)?.pokemon?.let { cp ->
            tooltip =
                OdisseiaUi.linhasPokemon(
                    cp,
                    OdisseiaUi.cor(dados.ofertas[alvo].raridade),
                    listOf("Clique para comprar" to OdisseiaUi.OURO),
                )
            tooltipX = mx
            tooltipY = my
        }
    }

    /** Coluna direita: equipe (com PC) em cima, os tres botoes embaixo. */
    private fun desenhaColuna(
        ctx: class_332,
        mx: Int,
        my: Int,
        delta: Float,
    ) {
        OdisseiaUi.drawPalco(ctx, rx, gy, COL_W, th, OdisseiaUi.OURO)
        OdisseiaUi.drawTexto(ctx, field_22793, "Equipe", rx + 10, gy + 10, OdisseiaUi.OURO)
        // Same rectangle the release handler tests for the PC action, so the highlight matches
        // what a click hits.
        val pcHover = mx in (pcX - 4) until (pcX + 18) && my in pcY until pcY + 12
        OdisseiaUi.drawTexto(ctx, field_22793, "PC", pcX, gy + 10, if (pcHover) OdisseiaUi.TEXT_PRIMARY else OdisseiaUi.HOVER)
        if (pcHover) OdisseiaUi.drawLinha(ctx, pcX, gy + 19, 14, OdisseiaUi.HOVER)

        val hover = equipeAt(mx, my)
        // Same row limit as equipeAt: 3 rows for a 196 px panel; extra team members are not drawn
        // but still counted in the footer.
        val max = (th - 26 - 16) / LINHA_EQUIPE
        dados.equipe.take(max).forEachIndexed { i, p ->
            val y = equipeY(i)
            if (i == hover) ctx.method_25294(rx + 5, y - 2, rx + COL_W - 5, y + LINHA_EQUIPE - 6, OdisseiaUi.c(52, 185, 255, 34))
            OdisseiaUi.drawModelo(ctx, tf, modelos, "eq$i:${p.species}", p, rx + 8, y, 26, 26, delta)
            OdisseiaUi.drawTexto(
                ctx,
                field_22793,
                OdisseiaUi.truncateKit(field_22793, p.nome, 100),
                rx + 40,
                y + 2,
                if (p.desmaiado) OdisseiaUi.TEXT_DIM else OdisseiaUi.TEXT_PRIMARY,
            )
            OdisseiaUi.drawTexto(ctx, field_22793, "LV ${p.nivel}", rx + 40, y + 13, OdisseiaUi.TEXT_DIM)
            // A zero hpMax gives an empty bar instead of a division by zero; above half health the
            // bar is green, otherwise red.
            val frac = if (p.hpMax > 0) p.hpAtual.toFloat() / p.hpMax else 0f
            OdisseiaUi.drawBarra(
                ctx,
                rx + 40,
                y + 23,
                100,
                4,
                frac,
                if (frac > 0.5f) OdisseiaUi.ESMERALDA else OdisseiaUi.VERMELHO,
            )
        }
        // Shows the full team size against the run limit, not just the rows that fit.
        OdisseiaUi.drawTextoCentrado(
            ctx,
            field_22793,
            "${dados.equipe.size} de ${dados.estado.equipeMax}",
            rx + COL_W / 2,
            gy + th - 14,
            OdisseiaUi.TEXT_DIM,
        )
        // Same hover-then-long-press order as the shop tooltip; the team panel is drawn second, so
        // its tooltip replaces a shop tooltip from the same frame.
        val alvo =
            when {
                hover >= 0 -> hover
                toque.ativo() -> equipeAt(toque.x, toque.y)
                else -> -1
            }
        dados.equipe.getOrNull(alvo)?.let { p ->
            tooltip = OdisseiaUi.linhasPokemon(p, OdisseiaUi.OURO)
            tooltipX = mx
            tooltipY = my
        }

        // Botoes de fluxo: curar, seguir e sair.
        val precisaCura = dados.equipe.any { it.hpAtual < it.hpMax || it.desmaiado }
        botaoRect(0).let { r ->
            OdisseiaUi.drawBotaoEssencia(
                ctx,
                field_22793,
                r[0],
                r[1],
                r[2],
                r[3],
                "Curar equipe",
                dados.precoCura,
                mx,
                my,
                OdisseiaUi.ESMERALDA,
                precisaCura && dados.estado.essencias >= dados.precoCura,
            )
        }
        // Continue and exit have no local preconditions and are always drawn enabled.
        botaoRect(1).let { r ->
            OdisseiaUi.drawBotao(ctx, field_22793, r[0], r[1], r[2], r[3], "Seguir sala", mx, my, OdisseiaUi.OURO)
        }
        botaoRect(2).let { r ->
            OdisseiaUi.drawBotao(ctx, field_22793, r[0], r[1], r[2], r[3], "Sair da Odisseia", mx, my, OdisseiaUi.VERMELHO)
        }
    }

    // --- Mouse ----------------------------------------------------------------

    override fun method_25402(
        mouseX: Double,
        mouseY: Double,
        button: Int,
    ): Boolean {
        // Only the left button is handled here; other buttons go to the parent. The press point is
        // kept in canvas coordinates for the drag threshold.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(
        mouseX: Double,
        mouseY: Double,
        button: Int,
        dragX: Double,
        dragY: Double,
    ): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dragX, dragY)
        val lx = tf.localX(mouseX)
        val ly = tf.localY(mouseY)
        toque.moveu(lx.toInt(), ly.toInt())
        // Any move beyond 4 canvas pixels on either axis marks the gesture as a drag; the flag is
        // never cleared until the next press or release.
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        return true
    }

    override fun method_25406(
        mouseX: Double,
        mouseY: Double,
        button: Int,
    ): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // The drag flag is read and reset before any return so the next click starts clean.
        val moveu = arrastou
        arrastou = false
        // A long press that was consumed, or a drag, ends the gesture without triggering any
        // action.
        if (toque.consumiu()) return true
        if (moveu) return true

        // PC primeiro.
        if (mx in (pcX - 4) until (pcX + 18) && my in pcY until pcY + 12) {
            OdisseiaUi.playClick()
            OdisseiaNetworking.descanso(AcaoDescanso.PC)
            return true
        }
        // Botoes de fluxo:
        // 0 = Curar, 1 = Seguir, 2 = Sair.
        listOf(AcaoDescanso.CURAR, AcaoDescanso.SEGUIR, AcaoDescanso.SAIR).forEachIndexed { i, acao ->
            val r = botaoRect(i)
            if (mx in r[0] until (r[0] + r[2]) && my in r[1] until (r[1] + r[3])) {
                // Curing is checked locally first; failing either check shows a footer error
                // through resultado and sends nothing.
                if (acao == AcaoDescanso.CURAR) {
                    // Checagem local antes de enviar.
                    val precisaCura = dados.equipe.any { it.hpAtual < it.hpMax || it.desmaiado }
                    if (!precisaCura) {
                        resultado(false, "A equipe já está curada")
                        return true
                    }
                    if (dados.estado.essencias < dados.precoCura) {
                        resultado(false, "Essências insuficientes para curar")
                        return true
                    }
                }
                OdisseiaUi.playClick()
                OdisseiaNetworking.descanso(acao)
                return true
            }
        }
        // During the draw clicks outside the controls do nothing, so an unrevealed card cannot be
        // focused or bought.
        if (!roleta.acabou()) return true

        // Selecionar a carta.
        cartaAt(mx, my).takeIf { it >= 0 }?.let {
            OdisseiaUi.playClick()
            detalhe = it
            return true
        }
        // Buys the focused offer by its index; without a valid focus the click is swallowed, and a
        // local essence check shows an error instead of sending.
        if (mx in comprarX until (comprarX + comprarW) && my in comprarY until (comprarY + 18)) {
            val ofe = dados.ofertas.getOrNull(detalhe) ?: return true
            if (dados.estado.essencias < ofe.preco) {
                resultado(false, "Essências insuficientes")
                return true
            }
            OdisseiaUi.playClick()
            OdisseiaNetworking.descanso(AcaoDescanso.COMPRAR, detalhe)
            return true
        }
        // The left-button release is always reported as handled, even when it hit nothing.
        return true
    }

    companion object {
        /**
         * Column width, gap between cards, team row height and button height used by the layout
         * getters and hit tests above.
         */
        private const val COL_W = 150
        private const val GAP_CARTA = 14
        private const val LINHA_EQUIPE = 40
        private const val BOTAO_H = 22
    }
}
