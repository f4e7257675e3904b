package com.veldanix.gacha.tablist.client

import java.util.Optional
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1934
import net.minecraft.class_2477
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5348
import net.minecraft.class_5481
import net.minecraft.class_640
import net.minecraft.class_7532

@Environment(EnvType.CLIENT)
object TablistHud {
    /** Marcador do nick: insertion gravada no Style dos trechos do nome. Tudo antes do primeiro
     *  trecho com esse id é a cabeça (prefixo, à esquerda); a partir dele, é o nick. */
    const val MARCA_NICK = "leantab:nick"

    fun desenha(
        ctx: class_332,
        larguraTela: Int,
        header: class_2561?,
        footer: class_2561?,
        temObjetivo: Boolean,
        renderPing: DesenhaPing,
        nomeDe: NomeDe,
    ): Boolean {
        val mc = class_310.method_1551()
        val net = mc.field_1724?.field_3944 ?: return false
        // Returning false means nothing was drawn here. The same happens with a scoreboard
        // objective, no entries, or a screen too small.
        if (temObjetivo) return false

        // Espectadores por último; depois ordena por time e por nome.
        val entradas = net.method_45732()
            .sortedWith(compareBy<class_640> { if (it.method_2958() == class_1934.field_9219) 1 else 0 }
                .thenBy { it.method_2955()?.method_1197() ?: "" }
                .thenBy { it.method_2966().name.lowercase() })
        if (entradas.isEmpty()) return false

        val font = mc.field_1772
        // Cada linha é cortada em dois pedaços: a CABEÇA (antes do marcador) e o NICK (a partir
        // dele). A cabeça mantém a largura natural; só a coluna de nick encolhe.
        val linhas = entradas.map { e -> cortaNick(font, e, nomeDe.nome(e)) }

        val cabecalho = quebra(font, header)
        val rodape = quebra(font, footer)

        val alturaTela = mc.method_22683().method_4502()
        // Escolhe o arranjo de colunas com a maior escala que caiba na tela.
        val plano = planeja(font, linhas, cabecalho, rodape, larguraTela, alturaTela) ?: return false

        val ms = ctx.method_51448()
        // Balanced by the pop at the end, so the translate and scale do not leak into later
        // drawing.
        ms.method_22903()

        // The translate comes before the scale, so cx is in screen pixels and uses the scaled
        // width.
        val cx = (larguraTela - plano.w * plano.escala) / 2.0
        ms.method_22904(cx, 4.0, 0.0)
        ms.method_22905(plano.escala, plano.escala, 1f)

        pinta(ctx, font, linhas, plano, renderPing)

        ms.method_22909()
        return true
    }

    /** Desenha o ping da entrada dentro da coluna de largura dada. */
    fun interface DesenhaPing {
        fun desenha(g: class_332, wColuna: Int, x0: Int, y0: Int, entry: class_640)
    }

    /** Fornece o nome exibido de cada entrada. */
    fun interface NomeDe {
        fun nome(entry: class_640): class_2561
    }

    /** Uma linha já cortada. A cabeça pode ser nula: sem o marcador, o nome inteiro entra como
     *  NICK com esquerda vazia. */
    private class Linha(
        val entry: class_640,
        val cabeca: class_2561?,
        val nick: class_2561,
        val larguraCabeca: Int,
        val larguraNick: Int,
    )

    private class Plano(
        val cols: Int,
        val linhas: Int,
        val larguras: IntArray,
        val escala: Float,
        val w: Int, val h: Int,
        val cabecalho: List<class_5481>,
        val rodape: List<class_5481>,
    )

    /** Percorre os trechos do nome procurando o marcador. Sem ele, a linha inteira vira NICK,
     *  com esquerda vazia. */
    private fun cortaNick(font: class_327, entry: class_640, nome: class_2561): Linha {
        // Trechos antes e depois do marcador, na ordem em que aparecem.
        val antes = ArrayList<Pair<class_2583, String>>()
        val depois = ArrayList<Pair<class_2583, String>>()
        var achou = false
        /**
         * The visitor returns Optional.empty() so the walk never stops early. Once the marker is
         * seen, every later segment goes to the nick, even segments without the marker.
         */
        nome.method_27658({ estilo, texto ->
            if (!achou && estilo.method_10955() == MARCA_NICK) achou = true
            (if (achou) depois else antes).add(estilo to texto)
            Optional.empty<Unit>()
        }, class_2583.field_24360)

        /**
         * Without the marker the whole name is the nick, and the head has width 0. Then only
         * GAP_NICK separates the face from the nick.
         */
        if (!achou) {
            val tudo = monta(antes)
            return Linha(entry, null, tudo, 0, font.method_27525(tudo))
        }

        val cabeca = monta(antes)
        val nick = monta(depois)
        return Linha(entry, cabeca, nick, font.method_27525(cabeca), font.method_27525(nick))
    }

    private fun monta(trechos: List<Pair<class_2583, String>>): class_2561 {
        val c = class_2561.method_43473()
        for ((estilo, texto) in trechos) c.method_10852(class_2561.method_43470(texto).method_10862(estilo))
        return c
    }

    private fun quebra(font: class_327, t: class_2561?): List<class_5481> =
        if (t == null) emptyList() else font.method_1728(t, Int.MAX_VALUE)

    /** Testa de 14 a 40 linhas por coluna e fica com o plano de maior escala. Em cada tentativa o
     *  nick começa no maior nome (limitado a NICK_MAX) e encolhe de 2 em 2 até NICK_MIN enquanto
     *  não couber na largura. Com a tela pequena demais, retorna null e o vanilla assume. */
    private fun planeja(
        font: class_327, linhas: List<Linha>,
        cab: List<class_5481>, rod: List<class_5481>,
        larguraTela: Int, alturaTela: Int,
    ): Plano? {
        val dispW = larguraTela - 8
        val dispH = alturaTela - 8
        // The 8 pixels are 4 on each side, matching the 4.0 top offset used when drawing.
        if (dispW <= 40 || dispH <= 40) return null

        val larguraTexto = (cab + rod).maxOfOrNull { font.method_30880(it) } ?: 0
        // Each text line is 9 tall. The 5 covers the rule drawn at y+2 and the step after it.
        val altCab = cab.size * 9 + 5
        val altRod = 5 + rod.size * 9

        var melhor: Plano? = null
        for (porColuna in 14 until 41) {
            // Worked example: 50 entries with porColuna 14 give cols = ceil(50/14) = 4. Then
            // porCol = ceil(50/4) = 13, which balances the columns instead of filling 14, 14, 14,
            // 8.
            val cols = max(1, ceil(linhas.size.toDouble() / porColuna).toInt())
            val porCol = ceil(linhas.size.toDouble() / cols).toInt()

            // Parte fixa de cada coluna: face, maior cabeça da fatia, folgas e ping.
            val fixos = IntArray(cols)
            for (i in 0 until cols) {
                val fatia = linhas.subList(
                    minOf(i * porCol, linhas.size), minOf((i + 1) * porCol, linhas.size)
                ).ifEmpty { linhas }
                fixos[i] = FACE + GAP + fatia.maxOf { it.larguraCabeca } + GAP_NICK + GAP + PING_W
            }

            // If the widest nick is already at or below NICK_MIN, the loop breaks on the first
            // pass. At NICK_MIN it also stops even when still too wide, and the scale below makes
            // up the difference.
            var nick = minOf(NICK_MAX, linhas.maxOf { it.larguraNick })
            var larguras = intArrayOf(); var precisaW: Int
            while (true) {
                larguras = IntArray(cols) { fixos[it] + nick }
                // Worked example: with no head, a column is 8+1+0+2+1+11 = 23, plus 84 of nick =
                // 107. Two columns give 107*2 + 6 = 220, plus 12 of outer margin = 232. The header
                // and footer width also sets a floor here.
                precisaW = max(larguras.sum() + (cols - 1) * MARGEM, larguraTexto) + MARGEM * 2
                if (precisaW <= dispW || nick <= NICK_MIN) break
                nick -= 2
            }

            // Worked example: one header line (14), no footer (5) and 13 rows give 6+14+130+5+6 =
            // 161.
            val precisaH = MARGEM + altCab + porCol * PITCH + altRod + MARGEM
            // The scale is capped at 1, so the list shrinks to fit but never grows.
            val escala = minOf(1f, dispW / precisaW.toFloat(), dispH / precisaH.toFloat())
            // Só troca de plano quando a escala melhora de fato.
            if (melhor == null || escala > melhor.escala + 0.0001f) {
                melhor = Plano(cols, porCol, larguras, escala, precisaW, precisaH, cab, rod)
            }
        }
        return melhor
    }

    private fun pinta(
        ctx: class_332, font: class_327, linhas: List<Linha>, p: Plano, renderPing: DesenhaPing,
    ) {
        val w = p.w; val h = p.h

        // moldura: palco escuro em degradê + bordas douradas que cercam cabeçalho, colunas e rodapé.
        ctx.method_25296(0, 0, w, h, PALCO_TOPO, PALCO_BASE)
        ctx.method_25294(0, 0, w, 1, BORDA_TOPO)
        ctx.method_25294(0, h - 1, w, h, BORDA_BASE)
        ctx.method_25294(0, 0, 1, h, BORDA_LADO)
        ctx.method_25294(w - 1, 0, w, h, BORDA_LADO)
        ctx.method_25294(1, 1, w - 1, 2, LUZ)

        var y = MARGEM
        for (l in p.cabecalho) {
            ctx.method_35720(font, l, (w - font.method_30880(l)) / 2, y, BRANCO)
            y += 9
        }
        regua(ctx, MARGEM, w - MARGEM, y + 2)
        y += 5

        val grade = y
        val total = p.larguras.sum() + (p.cols - 1) * MARGEM
        var x = (w - total) / 2
        val esq = IntArray(p.cols)
        for (c in 0 until p.cols) { esq[c] = x; x += p.larguras[c] + MARGEM }

        // Colunas preenchidas de cima pra baixo, feito o vanilla; só a última pode ficar mais curta.
        linhas.forEachIndexed { i, l ->
            val c = minOf(i / p.linhas, p.cols - 1); val r = i % p.linhas
            val wc = p.larguras[c]; val x0 = esq[c]; val ry = grade + r * PITCH
            // Even rows get a band that reaches 2 pixels past the column on each side.
            if (r % 2 == 0) ctx.method_25294(x0 - 2, ry, x0 + wc + 2, ry + PITCH, ZEBRA)

            class_7532.method_52722(ctx, l.entry.method_52810(), x0, ry + 1, FACE)
            var gx = x0 + FACE + GAP
            l.cabeca?.let { ctx.method_27535(font, it, gx, ry + 1, BRANCO); gx += l.larguraCabeca }
            gx += GAP_NICK

            // The nick may use the column up to the ping area and its gap.
            val orc = x0 + wc - PING_W - GAP - gx
            val nick = if (l.larguraNick <= orc) {
                class_2477.method_10517().method_30934(l.nick)
            } else {
                // Nick longo demais: corta e termina em reticências.
                val cabe = max(0, orc - font.method_27525(RETICENCIAS))
                class_2477.method_10517().method_30934(
                    class_5348.method_29433(font.method_1714(l.nick, cabe), RETICENCIAS)
                )
            }
            ctx.method_35720(font, nick, gx, ry + 1, BRANCO)
            renderPing.desenha(ctx, wc, x0, ry + 1, l.entry)
        }

        // divisória entre colunas: fio vertical que acende no meio e some nas pontas.
        val altGrade = p.linhas * PITCH
        for (c in 1 until p.cols) {
            val sx = esq[c] - MARGEM / 2
            ctx.method_25296(sx, grade, sx + 1, grade + altGrade / 2,
                cor(255, 255, 255, 0), cor(255, 255, 255, 34))
            ctx.method_25296(sx, grade + altGrade / 2, sx + 1, grade + altGrade,
                cor(255, 255, 255, 34), cor(255, 255, 255, 0))
        }
        y = grade + altGrade
        regua(ctx, MARGEM, w - MARGEM, y + 2)
        y += 5
        for (l in p.rodape) {
            ctx.method_35720(font, l, (w - font.method_30880(l)) / 2, y, BRANCO)
            y += 9
        }
    }

    /** Fio horizontal que acende no meio e some nas pontas: separa header, grade e footer. */
    private fun regua(ctx: class_332, x0: Int, x1: Int, y: Int) {
        val passos = 24
        val meio = (x0 + x1) / 2f
        // At least 1, so the division below never divides by zero.
        val metade = max(1f, (x1 - x0) / 2f)
        // At least 1, so the step is never 0, which would throw.
        val larg = max(1, (x1 - x0) / passos)
        for (x in x0 until x1 step larg) {
            // Alpha falls linearly from full at the middle to 0 at the ends.
            val t = (1f - abs(x + larg / 2f - meio) / metade).coerceAtLeast(0f)
            val a = (COR_FIO_ALPHA * t).toInt()
            if (a > 0) ctx.method_25294(x, y, minOf(x + larg, x1), y + 1, cor(255, 196, 46, a))
        }
    }

    /**
     * Packs ARGB. Any alpha of 128 or more sets the sign bit, giving a negative Int.
     */
    private fun cor(r: Int, g: Int, b: Int, a: Int) =
        (a shl 24) or (r shl 16) or (g shl 8) or b

    private const val MARGEM = 6
    private const val FACE = 8
    private const val GAP = 1
    /** Folga entre o fim da cabeça e o nick. */
    private const val GAP_NICK = 2
    private const val PING_W = 11
    private const val PITCH = 10
    private const val NICK_MAX = 84
    private const val NICK_MIN = 56
    private val RETICENCIAS: class_5348 = class_5348.method_29430("\u2026")

    private val PALCO_TOPO = cor(18, 18, 26, 232)
    private val PALCO_BASE = cor(7, 8, 14, 232)
    private val BORDA_TOPO = cor(74, 58, 30, 255)
    private val BORDA_BASE = cor(42, 32, 16, 255)
    private val BORDA_LADO = cor(56, 44, 22, 255)
    private val LUZ = cor(255, 255, 255, 16)
    private val ZEBRA = cor(255, 255, 255, 14)
    private const val COR_FIO_ALPHA = 210
    /**
     * -1 is 0xFFFFFFFF, opaque white.
     */
    private const val BRANCO = -1
}
