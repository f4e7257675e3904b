/*
 * Supplies the shared drawing helpers for a client-only menu: texture handles, an ARGB palette,
 * conversion of text to the mod's pack font, number and duration formatting, and primitives for
 * panels, title plaques, cards, buttons, tags, bars, scrollbars and tooltips. Text goes through
 * maiusculo and texto, so widths from larguraTexto match what drawTexto renders, and drawBotao,
 * drawTag, drawPlaca and truncateKit all depend on that pairing. Cards are built in layers:
 * drawCardPalco calls drawCard, which calls drawNineSlice and then adds an accent strip and a
 * hover border. The object holds no mutable state, and drawTooltipKit re-enables depth testing
 * before it returns.
 */
package com.veldanix.gacha.pokehunt.client

import com.mojang.blaze3d.systems.RenderSystem
import com.veldanix.gacha.pokehunt.common.HuntRaridade
import java.text.Normalizer
import java.util.Locale
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_3417

/**
 * Kit visual do menu: Nine-Slice, placas, cards em 3 camadas (borda preta +
 * realce de topo + palco) e a fonte pack do gacha aplicada a todo texto.
 */
@Environment(EnvType.CLIENT)
object PokeHuntUi {

    // --- Texturas (pasta única do mod: assets/gacha/textures/gui/pokehunt) ---
    val FUNDO: class_2960 = class_2960.method_60655("gacha", "textures/gui/pokehunt/fundo.png")
    /**
     * drawPlaca samples this texture as a 134x20 image, splitting it into 8px end caps and a
     * stretched middle.
     */
    val PLACA: class_2960 = class_2960.method_60655("gacha", "textures/gui/pokehunt/placa_vazia.png")
    /**
     * drawCard reads this texture as 107x20 with 4px corners.
     */
    val RETANGULO: class_2960 = class_2960.method_60655("gacha", "textures/gui/pokehunt/retangulo.png")
    val DECO_ESQ: class_2960 = class_2960.method_60655("gacha", "textures/gui/pokehunt/deco_esq.png")
    val DECO_DIR: class_2960 = class_2960.method_60655("gacha", "textures/gui/pokehunt/deco_dir.png")
    /**
     * Each decoration is drawn with these values as both its on-screen size and its texture size,
     * so it appears whole at 1:1 scale.
     */
    const val DECO_ESQ_W = 45
    const val DECO_ESQ_H = 44
    const val DECO_DIR_W = 45
    const val DECO_DIR_H = 44

    // --- Fonte pack (assets/gacha/font/pokehunt.json) ---
    val FONTE: class_2960 = class_2960.method_60655("gacha", "pokehunt")

    // --- Paleta ---
    val AZUL = c(46, 168, 255)
    val CIANO = c(85, 255, 255)
    val DOURADO = c(255, 196, 46)
    val VERDE = c(126, 224, 107)
    val VERMELHO = c(255, 91, 59)
    val CINZA = c(96, 100, 112)
    val PRATA = c(180, 190, 210)
    val HOVER_AZUL = c(52, 185, 255)
    /**
     * Fill for card interiors, bar troughs and scrollbar tracks.
     */
    val PALCO = c(10, 20, 30)
    val DIVISOR = c(30, 64, 90)
    /**
     * Outer frame colour for progress bars and scrollbars.
     */
    val FIO_PRETO = c(43, 43, 43)
    /**
     * SOMBRA is drawTexto's default shadow; plaque titles use PLACA_SOMBRA.
     */
    val SOMBRA = c(16, 16, 24)
    val PLACA_SOMBRA = c(8, 46, 80)

    val TEXT_PRIMARY = c(252, 252, 252)
    val TEXT_SECONDARY = c(196, 200, 212)
    val TEXT_DIM = c(154, 158, 172)

    /** ARGB 0xFFRRGGBB. */
    fun c(r: Int, g: Int, b: Int, a: Int = 0xFF): Int =
        (a and 0xFF shl 24) or (r and 0xFF shl 16) or (g and 0xFF shl 8) or (b and 0xFF)

    /**
     * COMUM reuses the same opaque white as TEXT_PRIMARY.
     */
    fun corRaridade(r: HuntRaridade) = when (r) {
        HuntRaridade.COMUM -> c(252, 252, 252)
        HuntRaridade.INCOMUM -> c(85, 255, 85)
        HuntRaridade.RARO -> c(85, 255, 255)
        HuntRaridade.ULTRA_RARO -> c(255, 85, 255)
    }

    /**
     * These names are mixed case, but they render in capitals when drawn through texto.
     */
    fun nomeRaridade(r: HuntRaridade) = when (r) {
        HuntRaridade.COMUM -> "Comum"
        HuntRaridade.INCOMUM -> "Incomum"
        HuntRaridade.RARO -> "Raro"
        HuntRaridade.ULTRA_RARO -> "Ultra Raro"
    }

    // --- Fonte pack: texto atlas-safe, maiúsculo e mensurável -----------------
    private val SUPORTADOS = (
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:!?/- ÇÁÀÂÃÉÊÍÓÔÕÚ" +
            ",;'\"()+=%&*<>_[]|~@#\$"
        ).toSet()
    /**
     * Fallbacks for symbols that have no base letter after accents are stripped. Arrows expand to
     * two characters, and a non-breaking space becomes a plain space.
     */
    private val EQUIVALENTES = mapOf(
        '—' to "-", '–' to "-", '─' to "-", '•' to "*", '·' to "*", '⭐' to "*",
        '★' to "*", '☆' to "*", '«' to "<", '»' to ">", '‘' to "'", '’' to "'",
        '“' to "\"", '”' to "\"", '→' to "->", '▶' to ">", '\u00A0' to " "
    )

    /**
     * Each character is kept if supported. Otherwise its NFD form loses combining marks and the
     * base character is kept if supported. Failing that, EQUIVALENTES is tried, and anything else
     * is dropped. "ñ → ok" becomes "N -> OK". Output is idempotent, so passing it through again
     * changes nothing.
     */
    fun maiusculo(s: String): String = buildString {
        // Locale.ROOT makes the result independent of the user's locale; "ß" uppercases to "SS".
        for (ch in s.uppercase(Locale.ROOT)) {
            when {
                // Accented capitals such as É are in SUPORTADOS, so they survive unchanged.
                ch in SUPORTADOS -> append(ch)
                else -> Normalizer.normalize(ch.toString(), Normalizer.Form.NFD)
                    .replace("\\p{M}".toRegex(), "")
                    .firstOrNull()
                    ?.takeIf { it in SUPORTADOS }
                    ?.let { append(it) }
                    ?: EQUIVALENTES[ch]?.let { append(it) }
            }
        }
    }.replace(" {2,}".toRegex(), " ").trim()

    /** Remove markup/códigos legados que o atlas não renderiza. */
    fun limpo(s: String) = s.replace("<[^>]+>".toRegex(), "")
        .replace("[§&][0-9a-fk-orA-FK-OR]".toRegex(), "").trim()

    /** Texto na fonte pack, em MAIÚSCULO (acentos fora do atlas viram a letra base). */
    fun texto(s: String): class_2561 =
        class_2561.method_43470(maiusculo(s)).method_27694 { it.method_27704(FONTE) }

    /** Largura REAL na fonte pack (use em vez do width da fonte vanilla). */
    fun larguraTexto(tr: class_327, s: String) = tr.method_27525(texto(s))

    /** Texto com sombra, sempre na fonte pack, caixa alta. */
    fun drawTexto(ctx: class_332, tr: class_327, s: String, x: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        // The component is built once and drawn twice. The shadow is drawn first, 1px down and
        // right, so the coloured text lands on top of it.
        val t = texto(s)
        ctx.method_51439(tr, t, x + 1, y + 1, sombra, false)
        ctx.method_51439(tr, t, x, y, cor, false)
    }

    fun drawTextoCentrado(ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        // Integer halving of the pack-font width, so odd widths sit half a pixel left of centre.
        drawTexto(ctx, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)
    }

    // --- Números / tempo -----------------------------------------------------------
    /** Número com separador de milhar ".". */
    fun numero(v: Long): String {
        val s = Math.abs(v).toString()
        val sb = StringBuilder()
        // A dot goes before the digit whose remaining count is a multiple of 3. For 1234567
        // (length 7), dots go before i=1 and i=4, giving "1.234.567".
        s.forEachIndexed { i, ch ->
            if (i > 0 && (s.length - i) % 3 == 0) sb.append('.')
            sb.append(ch)
        }
        return (if (v < 0L) "-" else "") + sb
    }

    /** Duração em milissegundos no formato "00H 00M 00S". */
    fun tempo(ms: Long): String {
        // Zero and negative durations both show all zeros.
        if (ms <= 0L) return "00H 00M 00S"
        // Milliseconds are truncated to whole seconds, and hours are not wrapped: 90000000 ms
        // gives "25H 00M 00S".
        val s = ms / 1000
        return String.format("%02dH %02dM %02dS", s / 3600, s / 60 % 60, s % 60)
    }

    // --- Nine-Slice -------------------------------------------------------------
    fun drawNineSlice(ctx: class_332, tex: class_2960, x: Int, y: Int, w: Int, h: Int, texW: Int, texH: Int, corner: Int) {
        // Middle sizes in the target and in the texture. For the main panel (420x300, corner 20),
        // a 380x260 texture centre is stretched to (w-40)x(h-40).
        val mw = w - 2 * corner; val mh = h - 2 * corner
        val tmw = texW - 2 * corner; val tmh = texH - 2 * corner

        // The four corners are copied unscaled.
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, 0, corner, corner, 0, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, 0, corner, corner, texW - corner, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, h - corner, corner, corner, 0, texH - corner, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, h - corner, corner, corner, texW - corner, texH - corner, corner, corner)

        // The edge strips stretch along one axis only, tmw to mw horizontally or tmh to mh
        // vertically.
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, 0, mw, corner, corner, 0, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, h - corner, mw, corner, corner, texH - corner, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, corner, corner, mh, 0, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, corner, corner, mh, texW - corner, corner, corner, tmh)

        // The centre stretches in both directions.
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, corner, mw, mh, corner, corner, tmw, tmh)
    }

    private fun drawNineSlicePart(
        ctx: class_332, tex: class_2960, x: Int, y: Int, texW: Int, texH: Int,
        dx: Int, dy: Int, dw: Int, dh: Int, u: Int, v: Int, uw: Int, vh: Int
    ) {
        // Skips zero or negative sizes. When the target is smaller than two corners, only the
        // corners are drawn.
        if (dw <= 0 || dh <= 0) return
        ctx.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
    }

    // --- Painel principal / placas / decorações ---------------------------------
    fun drawMainPanel(ctx: class_332, x: Int, y: Int, w: Int, h: Int) =
        drawNineSlice(ctx, FUNDO, x, y, w, h, 420, 300, 20)

    /**
     * Plaque width is the text width plus 36, with a minimum of 100, centred on cx. Text 80px wide
     * gives w=116, x=cx-58 and a 100px stretched middle.
     */
    fun drawPlaca(ctx: class_332, tr: class_327, titulo: String, cx: Int, y: Int) {
        // Uppercasing once here lets the width and the drawn text come from the same string.
        val t = maiusculo(titulo)
        val w = maxOf(larguraTexto(tr, t) + 36, 100)
        val x = cx - w / 2
        val cnr = 8
        // Left cap, then right cap, then the middle 118px of the texture stretched to w-16.
        ctx.method_25293(PLACA, x, y, cnr, 20, 0f, 0f, cnr, 20, 134, 20)
        ctx.method_25293(PLACA, x + w - cnr, y, cnr, 20, (134 - cnr).toFloat(), 0f, cnr, 20, 134, 20)
        ctx.method_25293(PLACA, x + cnr, y, w - 2 * cnr, 20, cnr.toFloat(), 0f, 134 - 2 * cnr, 20, 134, 20)
        // The text sits at y+7 inside the 20px plaque.
        drawTextoCentrado(ctx, tr, t, cx, y + 7, TEXT_PRIMARY, PLACA_SOMBRA)
    }

    /**
     * Each decoration is inset 56px from its side and raised so that only its bottom 8px overlaps
     * the panel top.
     */
    fun drawDecos(ctx: class_332, guiLeft: Int, guiTop: Int, guiW: Int) {
        ctx.method_25290(DECO_ESQ, guiLeft + 56, guiTop - DECO_ESQ_H + 8, 0f, 0f, DECO_ESQ_W, DECO_ESQ_H, DECO_ESQ_W, DECO_ESQ_H)
        ctx.method_25290(DECO_DIR, guiLeft + guiW - 56 - DECO_DIR_W, guiTop - DECO_DIR_H + 8, 0f, 0f, DECO_DIR_W, DECO_DIR_H, DECO_DIR_W, DECO_DIR_H)
    }

    // --- Cards (borda preta + palco interior + realce de topo) -------------------
    fun drawBorda(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        // The 1px border is drawn inside the box, top and bottom rows first, then the sides.
        if (w <= 0 || h <= 0) return
        ctx.method_25294(x, y, x + w, y + 1, cor)
        ctx.method_25294(x, y + h - 1, x + w, y + h, cor)
        ctx.method_25294(x, y, x + 1, y + h, cor)
        ctx.method_25294(x + w - 1, y, x + w, y + h, cor)
    }

    /**
     * The hover border is drawn last so it covers the nine-slice edge.
     */
    fun drawCard(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hover: Boolean = false, accent: Int? = null) {
        drawNineSlice(ctx, RETANGULO, x, y, w, h, 107, 20, 4)
        // The accent is a 2px strip from y+2 to y+4, inset 2px at each side.
        if (accent != null) ctx.method_25294(x + 2, y + 2, x + w - 2, y + 4, accent)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    fun drawCardPalco(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hover: Boolean = false, accent: Int? = null) {
        drawCard(ctx, x, y, w, h, hover, accent)
        // With an accent, the interior starts at y+5, leaving one row below the strip. Otherwise
        // it starts at y+4, like the other 4px insets.
        val topo = if (accent != null) y + 5 else y + 4
        ctx.method_25294(x + 4, topo, x + w - 4, y + h - 4, PALCO)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    /** Botão card + texto centrado na fonte pack. Devolve se o mouse está sobre ele. */
    fun drawBotao(
        ctx: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int,
        label: String, mx: Int, my: Int, accent: Int, habilitado: Boolean = true
    ): Boolean {
        // Half-open ranges exclude the right and bottom edges. A disabled button never reports
        // hover.
        val hov = habilitado && mx in x until (x + w) && my in y until (y + h)
        // Disabled buttons use CINZA for both the strip and the label.
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, x, y, w, h, hov, cor)
        // The label is truncated to 8px less than the button width. For h=20 the text row sits at
        // y+7.
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 8), x + w / 2, y + (h - 8) / 2 + 1, cor)
        return hov
    }

    /** Pastilha colorida (tag) com nome centrado. Devolve a largura ocupada. */
    fun drawTag(ctx: class_332, tr: class_327, x: Int, y: Int, label: String, cor: Int): Int {
        // The tag is always 13px tall and as wide as its label plus 10px of padding.
        val w = larguraTexto(tr, label) + 10
        drawCard(ctx, x, y, w, 13, false, cor)
        drawTextoCentrado(ctx, tr, label, x + w / 2, y + 3, cor)
        return w
    }

    // --- Linhas / barras ----------------------------------------------------------
    fun drawLinha(ctx: class_332, x: Int, y: Int, w: Int, cor: Int = DIVISOR) = ctx.method_25294(x, y, x + w, y + 1, cor)

    /**
     * The outer frame and a 1px-inset trough are drawn first. The fill is inset 2px and spans
     * (w-4)*frac, so w=104 and frac=0.5 give 50px.
     */
    fun drawBarra(ctx: class_332, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        ctx.method_25294(x, y, x + w, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, PALCO)
        // frac is clamped to 0..1, and toInt truncates, so tiny fractions draw no fill.
        val fill = ((w - 4) * frac.coerceIn(0f, 1f)).toInt()
        if (fill > 0) {
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + h - 2, cor)
            // The top row of the fill is lightened. VERDE (126,224,107) becomes (171,255,152).
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + 3, claro(cor))
        }
    }

    /** Clareia cada canal em 45 (limitado a 255), alfa opaco. */
    private fun claro(cor: Int): Int =
        c(
            minOf(255, ((cor shr 16) and 0xFF) + 45),
            minOf(255, ((cor shr 8) and 0xFF) + 45),
            minOf(255, (cor and 0xFF) + 45)
        )

    // --- Scroll na estética do kit ------------------------------------------------
    fun drawScrollbar(ctx: class_332, x: Int, y: Int, h: Int, visible: Int, total: Int, offset: Int, maxOffset: Int, cor: Int) {
        // Nothing is drawn when the content fits or when the track is 16px or shorter.
        if (total <= visible || h <= 16) return
        ctx.method_25294(x, y, x + 4, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, PALCO)
        // Thumb height is proportional to visible/total, at least 18 and at most h. With h=100,
        // visible=20 and total=200, the ratio gives 10, so the thumb is 18.
        val thumbH = maxOf(18, (h * visible / maxOf(total, visible)).coerceAtMost(h))
        // maxOffset is floored at 1 so the division works when there is no scroll range.
        val thumbY = y + ((h - thumbH) * (offset.toFloat() / maxOf(maxOffset, 1))).toInt()
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + thumbH, cor)
    }

    /** Corta texto com ".." para não transbordar uma largura em pixels. */
    fun truncateKit(tr: class_327, text: String, maxWidth: Int): String {
        // Widths of 6px or less always yield an empty string.
        if (maxWidth <= 6) return ""
        if (larguraTexto(tr, text) <= maxWidth) return text
        var t = text
        // Characters are dropped until text plus ".." fits, with each attempt re-measured in the
        // pack font. The loop stops at one character even if that still overflows.
        while (t.length > 1 && larguraTexto(tr, t + "..") > maxWidth) t = t.dropLast(1)
        // A single character that is too wide comes back unchanged, without "..".
        return if (t == text) text else t + ".."
    }

    // --- Tooltip flutuante ---------------------------------------------------------
    /**
     * Tooltip no kit do menu (palco escuro + linhas coloridas), restrito ao canvas.
     */
    fun drawTooltipKit(ctx: class_332, tr: class_327, linhas: List<Pair<String, Int>>, mx: Int, my: Int, canvasW: Int, canvasH: Int, accent: Int) {
        if (linhas.isEmpty()) return
        // 7px padding on each side, 11px per line, plus 10px of vertical padding.
        val w = linhas.maxOf { larguraTexto(tr, it.first) } + 14
        val h = linhas.size * 11 + 10
        val folga = 10
        // The tooltip prefers to sit 10px right of and below the cursor. It flips to the other
        // side if it would come within 4px of the canvas edge, then is clamped to a 4px margin. A
        // tooltip wider than the canvas is pinned at 4.
        val x = (if (mx + folga + w + 4 <= canvasW) mx + folga else mx - folga - w).coerceIn(4, maxOf(4, canvasW - w - 4))
        val y = (if (my + folga + h + 4 <= canvasH) my + folga else my - folga - h).coerceIn(4, maxOf(4, canvasH - h - 4))

        // Descarrega o que já foi desenhado e desliga o depth test para o
        // tooltip ficar por cima de tudo.
        class_310.method_1551().method_22940().method_23000().method_22993()
        ctx.method_51452()
        RenderSystem.disableDepthTest()
        ctx.method_51448().method_22903()
        // The call pairs around this block must stay balanced. The raised offset is meant to apply
        // only while the tooltip is drawn.
        ctx.method_51448().method_46416(0f, 0f, 500.0f)
        drawCardPalco(ctx, x, y, w, h, false, accent)
        linhas.forEachIndexed { i, (texto, cor) ->
            if (texto.isNotEmpty()) drawTexto(ctx, tr, texto, x + 7, y + 7 + i * 11, cor)
        }
        ctx.method_51448().method_22909()
        // Pending draws are flushed again before depth testing is switched back on.
        ctx.method_51452()
        RenderSystem.enableDepthTest()
    }

    // --- Som de clique -------------------------------------------------------------
    fun playClick() {
        // Each call starts one click sound, so call it once per accepted click.
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }
}
