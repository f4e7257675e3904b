/*
 * Client-side screen where the player picks a party Pokemon, views its editable attributes and
 * buys changes with edit tokens. Everything is drawn on a fixed 664x424 canvas that is scaled to
 * the window. BuilderClientData.aberto and the private painel field pick the view: with nothing
 * open the party grid shows; otherwise painel selects the option grid, the IV/EV panel or the
 * server-supplied option list in ListaClientData. Rendering and release handling branch in the
 * same order, and each view's hit tests reuse its layout helpers. Paid actions are wrapped in a
 * Pendente and sent only when Confirm is released with enough tokens; handleActionResult then
 * shows a toast and requests a sync.
 */
package com.veldanix.gacha.lojas.client

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.mojang.blaze3d.systems.RenderSystem
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.lojas.client.LojasUi.CINZA
import com.veldanix.gacha.lojas.client.LojasUi.DOURADO
import com.veldanix.gacha.lojas.client.LojasUi.ESMERALDA
import com.veldanix.gacha.lojas.client.LojasUi.PRATA
import com.veldanix.gacha.lojas.client.LojasUi.ROSA
import com.veldanix.gacha.lojas.client.LojasUi.ROXO
import com.veldanix.gacha.lojas.client.LojasUi.TEXT_DIM
import com.veldanix.gacha.lojas.client.LojasUi.TEXT_PRIMARY
import com.veldanix.gacha.lojas.client.LojasUi.TEXT_SECONDARY
import com.veldanix.gacha.lojas.client.LojasUi.Tema
import com.veldanix.gacha.lojas.client.LojasUi.VERDE
import com.veldanix.gacha.lojas.client.LojasUi.VERMELHO
import com.veldanix.gacha.lojas.client.LojasUi.c
import com.veldanix.gacha.lojas.client.LojasUi.drawBarra
import com.veldanix.gacha.lojas.client.LojasUi.drawBotao
import com.veldanix.gacha.lojas.client.LojasUi.drawCard
import com.veldanix.gacha.lojas.client.LojasUi.drawCardPalco
import com.veldanix.gacha.lojas.client.LojasUi.drawChipSaldo
import com.veldanix.gacha.lojas.client.LojasUi.drawDecos
import com.veldanix.gacha.lojas.client.LojasUi.drawLinha
import com.veldanix.gacha.lojas.client.LojasUi.drawMainPanel
import com.veldanix.gacha.lojas.client.LojasUi.drawPlaca
import com.veldanix.gacha.lojas.client.LojasUi.drawScrollbar
import com.veldanix.gacha.lojas.client.LojasUi.drawTag
import com.veldanix.gacha.lojas.client.LojasUi.drawTexto
import com.veldanix.gacha.lojas.client.LojasUi.drawTextoCentrado
import com.veldanix.gacha.lojas.client.LojasUi.drawTooltipKit
import com.veldanix.gacha.lojas.client.LojasUi.larguraTexto
import com.veldanix.gacha.lojas.client.LojasUi.limpo
import com.veldanix.gacha.lojas.client.LojasUi.numero
import com.veldanix.gacha.lojas.client.LojasUi.playClick
import com.veldanix.gacha.lojas.client.LojasUi.quebra2
import com.veldanix.gacha.lojas.client.LojasUi.texto
import com.veldanix.gacha.lojas.client.LojasUi.truncateKit
import com.veldanix.gacha.lojas.common.AcaoEditor
import com.veldanix.gacha.lojas.common.EditorState
import com.veldanix.gacha.lojas.common.Loja
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437
import org.joml.Quaternionf
import org.lwjgl.glfw.GLFW
import kotlin.math.abs

// TELA "POKEBUILDER": PARTY -> EDITOR -> PAINEL DE IVS/EVS OU LISTA DE OPCOES.
// TODA ALTERACAO PAGA PASSA PELO POPUP "TEM CERTEZA?" ANTES DE IR PRO SERVIDOR.

@Environment(EnvType.CLIENT)
class BuilderScreen : class_437(texto("PokeBuilder")) {

    /**
     * Color theme passed to every LojasUi drawing call; its accent and accentSec colors are also
     * used directly for cards, tags and the balance chip.
     */
    private val tema = Tema.BUILDER

    // O QUADRO E DESENHADO NUM CANVAS FIXO E ESCALADO PRA CABER NA TELA.
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)

    /**
     * Panel geometry copied from the companion constants, in canvas units like every stored
     * coordinate and hit test here; raw mouse positions go through tf.localX/localY before use.
     */
    private val guiLeft = PANEL_X
    private val guiTop = PANEL_Y
    private val guiW = PANEL_W
    private val guiH = PANEL_H

    /**
     * Sub-view shown while a Pokemon is open: NENHUM is the option grid, IVS/EVS the stat panel,
     * LISTA the server-provided option list.
     */
    private enum class Painel { NENHUM, IVS, EVS, LISTA }

    private var painel = Painel.NENHUM
    /**
     * First visible row of the list, not an item index; the first drawn item is listaScroll *
     * listaCols(). Clamped to 0..listaMaxScroll() whenever it changes.
     */
    private var listaScroll = 0

    // "TEM CERTEZA?" ABERTO.
    private var pendente: Pendente? = null

    /**
     * Fed on press and drag; while toque.ativo() is true, the card under its stored position shows
     * its tooltip, and a release for which toque.consumiu() is true is not treated as a click.
     */
    private val toque = LongPress()
    /**
     * Set once the pointer moves more than 4 canvas units from the press point on either axis; a
     * release after that ends a drag and is not a click.
     */
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0
    /**
     * Vertical drag distance not yet turned into list scrolling, carried between drag events and
     * reset on each press.
     */
    private var dragRestante = 0.0

    /**
     * Rebuilt every frame: reset to null at the start of rendering, set by whichever card is
     * hovered or long-pressed, then drawn after the popup.
     */
    private var tooltip: List<String>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    // FEEDBACK DA ACAO, UM AVISO CURTO.
    private var toastMsg = ""
    /**
     * toastTicks counts down once per method_25393 call and the toast is drawn only while it is
     * above zero; handleActionResult starts it at 90.
     */
    private var toastOk = false
    private var toastTicks = 0

    /**
     * Per-model animation state keyed by the hash code of the drawModelo key string, so each party
     * card and each editor slot keeps its own FloatingState across frames.
     */
    private val estados = HashMap<Int, FloatingState>()
    /**
     * Species lookup results by species string, filled by drawModelo.
     */
    private val especies = HashMap<String, class_2960?>()

    // AS POSICOES 2 E 3 SAO OS PAINEIS DE IVS E EVS, SEM ACAO DIRETA.
    private val opcoesGrid: List<AcaoEditor?> = listOf(
        AcaoEditor.SHINY, AcaoEditor.LEVEL, null, null,
        AcaoEditor.GENERO, AcaoEditor.NATUREZA, AcaoEditor.HABILIDADE, AcaoEditor.POKEBOLA, AcaoEditor.FORMA,
    )

    /**
     * Pending paid action held while the popup is open: up to four lines are shown, custo is
     * compared with the token balance, and acao runs only when Confirm is released with enough
     * tokens.
     */
    private data class Pendente(
        val titulo: String,
        val linhas: List<String>,
        val custo: Long,
        val acao: () -> Unit,
    )

    /**
     * Return type of descreveOpcao, destructured as name, current value, cost text and accent
     * color for one grid button.
     */
    private data class Quadruple(
        val first: String,
        val second: String,
        val third: String,
        val fourth: Int,
    )

    /**
     * Recomputes the canvas scaling for the current window size and asks the server for the
     * builder data so the party grid can be filled.
     */
    override fun method_25426() {
        super.method_25426()
        tf.compute(field_22789, field_22790)
        LojasNetworking.requestSync(Loja.POKEBUILDER)
    }

    override fun method_25421() = false

    // SEM O FUNDO PADRAO DO MINECRAFT.
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    /**
     * Opens the popup instead of acting, replacing any earlier pending action; the network call
     * inside acao waits until cliqueConfirmacao runs it.
     */
    private fun pede(titulo: String, linhas: List<String>, custo: Long, acao: () -> Unit) {
        playClick()
        pendente = Pendente(titulo, linhas, custo, acao)
    }

    /**
     * Falls back to a view the synced data still supports: with no open Pokemon the panel resets,
     * and a list whose action has been cleared closes.
     */
    fun refreshData() {
        if (BuilderClientData.aberto == null) painel = Painel.NENHUM
        if (painel == Painel.LISTA && ListaClientData.acao == null) painel = Painel.NENHUM
    }

    /**
     * An empty option list is discarded and the option grid stays in view; otherwise the list
     * opens scrolled to the top.
     */
    fun abriuLista() {
        if (ListaClientData.opcoes.isEmpty()) {
            ListaClientData.limpa()
            painel = Painel.NENHUM
            return
        }
        painel = Painel.LISTA
        listaScroll = 0
    }

    /**
     * Shows the server message for 90 ticks, green on success and red on failure, and requests a
     * sync so the balance and values reflect the result.
     */
    fun handleActionResult(success: Boolean, message: String) {
        toastMsg = limpo(message)
        toastOk = success
        toastTicks = 90
        LojasNetworking.requestSync(Loja.POKEBUILDER)
    }

    /**
     * The transform is recomputed before the mouse is converted, so hover tests use the current
     * scale; the body is drawn between tf.begin and tf.end in canvas units.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)

        val aberto = BuilderClientData.aberto
        // O TITULO MUDA COM O PAINEL.
        val titulo = when {
            aberto == null -> "PokeBuilder"
            painel == Painel.IVS -> "IVs"
            painel == Painel.EVS -> "EVs"
            painel == Painel.LISTA -> ListaClientData.titulo
            else -> "PokeBuilder"
        }
        // Panel, decorations, title plaque and balance chip are drawn first so each view draws
        // over them.
        tf.begin(ctx)
        drawMainPanel(ctx, tema, guiLeft, guiTop, guiW, guiH)
        drawDecos(ctx, tema, guiLeft, guiTop, guiW)
        drawPlaca(ctx, field_22793, tema, titulo, guiLeft + guiW / 2, guiTop - 7)
        // SALDO DE TOKENS DE EDICAO NO CANTO.
        drawChipSaldo(ctx, field_22793, BuilderClientData.tokens,
            "Tokens de Edicao", guiLeft + guiW - 15, guiTop + 16, tema.accent)

        // Same branch order as method_25406: party when nothing is open, then list, then IV/EV
        // panel, else the option grid.
        when {
            // NADA ABERTO, MOSTRA A PARTY PRA ESCOLHER O POKEMON.
            aberto == null -> drawParty(ctx, mx, my, delta)
            painel == Painel.LISTA -> drawLista(ctx, mx, my)
            painel != Painel.NENHUM -> drawPainelStats(ctx, aberto, mx, my)
            else -> drawEditor(ctx, aberto, mx, my, delta)
        }

        // Toast, popup and tooltip are drawn after the view, in that order, so each lands over
        // what came before.
        if (toastTicks > 0) drawToast(ctx)
        pendente?.let { drawConfirmacao(ctx, it, mx, my) }
        tooltip?.let { drawTooltipKit(ctx, field_22793, tema, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, tema.accent) }
        tf.end(ctx)
    }

    /**
     * Ticks the toast timer down to zero and no further.
     */
    override fun method_25393() {
        super.method_25393()
        if (toastTicks > 0) toastTicks--
    }

    /**
     * Sized to the message width plus 24, centered horizontally, 68 units above the panel bottom
     * so it sits just above the footer row.
     */
    private fun drawToast(ctx: class_332) {
        val cor = if (toastOk) ESMERALDA else VERMELHO
        val w = larguraTexto(field_22793, toastMsg) + 24
        val x = guiLeft + (guiW - w) / 2
        val y = guiTop + guiH - 68
        drawCardPalco(ctx, tema, x, y, w, 20, accent = cor)
        drawTextoCentrado(ctx, field_22793, toastMsg, x + w / 2, y + 7, cor)
    }

    /**
     * Draws a species model clipped to the given box, anchored at its top center and scaled by box
     * height at 42 per 100 units: the 58-tall party box gives 24.36, the 132-tall editor box
     * 55.44.
     */
    private fun drawModelo(ctx: class_332, chave: String, species: String, aspects: List<String>,
                           x: Int, y: Int, w: Int, h: Int, delta: Float) {
        // ID INVALIDO OU ESPECIE DESCONHECIDA: O MODELO NAO E DESENHADO.
        val id = especies.getOrPut(species) {
            // Identifier parsing or lookup failures become null instead of throwing during
            // rendering.
            runCatching {
                PokemonSpecies.getByIdentifier(class_2960.method_60654(species))?.resourceIdentifier
            }.getOrNull()
        } ?: return
        // Aspects are reassigned on every draw so the model follows the latest synced data.
        val state = estados.getOrPut(chave.hashCode()) { FloatingState() }
        state.currentAspects = aspects.toSet()
        // tf.scissor is applied before the pose push and paired with method_44380 after the pop.
        tf.scissor(ctx, x, y, x + w, y + h)
        ctx.method_51448().method_22903()
        // Translated to z 200; the popup later pushes to z 400 so it covers the models.
        ctx.method_51448().method_22904((x + w / 2).toDouble(), y.toDouble(), 200.0)
        drawProfilePokemon(id, ctx.method_51448(), IDENTITY_ROTATION, PoseType.PROFILE,
            state, delta, 42.0f * h / 100.0f, true, true)
        ctx.method_51448().method_22909()
        ctx.method_44380()
    }

    // -------------------------------------------------------------------------
    // PARTY
    // -------------------------------------------------------------------------

    private fun partyCw() = (guiW - 30 - 12) / 3
    /**
     * Three columns of (640-30-12)/3 = 199 with 6-unit gaps, rows 128 apart; slot 4 lands at
     * column 1, row 1: x = 12+15+205 = 232, y = 38+44+128 = 210.
     */
    private fun partyX(i: Int) = guiLeft + 15 + i % 3 * (partyCw() + 6)
    private fun partyY(i: Int) = guiTop + 44 + i / 3 * 128

    /**
     * Hit-tests party cards 122 tall with the same layout as drawing; returns the index or -1
     * outside every card.
     */
    private fun partyAt(mx: Int, my: Int): Int {
        for (i in 0 until BuilderClientData.party.size) {
            val x = partyX(i); val y = partyY(i)
            if (mx in x until x + partyCw() && my in y until y + 122) return i
        }
        return -1
    }

    private fun drawParty(ctx: class_332, mx: Int, my: Int, delta: Float) {
        drawTexto(ctx, field_22793, "Escolha o Pokemon que voce quer editar", guiLeft + 15, guiTop + 20, TEXT_DIM)
        val hover = partyAt(mx, my)
        val w = partyCw()
        BuilderClientData.party.forEachIndexed { i, p ->
            val x = partyX(i); val y = partyY(i)
            // Non-editable cards are grey even when shiny; gold marks only editable shiny ones.
            val accent = when {
                !p.editavel -> CINZA
                p.shiny -> DOURADO
                else -> tema.accent
            }
            drawCard(ctx, x, y, w, 122, i == hover, accent)
            // Model box is 84 by 58, centered in the card; key party$i keeps per-slot animation
            // state.
            drawModelo(ctx, "party$i", p.species, p.aspects, x + (w - 84) / 2, y + 8, 84, 58, delta)
            drawTextoCentrado(ctx, field_22793, limpo(p.nome), x + w / 2, y + 72, TEXT_PRIMARY)
            val lv = "Lv ${p.level}"
            // Predicted width of both tags (each text plus 10, with a 5 gap) used to center the
            // pair; bx then advances by drawTag's returned width plus the same gap.
            val larg = larguraTexto(field_22793, lv) + 10 + 5 + larguraTexto(field_22793, p.genero) + 10
            var bx = x + (w - larg) / 2
            bx += drawTag(ctx, field_22793, bx, y + 86, lv, tema.accentSec) + 5
            drawTag(ctx, field_22793, bx, y + 86, p.genero,
                if (p.genero.startsWith("F", ignoreCase = true)) ROSA else PRATA)
            drawTextoCentrado(ctx, field_22793, when {
                !p.editavel -> "Nao editavel"
                p.shiny -> "Shiny - Editar"
                else -> "Editar"
            }, x + w / 2, y + 122 - 14, accent)
            // Tooltip for the hovered card or the card under an active long press; the reason line
            // is added only for non-editable Pokemon with a non-blank motivo.
            if (i == hover || (toque.ativo() && partyAt(toque.x, toque.y) == i)) {
                tooltip = buildList {
                    add(limpo(p.nome))
                    add("Nivel ${p.level} - ${p.genero}")
                    if (p.shiny) add("Shiny")
                    if (!p.editavel && p.motivo.isNotBlank()) add(limpo(p.motivo))
                }
                tooltipX = mx + 8; tooltipY = my + 8
            }
        }

        val ny = guiTop + 298
        drawCardPalco(ctx, tema, guiLeft + 15, ny, guiW - 30, 38, accent = tema.accentSec)
        drawTexto(ctx, field_22793, "Os tokens de edicao vem do passe e dos eventos.", guiLeft + 27, ny + 9, TEXT_PRIMARY)
        drawTexto(ctx, field_22793, "Toda alteracao e cobrada na hora e nao tem como desfazer.", guiLeft + 27, ny + 22, TEXT_DIM)
        // Fechar is 76 wide; cliqueParty tests the same 76-unit rectangle at fy().
        drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 76, fy(), 76, 20, "Fechar", mx, my, CINZA)
    }

    // -------------------------------------------------------------------------
    // EDITOR
    // -------------------------------------------------------------------------

    private fun editorRw() = guiW - 30 - 196 - 8
    /**
     * Option grid sits right of the 196-wide summary card: two columns of (406-6)/2 = 200, rows 57
     * apart, starting at x = 231, y = 78.
     */
    private fun opcaoCw() = (editorRw() - 6) / 2
    private fun opcaoX(i: Int) = guiLeft + 15 + 196 + 8 + i % 2 * (opcaoCw() + 6)
    private fun opcaoY(i: Int) = guiTop + 40 + i / 2 * 57

    /**
     * Returns the grid index under the pointer, including 2 and 3 which open the stat panels, or
     * -1.
     */
    private fun opcaoAt(mx: Int, my: Int): Int {
        for (i in 0 until opcoesGrid.size) {
            val x = opcaoX(i); val y = opcaoY(i)
            if (mx in x until x + opcaoCw() && my in y until y + 54) return i
        }
        return -1
    }

    private fun drawEditor(ctx: class_332, e: EditorState, mx: Int, my: Int, delta: Float) {
        drawTexto(ctx, field_22793, "Editando ${limpo(e.nome)} - cada mudanca cobra tokens de edicao",
            guiLeft + 15, guiTop + 20, TEXT_DIM)

        // MODELO E RESUMO NA LATERAL.
        val mxp = guiLeft + 15
        val myp = guiTop + 40
        val mw = 196
        val mh = 282
        drawCardPalco(ctx, tema, mxp, myp, mw, mh, accent = tema.accent)
        drawModelo(ctx, "editor${e.slot}", e.species, e.aspects, mxp + 23, myp + 20, 150, 132, delta)
        drawTextoCentrado(ctx, field_22793, limpo(e.nome), mxp + mw / 2, myp + 160, tema.accent)
        drawLinha(ctx, mxp + 14, myp + 176, mw - 28, tema.divisor)
        // Summary rows start 186 below the card top and step 15; each value is right-aligned and
        // truncated to the width left after its label.
        var yy = myp + 186
        val resumo = listOf(
            "Nivel" to e.level.toString(),
            "Genero" to e.genero,
            "Natureza" to e.natureza,
            "Shiny" to (if (e.shiny) "Sim" else "Nao"),
            "Forma" to e.forma,
        )
        for ((rot, valor) in resumo) {
            drawTexto(ctx, field_22793, rot, mxp + 14, yy, TEXT_DIM)
            val v = truncateKit(field_22793, valor, mw - 28 - larguraTexto(field_22793, rot) - 6)
            drawTexto(ctx, field_22793, v, mxp + mw - 14 - larguraTexto(field_22793, v), yy, TEXT_SECONDARY)
            yy += 15
        }
        drawTextoCentrado(ctx, field_22793, "Toque numa opcao ao lado", mxp + mw / 2, myp + 264, TEXT_DIM)

        // GRADE DE OPCOES. CADA BOTAO JA MOSTRA O ESTADO ATUAL E O CUSTO.
        val hover = opcaoAt(mx, my)
        val cw = opcaoCw()
        opcoesGrid.forEachIndexed { i, acao ->
            val x = opcaoX(i); val y = opcaoY(i)
            // Each cell's color comes from descreveOpcao and tints both the card accent and the
            // name text.
            val (nome, atual, custo, cor) = descreveOpcao(e, i, acao)
            drawCard(ctx, x, y, cw, 54, i == hover, cor)
            drawTexto(ctx, field_22793, nome, x + 10, y + 9, cor)
            // Current value is truncated to the width left after the name and 20 units of padding,
            // then right-aligned.
            val a = truncateKit(field_22793, atual, cw - 20 - larguraTexto(field_22793, nome))
            drawTexto(ctx, field_22793, a, x + cw - 10 - larguraTexto(field_22793, a), y + 9, TEXT_PRIMARY)
            drawTexto(ctx, field_22793, "Custo", x + 10, y + 26, TEXT_DIM)
            drawTexto(ctx, field_22793, custo, x + cw - 10 - larguraTexto(field_22793, custo), y + 26, DOURADO)
            drawTexto(ctx, field_22793, "Toque para alterar", x + 10, y + 40, TEXT_DIM)
        }

        // AVISO "NAO TEM COMO DESFAZER" NO QUADRO QUE SOBROU.
        val ax = opcaoX(9); val ay = opcaoY(9)
        // The nine grid entries fill indices 0 to 8, so index 9 is the free right-hand cell of the
        // fifth row: opcaoX(9) = 231+206 = 437, opcaoY(9) = 78+4*57 = 306.
        drawCard(ctx, ax, ay, cw, 54, accent = ROXO)
        drawTexto(ctx, field_22793, "Atencao", ax + 10, ay + 9, ROXO)
        drawTexto(ctx, field_22793, "A cobranca e na hora", ax + 10, ay + 26, TEXT_PRIMARY)
        drawTexto(ctx, field_22793, "e nao tem como desfazer", ax + 10, ay + 40, TEXT_DIM)

        // Footer text sits 6 below fy(), inside the 20-tall button row.
        drawTexto(ctx, field_22793, "Saldo: ${numero(BuilderClientData.tokens)} tokens de edicao",
            guiLeft + 15, fy() + 6, TEXT_DIM)
        drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 84, fy(), 84, 20, "Voltar", mx, my, CINZA)
    }

    // NOME, VALOR ATUAL, CUSTO E COR DE CADA BOTAO DA GRADE.
    private fun descreveOpcao(e: EditorState, i: Int, acao: AcaoEditor?): Quadruple = when {
        // Indices 2 and 3 are matched by position because their grid entries are null; the IV
        // total is shown against a fixed 186, the EV total against EditorState.MAX_EV_TOTAL.
        i == 2 -> Quadruple("IVs", "${e.ivs.sum()}/186", "${numero(e.custoIv)} / ponto", ROXO)
        i == 3 -> Quadruple("EVs", "${e.evs.sum()}/${EditorState.MAX_EV_TOTAL}", "${numero(e.custoEv)} / ponto", TEXT_PRIMARY)
        acao == AcaoEditor.SHINY -> Quadruple("Shiny", if (e.shiny) "Sim" else "Nao", numero(e.custoShiny), DOURADO)
        acao == AcaoEditor.LEVEL -> Quadruple("Level", e.level.toString(), "${numero(e.custoLevel)} / nivel", VERDE)
        acao == AcaoEditor.GENERO -> Quadruple("Genero", e.genero, numero(e.custoGenero), ROSA)
        acao == AcaoEditor.NATUREZA -> Quadruple("Natureza", e.natureza, numero(e.custoNatureza), VERDE)
        acao == AcaoEditor.HABILIDADE -> Quadruple("Habilidade", e.habilidade, numero(e.custoHabilidade), DOURADO)
        acao == AcaoEditor.POKEBOLA -> Quadruple("Pokebola", e.pokebola, numero(e.custoPokebola), VERMELHO)
        acao == AcaoEditor.FORMA -> Quadruple("Forma", e.forma, numero(e.custoForma), tema.accent)
        else -> Quadruple("-", "-", "-", CINZA)
    }

    // -------------------------------------------------------------------------
    // PAINEL DE IVS / EVS
    // -------------------------------------------------------------------------

    private fun statRowY(i: Int) = guiTop + 74 + i * 41

    /**
     * Step set for the panel on screen; statBtn indices 0 to 5 map to these entries in order,
     * negatives first.
     */
    private fun passos() = if (painel == Painel.IVS) PASSOS_IV else PASSOS_EV

    // TETO POR STAT.
    private fun teto() = if (painel == Painel.IVS) EditorState.MAX_IV else EditorState.MAX_EV

    // BOTAO DE STAT, LAYOUT FIXO POR INDICE: 6 PASSOS, ZERAR, MAX.
    private fun statBtn(i: Int, b: Int): IntArray {
        // Buttons start at x = 227 and advance by each width plus 4; Zerar (6) sits at 227+224+24
        // = 475, 60 wide, and Max (7) at 539, 44 wide.
        var bx = guiLeft + 15 + 200
        val larguras = intArrayOf(42, 38, 32, 32, 38, 42, 60, 44)
        for (k in 0 until b) bx += larguras[k] + 4
        // Returns x, y, width, height, with y 9 below the row top.
        return intArrayOf(bx, statRowY(i) + 9, larguras[b], 20)
    }

    /**
     * Six stat rows start at y = 112, 41 apart, followed by a note card at y = 358 and the footer
     * at fy().
     */
    private fun drawPainelStats(ctx: class_332, e: EditorState, mx: Int, my: Int) {
        val ivs = painel == Painel.IVS
        val valores = if (ivs) e.ivs else e.evs
        val custo = if (ivs) e.custoIv else e.custoEv
        // The total feeds the summary bar and, for EVs, the shared-total limit on the raise and
        // Max buttons.
        val total = valores.sum()
        val tetoTotal = if (ivs) 186 else EditorState.MAX_EV_TOTAL

        drawTexto(ctx, field_22793,
            "Ajuste os ${if (ivs) "IVs" else "EVs"} do ${limpo(e.nome)} - ${numero(custo)} tokens de edicao por ponto",
            guiLeft + 15, guiTop + 20, TEXT_DIM)

        // PLACA DE TOTAL.
        val tx = guiLeft + 15; val ty = guiTop + 38; val tw = guiW - 30
        drawCard(ctx, tx, ty, tw, 30, accent = ROXO)
        val rot = if (ivs) "Total de IVs" else "Total de EVs"
        drawTexto(ctx, field_22793, rot, tx + 12, ty + 6, ROXO)
        drawTexto(ctx, field_22793, "$total/$tetoTotal", tx + 12 + larguraTexto(field_22793, rot) + 8, ty + 6, TEXT_PRIMARY)
        val livre = if (ivs) "Faltam ${tetoTotal - total} para o perfeito" else "Restam ${tetoTotal - total} pontos"
        drawTexto(ctx, field_22793, livre, tx + tw - 12 - larguraTexto(field_22793, livre), ty + 6,
            if (ivs) DOURADO else ESMERALDA)
        // Fill fraction is total over the cap, e.g. 93 of 186 gives 0.5.
        drawBarra(ctx, tema, tx + 12, ty + 18, tw - 24, 8, total.toFloat() / tetoTotal, ROXO)

        // UMA LINHA POR STAT COM VALOR, BARRA E BOTOES.
        for (i in 0 until 6) {
            val y = statRowY(i)
            val cor = CORES_STAT[i]
            // Missing entries read as 0, so a short array still draws six rows.
            val v = valores.getOrElse(i) { 0 }
            drawCard(ctx, guiLeft + 15, y, guiW - 30, 38, accent = cor)
            drawTexto(ctx, field_22793, NOMES_STAT[i], guiLeft + 27, y + 7, cor)
            val txt = "$v/${teto()}"
            drawTexto(ctx, field_22793, txt, guiLeft + 201 - larguraTexto(field_22793, txt), y + 7, TEXT_PRIMARY)
            drawBarra(ctx, tema, guiLeft + 27, y + 21, 174, 8, v.toFloat() / teto(), cor)

            // PASSOS, DESABILITADOS NO LIMITE.
            passos().forEachIndexed { b, passo ->
                val r = statBtn(i, b)
                val sobe = passo > 0
                // Raising is disabled at the per-stat cap, and for EVs also when the total is
                // full; lowering is disabled at 0. These flags affect drawing only; cliquePainel
                // clamps the delta itself.
                val bloqueado = if (sobe) v >= teto() || (!ivs && total >= tetoTotal) else v <= 0
                drawBotao(ctx, field_22793, r[0], r[1], r[2], r[3], (if (sobe) "+" else "") + passo, mx, my,
                    if (sobe) ESMERALDA else VERMELHO, !bloqueado)
            }
            val rz = statBtn(i, 6)
            drawBotao(ctx, field_22793, rz[0], rz[1], rz[2], rz[3], "Zerar", mx, my, VERMELHO, v > 0)
            val rm = statBtn(i, 7)
            // Max is enabled for IVs whenever the value is below the cap, and for EVs only if
            // filling to the cap keeps the total within MAX_EV_TOTAL.
            val podeMax = v < teto() && (ivs || total + (teto() - v) <= tetoTotal)
            drawBotao(ctx, field_22793, rm[0], rm[1], rm[2], rm[3], "Max", mx, my, DOURADO, podeMax)
        }

        val ny = guiTop + 320
        drawCardPalco(ctx, tema, guiLeft + 15, ny, guiW - 30, 16, accent = ROXO)
        drawTexto(ctx, field_22793, if (ivs) "Ditto nao pode ter IVs alterados. O servidor revalida cada compra."
            else "Maximo 252 por status e 510 no total. O servidor revalida cada compra.",
            guiLeft + 27, ny + 4, TEXT_DIM)

        drawTexto(ctx, field_22793, "Cada ponto custa ${numero(custo)} tokens de edicao", guiLeft + 15, fy() + 6, TEXT_DIM)
        drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 84, fy(), 84, 20, "Voltar", mx, my, CINZA)
    }

    // -------------------------------------------------------------------------
    // LISTA DE OPCOES DE UMA ACAO
    // -------------------------------------------------------------------------

    private fun listaCols() = 4
    /**
     * A page is a 4 by 4 grid of cards (640-30-18)/4 = 148 wide and 62 tall, rows 68 apart
     * starting at y = 96.
     */
    private fun listaLinhas() = 4
    private fun listaCw() = (guiW - 30 - (listaCols() - 1) * 6) / listaCols()
    private fun listaCh() = 62
    private fun listaX(i: Int) = guiLeft + 15 + i % listaCols() * (listaCw() + 6)
    private fun listaY(i: Int) = guiTop + 58 + i / listaCols() * (listaCh() + 6)
    /**
     * listaMaxScroll below rounds the overflow up to whole rows: 20 or 17 options give 1, and 16
     * or fewer give 0, after maxOf for negative results.
     */
    private fun listaPorPagina() = listaCols() * listaLinhas()

    // SCROLL EM LINHAS.
    private fun listaMaxScroll() =
        maxOf(0, (ListaClientData.opcoes.size - listaPorPagina() + listaCols() - 1) / listaCols())

    /**
     * Adds listaScroll*4 to the visible cell to get the absolute option index, stopping at the end
     * of the list; returns that index or -1.
     */
    private fun listaAt(mx: Int, my: Int): Int {
        val base = listaScroll * listaCols()
        for (i in 0 until listaPorPagina()) {
            val abs = base + i
            if (abs >= ListaClientData.opcoes.size) break
            val x = listaX(i); val y = listaY(i)
            if (mx in x until x + listaCw() && my in y until y + listaCh()) return abs
        }
        return -1
    }

    private fun drawLista(ctx: class_332, mx: Int, my: Int) {
        drawTexto(ctx, field_22793, ListaClientData.subtitulo, guiLeft + 15, guiTop + 20, TEXT_DIM)
        val cw = listaCw()
        val ch = listaCh()
        val base = listaScroll * listaCols()
        val hover = listaAt(mx, my)

        // All 16 cells are drawn; positions past the end of the list get an empty card.
        for (i in 0 until listaPorPagina()) {
            val abs = base + i
            val x = listaX(i); val y = listaY(i)
            val o = ListaClientData.opcoes.getOrNull(abs)
            if (o == null) {
                drawCard(ctx, x, y, cw, ch)
                continue
            }
            // Precedence: current value, then unavailable, then costing more than the balance,
            // then the theme accent; the footer text uses the same color.
            val cor = when {
                o.atual -> ESMERALDA
                !o.disponivel -> CINZA
                o.custo > BuilderClientData.tokens -> VERMELHO
                else -> tema.accent
            }
            drawCard(ctx, x, y, cw, ch, abs == hover, cor)
            ctx.method_51427(o.icon, x + 8, y + 10)
            // The name is split into at most two lines within the card width minus 36, leaving
            // room for the icon at the left.
            val (l1, l2) = quebra2(field_22793, limpo(o.nome), cw - 36)
            drawTexto(ctx, field_22793, l1, x + 30, y + 10, TEXT_PRIMARY)
            if (l2.isNotEmpty()) drawTexto(ctx, field_22793, l2, x + 30, y + 20, TEXT_PRIMARY)
            if (o.subtitulo.isNotBlank()) drawTexto(ctx, field_22793,
                truncateKit(field_22793, o.subtitulo, cw - 16), x + 8, y + 33, TEXT_DIM)
            // RODAPE POR ESTADO: ATUAL / MOTIVO DO BLOQUEIO / CUSTO EM TOKENS.
            val rodape = when {
                o.atual -> "Atual"
                !o.disponivel -> truncateKit(field_22793, o.motivo.ifBlank { "Indisponivel" }, cw - 16)
                else -> "${numero(o.custo)} tokens"
            }
            drawTexto(ctx, field_22793, rodape, x + 8, y + ch - 14, cor)
            if (abs == hover || (toque.ativo() && listaAt(toque.x, toque.y) == abs)) {
                tooltip = buildList {
                    add(limpo(o.nome))
                    if (o.subtitulo.isNotBlank()) add(o.subtitulo)
                    when {
                        o.atual -> add("Ja e o valor atual")
                        !o.disponivel -> add(o.motivo.ifBlank { "Indisponivel" })
                        else -> {
                            add("Custa ${numero(o.custo)} tokens de edicao")
                            if (o.custo > BuilderClientData.tokens) add("Saldo insuficiente")
                        }
                    }
                }
                tooltipX = mx + 8; tooltipY = my + 8
            }
        }

        // The track spans the four rows: 4*68-6 = 266 units tall.
        drawScrollbar(ctx, tema, guiLeft + guiW - 19, guiTop + 58, listaLinhas() * (ch + 6) - 6,
            listaPorPagina(), ListaClientData.opcoes.size, listaScroll, listaMaxScroll(), tema.accent)
        val n = ListaClientData.opcoes.size
        drawTexto(ctx, field_22793, if (n == 1) "1 opcao" else "$n opcoes", guiLeft + 15, fy() + 6, TEXT_DIM)
        drawBotao(ctx, field_22793, guiLeft + guiW - 15 - 84, fy(), 84, 20, "Voltar", mx, my, CINZA)
    }

    /**
     * Consumes every release while the list is open, including empty space and options that are
     * current or unavailable.
     */
    private fun cliqueLista(mx: Int, my: Int): Boolean {
        // Voltar closes the list on the server and clears the local copy before returning to the
        // option grid.
        if (mx in (guiLeft + guiW - 15 - 84) until (guiLeft + guiW - 15) && my in fy() until fy() + 20) {
            playClick()
            LojasNetworking.fecharLista()
            ListaClientData.limpa()
            painel = Painel.NENHUM
            return true
        }
        val i = listaAt(mx, my)
        if (i < 0) return true
        val o = ListaClientData.opcoes.getOrNull(i) ?: return true
        if (o.atual || !o.disponivel) return true
        val acao = ListaClientData.acao ?: return true
        val alvo = BuilderClientData.aberto
        // The list's action and the option's idx are sent only after confirmation; with no open
        // Pokemon the first line is empty.
        pede("${limpo(ListaClientData.titulo)}: ${limpo(o.nome)}?",
            listOf(limpo(alvo?.nome ?: ""), o.subtitulo.ifBlank { "Aplicar esta opcao" }, "Nao tem como desfazer"),
            o.custo) { LojasNetworking.escolher(acao, o.idx) }
        return true
    }

    // -------------------------------------------------------------------------
    // POPUP "TEM CERTEZA?"
    // CONFIRMAR SO MANDA SE HOUVER SALDO. CANCELAR OU CLICAR FORA SO FECHA.
    // -------------------------------------------------------------------------

    private fun confirmaRect(): IntArray {
        // Popup is 340 by 168, centered in the panel at x = 12+150 = 162, y = 38+106 = 144.
        val pw = 340; val ph = 168
        return intArrayOf(guiLeft + (guiW - pw) / 2, guiTop + (guiH - ph) / 2, pw, ph)
    }

    /**
     * Both buttons are 130 wide, 38 above the popup bottom at y = 274: Confirm at x = 182, Cancel
     * at x = 352.
     */
    private fun confirmaBtn(esq: Boolean): IntArray {
        val (px, py, pw, ph) = confirmaRect()
        val bw = 130; val by = py + ph - 38
        return intArrayOf(if (esq) px + 20 else px + pw - 20 - bw, by, bw, 22)
    }

    private fun drawConfirmacao(ctx: class_332, p: Pendente, mx: Int, my: Int) {
        val (px, py, pw, ph) = confirmaRect()
        ctx.method_51452()
        RenderSystem.disableDepthTest()
        // O POPUP FICA POR CIMA DE TODOS OS CARDS E MODELOS DA TELA.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 400f)
        // Darkens the whole panel behind the popup with a translucent black fill.
        ctx.method_25294(guiLeft, guiTop, guiLeft + guiW, guiTop + guiH, c(0, 0, 0, 175))
        drawCardPalco(ctx, tema, px, py, pw, ph, accent = tema.accent)
        drawTextoCentrado(ctx, field_22793, p.titulo, px + pw / 2, py + 16, tema.accent)
        drawLinha(ctx, px + 14, py + 32, pw - 28, tema.divisor)
        // Only the first four lines are shown, each truncated to the popup width minus 28.
        p.linhas.take(4).forEachIndexed { i, linha ->
            drawTextoCentrado(ctx, field_22793, truncateKit(field_22793, linha, pw - 28),
                px + pw / 2, py + 44 + i * 13, TEXT_SECONDARY)
        }
        // QUANTO CUSTA E QUANTO SOBRA.
        val saldo = BuilderClientData.tokens
        // Compared with the client's cached balance; with 1500 tokens and a cost of 1000 the
        // second line reads "Saldo depois: 500", and below 1000 it shows the balance in red.
        val basta = saldo >= p.custo
        val custoTxt = if (p.custo <= 0L) "Sem custo" else "${numero(p.custo)} tokens de edicao"
        drawTextoCentrado(ctx, field_22793, custoTxt, px + pw / 2, py + 100, if (basta) DOURADO else VERMELHO)
        drawTextoCentrado(ctx, field_22793,
            if (basta) "Saldo depois: ${numero(saldo - p.custo)}" else "Voce tem ${numero(saldo)}",
            px + pw / 2, py + 113, TEXT_DIM)

        val a = confirmaBtn(true)
        drawBotao(ctx, field_22793, a[0], a[1], a[2], a[3],
            if (basta) "Confirmar" else "Sem saldo", mx, my, ESMERALDA, basta)
        val b = confirmaBtn(false)
        drawBotao(ctx, field_22793, b[0], b[1], b[2], b[3], "Cancelar", mx, my, VERMELHO)
        // Depth testing is turned back on only after the pose pop.
        ctx.method_51452()
        ctx.method_51448().method_22909()
        RenderSystem.enableDepthTest()
    }

    /**
     * Returns true in every case, so no release reaches the view behind the popup.
     */
    private fun cliqueConfirmacao(mx: Int, my: Int): Boolean {
        val p = pendente ?: return true
        // CONFIRMAR. SEM SALDO O POPUP FICA ABERTO.
        val a = confirmaBtn(true)
        if (mx in a[0] until a[0] + a[2] && my in a[1] until a[1] + a[3]) {
            // Same check as the drawn Confirm button; pendente is cleared before acao runs.
            if (BuilderClientData.tokens >= p.custo) {
                playClick(); pendente = null; p.acao()
            }
            return true
        }
        // CANCELAR
        val b = confirmaBtn(false)
        if (mx in b[0] until b[0] + b[2] && my in b[1] until b[1] + b[3]) {
            playClick(); pendente = null; return true
        }
        val (px, py, pw, ph) = confirmaRect()
        // Releases outside the popup rectangle close it; releases inside that miss both buttons
        // leave it open.
        if (mx < px || mx > px + pw || my < py || my > py + ph) pendente = null
        return true
    }

    /**
     * Footer row top, 40 above the panel bottom at y = 378; every Fechar and Voltar button and its
     * hit test use it.
     */
    private fun fy() = guiTop + guiH - 40

    // -------------------------------------------------------------------------
    // CLIQUES
    // -------------------------------------------------------------------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; other buttons go to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // O CLIQUE DE VERDADE SO ACONTECE AO SOLTAR.
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        // A new press clears the drag flag and any leftover drag distance.
        arrastou = false
        dragRestante = 0.0
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        toque.moveu(tf.localX(mouseX).toInt(), tf.localY(mouseY).toInt())
        // Movement beyond 4 canvas units on either axis marks the gesture as a drag for the coming
        // release.
        if (abs(tf.localX(mouseX) - pressX) > 4.0 || abs(tf.localY(mouseY) - pressY) > 4.0) arrastou = true
        if (painel == Painel.LISTA) {
            // ARRASTE ACUMULA E ROLA UMA LINHA DA GRADE POR VEZ.
            dragRestante += deltaY / tf.scale
            // One step is a card row plus its gap, 68 units; deltaY divided by tf.scale
            // accumulates, so 136 units down scrolls up two rows and any remainder carries to the
            // next event.
            val passo = (listaCh() + 6).toDouble()
            while (dragRestante >= passo) { listaScroll = (listaScroll - 1).coerceIn(0, listaMaxScroll()); dragRestante -= passo }
            while (dragRestante <= -passo) { listaScroll = (listaScroll + 1).coerceIn(0, listaMaxScroll()); dragRestante += passo }
        }
        return true
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        // The wheel moves one row per event: positive vertical scrolls up, negative down, clamped
        // to the valid range.
        if (painel == Painel.LISTA && vertical != 0.0) {
            listaScroll = (listaScroll + (if (vertical > 0.0) -1 else 1)).coerceIn(0, listaMaxScroll())
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical)
    }

    /**
     * Clicks act on release, in canvas units; a release consumed by the long press or ending a
     * drag does nothing.
     */
    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        // arrastou is reset here so the next gesture starts clean even when this one returns
        // early.
        val moveu = arrastou
        arrastou = false
        if (toque.consumiu()) return true
        if (moveu) return true        // SO SOLTOU O ARRASTE, NAO E CLIQUE
        // O POPUP DE CONFIRMACAO NAO DEIXA O CLIQUE PASSAR PRO QUE ESTA ATRAS.
        if (pendente != null) return cliqueConfirmacao(mx, my)
        val aberto = BuilderClientData.aberto
        return when {
            aberto == null -> cliqueParty(mx, my)
            painel == Painel.LISTA -> cliqueLista(mx, my)
            painel != Painel.NENHUM -> cliquePainel(aberto, mx, my)
            else -> cliqueEditor(mx, my)
        }
    }

    /**
     * Releasing on a card asks the server to open that slot; the view changes only when
     * BuilderClientData.aberto becomes non-null.
     */
    private fun cliqueParty(mx: Int, my: Int): Boolean {
        if (mx in (guiLeft + guiW - 15 - 76) until (guiLeft + guiW - 15) && my in fy() until fy() + 20) {
            playClick(); method_25419(); return true
        }
        val i = partyAt(mx, my)
        if (i >= 0) {
            val p = BuilderClientData.party.getOrNull(i) ?: return true
            playClick()
            LojasNetworking.abrirPokemon(p.slot)
        }
        return true
    }

    /**
     * Voltar asks the server to return to the party instead of changing state locally.
     */
    private fun cliqueEditor(mx: Int, my: Int): Boolean {
        if (mx in (guiLeft + guiW - 15 - 84) until (guiLeft + guiW - 15) && my in fy() until fy() + 20) {
            playClick(); LojasNetworking.voltarParaParty(); return true
        }
        val i = opcaoAt(mx, my)
        if (i >= 0 && i < opcoesGrid.size) {
            val e = BuilderClientData.aberto ?: return true
            // Cells 2 and 3 open the stat panels locally with no network call.
            when (i) {
                2 -> { playClick(); painel = Painel.IVS }
                3 -> { playClick(); painel = Painel.EVS }
                else -> {
                    val acao = opcoesGrid[i] ?: return true
                    // AS ACOES DE LISTA PEDEM AS OPCOES AO SERVIDOR; SHINY E GENERO
                    // SAO DE UM CLIQUE E PASSAM PELO POPUP.
                    when (acao) {
                        // These send the action at once with no popup; any choice shown later in
                        // the list view is confirmed per option.
                        AcaoEditor.LEVEL, AcaoEditor.NATUREZA, AcaoEditor.HABILIDADE,
                        AcaoEditor.POKEBOLA, AcaoEditor.FORMA -> {
                            playClick(); LojasNetworking.acaoEditor(acao)
                        }
                        // Shiny toggles in one step, so the popup text depends on the current
                        // value.
                        AcaoEditor.SHINY -> pede(if (e.shiny) "Tirar o shiny?" else "Tornar shiny?",
                            listOf(limpo(e.nome), if (e.shiny) "Volta a ser normal" else "Passa a ser shiny"),
                            e.custoShiny) { LojasNetworking.acaoEditor(AcaoEditor.SHINY) }
                        AcaoEditor.GENERO -> pede("Trocar o genero?",
                            listOf(limpo(e.nome), "De ${e.genero} para o outro"),
                            e.custoGenero) { LojasNetworking.acaoEditor(AcaoEditor.GENERO) }
                    }
                }
            }
        }
        return true
    }

    /**
     * Each of the 6x8 button rectangles is tested; the first hit computes a clamped delta and
     * opens the popup.
     */
    private fun cliquePainel(e: EditorState, mx: Int, my: Int): Boolean {
        if (mx in (guiLeft + guiW - 15 - 84) until (guiLeft + guiW - 15) && my in fy() until fy() + 20) {
            playClick(); painel = Painel.NENHUM; return true
        }
        val ivs = painel == Painel.IVS
        val valores = if (ivs) e.ivs else e.evs
        for (i in 0 until 6) {
            val v = valores.getOrElse(i) { 0 }
            for (b in 0 until 8) {
                val r = statBtn(i, b)
                if (mx !in r[0] until r[0] + r[2] || my !in r[1] until r[1] + r[3]) continue
                // 6 = ZERAR, 7 = MAX, O RESTO SAO OS PASSOS.
                val delta = when {
                    b in 0 until 6 -> passos()[b]
                    b == 6 -> -v
                    else -> teto() - v
                }.coerceAtMost(if (ivs) teto() - v else minOf(teto() - v, EditorState.MAX_EV_TOTAL - valores.sum())).coerceAtLeast(-v)
                // The delta is capped by the room to the per-stat cap, and for EVs also the room
                // left in MAX_EV_TOTAL, and floored at -v, so -25 at v = 10 becomes -10; a zero
                // delta, such as Zerar at 0, opens nothing.
                if (delta == 0) return true
                val unit = if (ivs) e.custoIv else e.custoEv
                // BAIXAR NAO COBRA NEM DEVOLVE.
                val custo = if (delta > 0) delta * unit else 0L
                // Cost is delta times the unit cost, so +5 at 200 per point asks for 1000 tokens.
                val nome = NOMES_STAT[i]
                // The server receives the IV/EV flag, the stat index and the signed delta, not the
                // target value.
                pede(if (delta > 0) "Subir $nome?" else "Baixar $nome?",
                    listOf(limpo(e.nome),
                        "De $v para ${v + delta} (${if (delta > 0) "+" else ""}$delta)",
                        if (delta > 0) "" else "Nao devolve os tokens gastos"),
                    custo) { LojasNetworking.ajustarStat(ivs, i, delta) }
                return true
            }
        }
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // ESC VOLTA UM NIVEL: POPUP, LISTA, PAINEL, EDITOR.
            if (pendente != null) { pendente = null; return true }
            if (painel == Painel.LISTA) {
                LojasNetworking.fecharLista()
                ListaClientData.limpa()
                painel = Painel.NENHUM
                return true
            }
            if (painel != Painel.NENHUM) { painel = Painel.NENHUM; return true }
            if (BuilderClientData.aberto != null) { LojasNetworking.voltarParaParty(); return true }
        }
        // Escape falls through to the default handling only when no popup, panel or open Pokemon
        // remains.
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    companion object {
        /**
         * Canvas is the panel plus 12-unit side margins (12+640+12 = 664), 38 above it for the
         * title plaque drawn at guiTop-7, and 6 below (424-38-380).
         */
        private const val CANVAS_W = 664
        private const val CANVAS_H = 424
        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 640
        private const val PANEL_H = 380

        /**
         * A default JOML Quaternionf is the identity, so models are drawn unrotated; one instance
         * is shared by all draws.
         */
        private val IDENTITY_ROTATION = Quaternionf()

        /**
         * Index order labels the ivs/evs arrays and is the stat index passed to ajustarStat;
         * CORES_STAT follows the same order.
         */
        private val NOMES_STAT = arrayOf("HP", "Ataque", "Defesa", "Atq. Especial", "Def. Especial", "Velocidade")
        private val CORES_STAT = intArrayOf(
            c(255, 85, 85), c(240, 128, 48), c(248, 208, 48),
            c(104, 144, 240), c(120, 200, 80), c(248, 88, 136),
        )

        // DEGRAUS DE AJUSTE POR CLIQUE.
        private val PASSOS_IV = intArrayOf(-25, -5, -1, 1, 5, 25)
        /**
         * Both arrays must keep six entries, negatives first, because statBtn widths and
         * cliquePainel's b in 0 until 6 index them by position.
         */
        private val PASSOS_EV = intArrayOf(-100, -20, -1, 1, 20, 100)
    }
}
