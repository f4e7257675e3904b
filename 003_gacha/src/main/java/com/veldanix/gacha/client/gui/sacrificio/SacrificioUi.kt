package com.veldanix.gacha.client.gui.sacrificio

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
 * Tema e primitivas pixel-art da tela de Sacrificio. Todas as texturas vivem em
 * /assets/gacha/textures/gui/sacrificio/ (placa vazia, molduras 9-slice, decoracoes).
 * O texto desenhado na placa e nos cards usa a fonte bitmap gacha:sacrificio.
 * A fonte e bitmap e so tem maiusculas + digitos + pontuacao, por isso tudo que a tela desenha passa
 * por [maiusculo] (acentos decompostos, o resto vira maiuscula direta).
 */
@Environment(EnvType.CLIENT)
object SacrificioUi {

    // ---- ids de textura (do jar de recursos) ----
    val FUNDO = class_2960.method_60655("gacha", "textures/gui/sacrificio/fundo.png")        // atlas da moldura grande: 420x300 px, 9-slice
    val PLACA = class_2960.method_60655("gacha", "textures/gui/sacrificio/placa_vazia.png")  // atlas da placa do titulo: 134x20, 9-slice horizontal
    val RETANGULO = class_2960.method_60655("gacha", "textures/gui/sacrificio/retangulo.png") // atlas do card: 107x20, 9-slice
    val DECO_DARKRAI = class_2960.method_60655("gacha", "textures/gui/sacrificio/deco_darkrai.png") // decoracao Darkrai
    val DECO_YVELTAL = class_2960.method_60655("gacha", "textures/gui/sacrificio/deco_yveltal.png") // decoracao Yveltal
    const val DECO_DARKRAI_W = 50; const val DECO_DARKRAI_H = 46
    const val DECO_YVELTAL_W = 40; const val DECO_YVELTAL_H = 42

    /** Fonte bitmap pixelada usada em toda a tela (glifos A-Z 0-9 + pontuacao). */
    val FONTE = class_2960.method_60655("gacha", "sacrificio")

    // ---- paleta ----
    val BRANCO = c(252, 252, 252)
    val TXT_DIM = c(154, 158, 172)
    val CIANO = c(80, 200, 220)          // azul claro
    val ESMERALDA = c(46, 204, 113)
    val ROXO = c(168, 100, 255)
    val ROSA = c(255, 124, 220)
    val VERMELHO = c(255, 43, 43)
    val DOURADO = c(230, 184, 0)
    val VINHO = c(117, 30, 26)           // sombra do titulo da placa
    val HOVER_AZUL = c(52, 185, 255)     // realce de hover
    val TRILHO = c(29, 31, 36)
    val FIO_PRETO = c(43, 43, 43)
    val SOMBRA = c(16, 16, 24)

    /**
     * Packs ARGB into one Int with no masking, so every channel must stay within 0..255 or it
     * spills into its neighbour; c(252, 252, 252) is 0xFFFCFCFC.
     */
    fun c(r: Int, g: Int, b: Int, a: Int = 255): Int =
        (a shl 24) or (r shl 16) or (g shl 8) or b

    /** Conjunto de caracteres que a fonte [FONTE] desenha (A-Z 0-9 + pontuacao). */
    private val SUPORTADOS: Set<Char> = run {
        val s = HashSet<Char>()
        for (ch in 'A'..'Z') s.add(ch)
        for (ch in '0'..'9') s.add(ch)
        // The space and the accented capitals are listed here so they pass through unchanged
        // instead of losing their accents.
        val pontuacao = ".:!?/- ÇÁÀÂÃÉÊÍÓÔÕÚ,;'\"()+=%&*<>_[]|~@#\$"
        for (ch in pontuacao) s.add(ch)
        s
    }

    /** Texto literal na fonte pixelada [FONTE]. */
    fun texto(s: String): class_2561 = class_2561.method_43470(s).method_27694 { it.method_27704(FONTE) }

    /** Maiusculas e transliteracao minima que a fonte bitmap consegue desenhar (usada nos textos da placa e dos cards). */
    fun maiusculo(s: String): String {
        val sb = StringBuilder()
        // Locale.ROOT keeps the case mapping the same on every system locale; this can lengthen
        // the text, since 'ß' becomes "SS".
        for (ch in s.uppercase(Locale.ROOT)) {
            if (SUPORTADOS.contains(ch)) { sb.append(ch); continue }
            // decompoe acento comum (ex.: É -> E); demais nao suportados viram o proprio caractere (nao enviamos "?")
            val decomp = Normalizer.normalize(ch.toString(), Normalizer.Form.NFD)
            // NFD splits a letter from its marks, so 'È' becomes "E" plus a combining grave and
            // the regex leaves 'E'; if nothing is left, the original character is kept.
            val semAcento = decomp.replace("\\p{M}".toRegex(), "").firstOrNull() ?: ch
            // Characters with no supported base letter are written as they are, never replaced by
            // a placeholder.
            sb.append(if (SUPORTADOS.contains(semAcento)) semAcento else ch)
        }
        return sb.toString()
    }

    /** Texto com sombra projetada 1px abaixo e a direita, na fonte [FONTE]. */
    fun drawTexto(context: class_332, tr: class_327, s: String, x: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        val t = texto(maiusculo(s))
        // The shadow is drawn first so the main text drawn at (x, y) covers it.
        context.method_51439(tr, t, x + 1, y + 1, sombra, false)
        context.method_51439(tr, t, x, y, cor, false)
    }

    fun larguraTexto(tr: class_327, s: String): Int = tr.method_27525(texto(maiusculo(s)))

    fun drawTextoCentrado(context: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        // Integer division moves odd widths half a pixel to the left.
        drawTexto(context, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)
    }

    /**
     * 9-slice real: bordas cortadas na textura (1:1) + centro esticado. `b` e o tamanho
     * (em px da textura) das bordas; `texW/texH` o tamanho do atlas.
     */
    fun drawNineSlice(
        context: class_332, tex: class_2960, x: Int, y: Int, w: Int, h: Int,
        texW: Int, texH: Int, b: Int,
    ) {
        // With w < 2 * b this goes negative; the centre and edge pieces are then skipped and the
        // corners overlap.
        val mw = w - 2 * b      // largura ocupada pelo centro na tela
        val mh = h - 2 * b
        val tmw = texW - 2 * b  // largura do centro no atlas
        val tmh = texH - 2 * b
        fun parte(dx: Int, dy: Int, dw: Int, dh: Int, u: Int, v: Int, uw: Int, vh: Int) {
            // Skips pieces with zero or negative size, which happen when the requested size is
            // smaller than the two borders.
            if (dw <= 0 || dh <= 0) return
            context.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
        }
        // cantos (sem escala)
        parte(0, 0, b, b, 0, 0, b, b)
        parte(w - b, 0, b, b, texW - b, 0, b, b)
        parte(0, h - b, b, b, 0, texH - b, b, b)
        parte(w - b, h - b, b, b, texW - b, texH - b, b, b)
        // bordas esticadas
        parte(b, 0, mw, b, b, 0, tmw, b)
        parte(b, h - b, mw, b, b, texH - b, tmw, b)
        parte(0, b, b, mh, 0, b, b, tmh)
        parte(w - b, b, b, mh, texW - b, b, b, tmh)
        // centro esticado
        parte(b, b, mw, mh, b, b, tmw, tmh)
    }

    /** Moldura de fundo da tela inteira (atlas 420x300; centro esticado para qualquer tamanho pedido). */
    fun drawMoldura(context: class_332, x: Int, y: Int, w: Int, h: Int) {
        // A 20 px border leaves a 380x260 atlas centre that is stretched to fill the rest.
        drawNineSlice(context, FUNDO, x, y, w, h, 420, 300, 20)
    }

    /** Placa do titulo da tela (134x20), 9-slice horizontal, com largura minima para comportar o texto. */
    fun drawPlaca(context: class_332, tr: class_327, titulo: String, cx: Int, y: Int) {
        val t = maiusculo(titulo)
        // There is 36 px of padding around the title and the plate is never narrower than 100; a
        // title 80 px wide gives a plate 116 px wide.
        val w = maxOf(larguraTexto(tr, t) + 36, 100)
        val x = cx - w / 2
        val bW = 8 // bordas de 8px do atlas da placa
        context.method_25293(PLACA, x, y, bW, 20, 0f, 0f, bW, 20, 134, 20)
        context.method_25293(PLACA, x + w - bW, y, bW, 20, (134 - bW).toFloat(), 0f, bW, 20, 134, 20)
        // The middle stretches the 118 px strip between the 8 px caps; with w = 116 it covers 100
        // px.
        context.method_25293(PLACA, x + bW, y, w - 2 * bW, 20, bW.toFloat(), 0f, 134 - 2 * bW, 20, 134, 20)
        drawTextoCentrado(context, tr, t, cx, y + 7, BRANCO, VINHO)
    }

    /** Card: 9-slice do atlas `retangulo` (107x20) + filete de destaque opcional + realce de hover em azul. */
    fun drawCard(context: class_332, x: Int, y: Int, w: Int, h: Int, hover: Boolean = false, accent: Int? = null) {
        drawNineSlice(context, RETANGULO, x, y, w, h, 107, 20, 4)
        // A 2 px accent bar inside the card's 4 px top border.
        if (accent != null) context.method_25294(x + 2, y + 2, x + w - 2, y + 4, accent)
        if (hover) {
            context.method_25294(x, y, x + w, y + 1, HOVER_AZUL)
            context.method_25294(x, y + h - 1, x + w, y + h, HOVER_AZUL)
            context.method_25294(x, y, x + 1, y + h, HOVER_AZUL)
            context.method_25294(x + w - 1, y, x + w, y + h, HOVER_AZUL)
        }
    }

    /** Botao = card fino com rotulo centralizado. Retorna se o mouse esta em cima. */
    fun drawBotao(
        context: class_332, tr: class_327,
        x: Int, y: Int, w: Int, h: Int, texto: String, mx: Int, my: Int,
        accent: Int, habilitado: Boolean = true,
    ): Boolean {
        // The end is x + w - 1 because the fills stop short of x + w; a disabled button never
        // reports hover.
        val hov = habilitado && mx in x..(x + w - 1) && my in y..(y + h - 1)
        val cor = if (habilitado) accent else TXT_DIM
        drawCard(context, x, y, w, h, hov, cor)
        // For h = 20 this gives y + 7, the same offset the plate title uses.
        drawTextoCentrado(context, tr, texto, x + w / 2, y + (h - 8) / 2 + 1, if (habilitado) cor else c(96, 100, 112))
        return hov
    }

    /**
     * Barra de progresso pixel-art (borda escura + trilho + preenchimento com realce superior).
     */
    fun drawProgresso(context: class_332, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        context.method_25294(x, y, x + w, y + h, FIO_PRETO)
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, TRILHO)
        // frac is clamped, and the width inside the 1 px border is rounded down; w = 50 and frac =
        // 0.5 fill 24 px.
        val fw = ((w - 2) * frac.coerceIn(0f, 1f)).toInt()
        if (fw > 0) {
            context.method_25294(x + 1, y + 1, x + 1 + fw, y + h - 1, cor)
            // Each channel is capped at 195 before adding 60, so the highlight never passes 255
            // and cannot carry into the next channel; ESMERALDA (46, 204, 113) gives (106, 255,
            // 173).
            val hi = c(((cor ushr 16) and 0xFF).coerceAtMost(195) + 60, ((cor ushr 8) and 0xFF).coerceAtMost(195) + 60, (cor and 0xFF).coerceAtMost(195) + 60)
            context.method_25294(x + 1, y + 1, x + 1 + fw, y + 2, hi)
        }
    }

    /** Estrela pixel-art dourada de 5x5. */
    fun drawEstrela(context: class_332, x: Int, y: Int) {
        context.method_25294(x + 2, y, x + 3, y + 5, DOURADO)
        context.method_25294(x, y + 2, x + 5, y + 3, DOURADO)
        context.method_25294(x + 1, y + 1, x + 2, y + 2, DOURADO)
        context.method_25294(x + 3, y + 1, x + 4, y + 2, DOURADO)
        context.method_25294(x + 1, y + 3, x + 2, y + 4, DOURADO)
        context.method_25294(x + 3, y + 3, x + 4, y + 4, DOURADO)
    }

    /** Escurece o fundo da tela com preto translucido (alfa 90). */
    fun drawDimBackground(ctx: class_332, width: Int, height: Int) {
        // Alpha 90 out of 255 is about 35 % black.
        ctx.method_25294(0, 0, width, height, c(0, 0, 0, 90))
    }

    /** Som de clique leve de menu (botoes e cards). */
    fun playClick() {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }
}
