/*
 * Shows the party members whose UUIDs the server listed as eligible, lets the player pick exactly
 * custo of them to send as a sacrifice, and sends a spin request for either wheel while credits
 * remain. State arrives through the constructor payload and later through updateFrom. refreshParty
 * rebuilds the card list from the client party on each init or update. Each frame draws panel,
 * header, grid, pity bar and footer between tf.begin and tf.end, then a tooltip. The grid pass
 * records hoveredSlot for that tooltip, and clicks share selecionados, confirmArmado and
 * processando with drawing, so the sacrifice button always shows the current step.
 */
package com.veldanix.gacha.client.gui.sacrificio

import com.cobblemon.mod.common.api.gui.drawProfile
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.common.payload.C2SGirarSacrificioPayload
import com.veldanix.gacha.common.payload.C2SSacrificarPayload
import com.veldanix.gacha.common.payload.OpenSacrificioScreenPayload
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import kotlin.math.min
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Altar de Sacrifício: lista os lendários/míticos elegíveis da party para que o
 * jogador ofereça [custo] deles em troca de 1 giro numa das roletas.
 *
 * Rodapé em 2 fileiras: [GIROS] ··· [SACRIFICAR I/N]
 * [ROLETA POKÉMON] [ROLETA DE ITENS] ··· [FECHAR]
 */
@Environment(EnvType.CLIENT)
class SacrificioScreen(payload: OpenSacrificioScreenPayload) :
    class_437(class_2561.method_43470("Sacrifício de Lendários")) {

    /**
     * Both the drawing pass and the click handler compute it from the window size and map mouse
     * positions through localX/localY, so every Rect below is compared against mapped coordinates,
     * not raw ones.
     */
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)
    private var creditos = payload.creditos
    private var pity = payload.pity
    private var pityMax = payload.pityMax
    private var custo = payload.custo
    /**
     * Eligible UUIDs are kept as strings and matched against Pokemon.uuid.toString() in
     * refreshParty; a set makes each test a hash lookup.
     */
    private var elegiveis: Set<String> = payload.elegiveis.toSet()
    /**
     * One state per grid slot, filled in init; it is keyed by slot index, so after the party order
     * changes a slot's state is reused for a different Pokémon.
     */
    private val pokemonStates = HashMap<Int, FloatingState>()

    /**
     * Eligible party members in party order, capped at COLS*ROWS = 6; index i is drawn in grid
     * slot i.
     */
    private var lendarios: List<Pokemon> = emptyList()
    /**
     * Insertion order is kept, so the sacrifice payload lists UUIDs in click order. Card clicks
     * never grow it past custo.
     */
    private val selecionados = LinkedHashSet<UUID>()

    /**
     * Set when the sacrifice is sent and cleared only by updateFrom; while true, sacrifice and
     * wheel clicks do nothing and card clicks fall through without toggling.
     */
    private var processando = false

    // Confirmação em dois cliques: o primeiro só ARMA o botão, o segundo envia
    // o sacrifício; clicar num card ou fora dos botões desarma.
    private var confirmArmado = false

    // ── Layout ──
    private val guiLeft = PANEL_X
    private val guiTop = PANEL_Y
    private val guiW = PANEL_W
    private val guiH = PANEL_H
    /**
     * With the companion values: footer2Y = 38+380-48 = 370, footer1Y = 346, pityY = 330.
     */
    private val footer2Y = guiTop + guiH - 48
    private val footer1Y = footer2Y - 24
    private val pityY = footer1Y - 16
    private val gridX = guiLeft + PAD
    private val gridY = guiTop + 40
    private val gridW = guiW - 30
    /**
     * gridH = 330-10-78 = 242, leaving 10 pixels above the pity row.
     */
    private val gridH = pityY - 10 - gridY
    /**
     * Integer division: cardW = (530-12)/3 = 172 with the remainder dropped, cardH = (242-6)/2 =
     * 118.
     */
    private val cardW = (gridW - 2 * GAP) / COLS
    private val cardH = (gridH - (ROWS - 1) * GAP) / ROWS

    /**
     * Reset to -1 at the start of every frame and set by drawGrid only for an occupied slot under
     * the pointer.
     */
    private var hoveredSlot = -1

    private data class Rect(val x: Int, val y: Int, val w: Int, val h: Int) {
        /**
         * Half-open on both axes: a 90-wide rect at x=27 contains 27..116; a zero or negative
         * width contains nothing.
         */
        fun contains(mx: Int, my: Int) = w > 0 && mx in x until (x + w) && my in y until (y + h)
    }

    private fun getRectGiros(): Rect = Rect(guiLeft + PAD, footer1Y + 4, 90, 12)
    private fun getRectPity(): Rect = Rect(gridX, pityY - 2, gridW, 12)
    
    private fun getRectSacrificar(): Rect {
        // Largura fixa para todos os textos do botão (SACRIFICAR I/N, CONFIRMAR?, PROCESSANDO...).
        val sacW = 154
        // With the constants: x = 12+560-15-154 = 403, so its right edge lines up with FECHAR at
        // 493+64 = 557.
        return Rect(guiLeft + guiW - PAD - sacW, footer1Y, sacW, 20)
    }

    private fun getRectRoletaPokemon(): Rect = Rect(guiLeft + PAD, footer2Y, 128, 20)
    /**
     * Starts 6 pixels right of the Pokémon wheel: 27+128+6 = 161.
     */
    private fun getRectRoletaItens(): Rect = Rect(guiLeft + PAD + 128 + 6, footer2Y, 128, 20)
    private fun getRectFechar(): Rect = Rect(guiLeft + guiW - PAD - 64, footer2Y, 64, 20)

    init {
        // Preallocates the six states that renderPokemon looks up by slot index; a missing key
        // makes it skip the model.
        for (i in 0 until (COLS * ROWS)) pokemonStates[i] = FloatingState()
    }

    /**
     * Applies a new server payload: selections, the processing lock and the armed confirmation are
     * all dropped, so the choice restarts under the new custo and eligible list.
     */
    fun updateFrom(payload: OpenSacrificioScreenPayload) {
        creditos = payload.creditos; pity = payload.pity; pityMax = payload.pityMax
        custo = payload.custo; elegiveis = payload.elegiveis.toSet()
        selecionados.clear(); processando = false; confirmArmado = false
        refreshParty()
    }

    override fun method_25426() {
        super.method_25426()
        // Computes the transform for the current window size before the card list is rebuilt from
        // the party.
        tf.compute(field_22789, field_22790)
        refreshParty()
    }

    private fun refreshParty() {
        // Any throwable while reading the party yields an empty list, which drawGrid shows as the
        // empty-altar message. Nulls are dropped, then members whose UUID string is not in
        // elegiveis, then all but the first six.
        lendarios = try { CobblemonClient.storage.party.toList() } catch (e: Throwable) { emptyList() }
            .filterNotNull().filter { it.uuid.toString() in elegiveis }.take(COLS * ROWS)
        // Drops selections for Pokémon no longer listed, so a member that left the party cannot be
        // sent in the sacrifice.
        selecionados.retainAll(lendarios.map { it.uuid }.toSet())
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Sem dim: o cenário fica visível
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        // Mapped once per frame and shared by hover and tooltip checks; truncating to Int matches
        // the integer Rects.
        val mx = tf.localX(mouseX.toDouble()).toInt(); val my = tf.localY(mouseY.toDouble()).toInt()
        hoveredSlot = -1

        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)
        tf.begin(ctx)

        SacrificioUi.drawMoldura(ctx, guiLeft, guiTop, guiW, guiH)
        drawHeader(ctx)
        drawGrid(ctx, mx, my, delta)
        drawPityBar(ctx)
        drawFooter(ctx, mx, my)

        tf.end(ctx)
        // The lookup used the mapped mx/my, but the tooltip is drawn after tf.end at the raw
        // mouseX/mouseY.
        tooltipEm(mx, my)?.let { ctx.method_51434(field_22793, it, mouseX, mouseY) }
    }

    /**
     * First match wins: footer buttons, the credit label and the pity bar are checked before
     * cards; a hovered index past the list yields null through getOrNull.
     */
    private fun tooltipEm(mx: Int, my: Int): List<class_2561>? = when {
        getRectRoletaPokemon().contains(mx, my) -> SacrificioTooltips.roletaPokemon()
        getRectRoletaItens().contains(mx, my) -> SacrificioTooltips.roletaItens()
        getRectSacrificar().contains(mx, my) -> SacrificioTooltips.sacrificar(custo, selecionados.size)
        getRectGiros().contains(mx, my) -> SacrificioTooltips.giros(creditos, custo)
        getRectPity().contains(mx, my) -> SacrificioTooltips.pity(pity, pityMax)
        hoveredSlot >= 0 -> lendarios.getOrNull(hoveredSlot)?.let {
            val nome = it.species.name.replaceFirstChar { c -> c.uppercase(Locale.ROOT) }
            SacrificioTooltips.card(nome, it.shiny, it.uuid in selecionados)
        }
        else -> null
    }

    // ── Header ──

    private fun drawHeader(ctx: class_332) {
        // Darkrai e Yveltal decorando a faixa do topo
        ctx.method_25290(SacrificioUi.DECO_DARKRAI, guiLeft + 60, guiTop - SacrificioUi.DECO_DARKRAI_H + 8, 0f, 0f,
            SacrificioUi.DECO_DARKRAI_W, SacrificioUi.DECO_DARKRAI_H, SacrificioUi.DECO_DARKRAI_W, SacrificioUi.DECO_DARKRAI_H)
        ctx.method_25290(SacrificioUi.DECO_YVELTAL, guiLeft + guiW - 60 - SacrificioUi.DECO_YVELTAL_W, guiTop - SacrificioUi.DECO_YVELTAL_H + 8, 0f, 0f,
            SacrificioUi.DECO_YVELTAL_W, SacrificioUi.DECO_YVELTAL_H, SacrificioUi.DECO_YVELTAL_W, SacrificioUi.DECO_YVELTAL_H)

        SacrificioUi.drawPlaca(ctx, field_22793, "SACRIFÍCIO", guiLeft + guiW / 2, guiTop - 7)

        SacrificioUi.drawTexto(ctx, field_22793, "OFEREÇA $custo LENDÁRIOS EM TROCA DE 1 GIRO", guiLeft + PAD, guiTop + 20, SacrificioUi.TXT_DIM)

        // Altar: selecionados / necessários
        val chipW = 70
        val chipX = guiLeft + guiW - PAD - chipW
        // The chip gets -1,-1 instead of the pointer position, unlike the footer buttons.
        SacrificioUi.drawBotao(ctx, field_22793, chipX, guiTop + 16, chipW, 16, "ALTAR ${selecionados.size}/$custo", -1, -1, SacrificioUi.VERMELHO)
    }

    // ── Grade de Pokémon lendários ──

    private fun slotRect(i: Int): Rect {
        val c = i % COLS; val r = i / COLS
        // Slot 4 gives c=1, r=1, so x = 27+178 = 205 and y = 78+124 = 202.
        return Rect(gridX + c * (cardW + GAP), gridY + r * (cardH + GAP), cardW, cardH)
    }

    private fun slotAt(mx: Int, my: Int): Int {
        // Linear search over the six rects; -1 when the point lies in a gap or outside the grid.
        for (i in 0 until COLS * ROWS) if (slotRect(i).contains(mx, my)) return i
        return -1
    }

    private fun drawGrid(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // With no eligible members no card is drawn, so hoveredSlot stays -1 for the tooltip.
        if (lendarios.isEmpty()) {
            // Mensagem de altar vazio, centrada em três linhas
            val cx = gridX + gridW / 2; val cy = gridY + gridH / 2
            SacrificioUi.drawTextoCentrado(ctx, field_22793, "O ALTAR AGUARDA UMA OFERENDA...", cx, cy - 16, SacrificioUi.ROXO)
            SacrificioUi.drawTextoCentrado(ctx, field_22793, "NENHUM LENDÁRIO OU MÍTICO NA SUA EQUIPE.", cx, cy - 2, SacrificioUi.TXT_DIM)
            SacrificioUi.drawTextoCentrado(ctx, field_22793, "COLOQUE-OS NA PARTY PARA OFERECÊ-LOS.", cx, cy + 12, SacrificioUi.TXT_DIM)
            return
        }
        for (i in 0 until COLS * ROWS) {
            val r = slotRect(i); val p = lendarios.getOrNull(i)
            // Empty slots never count as hovered.
            val hov = p != null && r.contains(mouseX, mouseY)
            if (hov) hoveredSlot = i
            drawCard(ctx, r.x, r.y, r.w, r.h, i, p, hov, delta)
        }
    }

    private fun drawCard(ctx: class_332, x: Int, y: Int, w: Int, h: Int, slotIndex: Int, pokemon: Pokemon?, hovered: Boolean, delta: Float) {
        if (pokemon == null) {
            SacrificioUi.drawCard(ctx, x, y, w, h)
            SacrificioUi.drawTextoCentrado(ctx, field_22793, "- VAZIO -", x + w / 2, y + h / 2 - 3, SacrificioUi.TXT_DIM)
            return
        }
        val selecionado = pokemon.uuid in selecionados
        val accent = if (selecionado) SacrificioUi.VERMELHO else SacrificioUi.CIANO
        SacrificioUi.drawCard(ctx, x, y, w, h, hovered, accent)

        // Clip bounds are the card interior inset 1 pixel at left, right and bottom and 5 at the
        // top, covering the model and the info lines.
        tf.scissor(ctx, x + 1, y + 5, x + w - 1, y + h - 1)
        // At the default size, min(56, 172*2/5 = 68) = 56; narrower cards limit the model to two
        // fifths of the width.
        val modelW = min(MODEL_W, w * 2 / 5)
        renderPokemon(ctx, pokemon, x + 3, y, modelW, h, slotIndex)

        // Painel de info: 4 linhas, a última avisando o efeito do clique.
        val infoX = x + modelW + 8
        // infoW = 172-56-12 = 104 at the default size.
        val infoW = w - modelW - 12

        val nome = SacrificioUi.maiusculo(pokemon.species.name.replaceFirstChar { it.uppercase(Locale.ROOT) })
        var exib = nome
        // Drops trailing characters until the name fits infoW, stopping at two characters even if
        // those still overflow; no ellipsis is added.
        while (SacrificioUi.larguraTexto(field_22793, exib) > infoW && exib.length > 2) exib = exib.dropLast(1)

        // At the default height ((118-16)/3) = 34 is clamped to 20, so blocoH = 68 and baseY =
        // y+25 centres the four lines; the floor of 5 keeps text under the top inset on short
        // cards.
        val passo = ((h - 16) / 3).coerceIn(9, 20)
        val blocoH = 8 + 3 * passo  // nome + 3 linhas de stats
        val baseY = y + ((h - blocoH) / 2).coerceAtLeast(5)
        
        SacrificioUi.drawTexto(ctx, field_22793, exib, infoX, baseY, if (selecionado) SacrificioUi.VERMELHO else SacrificioUi.BRANCO)
        SacrificioUi.drawTexto(ctx, field_22793, "LV. ${pokemon.level}", infoX, baseY + passo, SacrificioUi.CIANO)
        // Counts IVs equal to 31; any failure while reading them shows 0/6.
        val na = runCatching { pokemon.ivs.count { it.value == 31 } }.getOrDefault(0)
        SacrificioUi.drawTexto(ctx, field_22793, "IVS: $na/6", infoX, baseY + 2 * passo, SacrificioUi.TXT_DIM)
        
        // Linha de ação: indica o efeito do clique no card
        SacrificioUi.drawTexto(ctx, field_22793, if (selecionado) "NO ALTAR" else "OFERECER", infoX, baseY + 3 * passo, accent)

        ctx.method_44380()

        if (pokemon.shiny) SacrificioUi.drawEstrela(ctx, x + w - 11, y + 7)
    }

    private fun renderPokemon(
        ctx: class_332, pokemon: Pokemon,
        areaX: Int, areaY: Int, areaW: Int, areaH: Int,
        stateIndex: Int
    ) {
        // No state for the slot means nothing is drawn in the model area.
        val state = pokemonStates[stateIndex] ?: return
        state.setCurrentAspects(pokemon.aspects)
        try {
            val cx = areaX + areaW / 2
            val ty = areaY + 4
            // 42% of the smaller side, at least 10: min(56,118)*0.42 = 23.52.
            val scale = (min(areaW, areaH) * 0.42f).coerceAtLeast(10f)
            ctx.method_51448().method_22903()
            // Moves to the area's horizontal centre, 4 pixels below its top, at depth 100.
            ctx.method_51448().method_22904(cx.toDouble(), ty.toDouble(), 100.0)
            drawProfile(pokemon.species.resourceIdentifier, ctx.method_51448(), state, 0f, scale)
            ctx.method_51448().method_22909()
        } catch (e: Exception) {
            // On failure the pushed matrix is popped and the species initial is drawn instead, so
            // the rest of the card still draws.
            ctx.method_51448().method_22909()
            val s = pokemon.species.name.take(1).uppercase()
            SacrificioUi.drawTextoCentrado(ctx, field_22793, s, areaX + areaW / 2, areaY + areaH / 2 - 3, SacrificioUi.BRANCO)
        }
    }

    private fun drawPityBar(ctx: class_332) {
        SacrificioUi.drawTexto(ctx, field_22793, "PITY", gridX, pityY, SacrificioUi.TXT_DIM)
        
        val infoTxt = "$pity/$pityMax"
        val infoW = SacrificioUi.larguraTexto(field_22793, infoTxt)
        SacrificioUi.drawTexto(ctx, field_22793, infoTxt, gridX + gridW - infoW, pityY, SacrificioUi.ROXO)
        
        val trackX = gridX + 34
        // The track begins after the PITY label and ends 6 pixels before the right-aligned count.
        val trackW = gridW - 34 - infoW - 6
        // pity 12 with pityMax 10 fills 10/10 = 1.0 in gold; pity 7 fills 0.7 in cyan; pityMax 0
        // gives an empty bar and skips the division.
        val completo = pityMax > 0 && pity >= pityMax
        SacrificioUi.drawProgresso(ctx, trackX, pityY, trackW, 8, if (pityMax > 0) pity.coerceAtMost(pityMax).toFloat() / pityMax else 0f, if (completo) SacrificioUi.DOURADO else SacrificioUi.CIANO)
    }

    private fun drawFooter(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Linha 1: GIROS à esquerda; botão de sacrifício em largura fixa à direita.
        val giroTxt = "GIROS: $creditos"
        SacrificioUi.drawTexto(ctx, field_22793, giroTxt, guiLeft + PAD, footer1Y + 6, SacrificioUi.DOURADO)

        val sac = getRectSacrificar()
        // Processing wins over everything, then too few selections, then the armed state; the last
        // branch is reached only with size equal to custo, since card clicks cap it there.
        when {
            processando -> SacrificioUi.drawBotao(ctx, field_22793, sac.x, sac.y, sac.w, 20, "PROCESSANDO...", mouseX, mouseY, SacrificioUi.VERMELHO, habilitado = false)
            selecionados.size < custo -> SacrificioUi.drawBotao(ctx, field_22793, sac.x, sac.y, sac.w, 20, "SACRIFICAR ${selecionados.size}/$custo", mouseX, mouseY, SacrificioUi.VERMELHO, habilitado = false)
            confirmArmado -> SacrificioUi.drawBotao(ctx, field_22793, sac.x, sac.y, sac.w, 20, "CONFIRMAR? SEM VOLTA!", mouseX, mouseY, SacrificioUi.VERMELHO)
            else -> SacrificioUi.drawBotao(ctx, field_22793, sac.x, sac.y, sac.w, 20, "SACRIFICAR $custo/$custo", mouseX, mouseY, SacrificioUi.VERMELHO)
        }

        // Linha 2: as duas roletas + FECHAR
        val podeGirar = creditos > 0 && !processando

        // Both wheels are enabled only with credits and no pending sacrifice, the same test the
        // click handler applies.
        val rp = getRectRoletaPokemon()
        SacrificioUi.drawBotao(ctx, field_22793, rp.x, rp.y, rp.w, 20, "ROLETA POKÉMON", mouseX, mouseY, SacrificioUi.ROXO, podeGirar)

        val ri = getRectRoletaItens()
        SacrificioUi.drawBotao(ctx, field_22793, ri.x, ri.y, ri.w, 20, "ROLETA DE ITENS", mouseX, mouseY, SacrificioUi.CIANO, podeGirar)

        val fc = getRectFechar()
        SacrificioUi.drawBotao(ctx, field_22793, fc.x, fc.y, fc.w, 20, "FECHAR", mouseX, mouseY, SacrificioUi.TXT_DIM)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; others go to the superclass unchanged.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()

        // Buttons are tested in this order and a matched button consumes the click even when it is
        // disabled.
        if (getRectFechar().contains(mx, my)) {
            SacrificioUi.playClick(); method_25419(); return true
        }

        if (getRectRoletaPokemon().contains(mx, my)) {
            if (creditos > 0 && !processando) {
                SacrificioUi.playClick()
                // Sends the wheel choice and closes at once; creditos is not lowered on this side.
                ClientPlayNetworking.send(C2SGirarSacrificioPayload("POKEMON"))
                method_25419()
            }
            return true
        }

        if (getRectRoletaItens().contains(mx, my)) {
            if (creditos > 0 && !processando) {
                SacrificioUi.playClick()
                ClientPlayNetworking.send(C2SGirarSacrificioPayload("ITENS"))
                method_25419()
            }
            return true
        }

        if (getRectSacrificar().contains(mx, my)) {
            // Needs exactly custo selections. The first click only arms; the second disarms, sets
            // processando and sends the UUID strings in selection order.
            if (!processando && selecionados.size == custo) {
                SacrificioUi.playClick()
                if (!confirmArmado) confirmArmado = true
                else {
                    confirmArmado = false
                    processando = true
                    ClientPlayNetworking.send(C2SSacrificarPayload(selecionados.map { it.toString() }))
                }
            }
            return true
        }
        val slot = slotAt(mx, my)
        // Clicking a selected Pokémon removes it; adding beyond custo is refused with a red chat
        // message and the set stays as it was.
        if (slot >= 0 && !processando) {
            val p = lendarios.getOrNull(slot)
            if (p != null) {
                SacrificioUi.playClick()
                confirmArmado = false
                if (p.uuid in selecionados) selecionados.remove(p.uuid)
                else if (selecionados.size < custo) selecionados.add(p.uuid)
                else field_22787?.field_1724?.method_43496(class_2561.method_43470("O altar aceita apenas $custo lendários por vez.").method_27692(class_124.field_1061))
                // Any occupied slot consumes the click; empty slots fall through.
                return true
            }
        }
        // Clicks on empty space, empty slots or any card while processando land here and disarm
        // the confirmation before reaching the superclass.
        confirmArmado = false
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes through the same call as FECHAR and is consumed.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    companion object {
        /**
         * The 584×424 canvas holds the 560×380 panel at (12,38), leaving 12 pixels on each side, 6
         * below and 38 above for the header decorations.
         */
        private const val CANVAS_W = 584
        private const val CANVAS_H = 424
        private const val PANEL_X = 12
        private const val PANEL_Y = 38
        private const val PANEL_W = 560
        private const val PANEL_H = 380
        private const val PAD = 15
        private const val MODEL_W = 56
        /**
         * COLS*ROWS = 6 bounds the listed Pokémon, the preallocated states and every grid scan.
         */
        private const val COLS = 3
        private const val ROWS = 2
        private const val GAP = 6
    }
}
