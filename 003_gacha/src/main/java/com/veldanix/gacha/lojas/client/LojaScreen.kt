/*
 * Shows one Loja as a shop on a fixed 664×424 canvas, with a category sidebar, a 4×3 item grid
 * with paging, a footer and a purchase confirmation popup. Opening the screen calls
 * LojasNetworking.requestSync, and each frame reads categories, items, page, balance and currency
 * from the shared LojaClientData. refreshData and handleActionResult update the screen when new
 * data or a purchase result is passed in. Mouse positions go through tf before any hit test. A
 * left click acts only on release, and only if it ends on the target it began on, was not a drag
 * and was not taken by the LongPress helper. While popupItem is set, the popup gets every click
 * and the first Escape.
 */
package com.veldanix.gacha.lojas.client

import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.client.gui.LongPress
import com.veldanix.gacha.lojas.common.Loja
import com.veldanix.gacha.lojas.common.LojaItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class LojaScreen(val loja: Loja) : class_437(LojasUi.texto("Loja")) {

    private val tema = LojasUi.Tema.de(loja)
    private val tf = CanvasTransform(CANVAS_W, CANVAS_H)

    /**
     * The layout is fixed in canvas units. sideX = 12 + 15 = 27, sideY = 38 + 40 = 78, gridX = 27
     * + 158 + 8 = 193 and gridW = 640 - 30 - 158 - 8 = 444, so the grid column ends at 637, which
     * is 15 units inside the panel's right edge of 652.
     */
    private val guiLeft get() = PANEL_X
    private val guiTop get() = PANEL_Y
    private val guiW get() = PANEL_W
    private val guiH get() = PANEL_H
    private val sideX get() = guiLeft + 15
    private val sideY get() = guiTop + 40
    private val gridX get() = sideX + SIDE_W + 8
    private val gridW get() = guiW - 30 - SIDE_W - 8

    /**
     * Press state lives in these fields between method_25402 and method_25406. pendingCat and
     * pendingItem hold what was under the press, or -1. arrastou is set once the pointer strays
     * more than 4 units. The tooltip fields are rebuilt every frame.
     */
    private var popupItem: LojaItem? = null
    private var popupQtd = 1
    private val toque = LongPress()
    private var arrastou = false
    private var pressX = 0.0; private var pressY = 0.0
    private var pendingCat = -1
    private var pendingItem = -1
    private var tooltip: List<String>? = null
    private var tooltipX = 0; private var tooltipY = 0
    private var toastMsg = ""; private var toastOk = false; private var toastTicks = 0

    /**
     * tf is computed from field_22789/field_22790 here and again on every draw pass, so a size
     * change takes effect on the next frame.
     */
    override fun method_25426() { super.method_25426(); tf.compute(field_22789, field_22790); LojasNetworking.requestSync(loja) }
    override fun method_25421() = false

    /**
     * Closes the popup when the item it shows, matched by idx, is gone from the newly synced list,
     * so a purchase can't target a stale entry.
     */
    fun refreshData() { popupItem?.let { i -> if (LojaClientData.itens.none { it.idx == i.idx }) popupItem = null } }
    /**
     * The toast lasts 90 ticks, counted down in method_25393. The popup is closed and a fresh sync
     * is requested whether or not the action succeeded, so balance and prices are re-read.
     */
    fun handleActionResult(success: Boolean, message: String) { toastMsg = LojasUi.limpo(message); toastOk = success; toastTicks = 90; popupItem = null; LojasNetworking.requestSync(loja) }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        tf.compute(field_22789, field_22790)
        val mx = tf.localX(mouseX.toDouble()).toInt(); val my = tf.localY(mouseY.toDouble()).toInt()
        // tooltip is cleared first so that only the target hovered in this frame sets it. Because
        // the grid is drawn after the sidebar, a grid hover wins over a sidebar one.
        tooltip = null
        method_25420(ctx, mouseX, mouseY, delta)
        super.method_25394(ctx, mouseX, mouseY, delta)
        tf.begin(ctx)
        LojasUi.drawMainPanel(ctx, tema, guiLeft, guiTop, guiW, guiH)
        LojasUi.drawDecos(ctx, tema, guiLeft, guiTop, guiW)
        LojasUi.drawPlaca(ctx, field_22793, tema, tema.titulo, guiLeft + guiW / 2, guiTop - 7)
        drawHeader(ctx)
        drawSidebar(ctx, mx, my)
        drawGrade(ctx, mx, my)
        drawFooter(ctx, mx, my)
        if (popupItem != null) drawPopup(ctx, mx, my)
        if (toastTicks > 0) drawToast(ctx)
        // The tooltip is drawn after the popup and toast, so it sits on top of both.
        tooltip?.let { LojasUi.drawTooltipKit(ctx, field_22793, tema, it, tooltipX, tooltipY, CANVAS_W, CANVAS_H, tema.accent) }
        tf.end(ctx)
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25393() { super.method_25393(); if (toastTicks > 0) toastTicks-- }

    private fun drawHeader(ctx: class_332) {
        val sub = if (loja == Loja.EVENTOS) "Mercado de eventos" else "Troque seus Battle Points por itens"
        LojasUi.drawTexto(ctx, field_22793, sub, guiLeft + 15, guiTop + 20, LojasUi.TEXT_DIM)
        LojasUi.drawChipSaldo(ctx, field_22793, LojaClientData.saldo, LojaClientData.moeda,
            guiLeft + guiW - 15, guiTop + 16, tema.accent)
    }

    /**
     * Row pitch shrinks to fit 249 units of sidebar, capped at 26. For example, 5 categories give
     * 249/5 = 49, capped to 26, while 12 categories give 20. With no categories, maxOf keeps the
     * divisor at 1, which avoids division by zero.
     */
    private fun catPasso() = (249 / maxOf(1, LojaClientData.categorias.size)).coerceAtMost(26)
    private fun catY(i: Int) = sideY + 26 + i * catPasso()
    /**
     * The hit band is x 35..177. Each row is catPasso() - 4 tall, so the 4-unit gaps between cards
     * count as no category.
     */
    private fun catAt(mx: Int, my: Int): Int {
        if (mx !in (sideX + 8..sideX + SIDE_W - 8)) return -1
        val h = catPasso() - 4
        repeat(LojaClientData.categorias.size) { i ->
            val y = catY(i); if (my in y until y + h) return i
        }
        return -1
    }

    private fun drawSidebar(ctx: class_332, mx: Int, my: Int) {
        LojasUi.drawCardPalco(ctx, tema, sideX, sideY, SIDE_W, COL_H, accent = tema.accent)
        LojasUi.drawTexto(ctx, field_22793, "Categorias", sideX + 10, sideY + 10, tema.accent)
        val hover = catAt(mx, my)
        val h = catPasso() - 4
        LojaClientData.categorias.forEachIndexed { i, c ->
            val y = catY(i); val cor = LojasUi.corCategoria(c.cor, i); val sel = i == LojaClientData.catSel
            LojasUi.drawCard(ctx, sideX + 8, y, SIDE_W - 16, h, sel || i == hover, cor)
            LojasUi.drawTexto(ctx, field_22793, LojasUi.truncateKit(field_22793, LojasUi.limpo(c.nome), SIDE_W - 34), sideX + 16, y + (h - 8) / 2 + 1, if (sel) cor else LojasUi.TEXT_DIM)
            // A tooltip also shows for a category under an active long press, not only under the
            // pointer.
            if (i == hover || (toque.ativo() && catAt(toque.x, toque.y) == i)) {
                tooltip = listOf(LojasUi.limpo(c.nome), if (c.itens == 1) "1 item" else "${c.itens} itens", "Toque para abrir")
                tooltipX = mx + 8; tooltipY = my + 8
            }
        }
    }

    /**
     * Cell width is (444 - 16 - 10 - 18) / 4 = 100 with a 6-unit gap. Columns start at 201, 307,
     * 413 and 519, and rows start at y 112, 196 and 280, so the last row ends at 358, inside the
     * column's bottom at 78 + 283 = 361.
     */
    private fun gcw() = (gridW - 16 - 10 - 18) / GRID_COLS
    private fun cellX(i: Int) = gridX + 8 + (i % GRID_COLS) * (gcw() + 6)
    private fun cellY(i: Int) = sideY + 34 + (i / GRID_COLS) * (GRID_CH + 6)
    /**
     * Only cells that hold an item on this page can be hit, so the placeholder "Vazio" cells never
     * give an index.
     */
    private fun cellAt(mx: Int, my: Int): Int { repeat(minOf(POR_PAGINA, LojaClientData.itens.size)) { i ->
        val x = cellX(i); val y = cellY(i); if (mx in x until x + gcw() && my in y until y + GRID_CH) return i }; return -1 }

    private fun drawGrade(ctx: class_332, mx: Int, my: Int) {
        LojasUi.drawCardPalco(ctx, tema, gridX, sideY, gridW, COL_H, accent = tema.accentSec)
        LojasUi.drawBusca(ctx, field_22793, gridX + 8, sideY + 10, gridW - 88, "", false)
        // The total is shown as at least 1, so an empty result reads "Pag x/1" rather than "/0".
        LojasUi.drawTexto(ctx, field_22793, "Pag ${LojaClientData.pagina}/${maxOf(1, LojaClientData.paginas)}", gridX + gridW - 74, sideY + 15, LojasUi.TEXT_DIM)
        val hover = cellAt(mx, my); val cw = gcw()
        LojaClientData.itens.take(POR_PAGINA).forEachIndexed { i, item ->
            val x = cellX(i); val y = cellY(i); val cor = if (item.podeComprar) tema.accentSec else LojasUi.CINZA
            LojasUi.drawCard(ctx, x, y, cw, GRID_CH, i == hover, cor)
            ctx.method_51427(item.icon, x + (cw - 16) / 2, y + 8)
            val (l1, l2) = LojasUi.quebra2(field_22793, LojasUi.limpo(item.nome), cw - 10)
            LojasUi.drawTextoCentrado(ctx, field_22793, l1, x + cw / 2, y + 32, LojasUi.TEXT_PRIMARY)
            if (l2.isNotEmpty()) LojasUi.drawTextoCentrado(ctx, field_22793, l2, x + cw / 2, y + 42, LojasUi.TEXT_PRIMARY)
            val tag = "${LojasUi.numero(item.preco)}${if (loja == Loja.BP) " BP" else ""}"
            LojasUi.drawTextoCentrado(ctx, field_22793, tag, x + cw / 2, y + GRID_CH - 13, if (item.podeComprar) LojasUi.DOURADO else LojasUi.CINZA)
            if (i == hover || (toque.ativo() && cellAt(toque.x, toque.y) == i)) {
                // Lore is capped at 6 lines, and blank lines are dropped after cleaning so that
                // empty lore entries leave no gaps.
                tooltip = buildList { add(LojasUi.limpo(item.nome)); add("Preco: $tag"); if (!item.podeComprar) add("Saldo insuficiente"); item.lore.take(6).forEach { add(LojasUi.limpo(it)) } }
                    .filter { it.isNotBlank() }
                tooltipX = mx + 8; tooltipY = my + 8
            }
        }
        // Fills the unused slots of the 12 with placeholders. If there are 12 or more items, this
        // range is empty.
        for (i in LojaClientData.itens.size until POR_PAGINA) { LojasUi.drawCard(ctx, cellX(i), cellY(i), cw, GRID_CH); LojasUi.drawTextoCentrado(ctx, field_22793, "Vazio", cellX(i) + cw / 2, cellY(i) + GRID_CH / 2 - 4, LojasUi.CINZA) }
    }

    private val fy get() = guiTop + guiH - 40
    /**
     * The footer buttons sit at y 378. Fechar is centred at x 290, or moved 46 right to 336 in the
     * BP shop, which leaves room for Packs at 244..328 with an 8-unit gap.
     */
    private val btnFecharX get() = guiLeft + (guiW - 84) / 2 + (if (loja == Loja.BP) 46 else 0)
    private fun drawFooter(ctx: class_332, mx: Int, my: Int) {
        val cat = LojaClientData.categoriaAtual()
        val itens = cat?.itens ?: 0
        LojasUi.drawTexto(ctx, field_22793, "Categoria: ${LojasUi.limpo(cat?.nome ?: "-")}", guiLeft + 15, fy + 6, LojasUi.TEXT_DIM)
        val s = if (itens == 1) "1 item" else "$itens itens"
        LojasUi.drawTexto(ctx, field_22793, s, guiLeft + guiW - 15 - LojasUi.larguraTexto(field_22793, s), fy + 6, LojasUi.TEXT_DIM)
        if (loja == Loja.BP) LojasUi.drawBotao(ctx, field_22793, guiLeft + (guiW - 84) / 2 - 46, fy, 84, 20, "Packs", mx, my, LojasUi.DOURADO)
        LojasUi.drawBotao(ctx, field_22793, btnFecharX, fy, 84, 20, "Fechar", mx, my, LojasUi.CINZA)
        // The page buttons sit below the grid column at y 365: "<" at 569..599 and ">" at
        // 603..633. The last argument turns each off at the first or last page.
        LojasUi.drawBotao(ctx, field_22793, gridX + gridW - 68, sideY + COL_H + 4, 30, 18, "<", mx, my, tema.accent, LojaClientData.pagina > 1)
        LojasUi.drawBotao(ctx, field_22793, gridX + gridW - 34, sideY + COL_H + 4, 30, 18, ">", mx, my, tema.accent, LojaClientData.pagina < LojaClientData.paginas)
    }

    private fun drawToast(ctx: class_332) {
        val cor = if (toastOk) LojasUi.ESMERALDA else LojasUi.VERMELHO
        val w = LojasUi.larguraTexto(field_22793, toastMsg) + 24; val x = guiLeft + (guiW - w) / 2; val y = guiTop + guiH - 68
        LojasUi.drawCardPalco(ctx, tema, x, y, w, 20, accent = cor)
        LojasUi.drawTextoCentrado(ctx, field_22793, toastMsg, x + w / 2, y + 7, cor)
    }

    /**
     * Returns x, y, width, height, in that order, for destructuring. The popup is 340 wide, and
     * 210 tall when the item has a quantity choice, otherwise 170. It is centred in the panel,
     * giving x 162 and y 123 or 143.
     */
    private fun popupRect() = intArrayOf(guiLeft + (guiW - 340) / 2, guiTop + (guiH - if (popupItem?.temQuantidade == true) 210 else 170) / 2, 340, if (popupItem?.temQuantidade == true) 210 else 170)
    /**
     * Five quantity buttons of (340 - 40 - 24) / 5 = 55 wide with 6-unit gaps. Button i starts at
     * px + 20 + i * 61, so the last one ends 21 units before the popup's right edge.
     */
    private fun qtdBtnRect(i: Int): IntArray { val (px, py, pw) = popupRect(); val w = (pw - 40 - 24) / 5; return intArrayOf(px + 20 + i * (w + 6), py + 96, w, 22) }

    private fun drawPopup(ctx: class_332, mx: Int, my: Int) {
        val item = popupItem ?: return; val temQtd = item.temQuantidade
        val (px, py, pw, ph) = popupRect()
        ctx.method_51452()
        ctx.method_51448().method_22903()
        // lift the popup above everything drawn before it
        ctx.method_51448().method_46416(0.0f, 0.0f, 300.0f)
        // Dims the whole panel behind the popup with translucent black.
        ctx.method_25294(guiLeft, guiTop, guiLeft + guiW, guiTop + guiH, LojasUi.c(0, 0, 0, 170))
        LojasUi.drawCardPalco(ctx, tema, px, py, pw, ph, accent = tema.accent)
        LojasUi.drawTextoCentrado(ctx, field_22793, "Confirmar compra?", px + pw / 2, py + 16, tema.accent)
        LojasUi.drawLinha(ctx, px + 14, py + 32, pw - 28, tema.divisor)
        ctx.method_51427(item.icon, px + pw / 2 - 8, py + 44)
        LojasUi.drawTextoCentrado(ctx, field_22793, LojasUi.truncateKit(field_22793, LojasUi.limpo(item.nome), pw - 24), px + pw / 2, py + 68, LojasUi.TEXT_PRIMARY)
        // Only items with temQuantidade multiply by the chosen quantity. For example, a price of
        // 50 with 16 selected shows 800.
        val total = item.preco * if (temQtd) popupQtd else 1
        LojasUi.drawTextoCentrado(ctx, field_22793, "${LojasUi.numero(total)} ${LojasUi.maiusculo(LojaClientData.moeda)}", px + pw / 2, py + 82, LojasUi.DOURADO)
        if (temQtd) {
            QUANTIDADES.forEachIndexed { i, qtd ->
                val (bx, by, bw, bh) = qtdBtnRect(i); val sel = qtd == popupQtd
                LojasUi.drawCard(ctx, bx, by, bw, bh, sel, tema.accentSec)
                LojasUi.drawTextoCentrado(ctx, field_22793, "$qtd", bx + bw / 2, by + 7, tema.accentSec)
            }
        }
        // possivel is only the client's own balance check, and it both greys out and relabels the
        // confirm button.
        val possivel = LojaClientData.saldo >= total; val bw = 130; val bY = py + ph - 38
        LojasUi.drawBotao(ctx, field_22793, px + 20, bY, bw, 22, if (possivel) "Confirmar" else "Saldo insuficiente", mx, my, LojasUi.ESMERALDA, possivel)
        LojasUi.drawBotao(ctx, field_22793, px + pw - 20 - bw, bY, bw, 22, "Cancelar", mx, my, LojasUi.VERMELHO)
        ctx.method_51452()
        ctx.method_51448().method_22909()
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        pressX = tf.localX(mouseX); pressY = tf.localY(mouseY)
        arrastou = false
        // No grid item is recorded while the popup is open, so a press behind the popup can't open
        // another item.
        toque.press(mx, my); pendingCat = catAt(mx, my); pendingItem = if (popupItem == null) cellAt(mx, my) else -1
        return true
    }
    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (button != 0) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        toque.moveu(tf.localX(mouseX).toInt(), tf.localY(mouseY).toInt())
        // more than 4 canvas pixels from the press point counts as a drag, not a click
        if (Math.abs(tf.localX(mouseX) - pressX) > 4.0 || Math.abs(tf.localY(mouseY) - pressY) > 4.0) arrastou = true
        return true
    }
    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25406(mouseX, mouseY, button)
        val mx = tf.localX(mouseX).toInt(); val my = tf.localY(mouseY).toInt()
        // The pending values are copied and reset before any early return, so a stale press never
        // carries into the next click.
        val cat = pendingCat; val item = pendingItem; val moveu = arrastou; pendingCat = -1; pendingItem = -1; arrastou = false
        // A release that completes a long press is taken whole, so the tooltip it showed is not
        // followed by opening the target.
        if (toque.consumiu()) return true
        if (moveu) return true
        // With a popup open, every click goes to cliquePopup and never reaches the sidebar, grid
        // or footer.
        popupItem?.let { return cliquePopup(mx, my) }
        // A category opens at page 1, and only if the release lands on the same row as the press.
        // The screen waits for the server's sync to show the new items.
        if (cat >= 0 && catAt(mx, my) == cat) { LojasUi.playClick(); LojasNetworking.abrirCategoria(loja, cat, 1); return true }
        // Selecting a new item always resets the quantity to 1.
        if (item >= 0 && cellAt(mx, my) == item) { LojaClientData.itens.getOrNull(item)?.let { LojasUi.playClick(); popupItem = it; popupQtd = 1 }; return true }
        return cliqueRodape(mx, my)
    }

    /**
     * Handles only Fechar and the two page arrows, and always reports the click as handled. Paging
     * keeps the current category and asks the server for the page before or after.
     */
    private fun cliqueRodape(mx: Int, my: Int): Boolean {
        val y = fy
        if (mx in btnFecharX until (btnFecharX + 84) && my in y until y + 20) { LojasUi.playClick(); method_25419(); return true }
        val py = sideY + COL_H + 4
        if (my in py until py + 18) {
            val pa = gridX + gridW - 68; if (mx in pa until gridX + gridW - 38 && LojaClientData.pagina > 1) { LojasUi.playClick(); LojasNetworking.abrirCategoria(loja, LojaClientData.catSel, LojaClientData.pagina - 1); return true }
            val pr = gridX + gridW - 34; if (mx in pr until gridX + gridW - 4 && LojaClientData.pagina < LojaClientData.paginas) { LojasUi.playClick(); LojasNetworking.abrirCategoria(loja, LojaClientData.catSel, LojaClientData.pagina + 1); return true }
        }
        return true
    }

    private fun cliquePopup(mx: Int, my: Int): Boolean {
        val item = popupItem ?: return true; val (px, py, pw, ph) = popupRect()
        // A quantity click only changes popupQtd. It sends nothing until Confirmar is pressed.
        if (item.temQuantidade) QUANTIDADES.forEachIndexed { i, _ -> val (bx, by, bw, bh) = qtdBtnRect(i)
            if (mx in bx until bx + bw && my in by until by + bh) { LojasUi.playClick(); popupQtd = QUANTIDADES[i]; return true } }
        val bw = 130; val bY = py + ph - 38
        if (my in bY until bY + 22) {
            if (mx in (px + 20) until (px + 20 + bw)) { val qtd = if (item.temQuantidade) popupQtd else 1
                // The balance is checked again here because a disabled-looking button is still
                // hit-tested. The popup stays open until handleActionResult closes it.
                if (LojaClientData.saldo >= item.preco * qtd) { LojasUi.playClick(); LojasNetworking.comprar(loja, LojaClientData.catSel, item.idx, qtd) }; return true }
            if (mx in (px + pw - 20 - bw) until (px + pw - 20)) { LojasUi.playClick(); popupItem = null; return true }
        }
        // A click outside the popup's rectangle closes it. A click inside that misses every button
        // does nothing.
        if (mx !in px..(px + pw) || my !in py..(py + ph)) popupItem = null
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // The first Escape only closes the popup. With no popup, the key goes to the default
        // handling.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && popupItem != null) { popupItem = null; return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    companion object {
        private const val CANVAS_W = 664; private const val CANVAS_H = 424
        private const val PANEL_X = 12; private const val PANEL_Y = 38
        private const val PANEL_W = 640; private const val PANEL_H = 380
        private const val SIDE_W = 158; private const val COL_H = 283
        private const val GRID_COLS = 4; private const val GRID_CH = 78
        /**
         * POR_PAGINA equals GRID_COLS times the three rows that fit in COL_H, so a page of more
         * items than this is cut by take(POR_PAGINA).
         */
        const val POR_PAGINA = 12
        private val QUANTIDADES = intArrayOf(1, 8, 16, 32, 64)
    }
}
