package com.veldanix.gacha.odisseia.client

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.mojang.blaze3d.systems.RenderSystem
import com.veldanix.gacha.client.gui.CanvasTransform
import com.veldanix.gacha.odisseia.common.CartaOferta
import com.veldanix.gacha.odisseia.common.EstadoRun
import com.veldanix.gacha.odisseia.common.PokemonOdisseia
import com.veldanix.gacha.odisseia.common.RaridadeOdisseia
import java.text.Normalizer
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_3417
import org.joml.Quaternionf

/**
 * Kit visual da Odisseia: texturas, paleta, fonte bitmap e os helpers de desenho
 * das oito telas (canvas virtual de 664x424 via [CanvasTransform]), mais o cache
 * de modelos ([Modelos]) e a roleta que revela as cartas ([Roleta]).
 *
 * Todo texto passa pela fonte bitmap [FONTE], em maiusculo e sem codigos de cor.
 */
@Environment(EnvType.CLIENT)
object OdisseiaUi {
    // ── Canvas ──
    private const val CANVAS_W = 664
    private const val CANVAS_H = 424

    // ── Texturas ──
    val FUNDO: class_2960 = class_2960.method_60655("gacha", "textures/gui/odisseia/fundo.png")
    val PLACA: class_2960 = class_2960.method_60655("gacha", "textures/gui/odisseia/placa_vazia.png")
    val RETANGULO: class_2960 = class_2960.method_60655("gacha", "textures/gui/odisseia/retangulo.png")

    /** Folha de cartas 420x103: uma moldura de 60x103 por raridade, na ordem de [RaridadeOdisseia]. */
    val CARTAS: class_2960 = class_2960.method_60655("gacha", "textures/gui/odisseia/cartas.png")

    // ── Ícones — assets/gacha/textures/gui/topbar/*.png 16x16 ──
    private fun ico(nome: String) = class_2960.method_60655("gacha", "textures/gui/topbar/$nome.png")
    val ICO_RELOGIO = ico("icon_clock")
    val ICO_MOEDA = ico("icon_coin")

    // ── Fonte ──
    val FONTE: class_2960 = class_2960.method_60655("gacha", "odisseia")

    // ── Paleta — acentos ──
    val OURO = c(255, 196, 46)
    val CIANO = c(70, 200, 216)
    val VERMELHO = c(255, 91, 59)
    val ESMERALDA = c(46, 204, 113)
    val ROXO = c(168, 92, 240)
    val PRATA = c(180, 190, 210)
    val BRONZE = c(200, 132, 60)
    val CINZA = c(96, 100, 112)        // botao desabilitado
    val HOVER = c(52, 185, 255)

    // ── Paleta — fundos e linhas ──
    val PALCO = c(10, 16, 32)           // miolo escuro dos cards
    val TRILHO = c(20, 28, 48)          // trilho da barra e da scrollbar
    val FIO_PRETO = c(43, 43, 43)       // contorno
    val SOMBRA = c(16, 16, 24)          // sombra do texto
    val DIVISOR = c(40, 56, 90)
    val PLACA_SOMBRA = c(8, 30, 70)
    val VIDRO = c(14, 18, 32, 200)
    val VIDRO_BOTAO = c(24, 32, 56, 230)
    val CHIP_ESCURO = c(10, 16, 28, 230)
    val BRILHO_TOPO = c(255, 255, 255, 40)
    private val CEU_TOPO = c(8, 12, 30)
    private val CEU_BASE = c(20, 30, 62)

    // ── Texto ──
    val TEXT_PRIMARY = c(252, 252, 252)
    val TEXT_SECONDARY = c(196, 200, 212)
    val TEXT_DIM = c(154, 158, 172)

    private val SUPORTADOS: Set<Char> = (
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            "0123456789" +
            ".:!?/- " +
            "ÇÁÀÂÃÉÊÍÓÔÕÚ" +
            ",;'\"()+=%&*<>_[]|~@#$"
        ).toSet()

    /**
     * Infix calls bind left to right, so each channel is masked to 0..255 before its shift.
     * Out-of-range values wrap rather than clamp; for example, 256 becomes 0.
     */
    fun c(r: Int, g: Int, b: Int, a: Int = 255): Int =
        (a and 0xFF shl 24) or (r and 0xFF shl 16) or (g and 0xFF shl 8) or (b and 0xFF)

    /** A mesma cor com o alfa trocado (0..255). */
    fun comAlfa(cor: Int, alfa: Int): Int = (alfa.coerceIn(0, 255) shl 24) or (cor and 0xFFFFFF)

    /** Versão acinzentada e escurecida da cor (luminância * 0.45). */
    fun apagado(cor: Int): Int {
        val r = (cor shr 16) and 0xFF; val g = (cor shr 8) and 0xFF; val b = cor and 0xFF
        // The weights add up to 1.0. White gives 255 * 0.45 = 114, so the result is c(126, 126,
        // 132). No channel can pass 255.
        val cinza = ((r * 0.3 + g * 0.59 + b * 0.11) * 0.45).toInt()
        return c(cinza + 12, cinza + 12, cinza + 18)
    }

    /** Cor de cada raridade (moldura, nome e brilho da carta). */
    fun cor(raridade: RaridadeOdisseia): Int = when (raridade) {
        RaridadeOdisseia.COMUM -> c(196, 200, 212)
        RaridadeOdisseia.INCOMUM -> c(126, 224, 107)
        RaridadeOdisseia.RARO -> c(70, 160, 255)
        RaridadeOdisseia.EPICO -> ROXO
        RaridadeOdisseia.LENDARIO -> OURO
        RaridadeOdisseia.MITICO -> c(255, 110, 190)
        RaridadeOdisseia.SECRETO -> c(240, 60, 80)
    }

    // ── Texto ──

    /** Normaliza pra maiusculo; tira o acento dos caracteres que a fonte bitmap não tem. */
    private fun maiusculo(s: String): String = buildString {
        // The uppercased string is walked, so letters whose uppercase is longer still pass through
        // one by one.
        for (ch in s.uppercase()) {
            when {
                ch in SUPORTADOS -> append(ch)
                else -> {
                    // NFD splits a letter from its accent marks, and the marks are removed. For
                    // example, Ü becomes U. A character that is still unsupported is kept as it
                    // was.
                    val semAcento = Normalizer.normalize(ch.toString(), Normalizer.Form.NFD)
                        .replace(Regex("\\p{M}"), "").firstOrNull()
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

    fun texto(s: String): class_2561 =
        class_2561.method_43470(maiusculo(limpo(s)))
            .method_27694 { it.method_27704(FONTE) }

    fun drawTexto(
        ctx: class_332, tr: class_327, s: String, x: Int, y: Int, cor: Int,
        sombra: Int = SOMBRA,
    ) {
        val t = texto(s)
        ctx.method_51439(tr, t, x + 1, y + 1, sombra, false)
        ctx.method_51439(tr, t, x, y, cor, false)
    }

    fun larguraTexto(tr: class_327, s: String): Int = tr.method_27525(texto(s))

    fun drawTextoCentrado(
        ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int,
        sombra: Int = SOMBRA,
    ) = drawTexto(ctx, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)

    /** Texto ancorado pela borda direita. */
    fun drawTextoDireita(
        ctx: class_332, tr: class_327, s: String, xDir: Int, y: Int, cor: Int,
        sombra: Int = SOMBRA,
    ) = drawTexto(ctx, tr, s, xDir - larguraTexto(tr, s), y, cor, sombra)

    /** Texto centrado e apertado na horizontal (80%), para os cards estreitos. */
    fun drawTextoApertadoCentrado(ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int) {
        val m = ctx.method_51448()
        m.method_22903()
        m.method_46416(cx.toFloat(), y.toFloat(), 0f)
        // Only x is squeezed. The text is placed at minus half its width in the squeezed space, so
        // it stays centred on cx.
        m.method_22905(APERTO, 1f, 1f)
        drawTexto(ctx, tr, s, -larguraTexto(tr, s) / 2, 0, cor)
        m.method_22909()
    }

    private const val APERTO = 0.8f

    fun truncateKit(tr: class_327, text: String, maxWidth: Int): String {
        // Widths of 6 px or less give an empty string.
        if (maxWidth <= 6) return ""
        if (larguraTexto(tr, text) <= maxWidth) return text
        var out = text
        // At least one character always stays, so a very narrow limit can still return text wider
        // than maxWidth.
        while (out.length > 1 && larguraTexto(tr, out + "..") > maxWidth) {
            out = out.dropLast(1)
        }
        return if (out == text) text else "$out.."
    }

    /** Formata com ponto como separador de milhar. */
    fun numero(v: Int): String {
        // abs is taken on the Long, so Int.MIN_VALUE does not overflow.
        val s = abs(v.toLong()).toString()
        val out = StringBuilder()
        s.forEachIndexed { i, ch ->
            if (i > 0 && (s.length - i) % 3 == 0) out.append('.')
            out.append(ch)
        }
        return (if (v < 0) "-" else "") + out
    }

    /**
     * Quebra o nome em até [maxLinhas] linhas de no máximo [maxChars] caracteres,
     * no limite de palavra; palavra maior que a linha é cortada com ".." e o que
     * sobra depois da última linha vira "..".
     */
    fun linhasCarta(s: String, maxLinhas: Int, maxChars: Int): List<String> {
        val linhas = ArrayList<String>()
        if (maxLinhas <= 0 || maxChars <= 0) return linhas
        val palavras = limpo(s).split(' ').filter { it.isNotEmpty() }
        var atual = ""
        var i = 0
        while (i < palavras.size && linhas.size < maxLinhas) {
            val t = if (atual.isEmpty()) palavras[i] else "$atual ${palavras[i]}"
            if (t.length <= maxChars) {
                atual = t
                i++
            } else if (atual.isEmpty()) {
                linhas.add(palavras[i].take((maxChars - 2).coerceAtLeast(1)) + "..")
                i++
            } else {
                // The line is closed and i is not advanced, so the same word is tried again on a
                // fresh line.
                linhas.add(atual)
                atual = ""
            }
        }
        if (atual.isNotEmpty() && linhas.size < maxLinhas) linhas.add(atual)
        // Words that did not fit are marked on the last line: ".." is appended if it fits,
        // otherwise the line is cut to make room.
        if (i < palavras.size && linhas.isNotEmpty()) {
            val ultima = linhas.last()
            linhas[linhas.lastIndex] =
                if (ultima.length + 2 <= maxChars) "$ultima.." else ultima.take((maxChars - 2).coerceAtLeast(0)).trimEnd() + ".."
        }
        return linhas
    }

    /** Linhas do tooltip de um Pokémon da run (nome, nível, natureza, IVs, golpes...) + [extra] no fim. */
    fun linhasPokemon(
        p: PokemonOdisseia, cor: Int,
        extra: List<Pair<String, Int>> = emptyList(),
    ): List<Pair<String, Int>> = buildList {
        add((if (p.shiny) "${p.nome} (shiny)" else p.nome) to cor)
        add((if (p.tipos.isNotBlank()) "LV ${p.nivel}  -  ${p.tipos}" else "LV ${p.nivel}") to TEXT_DIM)
        if (p.hpMax > 0) {
            // Green only above half HP. For example, 51 of 100 is green and 50 of 100 is red.
            add((if (p.desmaiado) "Desmaiado" else "HP ${p.hpAtual} de ${p.hpMax}") to
                (if (p.hpAtual * 2 > p.hpMax) ESMERALDA else VERMELHO))
        }
        // An empty line is a spacer. drawTooltipCores draws nothing for it but still moves down 11
        // px.
        add("" to 0)
        if (p.natureza.isNotBlank()) add("Natureza: ${p.natureza}" to TEXT_SECONDARY)
        if (p.habilidade.isNotBlank()) add("Habilidade: ${p.habilidade}" to CIANO)
        add((if (p.item.method_7960()) "Item: nenhum" else "Item: " + limpo(p.item.method_7964().string)) to TEXT_SECONDARY)
        if (p.ivs.isNotEmpty()) add("IVs: ${p.ivs.joinToString("/")}  (${p.ivs.sum()})" to OURO)
        if (p.evs.isNotEmpty() && p.evs.any { it > 0 }) add("EVs: ${p.evs.joinToString("/")}" to TEXT_DIM)
        if (p.golpes.isNotEmpty()) {
            add("" to 0)
            add("Golpes" to TEXT_DIM)
            p.golpes.forEach { add(limpo(it) to TEXT_PRIMARY) }
        }
        if (p.origem.isNotBlank()) add("Origem: ${p.origem}" to TEXT_DIM)
        if (extra.isNotEmpty()) {
            add("" to 0)
            addAll(extra)
        }
    }

    // ── Paineis e papel ──

    /** 9-slice: cantos fixos `corner`px; laterais e centro esticam. */
    private fun drawNineSlice(
        ctx: class_332, tex: class_2960,
        x: Int, y: Int, w: Int, h: Int,
        texW: Int, texH: Int, corner: Int,
    ) {
        // When w or h is under 2 * corner, the middle sizes go negative, and drawNineSlicePart
        // skips those parts.
        val mw = w - 2 * corner
        val mh = h - 2 * corner
        val tmw = texW - 2 * corner
        val tmh = texH - 2 * corner
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, 0, corner, corner, 0, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, 0, corner, corner, texW - corner, 0, corner, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, h - corner, corner, corner, 0, texH - corner, corner, corner)
        drawNineSlicePart(
            ctx, tex, x, y, texW, texH, w - corner, h - corner, corner, corner,
            texW - corner, texH - corner, corner, corner,
        )
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, 0, mw, corner, corner, 0, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, h - corner, mw, corner, corner, texH - corner, tmw, corner)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, 0, corner, corner, mh, 0, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, w - corner, corner, corner, mh, texW - corner, corner, corner, tmh)
        drawNineSlicePart(ctx, tex, x, y, texW, texH, corner, corner, mw, mh, corner, corner, tmw, tmh)
    }

    /** Uma parte do nine-slice; partes de tamanho vazio são ignoradas. */
    private fun drawNineSlicePart(
        ctx: class_332, tex: class_2960, x: Int, y: Int,
        texW: Int, texH: Int, dx: Int, dy: Int, dw: Int, dh: Int,
        u: Int, v: Int, uw: Int, vh: Int,
    ) {
        if (dw <= 0 || dh <= 0) return
        ctx.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
    }

    /**
     * Moldura da tela inteira (canvas 664x424): fundo em 9-slice (420x300, cantos
     * de 20px) e a placa do título no topo, centrada.
     */
    fun drawMoldura(ctx: class_332, tr: class_327, titulo: String) {
        // The frame is inset 16 px on every side: 632x392 at (16, 16).
        drawNineSlice(ctx, FUNDO, 16, 16, CANVAS_W - 32, CANVAS_H - 32, 420, 300, 20)
        // Placa 134x20: pontas de 8px fixas e miolo esticado (mínimo 100px).
        val t = maiusculo(titulo)
        // The width is the text plus 36 px of padding, with a minimum of 100. The 118 px middle of
        // the 134 px source stretches to w - 16.
        val w = maxOf(larguraTexto(tr, t) + 36, 100)
        val cx = CANVAS_W / 2
        val x = cx - w / 2
        val y = 24
        val cnr = 8
        ctx.method_25293(PLACA, x, y, cnr, 20, 0f, 0f, cnr, 20, 134, 20)
        ctx.method_25293(PLACA, x + w - cnr, y, cnr, 20, (134 - cnr).toFloat(), 0f, cnr, 20, 134, 20)
        ctx.method_25293(PLACA, x + cnr, y, w - 2 * cnr, 20, cnr.toFloat(), 0f, 134 - 2 * cnr, 20, 134, 20)
        drawTextoCentrado(ctx, tr, t, cx, y + 7, TEXT_PRIMARY, PLACA_SOMBRA)
    }

    /**
     * Faixa do estado da run: sala, vidas (corações), essências e, ancorados em
     * [xDir], o multiplicador de essência e o tamanho da equipe.
     */
    fun drawCabecalhoRun(ctx: class_332, tr: class_327, x: Int, y: Int, e: EstadoRun, xDir: Int) {
        val sala = "Sala ${e.sala}"
        drawTexto(ctx, tr, sala, x, y, OURO)
        var cx = x + larguraTexto(tr, sala) + 12
        // Uses the larger of the two, so lives above vidasMax are still drawn. The 7 px hearts are
        // spaced 9 px apart.
        val vmax = maxOf(e.vidasMax, e.vidas)
        for (k in 0 until vmax) {
            drawCoracao(ctx, cx + k * 9, y + 1, if (k < e.vidas) VERMELHO else apagado(VERMELHO))
        }
        cx += vmax * 9 + 10
        drawEssencias(ctx, tr, cx, y, e.essencias)

        val equipe = "Equipe ${e.equipe} de ${e.equipeMax}"
        drawTextoDireita(ctx, tr, equipe, xDir, y, TEXT_DIM)
        // Shown only when the multiplier is not exactly 1.
        if (e.multEssencia != 1f) {
            // Locale.ROOT keeps the decimal separator a dot, for example x1.5, which the font
            // supports, whatever the system locale.
            val mult = "Essencia x" + String.format(java.util.Locale.ROOT, "%.1f", e.multEssencia)
            drawTextoDireita(ctx, tr, mult, xDir - larguraTexto(tr, equipe) - 12, y, CIANO)
        }
    }

    /** Fundo do palco: card com acento e o miolo preenchido pela cor PALCO. */
    fun drawPalco(ctx: class_332, x: Int, y: Int, w: Int, h: Int, accent: Int? = null) {
        drawCard(ctx, x, y, w, h, false, accent)
        // o miolo começa abaixo da faixa de acento, quando houver
        val topo = if (accent != null) y + 5 else y + 4
        ctx.method_25294(x + 4, topo, x + w - 4, y + h - 4, PALCO)
    }

    /** Céu noturno do palco: degradê e estrelas fixas, sorteadas por [semente]. */
    fun drawCeu(ctx: class_332, x: Int, y: Int, w: Int, h: Int, semente: Int) {
        if (w <= 0 || h <= 0) return
        ctx.method_25296(x, y, x + w, y + h, CEU_TOPO, CEU_BASE)
        // This is a 64-bit linear congruential step. The same semente replays the same stars every
        // frame, so the sky stays fixed.
        var s = semente.toLong() * 6364136223846793005L + 1442695040888963407L
        // There is one star per 1400 px². For example, 400x200 gives 57 stars. Areas under 1400
        // px² get none.
        val n = (w * h) / 1400
        for (k in 0 until n) {
            s = s * 6364136223846793005L + 1442695040888963407L
            // ushr keeps the value non-negative, so the remainder lands inside 0 until w.
            val sx = x + ((s ushr 33) % w).toInt()
            s = s * 6364136223846793005L + 1442695040888963407L
            val sy = y + ((s ushr 33) % h).toInt()
            // The alpha range is 60..219.
            val alfa = 60 + ((s ushr 20) % 160).toInt()
            ctx.method_25294(sx, sy, sx + 1, sy + 1, comAlfa(TEXT_PRIMARY, alfa))
            // Stars 0, 9, 18… also get the faint cross.
            if (k % 9 == 0) {
                // estrela maior, em cruz
                ctx.method_25294(sx - 1, sy, sx + 2, sy + 1, comAlfa(TEXT_PRIMARY, alfa / 2))
                ctx.method_25294(sx, sy - 1, sx + 1, sy + 2, comAlfa(TEXT_PRIMARY, alfa / 2))
            }
        }
    }

    /** Contorno de [espessura] px. */
    fun drawBorda(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int, espessura: Int = 1) {
        if (w <= 0 || h <= 0) return
        for (k in 0 until espessura) {
            val bx = x + k; val by = y + k; val bw = w - 2 * k; val bh = h - 2 * k
            // Stops once the inner rings would collapse to nothing.
            if (bw <= 0 || bh <= 0) return
            ctx.method_25294(bx, by, bx + bw, by + 1, cor)
            ctx.method_25294(bx, by + bh - 1, bx + bw, by + bh, cor)
            ctx.method_25294(bx, by, bx + 1, by + bh, cor)
            ctx.method_25294(bx + bw - 1, by, bx + bw, by + bh, cor)
        }
    }

    /** Card em 9-slice de RETANGULO, com faixa de acento opcional no topo e borda azul no hover. */
    fun drawCard(
        ctx: class_332, x: Int, y: Int, w: Int, h: Int,
        hover: Boolean = false, cor: Int? = null,
    ) {
        drawNineSlice(ctx, RETANGULO, x, y, w, h, 107, 20, 4)
        if (cor != null) {
            ctx.method_25294(x + 2, y + 2, x + w - 2, y + 4, cor)
        }
        if (hover) drawBorda(ctx, x, y, w, h, HOVER)
    }

    /** Retângulo com cantos arredondados via cantos biselados (sem shader). */
    fun redondo(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        // Below 8 px the bevel rows would overlap, so a plain rectangle is drawn.
        if (w < 8 || h < 8) { ctx.method_25294(x, y, x + w, y + h, cor); return }
        ctx.method_25294(x + 3, y, x + w - 3, y + 1, cor)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + 3, cor)
        ctx.method_25294(x, y + 3, x + w, y + h - 3, cor)
        ctx.method_25294(x + 1, y + h - 3, x + w - 1, y + h - 1, cor)
        ctx.method_25294(x + 3, y + h - 1, x + w - 3, y + h, cor)
    }

    /** Painel de vidro arredondado + brilho no topo. */
    fun drawVidro(ctx: class_332, x: Int, y: Int, w: Int, h: Int, fundo: Int = VIDRO) {
        redondo(ctx, x, y, w, h, fundo)
        redondo(ctx, x, y, w, 2, BRILHO_TOPO)
    }

    fun drawLinha(ctx: class_332, x: Int, y: Int, w: Int, cor: Int = DIVISOR) =
        ctx.method_25294(x, y, x + w, y + 1, cor)

    /** Barra de progresso com brilho de 1px no topo do preenchimento. */
    fun drawBarra(ctx: class_332, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        ctx.method_25294(x, y, x + w, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, PALCO)
        // The fill sits inside a 2 px inset, and frac is clamped. For example, w = 104 and frac =
        // 0.5 give 50 px.
        val fill = ((w - 4) * frac.coerceIn(0f, 1f)).toInt()
        if (fill > 0) {
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + h - 2, cor)
            ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + 3, claro(cor))
        }
    }

    private fun claro(cor: Int): Int {
        val r = minOf(255, ((cor shr 16) and 0xFF) + 45)
        val g = minOf(255, ((cor shr 8) and 0xFF) + 45)
        val b = minOf(255, (cor and 0xFF) + 45)
        return c(r, g, b)
    }

    fun drawScrollbar(
        ctx: class_332, x: Int, y: Int, h: Int,
        visible: Int, total: Int, offset: Int, maxOffset: Int, cor: Int,
    ) {
        if (total <= visible || h <= 16) return
        ctx.method_25294(x, y, x + 4, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, TRILHO)
        // The thumb is sized in proportion to the visible part, with a minimum of 18 px. For
        // example, h 200, visible 50 and total 200 give 50 px.
        val thumbH = maxOf(18, (h * visible / maxOf(total, visible)).coerceAtMost(h))
        // A maxOffset of 0 is treated as 1 to avoid dividing by zero.
        val mo = maxOf(maxOffset, 1)
        val thumbY = y + ((h - thumbH) * (offset.toFloat() / mo)).toInt()
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + thumbH, cor)
    }

    fun drawBotao(
        ctx: class_332, tr: class_327,
        x: Int, y: Int, w: Int, h: Int, label: String,
        mx: Int, my: Int, accent: Int, habilitado: Boolean = true,
    ): Boolean {
        val hov = habilitado && mx in x until x + w && my in y until y + h
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, x, y, w, h, hov, cor)
        // Vertical centring assumes 8 px tall glyphs.
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 8), x + w / 2, y + (h - 8) / 2 + 1, cor)
        return hov
    }

    /** Botão com o rótulo seguido do custo em essências; devolve se o mouse está sobre ele. */
    fun drawBotaoEssencia(
        ctx: class_332, tr: class_327,
        x: Int, y: Int, w: Int, h: Int, label: String, custo: Int,
        mx: Int, my: Int, accent: Int, habilitado: Boolean = true,
    ): Boolean {
        val hov = habilitado && mx in x until x + w && my in y until y + h
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, x, y, w, h, hov, cor)
        val le = larguraEssencias(tr, custo)
        // The label gets what is left after the gem and cost, 14 px of padding, and the 6 px gap
        // before the gem.
        val l = truncateKit(tr, label, w - 14 - le)
        val total = larguraTexto(tr, l) + 6 + le
        val tx = x + (w - total) / 2
        val ty = y + (h - 8) / 2 + 1
        drawTexto(ctx, tr, l, tx, ty, cor)
        drawEssencias(ctx, tr, tx + larguraTexto(tr, l) + 6, ty, custo, if (habilitado) CIANO else CINZA)
        return hov
    }

    /** Chip ancorado pela borda direita; retorna a largura. */
    fun drawChipDireita(ctx: class_332, tr: class_327, xDir: Int, y: Int, label: String, cor: Int): Int {
        val w = larguraTexto(tr, label) + 16
        drawCard(ctx, xDir - w, y, w, 16, cor = cor)
        drawTextoCentrado(ctx, tr, label, xDir - w / 2, y + 5, cor)
        return w
    }

    /** Desenha um ícone 16x16 esticado para [tam] x [tam]. */
    fun drawIcone(ctx: class_332, tex: class_2960, x: Int, y: Int, tam: Int = 16) {
        ctx.method_25293(tex, x, y, tam, tam, 0.0f, 0.0f, 16, 16, 16, 16)
    }

    /** Item centrado em ([cx], [cy]) com [tam] px de lado. */
    fun drawItemEscalado(ctx: class_332, stack: class_1799, cx: Int, cy: Int, tam: Int) {
        if (stack.method_7960()) return
        val m = ctx.method_51448()
        m.method_22903()
        m.method_46416((cx - tam / 2).toFloat(), (cy - tam / 2).toFloat(), 0f)
        // Scales the 16 px item to tam. The translation puts its top-left corner so the item ends
        // up centred on (cx, cy).
        m.method_22905(tam / 16f, tam / 16f, 1f)
        ctx.method_51427(stack, 0, 0)
        m.method_22909()
    }

    /** Halo redondo e suave de [raio] px: discos concêntricos que somam [alfa] no centro. */
    fun drawHalo(ctx: class_332, cx: Int, cy: Int, raio: Int, cor: Int, alfa: Int) {
        if (raio <= 0 || alfa <= 0) return
        val passos = 4
        for (k in 1..passos) {
            // The four discs have radii of raio/4, 2/4, 3/4 and 1, each at alfa/4, so alpha piles
            // up towards the centre. For example, raio 28 and alfa 48 give radii 7, 14, 21 and 28
            // at alpha 12. Any alfa below 4 draws nothing.
            val r = raio * k / passos
            val tinta = comAlfa(cor, alfa / passos)
            for (dy in -r until r) {
                // The half-width is measured at the middle of each pixel row.
                val meia = sqrt((r * r - (dy + 0.5) * (dy + 0.5)).coerceAtLeast(0.0)).toInt()
                if (meia > 0) ctx.method_25294(cx - meia, cy + dy, cx + meia, cy + dy + 1, tinta)
            }
        }
    }

    /** Coração 7x6 em pixel art. */
    fun drawCoracao(ctx: class_332, x: Int, y: Int, cor: Int) {
        CORACAO.forEachIndexed { r, linha ->
            linha.forEachIndexed { c, ch -> if (ch == '#') ctx.method_25294(x + c, y + r, x + c + 1, y + r + 1, cor) }
        }
    }

    private val CORACAO = arrayOf(".##.##.", "#######", "#######", ".#####.", "..###..", "...#...")

    /** Gema de essência 7x7 em pixel art. */
    private val GEMA = arrayOf("...#...", "..###..", ".##.##.", "##...##", ".##.##.", "..###..", "...#...")

    /** Essências: a gema seguida do valor formatado. */
    fun drawEssencias(ctx: class_332, tr: class_327, x: Int, y: Int, valor: Int, cor: Int = CIANO) {
        GEMA.forEachIndexed { r, linha ->
            linha.forEachIndexed { c, ch -> if (ch == '#') ctx.method_25294(x + c, y + r, x + c + 1, y + r + 1, cor) }
        }
        drawTexto(ctx, tr, numero(valor), x + 10, y, cor)
    }

    /** Largura do que [drawEssencias] desenha. */
    fun larguraEssencias(tr: class_327, valor: Int): Int = 10 + larguraTexto(tr, numero(valor))

    /** Tooltip com as linhas já coloridas, mantida dentro do canvas e acima do resto. */
    fun drawTooltipCores(
        ctx: class_332, tr: class_327, linhas: List<Pair<String, Int>>,
        mx: Int, my: Int, accent: Int,
    ) {
        if (linhas.isEmpty()) return
        val w = linhas.maxOf { larguraTexto(tr, it.first) } + 14
        val h = linhas.size * 11 + 10
        val folga = 10
        // Flips to the left or above when the tooltip would leave the canvas, then keeps a 4 px
        // margin.
        val x = (if (mx + folga + w + 4 <= CANVAS_W) mx + folga else mx - folga - w)
            .coerceIn(4, maxOf(4, CANVAS_W - w - 4))
        val y = (if (my + folga + h + 4 <= CANVAS_H) my + folga else my - folga - h)
            .coerceIn(4, maxOf(4, CANVAS_H - h - 4))
        // Descarrega o que já foi desenhado (modelos inclusive) e sobe o tooltip acima do resto.
        flushModelos()
        ctx.method_51452()
        RenderSystem.disableDepthTest()
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 500f)
        drawPalco(ctx, x, y, w, h, accent)
        linhas.forEachIndexed { i, (linha, cor) ->
            if (linha.isNotEmpty()) drawTexto(ctx, tr, linha, x + 7, y + 7 + i * 11, cor)
        }
        ctx.method_51448().method_22909()
        ctx.method_51452()
        RenderSystem.enableDepthTest()
    }

    /** Desenha de imediato os vértices de entidades/itens pendentes no buffer. */
    private fun flushModelos() {
        class_310.method_1551().method_22940().method_23000().method_22993()
    }

    // ── Cartas e modelos ──

    private const val CARTA_W = 120
    private const val CARTA_H = 206
    private const val MINI_W = 60
    private const val MINI_H = 103

    /** Achata a carta no eixo x em torno de cx (o giro); quem chama faz o pop. */
    private fun achata(m: class_4587, cx: Int, frac: Float) {
        // Scales around cx: move to cx, squash x, move back. The card stays centred as it narrows.
        m.method_22903()
        m.method_46416(cx.toFloat(), 0f, 0f)
        m.method_22905(frac, 1f, 1f)
        m.method_46416(-cx.toFloat(), 0f, 0f)
    }

    /**
     * Carta grande (120x206, a moldura da raridade em 2x): nome, modelo ou ícone,
     * raridade, descrição e quantidade. [frac] < 1 achata a carta na horizontal
     * (giro), [verso] mostra as costas, [brilha] acende a carta na revelação e
     * [raridadeVisual] escolhe a moldura durante o sorteio.
     */
    fun drawCarta(
        ctx: class_332, tr: class_327, tf: CanvasTransform, modelos: Modelos, chave: Int,
        x: Int, y0: Int, carta: CartaOferta, delta: Float,
        emFoco: Boolean = false, selecionada: Boolean = false,
        frac: Float = 1f, verso: Boolean = false, brilha: Float = 0f,
        raridadeVisual: RaridadeOdisseia = carta.raridade,
    ) {
        // A card under 2% width is edge-on and is skipped. No matrix push happens, so none is
        // popped.
        if (frac <= 0.02f) return
        // A focused card that is not chosen is lifted 6 px.
        val y = if (emFoco && !selecionada) y0 - 6 else y0
        val cx = x + CARTA_W / 2
        val tinta = cor(raridadeVisual)
        val girando = frac < 1f
        val m = ctx.method_51448()
        if (girando) achata(m, cx, frac)
        // u = ordinal * 60 picks the rarity frame. The 60x103 source is drawn at 120x206, which is
        // 2x.
        ctx.method_25293(CARTAS, x, y, CARTA_W, CARTA_H, (raridadeVisual.ordinal * 60).toFloat(), 0.0f, 60, 103, 420, 103)
        if (verso) {
            drawVerso(ctx, tr, x, y, CARTA_W, CARTA_H, tinta)
        } else {
            drawTextoCentrado(ctx, tr, truncateKit(tr, carta.nome, CARTA_W - 24), cx, y + 13, tinta)
            ctx.method_25294(x + 12, y + 26, x + CARTA_W - 12, y + 27, comAlfa(tinta, 112))
            drawHalo(ctx, cx, y + 64, 28, tinta, 48)
            val p = carta.pokemon
            if (p != null) {
                // o modelo não acompanha o achatamento do giro
                if (!girando) drawModelo(ctx, tf, modelos, chave, p, x + 20, y + 30, 80, 66, delta)
            } else {
                drawItemEscalado(ctx, carta.icone, cx, y + 63, 32)
            }
            drawTextoCentrado(ctx, tr, "Carta ${carta.raridade.rotulo}", cx, y + 100, tinta)
            carta.descricao.take(4).forEachIndexed { i, linha ->
                drawTextoCentrado(ctx, tr, truncateKit(tr, linha, CARTA_W - 16), cx, y + 114 + i * 11, TEXT_SECONDARY)
            }
            if (carta.quantidade.isNotBlank()) {
                drawTextoCentrado(ctx, tr, truncateKit(tr, carta.quantidade, CARTA_W - 16), cx, y + 166, tinta)
            }
            when {
                selecionada -> drawTextoCentrado(ctx, tr, "Escolhida", cx, y + 186, ESMERALDA)
                emFoco -> drawTextoCentrado(ctx, tr, "Escolher", cx, y + 186, HOVER)
            }
        }
        if (brilha > 0f) {
            ctx.method_25294(x + 4, y + 4, x + CARTA_W - 4, y + CARTA_H - 4, comAlfa(tinta, (brilha * 96).toInt()))
        }
        if (emFoco || selecionada) drawBorda(ctx, x, y, CARTA_W, CARTA_H, if (selecionada) ESMERALDA else HOVER, 2)
        // Pops the push made by achata, only when it happened.
        if (girando) m.method_22909()
        ctx.method_51452()
    }

    /**
     * Carta pequena da loja (60x103, a moldura da raridade em 1x): nome, modelo
     * ou ícone, raridade e preço. Mesmos efeitos de giro de [drawCarta].
     */
    fun drawCartaMini(
        ctx: class_332, tr: class_327, tf: CanvasTransform, modelos: Modelos, chave: String,
        x: Int, y0: Int, carta: CartaOferta, delta: Float,
        hover: Boolean = false,
        frac: Float = 1f, verso: Boolean = false, brilha: Float = 0f,
        raridadeVisual: RaridadeOdisseia = carta.raridade,
    ) {
        if (frac <= 0.02f) return
        val y = if (hover) y0 - 3 else y0
        val cx = x + MINI_W / 2
        val tinta = cor(raridadeVisual)
        val girando = frac < 1f
        val m = ctx.method_51448()
        if (girando) achata(m, cx, frac)
        // Same frame as drawCarta, drawn at 1x.
        ctx.method_25293(CARTAS, x, y, MINI_W, MINI_H, (raridadeVisual.ordinal * 60).toFloat(), 0.0f, 60, 103, 420, 103)
        if (verso) {
            drawVerso(ctx, tr, x, y, MINI_W, MINI_H, tinta)
        } else {
            drawTextoApertadoCentrado(ctx, tr, truncateKit(tr, carta.nome, MINI_W - 4), cx, y + 8, tinta)
            drawHalo(ctx, cx, y + 40, 16, tinta, 40)
            val p = carta.pokemon
            if (p != null) {
                if (!girando) drawModelo(ctx, tf, modelos, chave, p, x + 8, y + 20, MINI_W - 16, 40, delta)
            } else {
                drawItemEscalado(ctx, carta.icone, cx, y + 40, 24)
            }
            drawTextoApertadoCentrado(ctx, tr, carta.raridade.rotulo, cx, y + 68, TEXT_DIM)
            if (carta.preco > 0) {
                drawEssencias(ctx, tr, cx - larguraEssencias(tr, carta.preco) / 2, y + 84, carta.preco)
            }
        }
        if (brilha > 0f) {
            ctx.method_25294(x + 3, y + 3, x + MINI_W - 3, y + MINI_H - 3, comAlfa(tinta, (brilha * 96).toInt()))
        }
        if (hover) drawBorda(ctx, x, y, MINI_W, MINI_H, HOVER)
        if (girando) m.method_22909()
        ctx.method_51452()
    }

    /** Costas da carta: miolo escuro, losango e um "?" na cor sorteada. */
    private fun drawVerso(ctx: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int, tinta: Int) {
        ctx.method_25294(x + 4, y + 4, x + w - 4, y + h - 4, PALCO)
        val cx = x + w / 2
        val cy = y + h / 2
        // The diamond radius is a quarter of the smaller side. For example, 120x206 gives 30.
        val r = minOf(w, h) / 4
        for (dy in -r..r) {
            val meia = r - abs(dy)
            ctx.method_25294(cx - meia, cy + dy, cx + meia + 1, cy + dy + 1, comAlfa(tinta, 70))
        }
        drawBorda(ctx, x + 6, y + 6, w - 12, h - 12, comAlfa(tinta, 160))
        drawTextoCentrado(ctx, tr, "?", cx, cy - 4, tinta)
    }

    private val ROTACAO = Quaternionf()

    /**
     * Modelo 3D do Pokémon num retângulo, no padrão drawProfilePokemon: espécie e
     * `FloatingState` ficam em cache em [modelos], o estado pela [chave].
     */
    fun drawModelo(
        ctx: class_332, tf: CanvasTransform, modelos: Modelos, chave: Any, p: PokemonOdisseia,
        x: Int, y: Int, w: Int, h: Int, delta: Float,
    ) {
        val id = modelos.especie(p.species) ?: return
        val state = modelos.estado(chave)
        // Aspects are set on every call because the state for a chave is reused across frames.
        state.currentAspects = p.aspects.toSet()
        // The model is clipped to its rectangle and drawn at z 200, with a scale of 42% of h. For
        // example, h 66 gives 27.7.
        tf.scissor(ctx, x, y, x + w, y + h)
        ctx.method_51448().method_22903()
        ctx.method_51448().method_22904((x + w / 2).toDouble(), y.toDouble(), 200.0)
        drawProfilePokemon(id, ctx.method_51448(), ROTACAO, PoseType.PROFILE, state, delta, 42f * h / 100f, true, true)
        ctx.method_51448().method_22909()
        ctx.method_44380()
        flushModelos()
    }

    /** Cache dos Pokémon mostrados numa tela: espécie resolvida e `FloatingState` por chave. */
    @Environment(EnvType.CLIENT)
    class Modelos {
        private val especies = HashMap<String, class_2960?>()
        private val estados = HashMap<Any, FloatingState>()

        internal fun especie(species: String): class_2960? = especies.getOrPut(species) {
            // A species that fails to parse gives null, and drawModelo then draws nothing.
            runCatching { PokemonProperties.parse(species).create().species.resourceIdentifier }.getOrNull()
        }

        /**
         * Each chave keeps its own FloatingState, so each slot animates separately.
         */
        internal fun estado(chave: Any): FloatingState = estados.getOrPut(chave) { FloatingState() }

        /** Esquece tudo (dados novos chegaram). */
        fun limpa() {
            especies.clear()
            estados.clear()
        }
    }

    // ── Roleta ──

    /**
     * Revelação das [n] cartas. Em [comeca] todas giram mostrando as costas, que
     * trocam de raridade a cada meia-volta (o sorteio); a carta i pousa na sua
     * raridade em `duracao + i * intervalo` segundos, na ordem das cartas, com a
     * última meia-volta já de frente. Ao pousar, acende ([Quadro.brilha] de 1 a 0)
     * e dá [Quadro.revelouAgora] uma única vez. [pula] revela tudo de uma vez, sem
     * brilho nem revelação.
     */
    @Environment(EnvType.CLIENT)
    class Roleta(
        val n: Int,
        private val duracao: Float = 1.8f,
        private val intervalo: Float = 0.6f,
        private val seed: Int = 0,
    ) {
        /** Um quadro da carta: giro, face, brilho e a raridade que a moldura mostra. */
        data class Quadro(
            val girando: Boolean,
            val frac: Float,
            val verso: Boolean,
            val brilha: Float,
            val raridadeVisual: RaridadeOdisseia,
            val revelouAgora: Boolean,
        )

        /** Já começou (ou foi pulada). */
        var ativa = false
            private set
        private var pulou = false
        private var inicio = 0L
        /**
         * Clamped so a negative n gives an empty array instead of throwing.
         */
        private val revelada = BooleanArray(maxOf(n, 0))

        fun comeca(agora: Long = System.nanoTime()) {
            ativa = true
            pulou = false
            inicio = agora
            revelada.fill(false)
        }

        fun pula() {
            ativa = true
            pulou = true
            revelada.fill(true)
        }

        /** Segundos em que a carta [i] pousa. */
        private fun pouso(i: Int): Float = duracao + i * intervalo

        /**
         * Counts from the inicio set by comeca.
         */
        private fun segundos(agora: Long): Float = (agora - inicio) / 1_000_000_000f

        /** A última carta já pousou. */
        fun acabou(agora: Long = System.nanoTime()): Boolean =
            ativa && (pulou || segundos(agora) >= pouso(n - 1))

        fun quadro(i: Int, real: RaridadeOdisseia, agora: Long = System.nanoTime()): Quadro {
            // After pula, every card is still and face up, with no glow and no reveal event.
            if (pulou) return Quadro(false, 1f, false, 0f, real, false)
            // Before comeca, t is 0. With the defaults, card i then sits at falta = 1.8 + 0.6i,
            // which is a whole number of half-turns. So it shows full width, back up, with a drawn
            // rarity.
            val t = if (ativa) segundos(agora) else 0f
            val falta = pouso(i) - t
            if (falta <= 0f) {
                // revelada makes revelouAgora true only once per card. An index outside 0 until n
                // never reports a reveal.
                val agoraRevelou = ativa && i in revelada.indices && !revelada[i]
                if (agoraRevelou) revelada[i] = true
                // The glow goes from 1 at landing to 0 after BRILHO seconds. For example, 0.35 s
                // after landing gives 0.5.
                val brilha = if (ativa) (1f - (-falta) / BRILHO).coerceIn(0f, 1f) else 0f
                return Quadro(false, 1f, false, brilha, real, agoraRevelou)
            }
            // meias-voltas que faltam: a de número 0 já mostra a frente, na raridade real
            val k = floor(falta / MEIA_VOLTA + 0.5f).toInt()
            // The width is 1 at every multiple of 0.15 s and 0 halfway between. k changes exactly
            // where the cosine is 0, so the face swap happens while the card is edge-on.
            val frac = abs(cos(PI * falta / MEIA_VOLTA)).toFloat()
            return Quadro(true, frac, k > 0, 0f, if (k > 0) sorteada(i, k) else real, false)
        }

        /** A raridade que a costas mostram na meia-volta [k] da carta [i] (determinística pela [seed]). */
        private fun sorteada(i: Int, k: Int): RaridadeOdisseia {
            val valores = RaridadeOdisseia.entries
            // Infix xor binds looser than *, so the three products are computed first. Int
            // overflow wraps, which is intended mixing.
            var h = seed * 73856093 xor (i + 1) * 19349663 xor k * 83492791
            h = h xor (h ushr 13)
            h *= 0x5bd1e995
            h = h xor (h ushr 15)
            // Clearing the sign bit keeps the modulo non-negative, so the index is always valid.
            // The same seed, i and k always pick the same rarity, so the back does not flicker
            // within a half-turn.
            return valores[(h and 0x7fffffff) % valores.size]
        }

        /**
         * Explosão de luz da carta revelada em ([cx], [cy]): halo que cresce enquanto
         * [brilha] apaga e oito faíscas girando. [escala] ajusta ao tamanho da carta.
         */
        fun efeito(ctx: class_332, cx: Int, cy: Int, brilha: Float, cor: Int, i: Int, escala: Float = 1f) {
            if (brilha <= 0f) return
            // The halo radius grows from 60 to 110 times escala as brilha goes from 1 to 0, while
            // its alpha fades from 0x70.
            val raio = ((60 + 50 * (1f - brilha)) * escala).toInt()
            drawHalo(ctx, cx, cy, raio, cor, (brilha * 0x70).toInt())
            // Eight sparks 45° apart. Each card starts i * 0.7 rad further round, and the ring
            // turns 1.2 rad while it fades.
            val base = i * 0.7 + (1f - brilha) * 1.2
            val dist = raio * (0.7f + 0.4f * (1f - brilha))
            val tam = maxOf(1, (3 * escala).toInt())
            for (k in 0 until 8) {
                val a = base + k * PI / 4
                val fx = cx + (cos(a) * dist).toInt()
                val fy = cy + (sin(a) * dist).toInt()
                ctx.method_25294(fx, fy, fx + tam, fy + tam, comAlfa(cor, (brilha * 255).toInt()))
            }
        }

        private companion object {
            const val MEIA_VOLTA = 0.15f
            const val BRILHO = 0.7f
        }
    }

    // ── Sons ──

    /** Som de clique de botão da UI. */
    fun playClick() {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }

    /** Clique grave: ação recusada. */
    fun playErro() {
        // Same click at half the pitch.
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 0.5f))
    }

    /** Carta revelada: mais aguda quanto mais rara. */
    fun playRevela(raridade: RaridadeOdisseia) {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_4757(class_3417.field_14709, 0.9f + raridade.ordinal * 0.1f, 0.8f))
    }
}
