package com.veldanix.gacha.eventos.client

import com.mojang.blaze3d.systems.RenderSystem
import java.text.Normalizer
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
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
 * Sistema de UI dos Eventos: fonte própria, painel 9-patch, placa-título e
 * paletas por evento (Raid, Factory, Clã). Texto SEMPRE via [texto]/[drawTexto].
 */
@Environment(EnvType.CLIENT)
object EventosUi {

    // =========================================================
    // FONTE — texto via [drawTexto]/[texto].
    // =========================================================
    val FONTE: class_2960 = class_2960.method_60655("gacha", "eventos")

    /** Caracteres com glifo na fonte. O resto é normalizado (acentos→base) ou
     *  trocado por um equivalente visual; o que não tem mapa é removido. */
    private val SUPORTADOS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:!?/- ÇÁÀÂÃÉÊÍÓÔÕÚ,;'\"()+=%&*<>_[]|~@#\$".toSet()
    private val EQUIVALENTES = mapOf(
        '—' to "-", '–' to "-", '─' to "-", '•' to "*", '·' to "*",
        '⭐' to "*", '★' to "*", '☆' to "*", '∞' to "OO",
        '«' to "<", '»' to ">", '‘' to "'", '’' to "'", '“' to "\"", '”' to "\"",
        '→' to "->", '▶' to ">", ' ' to " "
    )

    /** Cor ARGB. */
    fun c(r: Int, g: Int, b: Int, a: Int = 255): Int =
        ((a and 0xFF) shl 24) or ((r and 0xFF) shl 16) or ((g and 0xFF) shl 8) or (b and 0xFF)

    // --- ÍCONES — assets/gacha/textures/gui/topbar/*.png 16x16 ---
    private fun ico(nome: String) = class_2960.method_60655("gacha", "textures/gui/topbar/$nome.png")
    val ICO_RELOGIO = ico("icon_clock")
    val ICO_SOL = ico("icon_sun")
    val ICO_LUA = ico("icon_moon")
    val ICO_POENTE = ico("icon_sunset")
    val ICO_CHUVA = ico("icon_rain")
    val ICO_TEMPESTADE = ico("icon_storm")
    val ICO_MOEDA = ico("icon_coin")
    val ICO_CORACAO = ico("icon_heart")
    val ICO_CHECK = ico("icon_check")
    val ICO_X = ico("icon_x")
    val ICO_BANDEIRA = ico("icon_claim")

    /** Desenha um ícone 16x16 esticado para [tam] x [tam]. */
    fun drawIcone(ctx: class_332, tex: class_2960, x: Int, y: Int, tam: Int = 16) {
        ctx.method_25293(tex, x, y, tam, tam, 0.0f, 0.0f, 16, 16, 16, 16)
    }

    /** Regrava a entrada pro charset suportado: maiúsculas, acentos → base,
     *  símbolos → equivalente visual, espaços repetidos colapsados. */
    fun maiusculo(s: String): String {
        val sb = StringBuilder()
        // Uppercasing comes first, so accented capitals in SUPORTADOS such as Ç or Ã are kept as
        // they are. Only characters outside the set go through NFD stripping.
        for (ch in s.uppercase()) {
            when {
                ch in SUPORTADOS -> sb.append(ch)
                else -> {
                    // acento → letra base (ç→C, á→A…); se não sobrar nada de suportado,
                    // tenta o mapa de equivalências visuais (☆→*, «→<…).
                    val semAcento = Normalizer
                        .normalize(ch.toString(), Normalizer.Form.NFD)
                        .replace(Regex("\\p{M}"), "")
                        .firstOrNull()
                    when {
                        semAcento != null && semAcento in SUPORTADOS -> sb.append(semAcento)
                        EQUIVALENTES.containsKey(ch) -> sb.append(EQUIVALENTES[ch])
                        else -> {} // removido (sem glifo)
                    }
                }
            }
        }
        // Collapsing runs after the mapping, so removed or replaced symbols can't leave double
        // spaces. An input with no supported characters gives "".
        return sb.toString().replace(Regex(" {2,}"), " ").trim()
    }

    /** Tira tags MiniMessage e códigos de cor, mantendo só o texto visível. */
    fun limpo(s: String): String =
        s.replace(Regex("<[^>]+>"), "").replace(Regex("[§&][0-9a-fk-orA-FK-OR]"), "").trim()

    /** Prepara um texto para renderizar: limpa tags/cores, regrava pro charset da
     *  fonte e aplica a [FONTE]. */
    fun texto(s: String): class_2561 =
        class_2561.method_43470(maiusculo(limpo(s)))
            .method_27694 { it.method_27704(FONTE) }

    /** Desenha texto na FONTE do evento, com sombra deslocada 1px. */
    fun drawTexto(ctx: class_332, tr: class_327, s: String, x: Int, y: Int, cor: Int, sombra: Int = SOMBRA) {
        val t = texto(s)
        // The shadow is drawn first so the main text covers it. Both calls pass the converted
        // text, so they match the width measured by larguraTexto.
        ctx.method_51439(tr, t, x + 1, y + 1, sombra, false)
        ctx.method_51439(tr, t, x, y, cor, false)
    }

    /** Largura de renderização do texto (pra centralizar/alinhar à direita). */
    fun larguraTexto(tr: class_327, s: String): Int = tr.method_27525(texto(s))

    fun drawTextoCentrado(ctx: class_332, tr: class_327, s: String, cx: Int, y: Int, cor: Int, sombra: Int = SOMBRA) =
        drawTexto(ctx, tr, s, cx - larguraTexto(tr, s) / 2, y, cor, sombra)

    fun drawTextoDireita(ctx: class_332, tr: class_327, s: String, xDir: Int, y: Int, cor: Int, sombra: Int = SOMBRA) =
        drawTexto(ctx, tr, s, xDir - larguraTexto(tr, s), y, cor, sombra)

    /** Garante que o texto caiba em [maxWidth]; senão corta com "..". */
    fun truncateKit(tr: class_327, text: String, maxWidth: Int): String {
        // Below 7px not even ".." is worth drawing, so the result is empty.
        if (maxWidth <= 6) return ""
        if (larguraTexto(tr, text) <= maxWidth) return text
        var t = text
        // The loop stops at one character even if that plus ".." still does not fit. A
        // one-character text wider than maxWidth is returned unchanged.
        while (t.length > 1 && larguraTexto(tr, "$t..") > maxWidth) t = t.dropLast(1)
        return if (t == text) text else "$t.."
    }

    /** Número com separador de milhar por ponto (1.234.567). */
    fun numero(v: Long): String {
        val s = kotlin.math.abs(v).toString()
        val sb = StringBuilder()
        for (i in s.indices) {
            // A dot goes before every digit whose distance from the end is a multiple of 3. For
            // 1234567 that is before index 1 and index 4, giving "1.234.567".
            if (i > 0 && (s.length - i) % 3 == 0) sb.append('.')
            sb.append(s[i])
        }
        return (if (v < 0) "-" else "") + sb
    }

    /** Formata números grandes: < 1000 normal; senão divide por 1000 e usa
     *  K, M, B, T, Q automaticamente (1500 → "1.5K", 1500000 → "1.5M",
     *  1500000000 → "1.5B", 1.5e12 → "1.5T", 1.5e15 → "1.5Q"). */
    fun compacto(v: Long): String {
        // Negative values always fall into this branch and come back unformatted.
        if (v < 1000) return v.toString()
        val unidades = arrayOf("K", "M", "B", "T", "Q")
        var n = v / 1000.0
        var i = 0
        // The unit index is capped at Q, so values of 1e18 and above stay in Q with a four-digit
        // count. For example, 9.2e18 gives "9223Q".
        while (n >= 1000 && i < unidades.size - 1) { n /= 1000.0; i++ }
        // Values of 100 or more lose the decimal: 250000 gives "250K", while 1500 gives "1.5K".
        val fmt = if (n >= 100) "%.0f" else "%.1f"
        // Locale.US keeps the decimal separator a dot whatever the default locale is.
        return String.format(Locale.US, "$fmt%s", n, unidades[i])
    }

    /** Tempo MM:SS ("04:32"). */
    fun mmss(seg: Int): String {
        val s = seg.coerceAtLeast(0)
        // Negatives show as "00:00". Minutes are not capped, so 3600 gives "60:00".
        return String.format("%02d:%02d", s / 60, s % 60)
    }

    // =========================================================
    // PAINEL (9-patch — sprites em assets/gacha/textures/gui/eventos/).
    // Cantos fixos; bordas e miolo esticam.
    // =========================================================

    /** Uma parte do 9-patch: a região (u,v,uw,vh) da textura esticada no slot
     *  (dx,dy,dw,dh); slots vazios são ignorados. */
    private fun parte(ctx: class_332, tex: class_2960, x: Int, y: Int, texW: Int, texH: Int,
                      dx: Int, dy: Int, dw: Int, dh: Int, u: Int, v: Int, uw: Int, vh: Int) {
        // This skips the empty slots produced when the target is smaller than both corners.
        if (dw <= 0 || dh <= 0) return
        ctx.method_25293(tex, x + dx, y + dy, dw, dh, u.toFloat(), v.toFloat(), uw, vh, texW, texH)
    }

    /** 9-patch genérico: desenha a imagem [texW]x[texH] em (x,y) com tamanho [w]x[h],
     *  cantos de [corner] px fixos. */
    fun drawNineSlice(ctx: class_332, tex: class_2960, x: Int, y: Int,
                      w: Int, h: Int, texW: Int, texH: Int, corner: Int) {
        // When w or h is under 2*corner, the middle sizes go negative and `parte` skips those
        // slots. The corners are still drawn and overlap.
        val mw = w - 2 * corner
        val mh = h - 2 * corner
        val tmw = texW - 2 * corner
        val tmh = texH - 2 * corner
        parte(ctx, tex, x, y, texW, texH, 0, 0, corner, corner, 0, 0, corner, corner)                       // top-left
        parte(ctx, tex, x, y, texW, texH, w - corner, 0, corner, corner, texW - corner, 0, corner, corner)  // top-right
        parte(ctx, tex, x, y, texW, texH, 0, h - corner, corner, corner, 0, texH - corner, corner, corner)  // bottom-left
        parte(ctx, tex, x, y, texW, texH, w - corner, h - corner, corner, corner, texW - corner, texH - corner, corner, corner) // bottom-right
        parte(ctx, tex, x, y, texW, texH, corner, 0, mw, corner, corner, 0, tmw, corner)                                // top
        parte(ctx, tex, x, y, texW, texH, corner, h - corner, mw, corner, corner, texH - corner, tmw, corner)           // bottom
        parte(ctx, tex, x, y, texW, texH, 0, corner, corner, mh, 0, corner, corner, tmh)                                // left
        parte(ctx, tex, x, y, texW, texH, w - corner, corner, corner, mh, texW - corner, corner, corner, tmh)           // right
        parte(ctx, tex, x, y, texW, texH, corner, corner, mw, mh, corner, corner, tmw, tmh)                             // centro
    }

    /** Fundo do painel: [Tema.fundo] 420x300 em 9-patch com cantos de 20px. */
    fun drawMainPanel(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int) {
        // For this 420x300 texture, the 380x260 middle region is stretched to (w-40)x(h-40).
        drawNineSlice(ctx, tema.fundo, x, y, w, h, 420, 300, 20)
    }

    /** Placa-título: pontas fixas de 8px e miolo esticado (placa 134x20). */
    fun drawPlaca(ctx: class_332, tr: class_327, tema: Tema, titulo: String, cx: Int, y: Int) {
        val t = maiusculo(titulo)
        // The 36px is 18px of padding on each side of the title. Short titles still get a 100px
        // plate.
        val w = max(larguraTexto(tr, t) + 36, 100)
        val x = cx - w / 2
        val H = 20
        val cnr = 8
        ctx.method_25293(tema.placa, x, y, cnr, H, 0f, 0f, cnr, H, 134, H)
        ctx.method_25293(tema.placa, x + w - cnr, y, cnr, H, (134 - cnr).toFloat(), 0f, cnr, H, 134, H)
        // The middle stretches the 118px centre of the 134px texture to w-16.
        ctx.method_25293(tema.placa, x + cnr, y, w - 2 * cnr, H, cnr.toFloat(), 0f, (134 - 2 * cnr), H, 134, H)
        drawTextoCentrado(ctx, tr, t, cx, y + 7, TEXT_PRIMARY, tema.placaSombra)
    }

    /** Decorações apoiadas no topo do painel, uma em cada lado. */
    fun drawDecos(ctx: class_332, tema: Tema, guiLeft: Int, guiTop: Int, guiW: Int) {
        // Decorations sit 56px in from each side and overlap the panel top by 8px.
        ctx.method_25290(tema.decoEsq, guiLeft + 56, guiTop - tema.decoEsqH + 8, 0f, 0f, tema.decoEsqW, tema.decoEsqH, tema.decoEsqW, tema.decoEsqH)
        ctx.method_25290(tema.decoDir, guiLeft + guiW - 56 - tema.decoDirW, guiTop - tema.decoDirH + 8, 0f, 0f, tema.decoDirW, tema.decoDirH, tema.decoDirW, tema.decoDirH)
    }

    // =========================================================
    // PALETA
    // =========================================================
    /** Paletas e texturas por evento; as texturas ficam em
     *  textures/gui/eventos/<pasta>/. */
    enum class Tema(
        private val pasta: String,
        val acc: Int,        // acento principal
        val acc2: Int,       // acento secundário
        val palco: Int,      // fundo do miolo
        val divisor: Int,    // linha divisória
        val placaSombra: Int,// sombra do título
        // tamanho de render das decorações nos cantos
        val decoEsqW: Int, val decoEsqH: Int, val decoDirW: Int, val decoDirH: Int,
    ) {
        RAID("raid", c(255, 196, 46), c(255, 91, 59), c(26, 18, 10), c(90, 56, 20), c(80, 42, 8),
            41, 46, 48, 44),
        FACTORY("factory", c(70, 200, 216), c(240, 138, 46), c(10, 20, 30), c(30, 64, 90), c(8, 46, 80),
            62, 41, 56, 41),
        CLA("cla", c(168, 92, 240), c(180, 190, 210), c(18, 10, 30), c(62, 34, 90), c(48, 16, 80),
            61, 40, 32, 46);

        /**
         * Each access builds a new identifier from `pasta`.
         */
        val fundo: class_2960 get() = class_2960.method_60655("gacha", "textures/gui/eventos/$pasta/fundo.png")
        val placa: class_2960 get() = class_2960.method_60655("gacha", "textures/gui/eventos/$pasta/placa_vazia.png")
        val retangulo: class_2960 get() = class_2960.method_60655("gacha", "textures/gui/eventos/$pasta/retangulo.png")
        val decoEsq: class_2960 get() = class_2960.method_60655("gacha", "textures/gui/eventos/$pasta/deco_esq.png")
        val decoDir: class_2960 get() = class_2960.method_60655("gacha", "textures/gui/eventos/$pasta/deco_dir.png")
    }

    val DOURADO = c(255, 196, 46);      val VERMELHO = c(255, 91, 59)
    val VERDE = c(126, 224, 107);       val ESMERALDA = c(63, 208, 140)
    val CIANO = c(70, 200, 216);        val ROXO = c(168, 92, 240)
    val LARANJA = c(240, 138, 46);      val CINZA = c(96, 100, 112)
    val PRATA = c(180, 190, 210);       val BRONZE = c(200, 132, 60)
    val HOVER_AZUL = c(52, 185, 255);   val FIO_PRETO = c(43, 43, 43)
    val SOMBRA = c(16, 16, 24)
    val TEXT_PRIMARY = c(252, 252, 252); val TEXT_SECONDARY = c(196, 200, 212)
    val TEXT_DIM = c(154, 158, 172)
    val VIDRO = c(14, 18, 32, 200);     val VIDRO_FORTE = c(16, 24, 56, 242)
    val BRILHO_TOPO = c(255, 255, 255, 40)

    /** Versão mais clara da cor (+45 por canal, opaca). */
    fun claro(cor: Int): Int {
        // Each channel is clamped at 255 and alpha is forced opaque. DOURADO becomes (255,241,91).
        val r = min(255, ((cor shr 16) and 0xFF) + 45)
        val g = min(255, ((cor shr 8) and 0xFF) + 45)
        val b = min(255, (cor and 0xFF) + 45)
        return c(r, g, b)
    }

    /** Versão acinzentada e escurecida da cor (luminância * 0.45). */
    fun apagado(cor: Int): Int {
        val r = (cor shr 16) and 0xFF; val g = (cor shr 8) and 0xFF; val b = cor and 0xFF
        // The weighted grey is scaled by 0.45, so its peak is 114. Adding 12–18 therefore stays
        // within 0–255. DOURADO becomes (100,100,106).
        val cinza = ((r * 0.3 + g * 0.59 + b * 0.11) * 0.45).toInt()
        return c(cinza + 12, cinza + 12, cinza + 18)
    }

    // =========================================================
    // BORDA / CARD
    // =========================================================
    /** Contorno de 1px. */
    fun drawBorda(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        if (w <= 0 || h <= 0) return
        // The edges overlap at the corners, so translucent colours appear doubled there.
        ctx.method_25294(x, y, x + w, y + 1, cor); ctx.method_25294(x, y + h - 1, x + w, y + h, cor)
        ctx.method_25294(x, y, x + 1, y + h, cor); ctx.method_25294(x + w - 1, y, x + w, y + h, cor)
    }

    /** Card (nine-slice do retangulo.png 107x20, cantos 4px). Borda azul quando
     *  [hover]; faixa `accent` opcional no topo. */
    fun drawCard(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int,
                 hover: Boolean = false, accent: Int? = null) {
        drawNineSlice(ctx, tema.retangulo, x, y, w, h, 107, 20, 4)
        if (accent != null) ctx.method_25294(x + 2, y + 2, x + w - 2, y + 4, accent)
        if (hover) drawBorda(ctx, x, y, w, h, HOVER_AZUL)
    }

    /** Card com o miolo preenchido pela cor de palco do tema. */
    fun drawPalco(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int,
                  accent: Int? = null) {
        drawCard(ctx, tema, x, y, w, h, false, accent)
        // o miolo começa abaixo da faixa de acento, quando houver
        val topo = if (accent != null) y + 5 else y + 4
        ctx.method_25294(x + 4, topo, x + w - 4, y + h - 4, tema.palco)
    }

    /** Botão com rótulo centralizado; devolve se o mouse está sobre ele. */
    fun drawBotao(ctx: class_332, tr: class_327, tema: Tema, x: Int, y: Int, w: Int, h: Int,
                  label: String, mx: Int, my: Int, accent: Int, habilitado: Boolean = true): Boolean {
        // Half-open ranges match the filled area exactly. A disabled button never reports hover
        // and uses CINZA for both strip and label.
        val hov = habilitado && mx in x until (x + w) && my in y until (y + h)
        val cor = if (habilitado) accent else CINZA
        drawCard(ctx, tema, x, y, w, h, hov, cor)
        // The label is truncated to leave 4px on each side.
        drawTextoCentrado(ctx, tr, truncateKit(tr, label, w - 8), x + w / 2, y + (h - 8) / 2 + 1, cor)
        return hov
    }

    /** Tag de cor (status/ação). */
    fun drawTag(ctx: class_332, tr: class_327, tema: Tema, x: Int, y: Int, label: String, cor: Int): Int {
        val w = larguraTexto(tr, label) + 10
        drawCard(ctx, tema, x, y, w, 13, accent = cor)
        drawTextoCentrado(ctx, tr, label, x + w / 2, y + 3, cor)
        // The width is returned so callers can lay tags out in a row.
        return w
    }

    /** Chip alinhado à direita em [xDir]. */
    fun drawChip(ctx: class_332, tr: class_327, tema: Tema, xDir: Int, y: Int, label: String, cor: Int): Int {
        val w = larguraTexto(tr, label) + 16
        val x = xDir - w
        drawCard(ctx, tema, x, y, w, 16, accent = cor)
        drawTextoCentrado(ctx, tr, label, xDir - w / 2, y + 5, cor)
        return w
    }

    /** Barra (progresso/vida). */
    fun drawBarra(ctx: class_332, tema: Tema, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int) {
        ctx.method_25294(x, y, x + w, y + h, FIO_PRETO)
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, tema.palco)
        // The fill starts inside a 1px frame and a 1px palco gap, so it spans w-4. With w=104 and
        // frac 0.5 the fill is 50px. `frac` is clamped so the fill never overflows.
        val fill = ((w - 4) * frac.coerceIn(0f, 1f)).toInt()
        if (fill > 0) { ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + h - 2, cor); ctx.method_25294(x + 2, y + 2, x + 2 + fill, y + 3, claro(cor)) }
    }

    /** Scrollbar vertical; só aparece quando há conteúdo além do visível. */
    fun drawScrollbar(ctx: class_332, tema: Tema, x: Int, y: Int, h: Int, visible: Int, total: Int, offset: Int, maxOffset: Int, cor: Int) {
        if (total <= visible || h <= 16) return
        ctx.method_25294(x, y, x + 4, y + h, FIO_PRETO); ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, tema.palco)
        // The thumb is at least 18px. With h=100, visible=50 and total=200 it is 25px.
        val thumbH = max(18, (h * visible / max(total, visible)).coerceAtMost(h))
        // This keeps the division defined when maxOffset is 0.
        val mo = max(maxOffset, 1)
        // offset/maxOffset 0.5 on that 100px track puts the thumb 37px down.
        val thumbY = y + ((h - thumbH) * (offset.toFloat() / mo)).toInt()
        ctx.method_25294(x + 1, thumbY, x + 3, thumbY + thumbH, cor)
    }

    // =========================================================
    // VIDRO / FORMAS ARREDONDADAS
    // =========================================================
    /** Retângulo com cantos arredondados via cantos biselados (sem shader). */
    fun redondo(ctx: class_332, x: Int, y: Int, w: Int, h: Int, cor: Int) {
        // Under 8px the 3px bevels would not fit, so a plain rectangle is drawn.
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
        // At height 2 this falls under redondo's 8px limit, so the highlight is a plain full-width
        // rectangle.
        redondo(ctx, x, y, w, 2, BRILHO_TOPO)
    }

    /** Barra simples com cor de fundo própria. */
    fun drawBarraSimples(ctx: class_332, x: Int, y: Int, w: Int, h: Int, frac: Float, cor: Int, vazio: Int) {
        ctx.method_25294(x, y, x + w, y + h, c(24, 24, 32))
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, vazio)
        // The inset here is 1px rather than drawBarra's 2px, so the fill spans w-2.
        val preench = ((w - 2) * frac.coerceIn(0f, 1f)).toInt()
        if (preench > 0) { ctx.method_25294(x + 1, y + 1, x + 1 + preench, y + h - 1, cor); ctx.method_25294(x + 1, y + 1, x + 1 + preench, y + 2, claro(cor)) }
    }

    // =========================================================
    // TOOLTIP DE KIT — segue o cursor e fica por cima de tudo.
    // Linhas já vêm com a cor. Clampa na área visível pra não cortar na borda.
    // =========================================================
    fun drawTooltipKit(ctx: class_332, tr: class_327, tema: Tema,
                       linhas: List<Pair<String, Int>>, mx: Int, my: Int,
                       canvasW: Int, canvasH: Int, accent: Int) {
        if (linhas.isEmpty()) return
        val w = (linhas.maxOf { larguraTexto(tr, it.first) } + 14)
        // Each line takes 11px, plus 5px padding above and below. Empty lines are skipped but
        // still keep their slot.
        val h = linhas.size * 11 + 10
        val folga = 10
        // The tooltip flips to the other side of the cursor when it would pass the right or bottom
        // edge by the 10px gap plus 4px margin. The clamp below then pulls it back inside.
        var x = if (mx + folga + w + 4 <= canvasW) mx + folga else mx - folga - w
        var y = if (my + folga + h + 4 <= canvasH) my + folga else my - folga - h
        // The `max(4, ...)` keeps the upper bound at least 4, because `coerceIn` throws when min
        // is above max. That would happen when the tooltip is wider or taller than the canvas.
        x = x.coerceIn(4, max(4, canvasW - w - 4))
        y = y.coerceIn(4, max(4, canvasH - h - 4))
        // descarrega o que já foi desenhado, desliga o depth e sobe o z
        // pra que o tooltip fique acima do resto da tela
        flushModelos()
        ctx.method_51452()
        RenderSystem.disableDepthTest()
        ctx.method_51448().method_22903()
        ctx.method_51448().method_46416(0f, 0f, 500f)
        drawPalco(ctx, tema, x, y, w, h, accent)
        linhas.forEachIndexed { i, (texto, cor) ->
            if (texto.isNotEmpty()) drawTexto(ctx, tr, texto, x + 7, y + 7 + i * 11, cor)
        }
        ctx.method_51448().method_22909()
        ctx.method_51452()
        RenderSystem.enableDepthTest()
    }

    /** Desenha de imediato os vértices de entidades/itens pendentes no buffer. */
    fun flushModelos() {
        class_310.method_1551().method_22940().method_23000().method_22993()
    }

    fun playClick() {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }
}
