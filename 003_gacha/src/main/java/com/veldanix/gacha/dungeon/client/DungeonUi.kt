/*
 * Supplies the dungeon screens with a shared drawing kit: texture identifiers, ARGB palette
 * constants and helpers that draw panels, cards, buttons, tags, bars, scrollbars and tooltips.
 * Every text helper goes through texto, which strips tags and color codes, uppercases the text,
 * folds accents to what the bitmap font covers, then applies FONTE. Widths are measured on that
 * same transformed text, so centering and truncation match what is drawn. Panels and cards build
 * on drawNineSlice, and the clanMode flag picks the amethyst texture, accent and shadow variants.
 * The object holds no mutable state and only reads constants.
 */
package com.veldanix.gacha.dungeon.client

import com.mojang.blaze3d.systems.RenderSystem

import java.text.Normalizer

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
 * Kit visual da Masmorra: texturas, paleta e helpers de desenho, com variantes
 * `cla` (ametista) para o clan mode.
 *
 * Todo texto passa pela fonte bitmap [FONTE], em maiusculo e sem codigos de cor.
 */
@Environment(EnvType.CLIENT)
object DungeonUi {
    // ── Texturas ──
    val FUNDO: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/fundo.png")
    val FUNDO_CLA: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/fundo_cla.png")
    val PLACA: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/placa_vazia.png")
    val PLACA_CLA: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/placa_vazia_cla.png")
    val RETANGULO: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/retangulo.png")

    // ── Decorações ── Heatran + Aegislash no modo normal; Chandelure + Falinks no clan mode.
    val DECO_HEATRAN: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/deco_heatran.png")
    val DECO_AEGISLASH: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/deco_aegislash.png")
    /**
     * Pixel sizes of each decoration texture; drawDecos passes them both as draw size and as full
     * texture size, so the images are drawn unscaled and must match these numbers.
     */
    const val DECO_HEATRAN_W = 66
    const val DECO_HEATRAN_H = 46
    const val DECO_AEGISLASH_W = 37
    const val DECO_AEGISLASH_H = 46
    val DECO_CHANDELURE: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/deco_chandelure.png")
    val DECO_FALINKS: class_2960 = class_2960.method_60655("gacha", "textures/gui/dungeon/deco_falinks.png")
    const val DECO_CHANDELURE_W = 46
    const val DECO_CHANDELURE_H = 46
    const val DECO_FALINKS_W = 60
    const val DECO_FALINKS_H = 39

    // ── Fonte ──
    val FONTE: class_2960 = class_2960.method_60655("gacha", "dungeon")

    // ── Paleta — acentos ──
    val TOCHA = c(255, 164, 46)        // laranja tocha (acento do modo normal)
    val BRASA = c(232, 95, 40)         // laranja-avermelhado
    val AMETISTA = c(176, 123, 232)    // roxo (acento do clan mode)
    val PEDRA = c(138, 147, 168)       // cinza-azulado
    val MUSGO = c(140, 198, 75)        // verde
    val ESMERALDA = c(46, 204, 113)    // verde esmeralda
    val VERMELHO = c(255, 91, 59)
    val CINZA = c(96, 100, 112)        // botao desabilitado

    // ── Paleta — fundos e linhas ──
    val PALCO = c(22, 18, 14)           // fundo escuro dos cards
    val TRILHO = c(34, 28, 20)          // trilho da scrollbar
    val FIO_PRETO = c(43, 43, 43)       // contorno
    val SOMBRA = c(16, 16, 24)          // sombra do texto
    val DIVISOR = c(70, 54, 30)         // divisor padrao
    val DIVISOR_CLA = c(62, 44, 82)
    val HOVER_AZUL = c(52, 185, 255)

    // ── Texto ──
    val TEXT_PRIMARY = c(252, 252, 252)
    val TEXT_SECONDARY = c(196, 200, 212)
    val TEXT_DIM = c(154, 158, 172)

    /**
     * Characters that maiusculo passes through unchanged. Any other character is stripped of
     * combining marks and is kept as it was if the result still is not in this set. Lowercase
     * letters are absent because maiusculo uppercases before the lookup.
     */
    private val SUPORTADOS: Set<Char> = (
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            "0123456789" +
            ".:!?/- " +
            "ÇÁÀÂÃÉÊÍÓÔÕÚ" +
            ",;'\"()+=%&*<>_[]|~@#$"
        ).toSet()

    /**
     * Packs the channels as 0xAARRGGBB, masking each to 8 bits so out-of-range values wrap instead
     * of spilling into the next channel; c(255, 164, 46) gives 0xFFFFA42E. The infix functions and
     * and shl share precedence and group left to right, so each term is (x and 0xFF) shl n.
     */
    fun c(r: Int, g: Int, b: Int, a: Int = 255): Int =
        (a and 0xFF shl 24) or (r and 0xFF shl 16) or (g and 0xFF shl 8) or (b and 0xFF)

    /** Cor de acento da paleta ativa. */
    fun accent(clanMode: Boolean): Int = if (clanMode) AMETISTA else TOCHA

    /** Normaliza pra maiusculo; tira o acento dos caracteres que a fonte bitmap não tem. */
    fun maiusculo(s: String): String = buildString {
        // Uppercasing comes first, so a lowercase accented letter such as 'ã' becomes 'Ã' and is
        // found in the set directly.
        for (ch in s.uppercase()) {
            when {
                ch in SUPORTADOS -> append(ch)
                else -> {
                    // NFD splits a letter from its combining marks and \p{M} removes those marks;
                    // 'Ñ' decomposes to 'N' plus a tilde and yields 'N'. firstOrNull keeps only
                    // the first char, and it is null when the character was nothing but marks.
                    val semAcento = Normalizer.normalize(ch.toString(), Normalizer.Form.NFD)
                        .replace(Regex("\\p{M}"), "").firstOrNull()
                    // Falls back to the original character when folding gives nothing in the set,
                    // so unsupported symbols still pass through.
                    append(if (semAcento != null && semAcento in SUPORTADOS) semAcento else ch)
                }
            }
        }
    }

    /** Remove tags e cores legadas antes de renderizar na fonte bitmap. */
    fun limpo(s: String): String = s
        .replace(Regex("<[^>]+>"), "")
        .replace(Regex("[§&][0-9a-fk-orA-FK-OR]"), "")
        .trim()

    /**
     * Cleaning runs before case folding, so tags and § or & codes are removed from the raw string.
     * The literal result is then styled with the FONTE font.
     */
    fun texto(s: String): class_2561 =
        class_2561.method_43470(maiusculo(limpo(s)))
            .method_27694 { it.method_27704(FONTE) }

    fun drawTexto(
        ctx: class_332, tr: class_327, s: String, x: Int, y: Int, cor: Int,
        sombra: Int = SOMBRA,
    ) {
        val t = texto(s)
        // The shadow copy is drawn first, one pixel down and right, so the main pass at (x, y)
        // lands on top of it. The trailing false turns off the renderer's own shadow, since this
        // manual copy replaces it.
        ctx.method_51439(tr, t, x + 1, y + 1, sombra, false)
        ctx.method_51439(tr, t, x, y, cor, false)
    }

    /**
     * Measures the transformed text rather than s itself, so the width agrees with what drawTexto
     * renders.
     */
    fun larguraTexto(tr: class_327, s: String): Int = tr.method_27525(texto(s))

    /**
     * The left edge is cx minus half the width, using integer division; a 25px text at cx 100
     * starts at x 88.
     */
    fun drawTextoCentrado(
        ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int,
        sombra: Int = SOMBRA,
    ) = drawTexto(ctx, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)

    /**
     * Returns text untouched when it fits. Otherwise it drops characters from the end until the
     * rest plus ".." fits, keeping at least one character even if that still overflows. A width of
     * 6 or less gives an empty string. Each step measures the whole string again.
     */
    fun truncateKit(tr: class_327, text: String, maxWidth: Int): String {
        if (maxWidth <= 6) return ""
        if (larguraTexto(tr, text) <= maxWidth) return text
        var out = text
        while (out.length > 1 && larguraTexto(tr, out + "..") > maxWidth) {
            out = out.dropLast(1)
        }
        // out can equal text only when the loop never ran, which means a one-character text; that
        // text is returned without dots.
        return if (out == text) text else "$out.."
    }

    // ── Paineis e papel ──

    /** 9-slice: cantos fixos `corner`px; laterais e centro esticam. */
    fun drawNineSlice(
        ctx: class_332, tex: class_2960,
        x: Int, y: Int, w: Int, h: Int,
        texW: Int, texH: Int, corner: Int,
    ) {
        // mw and mh are the stretched middle on screen, tmw and tmh the middle strip of the
        // texture. A 200x100 main panel with corner 20 and a 420x300 texture draws 160x60 from
        // 380x260 source pixels.
        val mw = w - 2 * corner
        val mh = h - 2 * corner
        val tmw = texW - 2 * corner
        val tmh = texH - 2 * corner

        // The four corners copy corner-sized squares one to one, so they never scale.
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, 0, corner, corner, 0, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, 0, corner, corner, texW - corner, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, h - corner, corner, corner, 0, texH - corner, corner, corner)
        drawNineSlicePart(
            ctx, tex, x, y, texW, texH, w - corner, h - corner, corner, corner,
            texW - corner, texH - corner, corner, corner,
        )
        // Top and bottom edges stretch only horizontally, the side edges only vertically, and the
        // centre in both directions. drawNineSlicePart skips any piece with zero or negative size,
        // which happens when w or h is at most 2 * corner.
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, 0, mw, corner, corner, 0, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, h - corner, mw, corner, corner, texH - corner, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, corner, corner, mh, 0, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, corner, corner, mh, texW - corner, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, corner, mw, mh, corner, corner, tmw, tmh)
    }

    fun drawMainPanel(
        ctx: class_332, x: Int, y: Int, w: Int, h: Int,
        clanMode: Boolean,
    ) {
        val tex = if (clanMode) FUNDO_CLA else FUNDO
        // 420x300 is the source texture size, and 20px is the fixed corner band.
        drawNineSlice(ctx, tex, x, y, w, h, 420, 300, corner = 20)
    }

    /**
     * Placa de titulo de 20px de altura: pontas de 8px fixas e miolo esticado
     * conforme a largura do texto (minimo 100px). Textura e sombra mudam com o clan mode.
     */
    fun drawPlaca(
        ctx: class_332, tr: class_327, titulo: String, cx: Int, y: Int,
        clanMode: Boolean,
    ) {
        val tex = if (clanMode) PLACA_CLA else PLACA
        val t = maiusculo(titulo)
        // The width is the text width plus 36px of padding, never under 100; a 50px title gives
        // 86, which is raised to 100.
        val w = maxOf(larguraTexto(tr, t) + 36, 100)
        val x = cx - w / 2
        val cnr = 8
        // The plate texture is 134x20. The left and right 8px caps are copied unscaled, and the
        // 118px middle strip is stretched to w - 16.
        ctx.method_25293(tex, x, y, cnr, 20, 0f, 0f, cnr, 20, 134, 20)
        ctx.method_25293(tex, x + w - cnr, y, cnr, 20, (134 - cnr).toFloat(), 0f, cnr, 20, 134, 20)
        ctx.method_25293(tex, x + cnr, y, w - 2 * cnr, 20, cnr.toFloat(), 0f, 134 - 2 * cnr, 20, 134, 20)
        drawTextoCentrado(
            ctx, tr, t, cx, y + 7, TEXT_PRIMARY,
            if (clanMode) PLACA_SOMBRA_CLA else PLACA_SOMBRA,
        )
    }

    // Sombra do texto da placa — laranja escuro (normal) e ametista escuro (clã).
    val PLACA_SOMBRA = c(94, 51, 8)
    val PLACA_SOMBRA_CLA = c(58, 24, 96)

    /**
     * Decorações sobre o topo do painel: Heatran (esquerda) + Aegislash (direita);
     * no clan mode, Chandelure + Falinks.
     */
    fun drawDecos(ctx: class_332, guiLeft: Int, guiTop: Int, guiW: Int, clanMode: Boolean) {
        // Both variants place the left sprite 56px in from guiLeft, and place the right sprite so
        // its right edge is 56px in from guiLeft + guiW. Subtracting the height and adding 8 puts
        // each sprite's bottom 8px below guiTop, overlapping the panel edge.
        if (clanMode) {
            // Base alinhada 8px abaixo do topo do painel.
            ctx.method_25290(
                DECO_CHANDELURE, guiLeft + 56, guiTop - DECO_CHANDELURE_H + 8, 0f, 0f,
                DECO_CHANDELURE_W, DECO_CHANDELURE_H, DECO_CHANDELURE_W, DECO_CHANDELURE_H,
            )
            ctx.method_25290(
                DECO_FALINKS, guiLeft + guiW - 56 - DECO_FALINKS_W, guiTop - DECO_FALINKS_H + 8, 0f, 0f,
                DECO_FALINKS_W, DECO_FALINKS_H, DECO_FALINKS_W, DECO_FALINKS_H,
            )
        } else {
            // Base alinhada 8px abaixo do topo do painel.
            ctx.method_25290(
                DECO_HEATRAN, guiLeft + 56, guiTop - DECO_HEATRAN_H + 8, 0f, 0f,
                DECO_HEATRAN_W, DECO_HEATRAN_H, DECO_HEATRAN_W, DECO_HEATRAN_H,
            )
            ctx.method_25290(
                DECO_AEGISLASH, guiLeft + guiW - 56 - DECO_AEGISLASH_W, guiTop - DECO_AEGISLASH_H + 8, 0f, 0f,
                DECO_AEGISLASH_W, DECO_AEGISLASH_H, DECO_AEGISLASH_W, DECO_AEGISLASH_H,
            )
        }
    }

    /**
     * Draws four one-pixel strips along the inside of the rectangle; zero or negative sizes draw
     * nothing.
     */
    fun drawBorda(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        if (w <= 0 || h <= 0) return
        ctx.method_25294(x, y, x + w, y + 1, cor)
        ctx.method_25294(x, y + h - 1, x + w, y + h, cor)
        ctx.method_25294(x, y, x + 1, y + h, cor)
        ctx.method_25294(x + w - 1, y, x + w, y + h, cor)
    }

    /** Card em 9-slice de RETANGULO, com faixa de acento opcional no topo e borda azul no hover. */
    fun drawCard(
        ctx: class_332, x: Int, y: Int, w: Int, h: Int,
        hover: Boolean = false, accent: Int? = null,
    ) {
        // 107x20 is the RETANGULO texture size, with 4px corners.
        drawNineSlice(ctx, RETANGULO, x, y, w, h, 107, 20, corner = 4)
        if (accent != null) {
            // The accent strip covers rows y+2 and y+3 and is inset 2px from each side.
            ctx.method_25294(x + 2, y + 2, x + w - 2, y + 4, accent)
        }
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    /**
     * Card com o miolo preenchido pela cor PALCO.
     */
    fun drawCardPalco(
        ctx: class_332,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        hover: Boolean = false,
        accent: Int? = null,
    ) {
        drawCard(ctx, x, y, w, h, hover, accent)
        // The PALCO fill is inset 4px on every side. With an accent it starts at y+5, leaving a
        // one-row gap below the strip, which ends before y+4.
        val topo = if (accent != null) y + 5 else y + 4
        ctx.method_25294(x + 4, topo, x + w - 4, y + h - 4, PALCO)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    fun drawBotao(
        ctx: class_332, tr: class_327,
        x: Int, y: Int, w: Int, h: Int, label: String,
        mx: Int, my: Int, accent: Int, habilitado: Boolean = true,
    ): Boolean {
        // Hover uses half-open ranges, so the pixel at x + w is outside. A disabled button always
        // returns false, whatever the mouse position.
        val hov = habilitado && mx in x until x + w && my in y until y + h
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, x, y, w, h, hov, cor)
        // The label is truncated to w - 8, leaving 4px per side. For h 20 the text sits at y + 7.
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 8), x + w / 2, y + (h - 8) / 2 + 1, cor)
        return hov
    }

    fun drawTag(ctx: class_332, tr: class_327, x: Int, y: Int, label: String, cor: Int): Int {
        // The tag is a fixed 13px tall and 10px wider than its label. The width is returned so the
        // caller can advance x.
        val w = larguraTexto(tr, label) + 10
        drawCard(ctx, x, y, w, 13, accent = cor)
        drawTextoCentrado(ctx, tr, label, x + w / 2, y + 3, cor)
        return w
    }

    fun drawPar(
        ctx: class_332, tr: class_327,
        x: Int, y: Int, rotulo: String, valor: String, cor: Int,
    ): Int {
        // The label gets a colon and the dim color, and the value starts 5px after it. The return
        // is the total width: a 20px "HP:" and a 15px value return 40.
        val r = "$rotulo:"
        drawTexto(ctx, tr, r, x, y, TEXT_DIM)
        val dx = larguraTexto(tr, r) + 5
        drawTexto(ctx, tr, valor, x + dx, y, cor)
        return dx + larguraTexto(tr, valor)
    }

    fun drawLinha(ctx: class_332, x: Int, y: Int, w: Int, cor: Int = DIVISOR) =
        ctx.method_25294(x, y, x + w, y + 1, cor)

    fun drawLinhaV(ctx: class_332, x: Int, y: Int, h: Int, cor: Int = DIVISOR) =
        ctx.method_25294(x, y, x + 1, y + h, cor)

    fun drawScrollbar(
        ctx: class_332, x: Int, y: Int, h: Int,
        visible: Int, total: Int, offset: Int, maxOffset: Int, cor: Int,
    ) {
        // Nothing is drawn when all the content fits or the track is 16px or shorter.
        if (total <= visible || h <= 16) return
        ctx.method_25294(x, y, x + 4, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, TRILHO)
        // Thumb height is proportional to visible/total, capped at the track height and at least
        // 18px; h 100, visible 50 and total 200 give 25.
        val thumbH = maxOf(18, (h * visible / maxOf(total, visible)).coerceAtMost(h))
        // maxOffset is floored at 1 so the division never hits zero. The caller must keep offset
        // within 0..maxOffset for the thumb to stay on the track.
        val mo = maxOf(maxOffset, 1)
        val thumbY = y + ((h - thumbH) * (offset.toFloat() / mo)).toInt()
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + thumbH, cor)
    }

    /** Tooltip com a primeira linha na cor de acento e as demais em TEXT_SECONDARY. */
    fun drawTooltipKit(
        ctx: class_332, tr: class_327, linhas: List<String>,
        mx: Int, my: Int, canvasW: Int, canvasH: Int, accent: Int,
    ) = drawTooltipCores(ctx, tr, linhas.mapIndexed { i, l -> l to (if (i == 0) accent else TEXT_SECONDARY) },
        mx, my, canvasW, canvasH, accent)

    fun drawTooltipCores(
        ctx: class_332, tr: class_327, linhas: List<Pair<String, Int>>,
        mx: Int, my: Int, canvasW: Int, canvasH: Int, accent: Int,
    ) {
        if (linhas.isEmpty()) return
        // The box is 14px wider than the widest line and 11px per line plus 10 tall; three lines
        // give h 43.
        val w = linhas.maxOf { larguraTexto(tr, it.first) } + 14
        val h = linhas.size * 11 + 10
        val folga = 10
        // The box goes 10px right of and below the cursor, flipping left or above when it would
        // come within 4px of the canvas edge. It is then clamped to a 4px margin, and maxOf keeps
        // the range valid when the box is larger than the canvas, pinning it at 4.
        val x = (if (mx + folga + w + 4 <= canvasW) mx + folga else mx - folga - w)
            .coerceIn(4, maxOf(4, canvasW - w - 4))
        val y = (if (my + folga + h + 4 <= canvasH) my + folga else my - folga - h)
            .coerceIn(4, maxOf(4, canvasH - h - 4))
        // Descarrega o que já foi desenhado e sobe o tooltip acima do resto.
        ctx.method_51452()
        RenderSystem.disableDepthTest()
        // The tooltip is drawn inside a pushed pose shifted 500 along z so it covers earlier
        // elements. The pose is popped and flushed again before depth testing is restored.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 500f)
        drawCardPalco(ctx, x, y, w, h, accent = accent)
        // Empty strings still take a line slot and leave a blank row.
        linhas.forEachIndexed { i, (linha, cor) ->
            if (linha.isNotEmpty()) drawTexto(ctx, tr, linha, x + 7, y + 7 + i * 11, cor)
        }
        ctx.method_51448().method_22909()
        ctx.method_51452()
        RenderSystem.enableDepthTest()
    }

    /** Texto ancorado pela borda direita. */
    fun drawTextoDireita(
        ctx: class_332,
        tr: class_327,
        s: String,
        xDir: Int,
        y: Int,
        cor: Int,
        sombra: Int = SOMBRA,
    ) = drawTexto(ctx, tr, s, xDir - larguraTexto(tr, s), y, cor, sombra)

    /** Formata com ponto como separador de milhar. */
    fun numero(v: Long): String {
        // Groups digits from the right, putting a dot before index i when the number of digits
        // from i to the end is a multiple of three; 1234567 becomes 1.234.567.
        val s = kotlin.math.abs(v).toString()
        val out = StringBuilder()
        s.forEachIndexed { i, ch ->
            if (i > 0 && (s.length - i) % 3 == 0) out.append('.')
            out.append(ch)
        }
        return (if (v < 0) "-" else "") + out
    }

    /** mm:ss; valores negativos viram 00:00. */
    fun mmss(seg: Int): String {
        val t = seg.coerceAtLeast(0)
        // 125 seconds gives 02:05. Minutes are not capped, so 6000 seconds gives 100:00.
        return "%02d:%02d".format(t / 60, t % 60)
    }

    // ── Acabamento do papel ──

    /** Retângulo com cantos chanfrados; abaixo de 8px vira retângulo simples. */
    fun drawVidro(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        // Below 8px the chamfer rows would overlap, so a plain fill is drawn.
        if (w < 8 || h < 8) { ctx.method_25294(x, y, x + w, y + h, cor); return }
        // Rows step in by 3px on the outermost row and by 1px on the next two, cutting each corner
        // diagonally; the bottom mirrors the top.
        ctx.method_25294(x + 3, y, x + w - 3, y + 1, cor)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + 3, cor)
        ctx.method_25294(x, y + 3, x + w, y + h - 3, cor)
        ctx.method_25294(x + 1, y + h - 3, x + w - 1, y + h - 1, cor)
        ctx.method_25294(x + 3, y + h - 1, x + w - 3, y + h, cor)
    }

    /** Chip ancorado pela borda direita; retorna a largura. */
    fun drawChip(ctx: class_332, tr: class_327, xDir: Int, y: Int, label: String, cor: Int): Int {
        // The chip is 16px tall and 16px wider than its label, and it extends leftward from xDir.
        val w = larguraTexto(tr, label) + 16
        drawCard(ctx, xDir - w, y, w, 16, accent = cor)
        drawTextoCentrado(ctx, tr, label, xDir - w / 2, y + 5, cor)
        return w
    }

    /** Barra de progresso com brilho de 1px no topo do preenchimento. */
    fun drawBarra(ctx: class_332, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        ctx.method_25294(x, y, x + w, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, PALCO)
        // The fill width uses a 2px inset on both sides, with frac clamped to 0..1; w 104 at frac
        // 0.5 fills 50px.
        val fill = ((w - 4) * frac.coerceIn(0f, 1f)).toInt()
        if (fill > 0) {
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + h - 2, cor)
            // The top row of the fill is drawn again in a lighter shade from claro.
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + 3, claro(cor))
        }
    }

    private fun claro(cor: Int): Int {
        // Adds 45 to each channel, capped at 255, and the result is fully opaque whatever the
        // input alpha. TOCHA (255, 164, 46) becomes (255, 209, 91).
        val r = minOf(255, ((cor shr 16) and 0xFF) + 45)
        val g = minOf(255, ((cor shr 8) and 0xFF) + 45)
        val b = minOf(255, (cor and 0xFF) + 45)
        return c(r, g, b)
    }

    /** Som de clique de botão da UI. */
    fun playClick() {
        // Plays the chosen sound event through the client's sound manager at pitch 1.0.
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }

    private fun drawNineSlicePart(
        ctx: class_332,
        tex: class_2960,
        x: Int,
        y: Int,
        texW: Int,
        texH: Int,
        dx: Int,
        dy: Int,
        dw: Int,
        dh: Int,
        u: Int,
        v: Int,
        uw: Int,
        vh: Int,
    ) {
        if (dw <= 0 || dh <= 0) return
        // u, v, uw and vh select the source region, which is stretched to dw by dh at (x+dx,
        // y+dy); texW and texH give the full texture size.
        ctx.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
    }

}
