package com.veldanix.gacha.eventos.client

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_9779

/**
 * HUD global de estado:
 *
 *  - **Top bar**: relógio, ícone do tempo do mundo e saldo.
 *  - **Faixa do Arqueólogo** (enquanto estiver ativa): achados, BP, tempo restante
 *    (vermelho no último minuto) e quantos estão por perto.
 *  - **Aviso de barreira**: texto de aviso quando o jogador está na área proibida.
 *  - **Aviso de evento**: toast com o título do evento e quanto falta para começar.
 *  - **Desvio da boss bar** ([desvioDaBossBar]): quanto a boss bar desce por causa das tarjas.
 */
@Environment(EnvType.CLIENT)
object EventosHud {

    private val FORMATO_HORA: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
    private const val CHIP_H = 14
    private const val GAP = 4
    private const val PAD_L = 3 // padding esquerdo até o ícone
    private const val PAD_IT = 3 // ícone → texto
    private const val PAD_R = 4
    private const val ICO = 8
    private const val Y = 3 // y base das tarjas

    /** Um "bloquinho" da barra: ícone opcional + texto + cor do texto. */
    private class Chip(val icone: class_2960?, val texto: String, val cor: Int)

    fun registra() {
        HudRenderCallback.EVENT.register { ctx: class_332, _: class_9779 -> render(ctx) }
    }

    private fun render(ctx: class_332) {
        val mc = class_310.method_1551()
        if (mc.field_1687 == null || mc.field_1724 == null) return
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536() || mc.field_1690.field_1907.method_1434()) return
        val larg = mc.method_22683().method_4486()

        if (EventosClientData.topBarAtiva()) desenhaTopBar(ctx, larg)
        if (faixaArqVisivel()) desenhaFaixaArq(ctx, larg)
        desenhaAvisoBarreira(ctx, larg, mc.method_22683().method_4502())
        desenhaAvisoEvento(ctx, larg, mc.method_22683().method_4502())
    }

    private fun topBarVisivel(): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1687 == null || mc.field_1724 == null) return false
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536() || mc.field_1690.field_1907.method_1434()) return false
        return EventosClientData.topBarAtiva()
    }

    private fun faixaArqVisivel(): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1687 == null || mc.field_1724 == null) return false
        if (mc.field_1690.field_1842 || mc.method_53526().method_53536() || mc.field_1690.field_1907.method_1434()) return false
        return EventosClientData.arq()?.ativo == true
    }

    /** Quanto a boss bar deve descer enquanto houver tarjas do mod em cima dela
     *  (16px por tarja). */
    @JvmStatic
    fun desvioDaBossBar(): Int {
        var linhas = 0
        if (topBarVisivel()) linhas++
        if (faixaArqVisivel()) linhas++
        if (linhas == 0) return 0
        return Y + linhas * 16 - Y
    }

    /** Aviso da barreira do mundo quando o jogador está na área proibida, dentro da faixa de altura. */
    private fun desenhaAvisoBarreira(ctx: class_332, larg: Int, alt: Int) {
        val b = EventosClientData.barreira() ?: return
        if (b.aviso.isBlank()) return
        val p = class_310.method_1551().field_1724 ?: return
        val dx = p.method_23317() - b.x
        val dz = p.method_23321() - b.z
        if ((dx * dx + dz * dz < b.raio * b.raio) != b.dentroProibido) return
        if (p.method_23318() < b.alturaMin || p.method_23318() > b.alturaMax) return
        val tr = class_310.method_1551().field_1772
        val w = EventosUi.larguraTexto(tr, b.aviso) + 16
        val x = (larg - w) / 2
        val y = alt / 2 + 20
        EventosUi.drawVidro(ctx, x, y, w, 18, EventosUi.c(56, 14, 16, 208))
        EventosUi.drawTextoCentrado(ctx, tr, b.aviso, larg / 2, y + 5, EventosUi.VERMELHO)
    }

    /** Faixa do Arqueólogo: achados, BP, tempo restante e proximidade. */
    private fun desenhaFaixaArq(ctx: class_332, larg: Int) {
        val arq = EventosClientData.arq() ?: return
        val mc = class_310.method_1551()
        val tr = mc.field_1772
        val perto = ArqRealceRenderer.perto()

        val chips = mutableListOf<Chip>()
        chips += Chip(EventosUi.ICO_BANDEIRA, "${arq.achados} achados", EventosUi.TEXT_PRIMARY)
        chips += Chip(EventosUi.ICO_MOEDA, "${arq.bp} BP", EventosUi.VERDE)
        // tempo restante: vermelho no último minuto
        chips += Chip(EventosUi.ICO_RELOGIO, EventosUi.mmss(arq.segundos),
            when (arq.segundos) { in 1..59 -> EventosUi.VERMELHO; else -> EventosUi.DOURADO })
        if (perto > 0) chips += Chip(null, "$perto por perto", EventosUi.DOURADO)

        val larguras = chips.map {
            if (it.icone == null) PAD_L + EventosUi.larguraTexto(tr, it.texto) + PAD_R
            else if (it.texto.isEmpty()) CHIP_H
            else CHIP_H + EventosUi.larguraTexto(tr, it.texto) + PAD_R
        }
        val total = larguras.sum() + GAP * (chips.size - 1)
        var x = (larg - total) / 2
        val y = if (topBarVisivel()) Y + 16 else Y

        chips.forEachIndexed { i, chip ->
            val w = larguras[i]
            EventosUi.drawVidro(ctx, x, y, w, CHIP_H, EventosUi.c(14, 18, 32, 176))
            var tx = x + PAD_L
            if (chip.icone != null) {
                val ioy = y + (CHIP_H - ICO) / 2 // ícone centralizado, a 3px da borda
                EventosUi.drawIcone(ctx, chip.icone, x + PAD_L, ioy, ICO)
                tx += ICO + PAD_IT
            }
            if (chip.texto.isNotEmpty()) EventosUi.drawTexto(ctx, tr, chip.texto, tx, y + (CHIP_H - 8) / 2, chip.cor)
            x += w + GAP
        }
    }

    /** Toast grande do lembrete/início de evento (terço superior da tela). */
    private fun desenhaAvisoEvento(ctx: class_332, larg: Int, alt: Int) {
        val a = EventosClientData.avisoToast() ?: return
        val tr = class_310.method_1551().field_1772
        val falta = EventosClientData.avisoRestante()
        val minutos = (falta + 59) / 60
        val linha1 = if (minutos > 1) "${a.titulo} em $minutos minutos" else "${a.titulo} comeca agora"
        val w = maxOf(EventosUi.larguraTexto(tr, linha1), EventosUi.larguraTexto(tr, a.subtitulo)) + 26
        val x = (larg - w) / 2
        val y = alt / 3
        EventosUi.drawVidro(ctx, x, y, w, 34, EventosUi.c(16, 24, 56, 242))
        EventosUi.drawVidro(ctx, x, y, w, 3, a.cor or 0xF0000000.toInt()) // faixa da cor do evento
        // cor do tema decide o contraste (cores claras pedem texto escuro)
        val r = (a.cor shr 16) and 0xFF
        val g = (a.cor shr 8) and 0xFF
        val b = a.cor and 0xFF
        val lum = 0.299 * r + 0.587 * g + 0.114 * b
        val tituloCor = if (lum > 130) EventosUi.c(20, 16, 8) else EventosUi.TEXT_PRIMARY
        EventosUi.drawTextoCentrado(ctx, tr, linha1, larg / 2, y + 8, tituloCor)
        EventosUi.drawTextoCentrado(ctx, tr, a.subtitulo, larg / 2, y + 21, EventosUi.TEXT_SECONDARY)
    }

    private fun desenhaTopBar(ctx: class_332, larg: Int) {
        val mc = class_310.method_1551()
        val tr = mc.field_1772

        val chips = mutableListOf<Chip>()
        // relógio
        chips += Chip(EventosUi.ICO_RELOGIO, FORMATO_HORA.format(LocalTime.now()).lowercase(Locale.US).removePrefix("0"), EventosUi.c(255, 224, 130))
        // tempo do mundo (cor neutra: o ícone já conta a história)
        chips += Chip(iconeDoMundo(), "", EventosUi.TEXT_PRIMARY)
        // saldo
        chips += Chip(EventosUi.ICO_MOEDA, "${EventosUi.compacto(EventosClientData.money)}$", EventosUi.c(124, 232, 124))

        val larguras = chips.map {
            if (it.texto.isEmpty()) CHIP_H else CHIP_H + EventosUi.larguraTexto(tr, it.texto) + PAD_R
        }
        val total = larguras.sum() + GAP * (chips.size - 1)
        var x = (larg - total) / 2
        val y = Y

        chips.forEachIndexed { i, chip ->
            val w = larguras[i]
            EventosUi.drawVidro(ctx, x, y, w, CHIP_H, EventosUi.c(14, 18, 32, 176))
            chip.icone?.let {
                EventosUi.drawIcone(ctx, it, x + PAD_L, y + (CHIP_H - ICO) / 2, ICO)
            }
            if (chip.texto.isNotEmpty()) {
                EventosUi.drawTexto(ctx, tr, chip.texto, x + PAD_L + ICO + PAD_IT, y + (CHIP_H - 8) / 2, chip.cor)
            }
            x += w + GAP
        }
    }

    private fun iconeDoMundo(): class_2960 {
        val level = class_310.method_1551().field_1687 ?: return EventosUi.ICO_SOL
        return when {
            level.method_8546() -> EventosUi.ICO_TEMPESTADE
            level.method_8419() -> EventosUi.ICO_CHUVA
            else -> {
                val t = level.method_8532() % 24000
                when {
                    t in 12000..13799 -> EventosUi.ICO_POENTE
                    t in 13800..22199 -> EventosUi.ICO_LUA
                    t >= 22200 -> EventosUi.ICO_POENTE
                    else -> EventosUi.ICO_SOL
                }
            }
        }
    }

}
