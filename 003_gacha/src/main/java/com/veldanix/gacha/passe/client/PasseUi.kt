package com.veldanix.gacha.passe.client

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

/*
 * Toolkit de UI do Passe do Gacha (cliente): texturas, paleta, fonte pixelada
 * "gacha:passe" e componentes de desenho (paineis, placas, cards, botoes,
 * chips, barras, scrollbar e tooltip).
 *
 * Tudo aqui e CLIENTE-ONLY (roda no thread de render).
 */
@Environment(EnvType.CLIENT)
object PasseUi {

    // ---------- texturas ----------
    val FUNDO: class_2960 = class_2960.method_60655("gacha", "textures/gui/passe/fundo.png")
    val PLACA: class_2960 = class_2960.method_60655("gacha", "textures/gui/passe/placa_vazia.png")
    val RETANGULO: class_2960 = class_2960.method_60655("gacha", "textures/gui/passe/retangulo.png")
    // decos de canto: hooh / hoopa
    val DECO_HOOH: class_2960 = class_2960.method_60655("gacha", "textures/gui/passe/deco_hooh.png")
    val DECO_HOOPA: class_2960 = class_2960.method_60655("gacha", "textures/gui/passe/deco_hoopa.png")
    const val DECO_HOOH_W = 41
    const val DECO_HOOH_H = 46
    const val DECO_HOOPA_W = 48
    const val DECO_HOOPA_H = 42

    // fonte pixelada (gacha:passe)
    val FONTE: class_2960 = class_2960.method_60655("gacha", "passe")

    // ---------- paleta (argb 0xAARRGGBB) ----------
    val DOURADO = c(255, 196, 46)           // destaque (scrollbar, acento padrao do tooltip)
    val AMBAR = c(255, 140, 0)
    val ROXO = c(176, 118, 255)
    val PRATA = c(180, 190, 210)
    val ESMERALDA = c(46, 204, 113)
    val VERMELHO = c(255, 91, 59)
    val CINZA = c(96, 100, 112)             // botao desabilitado
    val PALCO = c(25, 20, 13)               // fundo do card palco
    val TRILHO = c(36, 27, 16)              // trilho de progressbar/scrollbar
    val FIO_PRETO = c(43, 43, 43)           // contorno 1px forte (efeito pixel)
    val SOMBRA = c(16, 16, 24)              // sombra do texto
    val DIVISOR = c(74, 56, 24)             // divisor dourado-escuro
    val HOVER_AZUL = c(52, 185, 255)        // borda de hover
    val PLACA_SOMBRA = c(107, 70, 0)        // sombra escura da letra na placa
    val TEXT_PRIMARY = c(252, 252, 252)
    val TEXT_SECONDARY = c(196, 200, 212)
    val TEXT_DIM = c(154, 158, 172)

    /**
     * Packs the channels as 0xAARRGGBB, masking each to 8 bits so a value out of range cannot
     * spill into the next channel. For example, c(255, 196, 46) gives 0xFFFFC42E.
     */
    fun c(r: Int, g: Int, b: Int, a: Int = 255): Int =
        ((a and 0xFF) shl 24) or ((r and 0xFF) shl 16) or ((g and 0xFF) shl 8) or (b and 0xFF)

    // ---------- conjunto suportado pela fonte pixelada ----------
    private val SUPORTADOS: Set<Char> =
        ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:!?/- ÇÁÀÂÃÉÊÍÓÔÕÚ," +
                ";'\"()+=%&*<>_[]|~@#\$").toSet()

    // tudo MAIUSCULO pela fonte pixelada; tira o acento so quando o caractere
    // acentuado nao e suportado e a letra sem acento e
    fun maiusculo(s: String): String {
        val sb = StringBuilder()
        for (ch in s.uppercase()) {
            // Accented letters that are in the set, such as Ç or Á, are kept with their accent.
            if (ch in SUPORTADOS) {
                sb.append(ch); continue
            }
            // NFD splits the letter into its base and combining marks, and dropping \p{M} leaves
            // the base, so Ñ becomes N. If nothing is left, the original character is used.
            val semAcento = Normalizer.normalize(ch.toString(), Normalizer.Form.NFD)
                .replace(Regex("\\p{M}"), "").firstOrNull() ?: ch
            // A character with no supported base is passed through unchanged, so the font may not
            // have a glyph for it.
            sb.append(if (semAcento in SUPORTADOS) semAcento else ch)
        }
        return sb.toString()
    }

    // limpa tags de chat (<Alakazam>) e codigos de formatacao (§x) para exibicao
    fun limpo(s: String): String =
        s.replace(Regex("<[^>]+>"), "").replace(Regex("§."), "").trim()

    // monta o texto com a fonte pixelada, em maiusculas
    fun texto(s: String): class_2561 =
        class_2561.method_43470(maiusculo(s)).method_27694 { it.method_27704(FONTE) }

    // ---------- texto com sombra (padrao pixel: sombra escura 1px abaixo-direita) ----------
    fun drawTexto(ctx: class_332, tr: class_327, s: String, x: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        val t = texto(s)
        ctx.method_51439(tr, t, x + 1, y + 1, sombra, false)
        ctx.method_51439(tr, t, x, y, cor, false)
    }

    /**
     * Measures the transformed text (uppercase, pixel font), so the width matches what drawTexto
     * draws.
     */
    fun larguraTexto(tr: class_327, s: String): Int = tr.method_27525(texto(s))

    fun drawTextoCentrado(ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        drawTexto(ctx, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)
    }

    // corta com .. ate caber
    fun truncateKit(tr: class_327, text: String, maxWidth: Int): String {
        // At widths of 6 or less the result is an empty string rather than a lone "..".
        if (maxWidth <= 6) return ""
        if (larguraTexto(tr, text) <= maxWidth) return text
        var t = text
        // Drops one character at a time and measures again with "..", so the cost grows with the
        // length. It stops at one character, so the result can still be wider than maxWidth.
        while (t.length > 1 && larguraTexto(tr, t + "..") > maxWidth) t = t.dropLast(1)
        return if (t == text) text else t + ".."
    }

    // ---------- 9-slice: cantos fixos, bordas e miolo esticados ----------
    private fun drawNineSlicePart(
        ctx: class_332, tex: class_2960,
        x: Int, y: Int, texW: Int, texH: Int,
        dx: Int, dy: Int, dw: Int, dh: Int,
        u: Int, v: Int, uw: Int, vh: Int,
    ) {
        if (dw <= 0 || dh <= 0) return
        ctx.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
    }

    fun drawNineSlice(
        ctx: class_332, tex: class_2960,
        x: Int, y: Int, w: Int, h: Int, texW: Int, texH: Int, corner: Int,
    ) {
        // When w or h is below 2*corner these go negative, and drawNineSlicePart skips those
        // pieces. The corners still draw at full size and overlap. For fundo.png, tmw=380 and
        // tmh=260.
        val mw = w - 2 * corner; val mh = h - 2 * corner
        val tmw = texW - 2 * corner; val tmh = texH - 2 * corner
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, 0, corner, corner, 0, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, 0, corner, corner, texW - corner, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, h - corner, corner, corner, 0, texH - corner, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, h - corner, corner, corner, texW - corner, texH - corner, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, 0, mw, corner, corner, 0, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, h - corner, mw, corner, corner, texH - corner, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, corner, corner, mh, 0, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, corner, corner, mh, texW - corner, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, corner, mw, mh, corner, corner, tmw, tmh)
    }

    // moldura do palco (fundo.png: 420x300, cantos 20px)
    fun drawMainPanel(ctx: class_332, x: Int, y: Int, w: Int, h: Int) {
        drawNineSlice(ctx, FUNDO, x, y, w, h, 420, 300, 20)
    }

    // placa de titulo (placa_vazia.png, 134x20): largura pela string, minimo 100
    fun drawPlaca(ctx: class_332, tr: class_327, titulo: String, cx: Int, y: Int) {
        val t = maiusculo(titulo)
        // The text gets 36 px of padding, with a 100 px minimum. The 118 px middle of the source
        // (134 - 2*8) is stretched to w-16.
        val w = maxOf(larguraTexto(tr, t) + 36, 100)
        val x = cx - w / 2
        val h = 20
        val cnr = 8 // cantos
        ctx.method_25293(PLACA, x, y, cnr, h, 0f, 0f, cnr, h, 134, 20)
        ctx.method_25293(PLACA, x + w - cnr, y, cnr, h, (134 - cnr).toFloat(), 0f, cnr, h, 134, 20)
        ctx.method_25293(PLACA, x + cnr, y, w - 2 * cnr, h, cnr.toFloat(), 0f, 134 - 2 * cnr, h, 134, 20)
        drawTextoCentrado(ctx, tr, t, cx, y + 7, TEXT_PRIMARY, PLACA_SOMBRA)
    }

    // as duas decos acima do painel (hooh a esquerda, hoopa a direita)
    fun drawDecos(ctx: class_332, guiLeft: Int, guiTop: Int, guiW: Int) {
        // Each deco sits 56 px in from its side of the panel and overlaps the panel top by 8 px.
        ctx.method_25290(DECO_HOOH, guiLeft + 56, guiTop - DECO_HOOH_H + 8, 0f, 0f, DECO_HOOH_W, DECO_HOOH_H, DECO_HOOH_W, DECO_HOOH_H)
        ctx.method_25290(DECO_HOOPA, guiLeft + guiW - 56 - DECO_HOOPA_W, guiTop - DECO_HOOPA_H + 8, 0f, 0f, DECO_HOOPA_W, DECO_HOOPA_H, DECO_HOOPA_W, DECO_HOOPA_H)
    }

    // contorno: 4 retangulos finos (efeito pixel, nao blur)
    fun drawBorda(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        if (w <= 0 || h <= 0) return
        ctx.method_25294(x, y, x + w, y + 1, cor)
        ctx.method_25294(x, y + h - 1, x + w, y + h, cor)
        ctx.method_25294(x, y, x + 1, y + h, cor)
        ctx.method_25294(x + w - 1, y, x + w, y + h, cor)
    }

    // 9-slice (retangulo.png, cantos 4px) + faixa acento no topo
    fun drawCard(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hover: Boolean = false, accent: Int? = null) {
        drawNineSlice(ctx, RETANGULO, x, y, w, h, 107, 20, 4)
        // A 2 px accent strip, inside the 4 px corners.
        if (accent != null) ctx.method_25294(x + 2, y + 2, x + w - 2, y + 4, accent)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    // card com o miolo preenchido pela cor de palco
    fun drawCardPalco(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hover: Boolean = false, accent: Int? = null) {
        drawCard(ctx, x, y, w, h, hover, accent)
        // The fill starts below the accent strip when there is one, otherwise at the inner edge of
        // the corner.
        val topo = if (accent != null) y + 5 else y + 4
        ctx.method_25294(x + 4, topo, x + w - 4, y + h - 4, PALCO)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    // botao: card 9-slice com acento + texto centrado com sombra; retorna se o mouse esta em cima
    fun drawBotao(
        ctx: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int, label: String,
        mx: Int, my: Int, accent: Int, habilitado: Boolean = true,
    ): Boolean {
        // Ranges are half-open, so x+w and y+h are outside. A disabled button never reports hover.
        val hov = habilitado && mx in x until x + w && my in y until y + h
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, x, y, w, h, hov, cor)
        // Centers 8 px tall text vertically. For h=20, the text lands at y+7.
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 8), x + w / 2, y + (h - 8) / 2 + 1, cor)
        return hov
    }

    // chip/filtro: card RETANGULO, faixa+texto na cor do acento
    fun drawChip(ctx: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int, label: String, cor: Int) {
        drawCard(ctx, x, y, w, h, false, cor)
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 6), x + w / 2, y + (h - 8) / 2 + 1, cor)
    }

    /**
     * 16 px of padding. drawChip truncates at w-6, so a chip this wide shows the full label.
     */
    fun larguraChip(tr: class_327, label: String): Int = larguraTexto(tr, label) + 16

    // barra cheia + trilho: contorno escuro 1px, sem blur
    fun drawProgresso(ctx: class_332, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        ctx.method_25294(x, y, x + w, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, TRILHO)
        // The fill spans at most w-4 inside a 2 px margin, with frac clamped to 0..1. For w=104
        // and frac=0.5, fw=50.
        val fw = ((w - 4) * frac.coerceIn(0f, 1f)).toInt()
        if (fw > 0) {
            ctx.method_25294(x + 2, y + 2, x + 2 + fw, y + h - 2, cor)
            // brilho superior 1px mais claro
            val r = minOf(255, ((cor ushr 16) and 0xFF) + 45)
            val g = minOf(255, ((cor ushr 8) and 0xFF) + 45)
            val b = minOf(255, (cor and 0xFF) + 45)
            ctx.method_25294(x + 2, y + 2, x + 2 + fw, y + 3, c(r, g, b))
        }
    }

    // slider vertical fino
    fun drawScrollbar(ctx: class_332, x: Int, y: Int, h: Int, visible: Int, total: Int, offset: Int, maxOffset: Int) {
        if (total <= visible || h <= 16) return // tudo cabe / espaco insuficiente
        ctx.method_25294(x, y, x + 4, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, TRILHO)
        // The thumb is proportional to visible/total, at least 18 px and at most h. For h=100,
        // visible=50 and total=200, it is 25 px.
        val thumbH = maxOf(18, minOf(h, h * visible / maxOf(total, visible)))
        // Keeps the division safe when maxOffset is 0.
        val denom = maxOf(maxOffset, 1)
        val thumbY = y + ((h - thumbH) * (offset.toFloat() / denom)).toInt()
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + thumbH, DOURADO)
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + 1, c(255, 224, 138))
    }

    // divisor dourado-escuro
    fun drawLinha(ctx: class_332, x: Int, y: Int, w: Int, cor: Int = DIVISOR) {
        ctx.method_25294(x, y, x + w, y + 1, cor)
    }

    // tooltip em card: largura automatica, primeira linha na cor do acento
    fun drawTooltipKit(ctx: class_332, tr: class_327, linhas: List<String>, mx: Int, my: Int, canvasW: Int, canvasH: Int, accent: Int = DOURADO) {
        if (linhas.isEmpty()) return
        // The width comes from the widest line plus 7 px padding on each side. The height is 11 px
        // per line plus 10.
        var w = larguraTexto(tr, linhas.first())
        for (s in linhas) {
            val larguraTexto = larguraTexto(tr, s)
            if (w < larguraTexto) {
                w = larguraTexto
            }
        }
        w += 14
        val h = linhas.size * 11 + 10
        // Keeps a 4 px margin from the right and bottom edges but never goes left of 4, so a
        // tooltip wider than the canvas spills to the right.
        val x = minOf(mx, canvasW - w - 4).coerceAtLeast(4)
        val y = minOf(my, canvasH - h - 4).coerceAtLeast(4)
        ctx.method_51452()
        RenderSystem.disableDepthTest()
        // The push here and the pop after the text must stay paired, and depth testing stays off
        // until the end. An early return in between would leave both out of balance.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 500f) // tooltip acima do conteudo do palco
        drawCardPalco(ctx, x, y, w, h, false, accent)
        linhas.forEachIndexed { i, s -> drawTexto(ctx, tr, s, x + 7, y + 7 + i * 11, if (i == 0) accent else TEXT_SECONDARY) }
        ctx.method_51448().method_22909()
        ctx.method_51452()
        RenderSystem.enableDepthTest()
    }

    // som de clique da interface
    fun playClick() {
        val soundManager = class_310.method_1551().method_1483()
        val soundInstance = class_1109.method_47978(class_3417.field_15015, 1.0F)
        soundManager.method_4873(soundInstance)
    }
}
