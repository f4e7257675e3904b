/*
 * Renders a read-only ranking from an OdisseiaRankingPayload: a tab strip, a three-card podium for
 * the first entries, a scrollable table from the fourth entry on, and the player's own position.
 * All drawing and hit testing happen on a fixed 664x424 canvas, and mouse coordinates are mapped
 * through tf before every test. Each frame clears the tooltip, then the podium and table set it
 * again when hovered or long-pressed, so it is drawn last, over everything. Clicking another tab
 * stores its key in pedindo and requests that ranking; aplicar then swaps in the new payload and
 * resets scroll, the pending request and the caches.
 */
package com.veldanix.gacha.odisseia.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.odisseia.common.LinhaRankingOdisseia
import com.veldanix.gacha.odisseia.common.OdisseiaRankingPayload
import com.veldanix.gacha.odisseia.common.PokemonOdisseia
import kotlin.math.abs
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Tela de apenas leitura (usa CanvasTransform + handlers crus):
 *   - a faixa de abas;
 *   - o PÓDIO (as 3 primeiras posições);
 *   - a TABELA rolável a partir da 4ª posição;
 *   - sua posição na aba atual.
 */
@Environment(EnvType.CLIENT)
class OdisseiaRankingScreen(private var dados: OdisseiaRankingPayload) :
    class_437(OdisseiaUi.texto("Ranking da Odisseia")), OdisseiaTela {

    /**
     * Logical canvas size; render and the input handlers convert screen mouse positions into this
     * space with localX/localY.
     */
    private val tf = CanvasTransform(664, 424)
    private val modelos = OdisseiaUi.Modelos()
    private val toque = LongPress()
    /**
     * Set once a left-button drag moves more than 4 canvas pixels from the press point; the
     * release handler then ignores the gesture as a click.
     */
    private var arrastou = false
    private var pressX = 0.0
    private var pressY = 0.0

    /**
     * Index, within tabela (not within entradas), of the first visible table row; kept in
     * 0..maxLista().
     */
    private var offLista = 0
    /**
     * Key of the tab whose ranking has been requested and not yet answered; while non-null, other
     * tab clicks are ignored.
     */
    private var pedindo: String? = null

    /**
     * Rebuilt from null on every frame; only the podium or table loop sets it, and only for the
     * entry under the mouse or the active long-press.
     */
    private var tooltip: List<Pair<String, Int>>? = null
    private var tooltipX = 0
    private var tooltipY = 0

    // Cache do Pokémon-parceiro de cada entrada, pela posição.
    private val parceiros = HashMap<Int, PokemonOdisseia>()

    private val gx = 38
    private val gw = 588
    private val abasY = 86
    private val podioY = 108
    private val tabelaY = 208
    private val tabelaH = 160
    /**
     * Largest scroll offset that still fills the five visible rows, e.g. 12 entries leave 9 table
     * rows, so the maximum is 9 - 5 = 4; with 5 or fewer rows it is 0.
     */
    private fun maxLista() = maxOf(0, tabela.size - VISIVEIS)
    private val fy = 378
    private val fecharW = 76
    /**
     * Close button's left edge, 626 - 76 = 550, so the button ends at x 626.
     */
    private val fecharX = 626 - fecharW

    /**
     * Entries after the first three, which the podium shows; empty when there are three or fewer
     * entries.
     */
    private val tabela get() = dados.entradas.drop(3)

    // --------------------------------------------------------- geometria

    private fun abaRect(i: Int): IntArray {
        // Tabs sit left to right, each as wide as its label plus 16 of padding, with an 8-pixel
        // gap; the x of tab i sums the widths of every earlier tab.
        var x = gx
        for (k in 0 until i) {
            x += OdisseiaUi.larguraTexto(field_22793, dados.abas[k].rotulo) + 16 + 8
        }
        return intArrayOf(x, abasY, OdisseiaUi.larguraTexto(field_22793, dados.abas[i].rotulo) + 16, 16)
    }

    /**
     * Returns the index of the tab under the canvas point, or -1 when none is hit.
     */
    private fun abaAt(mx: Int, my: Int): Int =
        dados.abas.indices.firstOrNull {
            val r = abaRect(it)
            mx in r[0]..<r[0] + r[2] && my in r[1]..<r[1] + r[3]
        } ?: -1

    /** 0 = ouro, 1 = prata, 2 = bronze. Centro, mais alto. */
    private fun podioRect(pos: Int): IntArray {
        // Gold goes to the middle column, silver to the left and bronze to the right.
        val col = when (pos) {
            0 -> 1 // ouro no meio
            1 -> 0
            else -> 2
        }
        val w = PODIO_W
        // Offsets and heights are paired so every card ends at the same bottom: 108 + 0 + 92, 108
        // + 14 + 78 and 108 + 26 + 66 all give 200.
        val (dy, h) = when (pos) {
            0 -> 0 to 92
            1 -> 14 to 78
            else -> 26 to 66
        }
        // Columns are 198 apart for 190-wide cards, leaving an 8-pixel gap; x is 38 for silver,
        // 236 for gold and 434 for bronze.
        val x = gx + col * 198
        val y = podioY + dy
        return intArrayOf(x, y, w, h)
    }

    private fun podioAt(mx: Int, my: Int): Int =
        (0..minOf(2, dados.entradas.lastIndex)).firstOrNull {
            val r = podioRect(it)
            mx in r[0]..<r[0] + r[2] && my in r[1]..<r[1] + r[3]
        } ?: -1

    /**
     * Rows start 26 pixels below the table header and are spaced by LINHA_H.
     */
    private fun linhaY(i: Int) = tabelaY + 26 + i * LINHA_H

    private fun linhaAt(mx: Int, my: Int): Int {
        if (mx !in gx + 8..<gx + gw - 8) return -1
        for (i in 0 until VISIVEIS) {
            val y = linhaY(i)
            // The hit band is LINHA_H - 4 = 18 pixels tall, so the 4-pixel gap between rows hits
            // nothing.
            if (my in y..<y + LINHA_H - 4) {
                // Returns an index into tabela, matching offLista, and returns -1 for empty slots
                // past the end of the list.
                val real = i + offLista
                return if (real < tabela.size) real else -1
            }
        }
        return -1
    }

    private fun parceiro(e: LinhaRankingOdisseia): PokemonOdisseia =
        parceiros.getOrPut(e.posicao) {
            PokemonOdisseia(
                e.parceiroNome, e.parceiroSpecies, e.parceiroAspects, 0, "", "", "",
                class_1799.field_8037, emptyList(), emptyList(), emptyList(), 0, 0, false, ""
            )
        }

    /**
     * Takes a 1-based position, so callers pass pos + 1 for the 0-based podium slots.
     */
    private fun medalha(pos: Int): Int = when (pos) {
        1 -> OdisseiaUi.OURO
        2 -> OdisseiaUi.PRATA
        3 -> OdisseiaUi.BRONZE
        else -> OdisseiaUi.CINZA
    }

    /**
     * Replaces the whole payload and clears pedindo, which lets tab clicks through again; it also
     * resets scroll and drops the cached partners and models, which belong to the old entries.
     */
    fun aplicar(novo: OdisseiaRankingPayload) {
        dados = novo
        pedindo = null
        offLista = 0
        parceiros.clear()
        modelos.limpa()
    }

    fun chaveAtual(): String = dados.chaveAtual

    /**
     * Only a failure clears pedindo; on success the pending mark stays until aplicar replaces the
     * payload.
     */
    override fun resultado(sucesso: Boolean, mensagem: String) {
        if (!sucesso) {
            pedindo = null
            OdisseiaUi.playErro()
        }
    }

    override fun fecharPeloServidor() {
        super.method_25419()
    }

    override fun method_25426() {
        super.method_25426()
        // Recomputed on every render too, so a window resize between frames still maps coordinates
        // correctly.
        tf.compute(field_22789, field_22790)
    }

    override fun method_25421() = false
    override fun method_25420(gfx: class_332, mx: Int, my: Int, pt: Float) {}

    override fun method_25394(gfx: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // The transform must be up to date before the mouse is mapped, because hover tests below
        // use these local coordinates.
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt()
        val my = tf.localY(mouseY.toDouble()).toInt()
        // Cleared here so that a tooltip from the previous frame does not persist once the mouse
        // leaves an entry.
        tooltip = null

        method_25420(gfx, mouseX, mouseY, partialTick)
        super.method_25394(gfx, mouseX, mouseY, partialTick)

        tf.begin(gfx)
        OdisseiaUi.drawMoldura(gfx, field_22793, "Ranking da Odisseia")

        val rotuloAba = dados.abas.firstOrNull { it.chave == dados.chaveAtual }?.rotulo ?: "Ranking"
        OdisseiaUi.drawTexto(
            gfx, field_22793, OdisseiaUi.truncateKit(field_22793, "$rotuloAba - a rede inteira", 380), gx, 58, OdisseiaUi.TEXT_DIM
        )

        // A position of zero or less means the player is not ranked; positions 1 to 3 color the
        // chip with their medal, and all others use silver.
        val minha = if (dados.minhaPosicao > 0) "Sua posição: #${dados.minhaPosicao}" else "Fora do ranking"
        OdisseiaUi.drawChipDireita(gfx, field_22793, 626, 54, minha, if (dados.minhaPosicao in 1..3) medalha(dados.minhaPosicao) else OdisseiaUi.PRATA)

        desenhaAbas(gfx, mx, my)

        // With no entries, one stage spans both the podium and the table areas, 208 + 160 - 108 =
        // 260 pixels tall; it shows "Carregando..." while a tab request is pending.
        if (dados.entradas.isEmpty()) {
            OdisseiaUi.drawPalco(gfx, gx, podioY, gw, tabelaY + tabelaH - podioY, OdisseiaUi.OURO)
            OdisseiaUi.drawCeu(gfx, gx + 4, podioY + 5, gw - 8, tabelaY + tabelaH - podioY - 9, 9)
            OdisseiaUi.drawTextoCentrado(
                gfx, field_22793, if (pedindo != null) "Carregando..." else "Ninguém completou uma Odisseia ainda", gx + gw / 2, podioY + (tabelaY + tabelaH - podioY) / 2 - 4, OdisseiaUi.TEXT_DIM
            )
        } else {
            desenhaPodio(gfx, mx, my, partialTick)
            desenhaTabela(gfx, mx, my, partialTick)
        }

        // The footer is truncated to fecharX - gx - 8 = 504 pixels so it stops before the close
        // button.
        val rodape = if (dados.meuTexto.isNotBlank()) dados.meuTexto else "Ranking da rede  -  desempate: menor tempo"
        OdisseiaUi.drawTexto(
            gfx, field_22793, OdisseiaUi.truncateKit(field_22793, rodape, fecharX - gx - 8), gx, fy + 6, OdisseiaUi.TEXT_DIM
        )
        OdisseiaUi.drawBotao(
            gfx, field_22793, fecharX, fy, fecharW, 20, "Fechar", mx, my, OdisseiaUi.CINZA
        )

        tooltip?.let { OdisseiaUi.drawTooltipCores(gfx, field_22793, it, tooltipX, tooltipY, OdisseiaUi.OURO) }
        tf.end(gfx)
    }

    private fun desenhaAbas(gfx: class_332, mx: Int, my: Int) {
        val hover = abaAt(mx, my)
        dados.abas.forEachIndexed { i, aba ->
            val r = abaRect(i)
            val atual = aba.chave == dados.chaveAtual
            // The current tab wins over the pending one, so a tab shows cyan only while it is
            // being requested and is not yet current.
            val cor = when {
                atual -> OdisseiaUi.OURO
                pedindo == aba.chave -> OdisseiaUi.CIANO
                else -> OdisseiaUi.TEXT_DIM
            }
            OdisseiaUi.drawCard(gfx, r[0], r[1], r[2], r[3], atual || i == hover, cor)
            OdisseiaUi.drawTextoCentrado(gfx, field_22793, aba.rotulo, r[0] + r[2] / 2, r[1] + 5, if (atual) OdisseiaUi.OURO else cor)
        }
    }

    private fun desenhaPodio(gfx: class_332, mx: Int, my: Int, partialTick: Float) {
        val hover = podioAt(mx, my)
        // Draws only as many cards as there are entries, up to three.
        for (pos in 0..minOf(2, dados.entradas.lastIndex)) {
            val e = dados.entradas[pos]
            val r = podioRect(pos)
            val cor = medalha(pos + 1)
            OdisseiaUi.drawCard(gfx, r[0], r[1], r[2], r[3], e.souEu || pos == hover, cor)
            // fundo escuro dentro do card
            gfx.method_25294(r[0] + 4, r[1] + 5, r[0] + r[2] - 4, r[1] + r[3] - 4, OdisseiaUi.c(16, 22, 38, 192))

            OdisseiaUi.drawTextoCentrado(gfx, field_22793, "#${pos + 1}", r[0] + r[2] / 2, r[1] + 9, cor)

            // modelo do parceiro, à esquerda
            val mh = (r[3] - 30).coerceAtLeast(24)
            OdisseiaUi.drawModelo(
                gfx, tf, modelos, "podio$pos:${e.parceiroSpecies}", parceiro(e), r[0] + 8, r[1] + 18, 40, mh.coerceAtMost(44), partialTick
            )

            val tx = r[0] + 54
            val tw = r[2] - 62
            OdisseiaUi.drawTexto(
                gfx, field_22793, OdisseiaUi.truncateKit(field_22793, e.nome, tw), tx, r[1] + 22, if (e.souEu) OdisseiaUi.HOVER else OdisseiaUi.TEXT_PRIMARY
            )
            OdisseiaUi.drawTexto(
                gfx, field_22793, OdisseiaUi.truncateKit(field_22793, "Parceiro: ${e.parceiroNome}", tw), tx, r[1] + 33, OdisseiaUi.TEXT_DIM
            )
            // Only the gold and silver cards, 92 and 78 tall, have room for two stat lines;
            // bronze, at 66, gets one truncated line.
            if (r[3] >= 78) {
                OdisseiaUi.drawTexto(gfx, field_22793, "${e.salas} salas", tx, r[1] + 50, OdisseiaUi.OURO)
                OdisseiaUi.drawTexto(gfx, field_22793, "em ${e.tempo}", tx, r[1] + 61, OdisseiaUi.CIANO)
            } else {
                OdisseiaUi.drawTexto(
                    gfx, field_22793, OdisseiaUi.truncateKit(field_22793, "${e.salas} salas - ${e.tempo}", tw), tx, r[1] + 48, OdisseiaUi.OURO
                )
            }

            // A long-press over the same card also opens the tooltip, for input with no hover; the
            // tooltip is still placed at the current mouse point.
            if (pos == hover || (toque.ativo() && podioAt(toque.x, toque.y) == pos)) {
                tooltip = tooltipLinha(e, cor)
                tooltipX = mx
                tooltipY = my
            }
        }
    }

    /**
     * The empty string with color 0 acts as a spacer line between the identity and the stats.
     */
    private fun tooltipLinha(e: LinhaRankingOdisseia, cor: Int): List<Pair<String, Int>> = listOf(
        (if (e.souEu) "${e.nome} (você)" else e.nome) to cor,
        "Posição #${e.posicao}" to OdisseiaUi.TEXT_DIM,
        "" to 0,
        "Salas: ${e.salas}" to OdisseiaUi.OURO,
        "Tempo: ${e.tempo}" to OdisseiaUi.CIANO,
        "Parceiro: ${e.parceiroNome}" to OdisseiaUi.TEXT_PRIMARY,
        "Quando: ${e.quando}" to OdisseiaUi.TEXT_DIM
    )

    private fun desenhaTabela(gfx: class_332, mx: Int, my: Int, partialTick: Float) {
        OdisseiaUi.drawPalco(gfx, gx, tabelaY, gw, tabelaH, OdisseiaUi.OURO)
        OdisseiaUi.drawCeu(gfx, gx + 4, tabelaY + 5, gw - 8, tabelaH - 9, 9)
        OdisseiaUi.drawTexto(gfx, field_22793, "Classificação", gx + 10, tabelaY + 9, OdisseiaUi.OURO)
        // The count covers every entry, the podium included, not just the table rows.
        OdisseiaUi.drawTextoDireita(
            gfx, field_22793, "${dados.entradas.size} no placar", gx + gw - 10, tabelaY + 9, OdisseiaUi.TEXT_DIM
        )

        val lista = tabela
        if (lista.isEmpty()) {
            OdisseiaUi.drawTextoCentrado(
                gfx, field_22793, "Só o pódio pontuou até agora", gx + gw / 2, tabelaY + tabelaH / 2 - 2, OdisseiaUi.TEXT_DIM
            )
            return
        }

        val hover = linhaAt(mx, my)
        // Clips the row cards and partner models to the inside of the table frame while rows are
        // drawn.
        tf.scissor(gfx, gx + 4, tabelaY + 22, gx + gw - 4, tabelaY + tabelaH - 4)
        for (i in 0 until VISIVEIS) {
            val real = i + offLista
            // Stops early when the scrolled window runs past the end of the list.
            val e = lista.getOrNull(real) ?: break
            val ry = linhaY(i)
            val w = gw - 16
            // The player's own row is always highlighted, like a hovered row.
            OdisseiaUi.drawCard(gfx, gx + 8, ry, w, LINHA_H - 4, e.souEu || real == hover, if (e.souEu) OdisseiaUi.HOVER else OdisseiaUi.CINZA)

            OdisseiaUi.drawTexto(gfx, field_22793, "#${e.posicao}", gx + 16, ry + 5, medalha(e.posicao))
            OdisseiaUi.drawTexto(
                gfx, field_22793, OdisseiaUi.truncateKit(field_22793, if (e.souEu) "Você" else e.nome, 120), gx + 46, ry + 5, if (e.souEu) OdisseiaUi.TEXT_PRIMARY else OdisseiaUi.TEXT_DIM
            )

            OdisseiaUi.drawModelo(
                gfx, tf, modelos, "tab${e.posicao}:${e.parceiroSpecies}", parceiro(e), gx + 176, ry + 1, 18, LINHA_H - 6, partialTick
            )
            OdisseiaUi.drawTexto(
                gfx, field_22793, OdisseiaUi.truncateKit(field_22793, e.parceiroNome, 90), gx + 198, ry + 5, OdisseiaUi.TEXT_DIM
            )

            OdisseiaUi.drawTexto(gfx, field_22793, "${e.salas} salas", gx + 300, ry + 5, OdisseiaUi.OURO)
            OdisseiaUi.drawTexto(gfx, field_22793, e.tempo, gx + 380, ry + 5, OdisseiaUi.CIANO)
            OdisseiaUi.drawTextoDireita(
                gfx, field_22793, e.quando, gx + 8 + w - 10, ry + 5, OdisseiaUi.TEXT_DIM
            )

            // hover and real are both tabela indices, so the comparison matches the same row.
            if (real == hover || (toque.ativo() && linhaAt(toque.x, toque.y) == real)) {
                tooltip = tooltipLinha(e, medalha(e.posicao))
                tooltipX = mx
                tooltipY = my
            }
        }
        gfx.method_44380()
        // The scrollbar is drawn after the clipped area so it stays fully visible.
        OdisseiaUi.drawScrollbar(gfx, gx + gw - 8, tabelaY + 24, tabelaH - 30, VISIVEIS, lista.size, offLista, maxLista(), OdisseiaUi.OURO)
    }

    // ------------------------------------------------------------- input

    override fun method_25401(mouseX: Double, mouseY: Double, sx: Double, sy: Double): Boolean {
        // The vertical wheel delta is truncated to Int, so deltas below 1 scroll nothing;
        // scrolling up (positive sy) lowers the offset toward the top.
        offLista = (offLista - sy.toInt()).coerceIn(0, maxLista())
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; other buttons go to the base class.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        pressX = tf.localX(mouseX)
        pressY = tf.localY(mouseY)
        arrastou = false
        toque.press(pressX.toInt(), pressY.toInt())
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, dx, dy)
        val lx = tf.localX(mouseX)
        val ly = tf.localY(mouseY)
        // The long-press is told about movement so it can react to the pointer moving away.
        toque.moveu(lx.toInt(), ly.toInt())
        if (abs(lx - pressX) > 4 || abs(ly - pressY) > 4) arrastou = true
        // Each full LINHA_H of vertical drag is one row step, e.g. dragging 45 pixels down gives 2
        // steps and lowers offLista by 2, so the content follows the pointer.
        val passos = ((ly - pressY) / LINHA_H).toInt()
        // Drag-scrolling applies only when the press began at or below the table top, y 208.
        if (passos != 0 && pressY.toInt() >= tabelaY) {
            offLista = (offLista - passos).coerceIn(0, maxLista())
            // Resets the anchor after each step so the next step is measured from here, not from
            // the original press.
            pressY = ly
        }
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt()
        val my = tf.localY(mouseY).toInt()
        val moveu = arrastou
        arrastou = false
        // A consumed long-press or a drag ends the gesture without acting as a click.
        if (toque.consumiu() || moveu) return true
        if (mx in fecharX..<fecharX + fecharW && my in fy..<fy + 20) {
            OdisseiaUi.playClick()
            method_25419()
            return true
        }
        val aba = abaAt(mx, my)
        if (aba >= 0) {
            val chave = dados.abas[aba].chave
            // Clicking the current tab, or any tab while a request is pending, does nothing;
            // otherwise pedindo is set before the request, so the tab shows cyan until the reply
            // arrives.
            if (chave != dados.chaveAtual && pedindo == null) {
                OdisseiaUi.playClick()
                pedindo = chave
                OdisseiaNetworking.pedirRanking(chave)
            }
        }
        return true
    }

    companion object {
        /**
         * Row pitch; five rows at 22 pixels plus the 26-pixel header offset take 136 of the
         * 160-pixel table.
         */
        private const val LINHA_H = 22
        private const val VISIVEIS = 5
        private const val PODIO_W = 190
    }
}
