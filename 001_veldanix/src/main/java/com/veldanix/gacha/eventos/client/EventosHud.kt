/*
 * Draws fixed client HUD layers each frame: a top bar, an archaeology strip, a strip of
 * server-sent event chips, a restricted-area warning and an animated event toast. Data comes from
 * EventosClientData, and all drawing goes through the EventosUi helpers. Drawing starts in render,
 * which the callback hooked in registra invokes. The three strips stack in rows of 16px: each
 * strip's y position depends on which strips above it are visible. desvioDaBossBar reuses the same
 * visibility checks, so its offset matches what render draws.
 */
package com.veldanix.gacha.eventos.client

import com.veldanix.gacha.eventos.common.ChipFaixa
import com.veldanix.gacha.eventos.common.IconeFaixa
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Camadas fixas do HUD: TOP BAR, faixa de arqueologia, faixa de eventos,
 * aviso de área proibida e toast de aviso de evento.
 */
@Environment(EnvType.CLIENT)
object EventosHud {

    fun registra() {
        // Must run once at client setup; nothing here draws until this hook is registered, and
        // calling it again would register a second hook and draw everything twice.
        HudRenderCallback.EVENT.register(HudRenderCallback { ctx, _ -> render(ctx) })
    }

    private fun render(ctx: class_332) {
        val mc = class_310.method_1551()
        // These same three early-exit checks are repeated in each visibility helper below, so
        // render and desvioDaBossBar skip or count layers under identical conditions.
        if (mc.field_1687 == null || mc.field_1724 == null) return
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536()) return
        if (mc.field_1690.field_1907.method_1434()) return

        val larg = mc.method_22683().method_4486()
        val alt = mc.method_22683().method_4502()
        if (EventosClientData.topBarAtiva()) desenhaTopBar(ctx, larg)
        if (faixaArqVisivel()) desenhaFaixaArq(ctx, larg)
        if (faixaEventoVisivel()) desenhaFaixaEvento(ctx, larg)
        desenhaAvisoBarreira(ctx, larg, alt)
        desenhaAvisoEvento(ctx, larg, alt)
    }

    private fun topBarVisivel(): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1687 == null || mc.field_1724 == null) return false
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536()) return false
        if (mc.field_1690.field_1907.method_1434()) return false
        return EventosClientData.topBarAtiva()
    }

    private fun faixaArqVisivel(): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1687 == null || mc.field_1724 == null) return false
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536()) return false
        if (mc.field_1690.field_1907.method_1434()) return false
        return EventosClientData.arq()?.ativo == true
    }

    private fun faixaEventoVisivel(): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1687 == null || mc.field_1724 == null) return false
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536()) return false
        if (mc.field_1690.field_1907.method_1434()) return false
        return EventosClientData.faixa().isNotEmpty()
    }

    /**
     * Deslocamento vertical para a boss bar: 16px por camada fixa visível.
     * Retorna 0 se nenhuma camada fixa está de pé.
     */
    @JvmStatic
    fun desvioDaBossBar(): Int {
        var linhas = 0
        if (topBarVisivel()) linhas++
        if (faixaArqVisivel()) linhas++
        if (faixaEventoVisivel()) linhas++
        if (linhas == 0) return 0
        // Reduces to linhas * 16. Two visible layers give 32, matching the 16px row pitch used to
        // place the strips.
        return 3 + linhas * 16 - 3
    }

    /**
     * Aviso de área proibida: mostrado enquanto o jogador está na região
     * proibida da barreira (dentro ou fora do raio, conforme dentroProibido)
     * e dentro da faixa de altura.
     */
    private fun desenhaAvisoBarreira(ctx: class_332, larg: Int, alt: Int) {
        val b = EventosClientData.barreira() ?: return
        if (b.aviso.isBlank()) return
        val p = class_310.method_1551().field_1724 ?: return
        val dx = p.method_23317() - b.x
        val dz = p.method_23321() - b.z
        // Compares squared distances on the horizontal plane, so no square root is needed. A
        // player exactly on the radius counts as outside.
        val dentro = dx * dx + dz * dz < b.raio * b.raio
        // When dentroProibido is true the warning shows only inside the circle; when false, only
        // outside it.
        if (dentro != b.dentroProibido) return
        // Both height bounds are inclusive; the warning shows at exactly alturaMin or alturaMax.
        if (p.method_23318() < b.alturaMin || p.method_23318() > b.alturaMax) return

        val tr = class_310.method_1551().field_1772
        val w = EventosUi.larguraTexto(tr, b.aviso) + 16
        val x = (larg - w) / 2
        // Places the 18px-high plate 20px below the screen's vertical centre. Its width is the
        // text width plus 8px of padding on each side.
        val y = alt / 2 + 20
        EventosUi.drawVidro(ctx, x, y, w, 18, EventosUi.c(56, 14, 16, 208))
        EventosUi.drawTextoCentrado(ctx, tr, b.aviso, larg / 2, y + 5, EventosUi.VERMELHO)
    }

    // ==================================================================
    //  Chips fixos (TOP BAR + faixas)
    // ==================================================================

    @Environment(EnvType.CLIENT)
    private class Chip(val icone: class_2960?, val texto: String, val cor: Int)

    /** Faixa de arqueologia: chips centralizados logo abaixo da top bar. */
    private fun desenhaFaixaArq(ctx: class_332, larg: Int) {
        val arq = EventosClientData.arq() ?: return
        val tr = class_310.method_1551().field_1772
        val perto = ArqRealceRenderer.perto()
        val chips = ArrayList<Chip>()
        chips.add(Chip(EventosUi.ICO_BANDEIRA, "${arq.achados} achados", EventosUi.TEXT_PRIMARY))
        chips.add(Chip(EventosUi.ICO_MOEDA, "${arq.bp} BP", EventosUi.VERDE))
        chips.add(
            Chip(
                EventosUi.ICO_RELOGIO, EventosUi.mmss(arq.segundos),
                if (arq.segundos in 1..59) EventosUi.VERMELHO else EventosUi.DOURADO
            )
        )
        /**
         * This chip has no icon, so larChip sizes it with padL and padR only.
         */
        if (perto > 0) chips.add(Chip(null, "$perto por perto", EventosUi.DOURADO))

        val h = 14 // altura do chip
        val gap = 4
        val padL = 3
        val padR = 4
        val ico = 8

        /**
         * An icon chip reserves padL + ico + 3 = 14 = h before the text, so an icon-only chip is a
         * 14px square. A 30px text with an icon gives 14 + 30 + 4 = 48.
         */
        fun larChip(c: Chip): Int =
            if (c.icone == null) padL + EventosUi.larguraTexto(tr, c.texto) + padR
            else if (c.texto.isEmpty()) h
            else h + EventosUi.larguraTexto(tr, c.texto) + padR

        val larguras = chips.map { larChip(it) }
        /**
         * Three chips of 48, 40 and 14 plus two 4px gaps total 110; on a 320-wide screen x starts
         * at 105.
         */
        val total = larguras.sum() + gap * (chips.size - 1)
        var x = (larg - total) / 2
        /**
         * Row 2 (y 19) below the top bar, or row 1 (y 3) when the top bar is hidden.
         */
        val y = if (topBarVisivel()) 19 else 3
        chips.forEachIndexed { i, ch ->
            val w = larguras[i]
            EventosUi.drawVidro(ctx, x, y, w, h, EventosUi.c(14, 18, 32, 176))
            var tx = x + padL
            if (ch.icone != null) {
                EventosUi.drawIcone(ctx, ch.icone, x + padL, y + 3, ico)
                tx += ico + 3
            }
            if (ch.texto.isNotEmpty()) EventosUi.drawTexto(ctx, tr, ch.texto, tx, y + 3, ch.cor)
            x += w + gap
        }
    }

    /**
     * Toast de aviso de evento: aparece no terço superior da tela, entra
     * deslizando e some igual. À esquerda um selo na cor do evento com os
     * minutos restantes ("15" / "MIN"; "!" no último minuto), ao lado nome
     * e subtítulo.
     */
    private fun desenhaAvisoEvento(ctx: class_332, larg: Int, alt: Int) {
        val aviso = EventosClientData.avisoToast() ?: return
        val tr = class_310.method_1551().field_1772
        val falta = EventosClientData.avisoRestante()
        // Rounds up to whole minutes: 61 gives 2, 60 gives 1, and 0 gives 0, which also counts as
        // the last minute.
        val minutos = (falta + 59) / 60
        val agora = minutos <= 1
        // Forces full alpha on the event colour, so the seal is opaque whatever alpha the server
        // sent.
        val acc = aviso.cor or (0xFF shl 24)

        val t = EventosClientData.avisoProgresso()
        // Animação: entra nos primeiros 20% do progresso e some nos últimos
        // 20%; no meio fica fixo.
        val entrada = (t / 0.2f).coerceIn(0f, 1f)   // 0→1 ao entrar
        // With t at 0.1, entrada is 0.5 and saida is 1, so op is 0.5; from 0.2 to 0.8 op stays at
        // 1.
        val saida = ((1f - t) / 0.2f).coerceIn(0f, 1f)
        val op = minOf(entrada, saida)
        // Skips near-invisible frames at both ends of the animation.
        if (op <= 0.02f) return

        val nome = EventosUi.maiusculo(aviso.titulo)
        val linha2 = if (agora) "COMECA AGORA" else aviso.subtitulo

        // === Geometria ===
        val selo = 40       // largura do selo de cor
        val pad = 6
        val textoW = maxOf(EventosUi.larguraTexto(tr, nome), EventosUi.larguraTexto(tr, linha2))
        // Fixed parts sum to 75px, so the toast is 75 plus the wider of the two text lines.
        val w = pad + selo + 10 + 1 + 12 + textoW + 6
        val h = 44
        val x = (larg - w) / 2
        // Desce deslizando ~14px na entrada, sobe ~6px na saída.
        val descida = ((1f - entrada) * (1f - entrada) * (1f - entrada) * 14f) + ((1f - saida) * (1f - saida) * 6f)
        val y = (alt / 3) - descida.toInt()

        // === Corpo: placa escura com borda e "luz de topo" ===
        // Sombra: camadas pretas com alfa decrescente ao redor da placa.
        for (k in 5 downTo 1) {
            // Alpha runs from 22 at k = 5 to 38 at k = 1, so the rings grow darker toward the
            // plate. Each ring is shifted 1px down.
            EventosUi.redondo(
                ctx, x - k, y - k + 1, w + k * 2, h + k * 2,
                comOpacidade(EventosUi.c(0, 0, 0, 42 - k * 4), op)
            )
        }
        EventosUi.redondo(ctx, x, y, w, h, comOpacidade(EventosUi.c(10, 13, 22, 244), op))
        ctx.method_25294(x + 3, y + 1, x + w - 3, y + 2, comOpacidade(EventosUi.c(255, 255, 255, 36), op))
        ctx.method_25294(x + 3, y + h - 2, x + w - 3, y + h - 1, comOpacidade(EventosUi.c(0, 0, 0, 80), op))

        // === Selo de cor do evento ===
        val selX = x + pad
        val selY = y + 5
        val selH = h - 10
        EventosUi.redondo(ctx, selX, selY, selo, selH, comOpacidade(acc, op))
        ctx.method_25294(selX + 2, selY + 1, selX + selo - 2, selY + 2, comOpacidade(EventosUi.c(255, 255, 255, 60), op))

        // Número GRANDE (escala 2x via matrix) ou "!" no último minuto.
        val corTxt = contrasteSobre(acc)
        if (agora) {
            desenhaGrande(ctx, tr, "!", selX + selo / 2, selY + 6, comOpacidade(corTxt, op))
        } else {
            desenhaGrande(ctx, tr, minutos.toString(), selX + selo / 2, selY + 5, comOpacidade(corTxt, op))
            EventosUi.drawTextoCentrado(
                ctx, tr, "MIN", selX + selo / 2, selY + selH - 9,
                comOpacidade(corTxt, op * 0.7f), EventosUi.c(0, 0, 0, 0)
            )
        }

        // === Divisor tracejado + textos ===
        val divX = selX + selo + 10
        var dy = y + 7
        // Draws 2px dashes every 4px, from y + 7 up to just before y + 37.
        while (dy < y + h - 7) {
            ctx.method_25294(divX, dy, divX + 1, dy + 2, comOpacidade(EventosUi.c(106, 116, 140, 255), op))
            dy += 4
        }
        val tx = divX + 12
        EventosUi.drawTexto(ctx, tr, nome, tx, y + 12, comOpacidade(EventosUi.TEXT_PRIMARY, op))
        EventosUi.drawTexto(ctx, tr, linha2, tx, y + 25, comOpacidade(if (agora) acc else EventosUi.TEXT_DIM, op))

        // === Reflexo (shimmer) ao entrar: faixa de brilho varrendo o toast ===
        val brilho = t / 0.34f
        if (brilho < 1f) {
            // This call takes the toast rectangle and is paired with the closing call after the
            // loop; keep the two together so that later drawing is not affected.
            ctx.method_44379(x, y, x + w, y + h)
            // Moves from 30px left of the toast to 30px past its right edge as brilho goes from 0
            // to 1.
            val bx = x - 30 + ((w + 60) * brilho).toInt()
            var i = -14
            while (i < 15) {
                // Quadratic falloff across 29 one-pixel columns: i = 0 gets alpha 48, i = ±7 gets
                // 12, and i = ±14 falls to 0 and is skipped.
                val a = (1f - abs(i) / 14f)
                val f = a * a
                if (f > 0.01f) {
                    ctx.method_25294(bx + i, y, bx + i + 1, y + h,
                        comOpacidade(EventosUi.c(255, 255, 255, (f * 48).toInt().coerceIn(0, 255)), op))
                }
                i++
            }
            ctx.method_44380()
        }
    }

    /** Texto em escala 2x centrado em [cx] (matrix scale). */
    private fun desenhaGrande(
        ctx: class_332, tr: class_327,
        s: String, cx: Int, y: Int, cor: Int
    ) {
        val w = EventosUi.larguraTexto(tr, s)
        ctx.method_51448().method_22903()
        // Shifting left by w, not w/2, centres the text because the 2x scale doubles its drawn
        // width: 10px of text spans cx - 10 to cx + 10.
        ctx.method_51448().method_22904((cx - w).toDouble(), y.toDouble(), 0.0)
        ctx.method_51448().method_22905(2f, 2f, 1f)
        EventosUi.drawTexto(ctx, tr, s, 0, 0, cor, EventosUi.c(0, 0, 0, 0))
        // Closes the bracket opened before the translate, so the scale does not carry into later
        // draws.
        ctx.method_51448().method_22909()
    }

    /** Cor escura ou clara conforme o brilho do fundo. */
    private fun contrasteSobre(fundo: Int): Int {
        val r = (fundo shr 16) and 0xFF
        val g = (fundo shr 8) and 0xFF
        val b = fundo and 0xFF
        // Weighted brightness of the RGB channels. Yellow (255,255,0) gives about 226 and gets
        // dark text; pure blue gives about 29 and gets light text.
        val brilho = 0.299 * r + 0.587 * g + 0.114 * b
        return if (brilho > 140.0) EventosUi.c(16, 12, 6) else EventosUi.TEXT_PRIMARY
    }

    /** Aplica um fator de opacidade (0..1) a uma cor ARGB. */
    private fun comOpacidade(cor: Int, fator: Float): Int {
        // ushr keeps the alpha unsigned; with alpha 200 and factor 0.5 the result is 100. The RGB
        // channels are left untouched.
        val a = ((cor ushr 24) * fator.coerceIn(0f, 1f)).toInt().coerceIn(0, 255)
        return (cor and 0x00FFFFFF) or (a shl 24)
    }

    /** Faixa de eventos: chips vindos do servidor, abaixo das demais camadas fixas. */
    private fun desenhaFaixaEvento(ctx: class_332, larg: Int) {
        val chips = EventosClientData.faixa()
        if (chips.isEmpty()) return
        val tr = class_310.method_1551().field_1772

        val h = 14
        val gap = 4
        val padL = 3
        val padR = 4
        val ico = 8

        // Same sizing as the archaeology chips, but the icon comes from the server's index. An
        // unknown index gives null, so the chip is sized and drawn as text only.
        fun larChip(c: ChipFaixa): Int {
            val icon = iconeDaFaixa(c.icone)
            return if (icon == null) padL + EventosUi.larguraTexto(tr, c.texto) + padR
            else if (c.texto.isEmpty()) h
            else h + EventosUi.larguraTexto(tr, c.texto) + padR
        }

        val larguras = chips.map { larChip(it) }
        val total = larguras.sum() + gap * (chips.size - 1)
        var x = (larg - total) / 2
        // Desce uma linha para cada camada visível acima (top bar e arqueologia).
        var linha = 0
        if (topBarVisivel()) linha++
        if (faixaArqVisivel()) linha++
        val y = 3 + linha * (h + 2)
        chips.forEachIndexed { i, c ->
            val w = larguras[i]
            EventosUi.drawVidro(ctx, x, y, w, h, EventosUi.c(14, 18, 32, 176))
            var tx = x + padL
            val icone = iconeDaFaixa(c.icone)
            if (icone != null) {
                EventosUi.drawIcone(ctx, icone, x + padL, y + 3, ico)
                tx += ico + 3
            }
            if (c.texto.isNotEmpty()) EventosUi.drawTexto(ctx, tr, c.texto, tx, y + 3, c.cor)
            x += w + gap
        }
    }

    /**
     * Any index not listed maps to null instead of failing, so unknown values from the server are
     * tolerated.
     */
    private fun iconeDaFaixa(indice: Int): class_2960? = when (indice) {
        IconeFaixa.RELOGIO -> EventosUi.ICO_RELOGIO
        IconeFaixa.CORACAO -> EventosUi.ICO_CORACAO
        IconeFaixa.MOEDA -> EventosUi.ICO_MOEDA
        IconeFaixa.BANDEIRA -> EventosUi.ICO_BANDEIRA
        IconeFaixa.CHECK -> EventosUi.ICO_CHECK
        IconeFaixa.X -> EventosUi.ICO_X
        else -> null
    }

    /** TOP BAR: hora, ícone de clima/período do dia e dinheiro. */
    private fun desenhaTopBar(ctx: class_332, larg: Int) {
        val mc = class_310.method_1551()
        val tr = mc.field_1772
        val chips = ArrayList<Chip>()
        chips.add(
            Chip(
                EventosUi.ICO_RELOGIO,
                FORMATO_HORA.format(LocalTime.now()).lowercase(Locale.US).removePrefix("0"),
                EventosUi.c(255, 224, 130)
            )
        )
        // Icon-only chip; its empty text makes larChip size it as a 14px square.
        chips.add(Chip(iconeDoMundo(), "", EventosUi.TEXT_PRIMARY))
        chips.add(
            Chip(
                EventosUi.ICO_MOEDA,
                "${EventosUi.compacto(EventosClientData.money)}\$",
                EventosUi.c(124, 232, 124)
            )
        )

        val h = 14
        val gap = 4
        val padL = 3
        val padR = 4
        val ico = 8

        fun larChip(c: Chip): Int {
            // Unlike the other strips, every text chip here reserves icon space even if its icon
            // is null.
            return if (c.texto.isEmpty()) h
            else padL + ico + 3 + EventosUi.larguraTexto(tr, c.texto) + padR
        }

        val larguras = chips.map { larChip(it) }
        val total = larguras.sum() + gap * (chips.size - 1)
        var x = (larg - total) / 2
        val y = 3
        chips.forEachIndexed { i, c ->
            val w = larguras[i]
            EventosUi.drawVidro(ctx, x, y, w, h, EventosUi.c(14, 18, 32, 176))
            val icone = c.icone
            if (icone != null) EventosUi.drawIcone(ctx, icone, x + padL, y + 3, ico)
            if (c.texto.isNotEmpty()) {
                EventosUi.drawTexto(ctx, tr, c.texto, x + padL + ico + 3, y + 3, c.cor)
            }
            x += w + gap
        }
    }

    private fun iconeDoMundo(): class_2960 {
        val world = class_310.method_1551().field_1687 ?: return EventosUi.ICO_SOL
        // Checked in order, so the first matching condition wins over the later one and over the
        // time-of-day icons.
        if (world.method_8546()) return EventosUi.ICO_TEMPESTADE
        if (world.method_8419()) return EventosUi.ICO_CHUVA
        // Reduces the value to a 0 to 23999 cycle. For example, 18000 falls in the middle range
        // and selects ICO_LUA, and values from 0 to 11999 fall through to ICO_SOL.
        val dia = world.method_8532() % 24000L
        return when {
            dia in 12000..13799 -> EventosUi.ICO_POENTE
            dia in 13800..22199 -> EventosUi.ICO_LUA
            dia in 22200..23999 -> EventosUi.ICO_POENTE
            else -> EventosUi.ICO_SOL
        }
    }

    /**
     * Built once and reused on every frame instead of being recreated per draw.
     */
    private val FORMATO_HORA = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
}
