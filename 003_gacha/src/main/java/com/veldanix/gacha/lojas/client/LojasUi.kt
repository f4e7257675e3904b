package com.veldanix.gacha.lojas.client

import com.mojang.blaze3d.systems.RenderSystem
import com.veldanix.gacha.lojas.common.Loja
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
 * Paleta, fonte bitmap e primitivas de desenho das telas de loja.
 */
@Environment(EnvType.CLIENT)
object LojasUi {

    // ------------------------------------------------------------- paleta
    val MAGENTA = c(255, 74, 232)
    val CORAL = c(255, 107, 107)
    val CIANO = c(85, 255, 255)
    val CIANO_ESC = c(44, 184, 200)
    val SANGUE = c(224, 58, 58)
    val DOURADO = c(255, 196, 46)
    val AMBAR = c(255, 170, 0)
    val ROXO = c(176, 118, 255)
    val VERDE = c(126, 224, 107)
    val ROSA = c(255, 140, 216)
    val VERMELHO = c(255, 91, 59)
    val ESMERALDA = c(46, 204, 113)
    val CINZA = c(96, 100, 112)
    val PRATA = c(180, 190, 210)
    val HOVER_AZUL = c(52, 185, 255)

    val FIO_PRETO = c(43, 43, 43)
    val SOMBRA = c(16, 16, 24)
    val CAMPO = c(30, 30, 38)

    val TEXT_PRIMARY = c(252, 252, 252)
    val TEXT_SECONDARY = c(196, 200, 212)
    val TEXT_DIM = c(154, 158, 172)

    // ------------------------------------------------------------ texturas
    val RETANGULO: class_2960 = class_2960.method_60655("gacha", "textures/gui/lojas/retangulo.png")
    val FONTE: class_2960 = class_2960.method_60655("gacha", "lojas")
    // Glifos que a fonte bitmap desenha; a UI escreve tudo em CAIXA ALTA.
    private val SUPORTADOS: Set<Char> =
        ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:!?/- ÇÁÀÂÃÉÊÍÓÔÕÚ,;'\"()+=%&*<>_[]|~@#$").toSet()

    // Travessões, bullets e aspas tipográficos não têm glifo: viram
    // equivalentes que a fonte desenha.
    private val EQUIVALENTES: Map<Char, String> = mapOf(
        '\u2014' to "-", '\u2013' to "-", '\u2012' to "-",
        '\u2500' to "-", '\u2501' to "-",
        '\u2022' to "*", '\u00B7' to "*",
        '\u00AB' to "<", '\u00BB' to ">",
        '\u2018' to "'", '\u2019' to "'",
        '\u201C' to "\"", '\u201D' to "\"",
        '\u2192' to "->", '\u25B6' to ">", '\u25B8' to ">",
        '\u00A0' to " ",
    )

    /**
     * Packs ARGB with alpha in the top byte; each channel is masked to 0..255 before shifting. For
     * example, c(255, 74, 232) gives 0xFFFF4AE8.
     */
    fun c(r: Int, g: Int, b: Int, a: Int = 255): Int =
        (a and 0xFF shl 24) or (r and 0xFF shl 16) or (g and 0xFF shl 8) or (b and 0xFF)

    /** Cor de categoria: a cor dela quando definida (rgb != 0), senão um ciclo da paleta. */
    fun corCategoria(rgb: Int, i: Int): Int =
        if (rgb != 0) 0xFF000000.toInt() or (rgb and 0xFFFFFF)
        else intArrayOf(CIANO, DOURADO, CORAL, ROSA, ROXO, MAGENTA, AMBAR, VERDE, PRATA)
            .let { it[i % it.size] }

    /** Texto em caixa alta restrito aos glifos da fonte bitmap. */
    fun maiusculo(s: String): String = buildString {
        // uppercase() can lengthen the text, since "ß" becomes "SS". Every character that comes
        // out is then checked on its own.
        for (c in s.uppercase()) {
            when {
                c in SUPORTADOS -> append(c)
                else -> {
                    // ÉCLAIR → ECLAIR: o resto do nome continua legível.
                    val semAcento = Normalizer
                        .normalize(c.toString(), Normalizer.Form.NFD)
                        .replace(Regex("\\p{M}"), "").firstOrNull()
                    // A character is kept only if its unaccented form is a glyph. Otherwise it is
                    // kept only if it has an equivalent. Anything else is dropped, and the spaces
                    // it leaves behind are collapsed to one below.
                    when {
                        semAcento != null && semAcento in SUPORTADOS -> append(semAcento)
                        else -> EQUIVALENTES[c]?.let { append(it) }
                    }
                }
            }
        }
    }.replace(Regex(" {2,}"), " ").trim()

    /**
     * A forma VISÍVEL de um texto: tags <..> e códigos §X/&X são removidos
     * e os espaços das pontas cortados.
     */
    fun limpo(s: String): String =
        s.replace(Regex("<[^>]+>"), "")
            .replace(Regex("[§&][0-9a-fk-orA-FK-OR]"), "")
            .trim()

    fun texto(s: String): class_2561 =
        class_2561.method_43470(maiusculo(s)).method_27694 { it.method_27704(FONTE) }

    fun drawTexto(ctx: class_332, tr: class_327, s: String, x: Int, y: Int,
                  cor: Int, sombra: Int = SOMBRA) {
        val t = texto(s)
        // The shadow is drawn first so the coloured text lands on top of it.
        ctx.method_51439(tr, t, x + 1, y + 1, sombra, false) // sombra seca 1px
        ctx.method_51439(tr, t, x, y, cor, false)
    }

    fun larguraTexto(tr: class_327, s: String): Int = tr.method_27525(texto(s))

    fun drawTextoCentrado(ctx: class_332, tr: class_327, s: String, cx: Int, y: Int,
                          cor: Int, sombra: Int = SOMBRA) {
        drawTexto(ctx, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)
    }

    /** Corta o texto com `..` até caber em maxWidth; vazio se maxWidth <= 6. */
    fun truncateKit(tr: class_327, text: String, maxWidth: Int): String {
        // At 6px or less not even one character plus ".." fits, so nothing is drawn.
        if (maxWidth <= 6) return ""
        if (larguraTexto(tr, text) <= maxWidth) return text
        var t = text
        // The loop stops at one character, so a single wide character plus ".." can still exceed
        // maxWidth.
        while (t.length > 1 && larguraTexto(tr, "$t..") > maxWidth) t = t.dropLast(1)
        // If the loop never shortened the text, it is returned without "..".
        return if (t == text) text else "$t.."
    }

    /**
     * Quebra em até duas linhas no limite de palavra; a segunda é truncada
     * com `..`. Se nem a primeira palavra cabe, o texto todo é truncado.
     */
    fun quebra2(tr: class_327, texto: String, maxWidth: Int): Pair<String, String> {
        if (larguraTexto(tr, texto) <= maxWidth) return texto to ""
        // Splitting on single spaces means doubled spaces give empty words. Those are kept as
        // spacing in the lines.
        val palavras = texto.split(" ")
        var l1 = ""
        var i = 0
        while (i < palavras.size) {
            val t = if (l1.isEmpty()) palavras[i] else "$l1 ${palavras[i]}"
            if (larguraTexto(tr, t) > maxWidth) break
            l1 = t
            i++
        }
        // An empty first line means the very first word was too wide on its own.
        if (l1.isEmpty()) return truncateKit(tr, texto, maxWidth) to ""
        return l1 to truncateKit(tr, palavras.drop(i).joinToString(" "), maxWidth)
    }

    /** 1500000 → "1.500.000". */
    fun numero(v: Long): String {
        val s = kotlin.math.abs(v).toString()
        val sb = StringBuilder()
        for (i in s.indices) {
            // A dot goes before each group of three digits counted from the right. For 1500000 (7
            // digits), dots go before index 1 and index 4.
            if (i > 0 && (s.length - i) % 3 == 0) sb.append('.')
            sb.append(s[i])
        }
        return (if (v < 0) "-" else "") + sb
    }

    // --------------------------------------------------------- nine-slices
    /**
     * Desenha a textura em nove partes: cantos fixos de `corner` px,
     * bordas e centro esticados.
     */
    fun drawNineSlice(ctx: class_332, tex: class_2960, x: Int, y: Int, w: Int, h: Int,
                      texW: Int, texH: Int, corner: Int) {
        // When w or h is below 2*corner, the middle sizes are zero or negative. The edges and
        // centre are then skipped, and only the corners are drawn.
        val mw = w - 2 * corner
        val mh = h - 2 * corner
        val tmw = texW - 2 * corner
        val tmh = texH - 2 * corner
        // cantos
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, 0, corner, corner, 0, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, 0, corner, corner, texW - corner, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, h - corner, corner, corner, 0, texH - corner, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, h - corner, corner, corner, texW - corner, texH - corner, corner, corner)
        // bordas
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, 0, mw, corner, corner, 0, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, h - corner, mw, corner, corner, texH - corner, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, corner, corner, mh, 0, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, corner, corner, mh, texW - corner, corner, corner, tmh)
        // centro
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, corner, mw, mh, corner, corner, tmw, tmh)
    }

    /** Fundo temático da loja em nine-slice (420x300, cantos de 20px). */
    fun drawMainPanel(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int) {
        drawNineSlice(ctx, tema.fundo, x, y, w, h, 420, 300, 20)
    }

    /** Placa-título centrada em cx, com largura mínima de 100px. */
    fun drawPlaca(ctx: class_332, tr: class_327, tema: Tema, titulo: String,
                  cx: Int, y: Int) {
        val t = maiusculo(titulo)
        // The width is 18px of padding on each side of the text. The 100px minimum keeps the
        // stretched middle (w - 16) positive.
        val w = maxOf(larguraTexto(tr, t) + 36, 100)
        val x = cx - w / 2
        // Textura 134x20: 8px de canto à esquerda e à direita são fixos, o
        // miolo estica.
        val cn = 8
        // The left cap, right cap and middle all sample the same 134x20 texture. The middle
        // stretches the source's central 118px to w - 16.
        ctx.method_25293(tema.placa, x, y, cn, 20, 0f, 0f, cn, 20, 134, 20)
        ctx.method_25293(tema.placa, x + w - cn, y, cn, 20, (134 - cn).toFloat(), 0f, cn, 20, 134, 20)
        ctx.method_25293(tema.placa, x + cn, y, w - 2 * cn, 20, cn.toFloat(), 0f, 134 - 2 * cn, 20, 134, 20)
        drawTextoCentrado(ctx, tr, t, cx, y + 7, TEXT_PRIMARY, tema.placaSombra)
    }

    /** Decorações laterais sobre o painel; a base invade 8px abaixo de `guiTop`. */
    fun drawDecos(ctx: class_332, tema: Tema, guiLeft: Int, guiTop: Int, guiW: Int) {
        // Each decoration sits 56px in from its side of the panel, with its bottom 8px below
        // guiTop.
        ctx.method_25290(tema.decoEsq, guiLeft + 56, guiTop - tema.decoEsqH + 8, 0f, 0f,
            tema.decoEsqW, tema.decoEsqH, tema.decoEsqW, tema.decoEsqH)
        ctx.method_25290(tema.decoDir, guiLeft + guiW - 56 - tema.decoDirW, guiTop - tema.decoDirH + 8, 0f, 0f,
            tema.decoDirW, tema.decoDirH, tema.decoDirW, tema.decoDirH)
    }

    // ----------------------------------------------------------- primitivos
    fun drawBorda(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        if (w <= 0 || h <= 0) return
        ctx.method_25294(x, y, x + w, y + 1, cor)
        ctx.method_25294(x, y + h - 1, x + w, y + h, cor)
        ctx.method_25294(x, y, x + 1, y + h, cor)
        ctx.method_25294(x + w - 1, y, x + w, y + h, cor)
    }

    /** A moldura-card: nine-slice de RETANGULO (107x20, cantos fixos de 4px). */
    fun drawCard(ctx: class_332, x: Int, y: Int, w: Int, h: Int,
                 hover: Boolean = false, accent: Int? = null) {
        drawNineSlice(ctx, RETANGULO, x, y, w, h, 107, 20, 4)
        if (accent != null) ctx.method_25294(x + 2, y + 2, x + w - 2, y + 4, accent) // linha de acento
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    /** Card com o fundo escuro (palco) do tema preenchendo o interior. */
    fun drawCardPalco(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int,
                      hover: Boolean = false, accent: Int? = null) {
        drawCard(ctx, x, y, w, h, hover, accent)
        // The accent line covers rows y+2 and y+3. Starting the stage at y+5 leaves row y+4 of the
        // frame visible between them.
        val topo = if (accent != null) y + 5 else y + 4
        ctx.method_25294(x + 4, topo, x + w - 4, y + h - 4, tema.palco)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL) // borda por cima do palco
    }

    /** Chip de saldo alinhado à direita. `dirX` = borda direita. */
    fun drawChipSaldo(ctx: class_332, tr: class_327, saldo: Long, moeda: String,
                      dirX: Int, y: Int, cor: Int) {
        val txt = "${numero(saldo)} ${maiusculo(moeda)}"
        val w = larguraTexto(tr, txt) + 16
        drawCard(ctx, dirX - w, y, w, 16, accent = cor)
        drawTextoCentrado(ctx, tr, txt, dirX - w / 2, y + 5, cor)
    }

    /** Botão em card; retorna se o mouse está sobre ele. Desabilitado fica cinza e sem hover. */
    fun drawBotao(ctx: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int,
                  label: String, mx: Int, my: Int, accent: Int, habilitado: Boolean = true): Boolean {
        // Hit testing is half-open, so the pixel at x + w is already outside the button.
        val hov = habilitado && mx in x until (x + w) && my in y until (y + h)
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, x, y, w, h, hover = hov, accent = cor)
        // The text is centred vertically assuming glyphs about 8px tall. The label is truncated to
        // leave 4px on each side.
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 8), x + w / 2, y + (h - 8) / 2 + 1, cor)
        return hov
    }

    /** Etiqueta pequena na cor dada. Retorna a largura. */
    fun drawTag(ctx: class_332, tr: class_327, x: Int, y: Int, label: String, cor: Int): Int {
        val w = larguraTexto(tr, label) + 10
        drawCard(ctx, x, y, w, 13, accent = cor)
        drawTextoCentrado(ctx, tr, label, x + w / 2, y + 3, cor)
        return w
    }

    /** Linha `rótulo: valor`. Retorna a largura total. */
    fun drawPar(ctx: class_332, tr: class_327, x: Int, y: Int, rotulo: String, valor: String, cor: Int): Int {
        val r = "$rotulo:"
        drawTexto(ctx, tr, r, x, y, TEXT_DIM)
        val dx = larguraTexto(tr, r) + 5
        drawTexto(ctx, tr, valor, x + dx, y, cor)
        return dx + larguraTexto(tr, valor)
    }

    fun drawLinha(ctx: class_332, x: Int, y: Int, w: Int, cor: Int) = ctx.method_25294(x, y, x + w, y + 1, cor)

    /** Campo de busca com lupa em pixels e texto de placeholder quando vazio. */
    fun drawBusca(ctx: class_332, tr: class_327, x: Int, y: Int, w: Int,
                  texto: String, focado: Boolean) {
        drawCard(ctx, x, y, w, 18)
        ctx.method_25294(x + 2, y + 2, x + w - 2, y + 16, CAMPO)
        // lupa 6x6 pixel
        val lupa = arrayOf(".###..", "#...#.", "#...#.", "#...#.", ".###..", "....##")
        lupa.forEachIndexed { r, linha ->
            linha.forEachIndexed { c, ch -> if (ch == '#') ctx.method_25294(x + 6 + c, y + 5 + r, x + 7 + c, y + 6 + r, TEXT_DIM) }
        }
        val vazio = texto.isEmpty()
        drawTexto(ctx, tr, if (vazio) "Pesquisar..." else texto, x + 18, y + 5,
            if (vazio) TEXT_DIM else TEXT_PRIMARY)
        if (focado) drawBorda(ctx, x, y, w, 18, HOVER_AZUL)
    }

    /** Barra de progresso; `frac` é limitado a 0..1. */
    fun drawBarra(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        ctx.method_25294(x, y, x + w, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, tema.palco)
        // The fill runs inside a 2px inset, so its full length is w - 4. For example, w = 104 and
        // frac = 0.5 gives 50px.
        val fill = ((w - 4) * frac.coerceIn(0f, 1f)).toInt()
        if (fill > 0) {
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + h - 2, cor)
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + 3, claro(cor)) // brilhinho no topo
        }
    }

    private fun claro(cor: Int): Int {
        val r = minOf(255, (cor shr 16 and 0xFF) + 45)
        val g = minOf(255, (cor shr 8 and 0xFF) + 45)
        val b = minOf(255, (cor and 0xFF) + 45)
        return c(r, g, b)
    }

    /**
     * Barrinha de scroll encaixada: só aparece se houver o que rolar.
     */
    fun drawScrollbar(ctx: class_332, tema: Tema, x: Int, y: Int, h: Int,
                      visible: Int, total: Int, offset: Int, maxOffset: Int, cor: Int) {
        // Nothing is drawn when everything fits, or when the track is too short for a thumb.
        if (total <= visible || h <= 16) return
        ctx.method_25294(x, y, x + 4, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, tema.palco)
        // The thumb is proportional to the visible share, at least 18px and at most h. For
        // example, h = 100, visible = 5 and total = 20 gives 25px.
        val thumbH = maxOf(18, minOf(h * visible / maxOf(total, visible), h))
        // maxOf(maxOffset, 1) avoids dividing by zero when there is nothing to scroll.
        val thumbY = y + ((h - thumbH) * (offset.toFloat() / maxOf(maxOffset, 1))).toInt()
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + thumbH, cor)
    }

    /**
     * Tooltip em card-palco, mantida dentro do canvas e desenhada acima do
     * resto (z 500). A primeira linha sai na cor de acento.
     */
    fun drawTooltipKit(ctx: class_332, tr: class_327, tema: Tema, linhas: List<String>,
                       mx: Int, my: Int, canvasW: Int, canvasH: Int, accent: Int) {
        if (linhas.isEmpty()) return
        var maior = larguraTexto(tr, linhas.first())
        for (l in linhas.drop(1)) { val largura = larguraTexto(tr, l); if (maior < largura) maior = largura }
        val w = maior + 14
        // Each line is 11px tall, plus 10px of padding in total.
        val h = linhas.size * 11 + 10
        // The tooltip is pushed left or up to stay 4px inside the canvas. If it is wider or taller
        // than the canvas, the 4px minimum wins and it overflows to the right or bottom.
        val x = minOf(mx, canvasW - w - 4).coerceAtLeast(4)
        val y = minOf(my, canvasH - h - 4).coerceAtLeast(4)
        ctx.method_51452()
        // Depth testing stays off only until it is re-enabled at the end. Any early return added
        // after this line would leave it off.
        RenderSystem.disableDepthTest()
        // This push must stay paired with the pop below. Everything drawn in between is raised 500
        // in z.
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 500f)
        drawCardPalco(ctx, tema, x, y, w, h, accent = accent)
        linhas.forEachIndexed { i, l ->
            drawTexto(ctx, tr, l, x + 7, y + 7 + i * 11, if (i == 0) accent else TEXT_SECONDARY)
        }
        ctx.method_51448().method_22909()
        ctx.method_51452()
        RenderSystem.enableDepthTest()
    }

    fun playClick() {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }

    // ----------------------------------------------------- internos -------
    /** Uma parte do nine-slice; partes de tamanho vazio são ignoradas. */
    private fun drawNineSlicePart(ctx: class_332, tex: class_2960, x: Int, y: Int,
                                  texW: Int, texH: Int, dx: Int, dy: Int, dw: Int, dh: Int,
                                  u: Int, v: Int, uw: Int, vh: Int) {
        if (dw <= 0 || dh <= 0) return
        ctx.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
    }

    // --------------------------------------------------------------- tema
    @Environment(EnvType.CLIENT)
    enum class Tema(
        val titulo: String,
        val accent: Int, val accentSec: Int,
        val palco: Int, val divisor: Int, val placaSombra: Int,
        val decoEsqW: Int, val decoEsqH: Int,
        val decoDirW: Int, val decoDirH: Int,
        private val slug: String,
    ) {
        EVENTOS("Loja de Eventos", MAGENTA, ROXO, c(26, 14, 24), c(82, 40, 74), c(74, 12, 64), 46, 34, 34, 46, "eventos"),
        BUILDER("PokeBuilder", CIANO, CIANO_ESC, c(14, 24, 28), c(36, 70, 82), c(10, 60, 70), 37, 31, 50, 40, "builder"),
        BP("Loja de BP", SANGUE, CORAL, c(28, 16, 16), c(84, 40, 34), c(80, 14, 14), 42, 46, 46, 46, "bp"),
        ;

        /**
         * Texture paths come from the slug. For example, EVENTOS uses
         * "textures/gui/lojas/fundo_eventos.png", and the same pattern applies to placa_ and
         * deco_.
         */
        val fundo: class_2960 = class_2960.method_60655("gacha", "textures/gui/lojas/fundo_$slug.png")
        val placa: class_2960 = class_2960.method_60655("gacha", "textures/gui/lojas/placa_$slug.png")
        val decoEsq: class_2960 = class_2960.method_60655("gacha", "textures/gui/lojas/deco_${slug}_esq.png")
        val decoDir: class_2960 = class_2960.method_60655("gacha", "textures/gui/lojas/deco_${slug}_dir.png")

        @Environment(EnvType.CLIENT)
        companion object {
            // The when has no else branch, so a new Loja constant won't compile until it is mapped
            // to a Tema here.
            fun de(loja: Loja): Tema = when (loja) {
                Loja.EVENTOS -> EVENTOS
                Loja.POKEBUILDER -> BUILDER
                Loja.BP -> BP
            }
        }
    }
}
