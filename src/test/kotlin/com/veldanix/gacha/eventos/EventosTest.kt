/*
 * Tests the events client through Host: the stacked HUD layers, world markers and the barrier
 * wall, the prompt and result screens with their scrolling lists, the ranking screen, clearing on
 * disconnect, and the formatting, freshness, banner, barrier and highlight rules. The file ends
 * with every event payload making a round trip through its registered codec. Before each test,
 * Host is reloaded, event data is cleared by disconnecting, any screen is closed and the send log
 * is emptied. After each test, the player goes back to the origin. Time rules are checked without
 * waiting: the arrival timestamps stored in EventosClientData are pushed back by reflection, so a
 * TTL, fade or countdown can be reached in one step.
 */
package com.veldanix.gacha.eventos

import com.mojang.authlib.GameProfile
import com.veldanix.gacha.eventos.client.*
import com.veldanix.gacha.eventos.common.*
import host.Host
import java.util.UUID
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_742
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class EventosTest {

    /**
     * Read through a getter on every use, so it always refers to the current client instance.
     */
    private val mc get() = class_310.method_1551()

    @BeforeEach
    fun prepara() {
        Host.carrega()
        Host.desconecta() // dados de eventos limpos
        mc.method_1507(null)
        Host.limpaEnviados()
    }

    /**
     * Several tests move the player. Putting it back at the origin keeps distance checks in later
     * tests from starting somewhere else.
     */
    @AfterEach
    fun devolveJogador() = mc.field_1724.method_5814(0.0, 0.0, 0.0)

    /** Recua o instante de chegada guardado em EventosClientData (o relógio dos TTLs e do cartaz). */
    private fun envelhece(campo: String, ms: Long) {
        // The named field is a static long on EventosClientData. Subtracting ms times 1,000,000
        // treats it as nanoseconds and makes the data look that many milliseconds older.
        val f = EventosClientData::class.java.getDeclaredField(campo).apply { isAccessible = true }
        f.setLong(null, f.getLong(null) - ms * 1_000_000L)
    }

    /**
     * Sets the block at the position to the block's default state in the client world.
     */
    private fun bloco(x: Int, y: Int, z: Int, b: net.minecraft.class_2248) =
        mc.field_1687.method_8501(class_2338(x, y, z), b.method_9564())

    /**
     * Returns the colour of the last drawn text equal to s, so the most recent draw of that text
     * is the one checked.
     */
    private fun cor(ctx: class_332, s: String) = ctx.textos.last { it.texto == s }.cor
    private fun tela() = Host.renderTela(0, 0).todoTexto()
    /**
     * Checks every string and reports the missing one along with the full text, so a failure shows
     * what was actually drawn.
     */
    private fun contem(t: String, vararg s: String) = s.forEach { assertTrue(t.contains(it), "'$it' em:\n$t") }
    private fun loot(s: String) = LootEntrada(class_2561.method_43470(s), "x3", class_1799.field_8037)

    // ---------------------------------------------------------------- jobs

    @Test
    fun `HUD - top bar, faixa de arqueologia, faixa de eventos, aviso da barreira e cartaz`() {
        Host.entrega(EventosHudPayload(true, 12345, 7))
        // Active arqueologia with 3 finds, 40 BP and 45 seconds, inside bounds from -5 to 5 on
        // every axis. Because 45 is below one minute, the clock is drawn in VERMELHO.
        Host.entrega(ArqueologiaPayload(true, 3, 40, 45, -5, -5, -5, 5, 5, 5))
        // A field_42728 block at (2,-1,2), inside those bounds near the player, is what the world
        // render counts as 1 POR PERTO.
        bloco(2, -1, 2, class_2246.field_42728)
        try {
            Host.renderMundo() // o realce conta o bloco suspeito por perto
        } finally {
            // Restored to field_10124 even if rendering throws, so the shared world is unchanged.
            bloco(2, -1, 2, class_2246.field_10124)
        }
        Host.entrega(FaixaEventoPayload(listOf(ChipFaixa(IconeFaixa.CORACAO, "2 vidas", EventosUi.VERDE))))
        Host.entrega(MundoPayload(emptyList(), BarreiraMundo(0.0, 64.0, 0.0, 10f, -10.0, 10.0, true, "Area proibida")))
        // The 600-second countdown shows as "10" over "MIN", because 600 s is ten minutes.
        Host.entrega(AvisoEventoPayload("Raid do Dragão", "Na praça", 600, 0xFF5B3B, 0.0, -1.0, 0.0))
        // Aged 1.5 s, so the banner is past its fade-in and drawn in full.
        envelhece("avisoEm", 1500)

        val ctx = Host.renderHud()
        val t = ctx.todoTexto()
        // Worked value: the HUD amount 12345 is shown in compact form, 12.3K$.
        contem(t, "12.3K$", "3 ACHADOS", "40 BP", "00:45", "1 POR PERTO", "2 VIDAS", "AREA PROIBIDA",
            "RAID DO DRAGÃO", "NA PRAÇA", "10\n", "MIN")
        // Only the clock's h:mm AM/PM shape is checked, not its hour.
        assertTrue(Regex("\\d{1,2}:\\d\\d [AP]M").containsMatchIn(t), t)
        assertEquals(EventosUi.VERMELHO, cor(ctx, "00:45"))
        assertTrue(ctx.texturas.any { it.id == EventosUi.ICO_CORACAO })
        assertTrue(ctx.texturas.any { it.id == EventosUi.ICO_SOL }) // mundo no tick 0, sem chuva
        // camadas empilhadas: top bar em 3, arqueologia em 19, eventos em 35; a boss bar desce as três
        assertEquals(22, ctx.textos.last { it.texto == "3 ACHADOS" }.y)
        assertEquals(38, ctx.textos.last { it.texto == "2 VIDAS" }.y)
        // 48 is three layers at 16 each. In the freshness test, each layer that expires takes 16
        // off this value.
        assertEquals(48, EventosHud.desvioDaBossBar())
    }

    @Test
    fun `mundo - feixes com titulo e tempo, parede perto, nametags, achados e realce`() {
        val rival = class_742(mc.field_1687, GameProfile(UUID.randomUUID(), "Rival"))
        rival.method_5814(5.0, 0.0, 5.0) // a câmera fica na origem
        // The rival must be in the world's player list for its nametag to be drawn above it.
        mc.field_1687.method_18456().add(rival)
        try {
            val alvo = listOf(MarcadorMundo(10.0, 64.0, 10.0, "Boss", TipoMarcador.ALVO))
            // Only the barrier radius changes: 60, then 5. The player at the origin is near only
            // the smaller edge, so the wall adds vertices.
            Host.entrega(MundoPayload(alvo, BarreiraMundo(0.0, 0.0, 0.0, 60f, -10.0, 10.0, false, "")))
            val longe = Host.renderMundo().vertices
            Host.entrega(MundoPayload(alvo, BarreiraMundo(0.0, 0.0, 0.0, 5f, -10.0, 10.0, false, "")))
            assertTrue(Host.renderMundo().vertices > longe, "a parede aparece perto da borda")
            assertEquals(listOf("BOSS"), mc.field_1772.textosMundo)

            // The 90-second banner marker is checked only as "RAID - 01:2", because the timer may
            // already read 01:29 by the time it renders.
            Host.entrega(AvisoEventoPayload("Raid", "", 90, 0xFFC42E, 20.0, 64.0, 20.0))
            Host.entrega(NametagsPayload(listOf(NametagContribuicao(rival.method_5667(), "#1 Dano", 1))))
            Host.entrega(ArqAchadoPayload(1.0, 0.0, 1.0, class_1799.field_8037, class_2561.method_43470("Fóssil"),
                RaridadeArq.EPICO, true))
            Thread.sleep(600) // o rótulo do achado suspeito surge após 0,52 s
            Host.renderMundo()
            val t = mc.field_1772.textosMundo
            // The nametag text appears above the rival. The find shows ACHOU! and its name once
            // the delay has passed.
            contem(t.joinToString("\n"), "BOSS", "RAID - 01:2", "#1 DANO", "ACHOU!", "FÓSSIL")
        } finally {
            mc.field_1687.method_18456().remove(rival)
        }
    }

    @Test
    fun `prompt de raid - botao envia sua acao, fechar envia DISPENSAR`() {
        val p = PromptRaidPayload("Raid do Dragão", "Começa em %s s", "Nível 50", "Esc dispensa", 30, listOf(
            BotaoPrompt(AcaoEvento.SAIR_RAID, "Recusar", false), BotaoPrompt(AcaoEvento.PEDIR_RANKING_CLA, "Ranking", true)))
        Host.entrega(p)
        assertTrue(Host.tela() is RaidPromptScreen)
        contem(tela(), "RAID DO DRAGÃO", "COMEÇA EM 30 S", "NÍVEL 50", "RECUSAR", "ESC DISPENSA")
        // Clicking the second button sends its action, PEDIR_RANKING_CLA, and closes the prompt.
        Host.clicaTexto("RANKING")
        assertEquals(listOf<class_8710>(EventosAcaoPayload(AcaoEvento.PEDIR_RANKING_CLA)), Host.enviados())
        assertNull(Host.tela())

        Host.limpaEnviados()
        Host.entrega(p)
        Host.entrega(p) // um prompt novo dispensa o anterior
        Host.tecla(256)
        // Two DISPENSAR in total: one sent when the second prompt replaced the first, and one from
        // key 256.
        assertEquals(List<class_8710>(2) { EventosAcaoPayload(AcaoEvento.DISPENSAR) }, Host.enviados())
        assertNull(Host.tela())
    }

    @Test
    fun `factory - resumo mostra a run e Jogar de novo envia JOGAR_DE_NOVO`() {
        // Worked values: 1500 shows as 1.500 BP, and the three-element history list becomes SUAS
        // ULTIMAS 3 RUNS.
        Host.entrega(FactoryResumoPayload("Classico", false, true, 7, 5, "12:34", "10:00", 21, 3, 0, 3, 1500, true,
            listOf(PokemonResumo("Pikachu", "cobblemon:pikachu", emptyList(), "Nv 50")), listOf(4, 5, 7)))
        assertTrue(Host.tela() is FactoryResumoScreen)
        contem(tela(), "RUN INTERROMPIDA", "MODO CLASSICO - VOCE SAIU NO ANDAR 7", "O TIME COM QUE VOCE PAROU",
            "ANTERIOR: 5", "RECORDE: 10:00", "3 POR ANDAR", "COMECOU COM 3", "NOVO RECORDE!", "PIKACHU", "NV 50",
            "SUAS ULTIMAS 3 RUNS", "1.500 BP")
        Host.clicaTexto("JOGAR DE NOVO")
        assertEquals(listOf<class_8710>(EventosAcaoPayload(AcaoEvento.JOGAR_DE_NOVO)), Host.enviados())
        assertNull(Host.tela())
    }

    @Test
    fun `telas de resultado - raid, cla, trial e arqueologia mostram o que o payload mandou`() {
        // The second podium entry is flagged, hence SUA POSICAO: #2. Its 1234 is grouped as 1.234
        // and its 1 shows as 1 PB.
        Host.entrega(RaidVitoriaPayload("Rayquaza", true, 2, 12,
            listOf(PodioEntrada("Ana", 5000, 3, false), PodioEntrada("Eu", 1234, 1, true)), listOf(loot("Premier Ball"))))
        assertTrue(Host.tela() is RaidVitoriaScreen)
        contem(tela(), "RAID DERROTADA", "RAYQUAZA CAIU", "SUA POSICAO: #2", "12 PARTICIPANTES", "#2", "EU", "1.234",
            "1 PB", "PREMIER BALL", "X3")

        // Clan "it" has 10 - it trials, so the flagged clan 4 shows 6 TRIALS and five entries make
        // 5 CLAS NO PLACAR.
        Host.entrega(ClanRankingPayload("Temporada 3", 4, (1..5).map { ClanEntrada(it, "Cla $it", "T$it", 10 - it, it == 4) }))
        assertTrue(Host.tela() is ClanRankingScreen)
        contem(tela(), "TRIALS COMPLETADAS - TEMPORADA 3", "SEU CLA: #4", "CLA 1", "[T1]", "CLA 4", "6 TRIALS", "5 CLAS NO PLACAR")

        // 754 seconds is 12 minutes 34 seconds, drawn as 12:34. The flagged member shows as VOCE.
        Host.entrega(TrialVitoriaPayload("Os Bravos", "BRV", true, 5, 5, 754, 2, listOf(TrialMembro("Eu", true)),
            listOf(loot("Moedas"))))
        assertTrue(Host.tela() is TrialVitoriaScreen)
        contem(tela(), "TRIAL CONCLUIDA", "[BRV] OS BRAVOS LIMPOU AS 5 SALAS", "CONCLUSAO #2", "1 NA TRIAL", "VOCE",
            "MOEDAS", "12:34")

        // 300 seconds of mine time reads 05:00 in the summary line, next to the flagged digger's 7
        // finds and 350 BP.
        Host.entrega(ArqFimPayload(listOf(ArqEscavador("Eu", 7, 350, true), ArqEscavador("Bia", 2, 90, false)),
            listOf(loot("Vaso antigo")), 7, 350, 1, 4, 300))
        assertTrue(Host.tela() is ArqFimScreen)
        contem(tela(), "SUA POSICAO: #1", "4 NA MINA", "BIA", "2 ACHADOS", "90 BP", "VASO ANTIGO",
            "7 ACHADOS - 350 BP - 05:00 DE MINA")
    }

    @Test
    fun `telas de resultado - arrasto lento rola cada lista`() {
        val n = ('A'..'L').map { "Nome $it" }
        val lt = ('A'..'L').map { loot("Item $it") }
        // Drags from row "de", then requires row "some" to be gone and row "aparece" to be
        // visible.
        fun rola(de: String, some: String, aparece: String) {
            Host.arrastaTexto(de, -2.0, 30)
            val t = tela()
            assertTrue(some !in t && aparece in t, t)
        }
        // Twelve rows per list. How far a drag scrolls differs by screen and list, as the expected
        // rows show: J on the raid podium, G on the mine lists.
        Host.entrega(RaidVitoriaPayload("Boss", true, 1, 12, n.map { PodioEntrada(it, 10, 1, false) }, lt))
        rola("NOME D", "NOME A", "NOME J")
        rola("ITEM C", "ITEM A", "ITEM I")
        Host.entrega(ClanRankingPayload("T", 1, n.mapIndexed { i, c -> ClanEntrada(i + 1, c, "T", 1, false) }))
        rola("NOME F", "NOME D", "NOME K")
        Host.entrega(TrialVitoriaPayload("C", "T", true, 1, 1, 1, 1, n.map { TrialMembro(it, false) }, lt))
        rola("NOME C", "NOME A", "NOME J")
        rola("ITEM C", "ITEM A", "ITEM I")
        Host.entrega(ArqFimPayload(n.map { ArqEscavador(it, 1, 1, false) }, lt, 1, 1, 1, 1, 1))
        rola("NOME C", "NOME A", "NOME G")
        rola("ITEM C", "ITEM A", "ITEM G")
        // Both the twelve tabs and the twelve lines scroll, each by its own drag.
        Host.entrega(RankingEventoPayload("R", "r", "u", 0, 0, n.map { RankingAba(it, it) },
            n.mapIndexed { i, c -> RankingLinha(i + 1, "Linha $c", 1, false) }))
        rola("LINHA NOME C", "LINHA NOME A", "LINHA NOME K")
        rola("NOME C", "NOME A", "NOME L")
    }

    @Test
    fun `ranking - aba pede a chave e a resposta preenche a mesma tela`() {
        val abas = listOf(RankingAba("raid", "Raids"), RankingAba("pesca", "Pescaria"))
        Host.entrega(RankingEventoPayload("Raids", "raid", "dano", 2, 800, abas,
            listOf(RankingLinha(1, "Ana", 900, false), RankingLinha(2, "Eu", 800, true))))
        val tela = Host.tela() as RankingEventoScreen
        contem(tela(), "RAIDS - DANO", "VOCE: #2", "ANA", "900", "VOCE ESTA EM #2 COM 800 DANO")
        // A tab click sends only a request carrying the tab's key. The screen waits for the reply.
        Host.clicaTexto("PESCARIA")
        assertEquals(listOf<class_8710>(RankingPedidoPayload("pesca")), Host.enviados())

        Host.entrega(RankingEventoPayload("Pescaria", "pesca", "peixes", 0, 0, abas, listOf(RankingLinha(1, "Caio", 31, false))))
        // The reply is applied to the screen already open rather than opening a new one, and
        // chaveAtual switches to the answered key.
        assertSame(tela, Host.tela())
        assertEquals("pesca", tela.chaveAtual())
        // Position 0 in the reply gives the "not yet in this ranking" line in place of a position.
        contem(tela(), "CAIO", "31", "VOCE AINDA NAO ENTROU NESTE RANKING")
    }

    @Test
    fun `desconectar limpa os dados de evento`() {
        Host.entrega(EventosHudPayload(true, 10, 0))
        Host.entrega(ArqueologiaPayload(true, 1, 1, 100, 0, 0, 0, 1, 1, 1))
        Host.entrega(FaixaEventoPayload(listOf(ChipFaixa(0, "chip", 0))))
        Host.entrega(AvisoEventoPayload("Raid", "", 90, 0xFFFFFF, 5.0, 64.0, 5.0))
        Host.entrega(MundoPayload(listOf(MarcadorMundo(1.0, 64.0, 1.0, "Boss", TipoMarcador.PERIGO)), null))
        Host.entrega(NametagsPayload(listOf(NametagContribuicao(UUID.randomUUID(), "#1", 1))))
        Host.entrega(ArqAchadoPayload(1.0, 64.0, 1.0, class_1799.field_8037, class_2561.method_43470("X"), RaridadeArq.RARO, true))
        // Aged 1 s so the banner is visible in the HUD render below.
        envelhece("avisoEm", 1000)
        assertNotEquals("", Host.renderHud().todoTexto())
        assertTrue(Host.renderMundo().vertices > 0)

        Host.desconecta()
        // After disconnecting, the HUD draws no text, the world draws no vertices, the boss-bar
        // offset is 0, and no nametags or banner marker remain.
        assertEquals("", Host.renderHud().todoTexto())
        assertEquals(0, Host.renderMundo().vertices)
        assertEquals(0, EventosHud.desvioDaBossBar())
        assertTrue(EventosClientData.nametags().isEmpty())
        assertNull(EventosClientData.avisoMarcador())
    }

    // ---------------------------------------------------------------- regras

    @Test
    fun `formatos - mmss, numero e compacto`() {
        // Negatives clamp to 00:00, and 3600 s gives 60:00, because minutes never roll over.
        assertEquals(listOf("00:00", "00:00", "00:59", "01:00", "59:59", "60:00"),
            listOf(-5, 0, 59, 60, 3599, 3600).map { EventosUi.mmss(it) })
        // Thousands are grouped with dots, and a negative number keeps its sign in front of the
        // grouped digits.
        assertEquals(listOf("0", "999", "1.000", "12.345", "1.234.567", "-1.234"),
            listOf(0L, 999, 1000, 12345, 1234567, -1234).map { EventosUi.numero(it) })
        // Below 1000 the number is plain. Above that it gets one decimal unless the decimal would
        // be zero, as in 100K. Q is the largest suffix, so 1.5e18 shows as 1500Q.
        assertEquals(listOf("999", "1.5K", "100K", "1.5M", "1.5B", "1.5T", "1.5Q", "1500Q"),
            listOf(999L, 1500, 100_000, 1_500_000, 1_500_000_000, 1_500_000_000_000, 1_500_000_000_000_000,
                1_500_000_000_000_000_000).map { EventosUi.compacto(it) })
    }

    @Test
    fun `frescor - cada dado do HUD e do mundo vale 4 s sem pacote novo`() {
        Host.entrega(EventosHudPayload(true, 10, 0))
        Host.entrega(ArqueologiaPayload(true, 1, 1, 100, 0, 0, 0, 1, 1, 1))
        Host.entrega(FaixaEventoPayload(listOf(ChipFaixa(0, "chip", 0))))
        Host.entrega(MundoPayload(listOf(MarcadorMundo(1.0, 64.0, 1.0, "Boss", TipoMarcador.OBJETIVO)), null))
        Host.entrega(NametagsPayload(listOf(NametagContribuicao(UUID.randomUUID(), "#1", 1))))
        // All five timestamps are aged 3.9 s, just inside the 4 s validity, so everything still
        // counts.
        for (c in listOf("recebidoEm", "arqEm", "faixaEm", "mundoEm", "nametagsEm")) envelhece(c, 3900)
        assertEquals(48, EventosHud.desvioDaBossBar())
        assertEquals(1, EventosClientData.marcadores().size)
        assertEquals(1, EventosClientData.nametags().size)

        // The extra 200 ms ages the arqueologia data past 4 s. Its layer drops out: 48 becomes 32
        // and ACHADOS disappears.
        envelhece("arqEm", 200)
        assertEquals(32, EventosHud.desvioDaBossBar())
        assertFalse(Host.renderHud().todoTexto().contains("ACHADOS"))
        envelhece("recebidoEm", 200)
        assertEquals(16, EventosHud.desvioDaBossBar())
        envelhece("faixaEm", 200)
        assertEquals(0, EventosHud.desvioDaBossBar())
        envelhece("mundoEm", 200); envelhece("nametagsEm", 200)
        assertTrue(EventosClientData.marcadores().isEmpty())
        assertTrue(EventosClientData.nametags().isEmpty())

        // top bar desligada pelo servidor e faixa vazia somem na hora
        Host.entrega(EventosHudPayload(false, 10, 0))
        Host.entrega(FaixaEventoPayload(emptyList()))
        assertEquals(0, EventosHud.desvioDaBossBar())
    }

    @Test
    fun `cartaz - entra, fica, esmaece e some em 5 s, o marcador dura o tempo do aviso`() {
        // A 600-second banner. The tests below read the alpha byte of its title colour.
        Host.entrega(AvisoEventoPayload("Raid", "Na praça", 600, 0x46C8D8, 5.0, 64.0, 5.0))
        envelhece("avisoEm", 100)
        // At 0.1 s the alpha lies strictly between 0 and 255: it is still fading in.
        assertTrue((cor(Host.renderHud(), "RAID") ushr 24) in 1..0xFE, "entrando")
        envelhece("avisoEm", 1400)
        var ctx = Host.renderHud()
        contem(ctx.todoTexto(), "RAID", "NA PRAÇA", "10\n", "MIN")
        assertEquals(0xFF, cor(ctx, "RAID") ushr 24)
        // At 4.5 s total the alpha is dropping again.
        envelhece("avisoEm", 3000)
        ctx = Host.renderHud()
        assertTrue((cor(ctx, "RAID") ushr 24) in 1..0xFE, "esmaecendo")
        // At 5.1 s the banner is gone, but the marker remains. The remaining time is 600 minus
        // 5.1, truncated to 594.
        envelhece("avisoEm", 600)
        assertEquals("", Host.renderHud().todoTexto())
        assertEquals(594, EventosClientData.avisoRestante())
        assertNotNull(EventosClientData.avisoMarcador())

        // último minuto: "!" e COMECA AGORA; o marcador acaba com o timer
        Host.entrega(AvisoEventoPayload("Raid", "Na praça", 50, 0x46C8D8, 5.0, 64.0, 5.0))
        envelhece("avisoEm", 1500)
        contem(Host.renderHud().todoTexto(), "!", "COMECA AGORA")
        // Total age is 1.5 + 48.6 = 50.1 s, past 50 s, so the marker is cleared and the remaining
        // time is 0.
        envelhece("avisoEm", 48_600)
        assertNull(EventosClientData.avisoMarcador())
        assertEquals(0, EventosClientData.avisoRestante())
    }

    @Test
    fun `barreira e relogio - aviso so no lado proibido e na faixa de altura, relogio vermelho abaixo de 1 min`() {
        // Moves the player, sends a barrier centred at the origin with radius 10 and a height band
        // of 50 to 100, then reports whether the warning is drawn.
        fun aviso(dentroProibido: Boolean, x: Double, y: Double): Boolean {
            mc.field_1724.method_5814(x, y, 0.0)
            Host.entrega(MundoPayload(emptyList(), BarreiraMundo(0.0, 64.0, 0.0, 10f, 50.0, 100.0, dentroProibido, "Proibido")))
            return Host.renderHud().todoTexto().contains("PROIBIDO")
        }
        // Worked cases: with the inside forbidden, x 3 warns and x 12 does not. With the outside
        // forbidden, the result is reversed. At y 120 the player is above the band, so there is no
        // warning.
        assertEquals(listOf(true, false, false, true, false),
            listOf(aviso(true, 3.0, 64.0), aviso(true, 12.0, 64.0), aviso(false, 3.0, 64.0), aviso(false, 12.0, 64.0),
                aviso(true, 3.0, 120.0)))

        // The clock is red only from 1 to 59 seconds. At 0 and at 60 it uses DOURADO.
        for ((seg, esperada) in listOf(0 to EventosUi.DOURADO, 1 to EventosUi.VERMELHO, 59 to EventosUi.VERMELHO,
                60 to EventosUi.DOURADO)) {
            Host.entrega(ArqueologiaPayload(true, 0, 0, seg, 0, 0, 0, 0, 0, 0))
            assertEquals(esperada, cor(Host.renderHud(), EventosUi.mmss(seg)), "$seg s")
        }
    }

    @Test
    fun `realce - conta areia e cascalho suspeitos na area do evento e a ate 8 blocos`() {
        mc.field_1724.method_5814(100.5, 64.0, 100.5)
        val blocos = mapOf(
            class_2338(100, 63, 100) to class_2246.field_42728, // conta
            class_2338(108, 63, 92) to class_2246.field_43227,  // conta: 8 em cada eixo
            class_2338(109, 63, 100) to class_2246.field_42728, // 9 blocos: longe
            class_2338(100, 58, 100) to class_2246.field_42728, // abaixo de minY
            class_2338(95, 63, 100) to class_2246.field_43227,  // fora de minX
        )
        blocos.forEach { (p, b) -> mc.field_1687.method_8501(p, b.method_9564()) }
        try {
            // Event area from (96,60,90) to (120,70,120), with the player at about (100,64,100).
            Host.entrega(ArqueologiaPayload(true, 0, 0, 100, 96, 60, 90, 120, 70, 120))
            assertTrue(Host.renderMundo().vertices > 0)
            // Worked count: (100,63,100) and (108,63,92) are counted, the second being 8 away on x
            // and z. The block at x 109 is 9 away, y 58 is below 60, and x 95 is below 96.
            assertEquals(2, ArqRealceRenderer.perto())
            // The same area with the flag off draws nothing and counts nothing.
            Host.entrega(ArqueologiaPayload(false, 0, 0, 100, 96, 60, 90, 120, 70, 120))
            assertEquals(0, Host.renderMundo().vertices)
            assertEquals(0, ArqRealceRenderer.perto())
        } finally {
            // Restores every placed position even if an assertion fails.
            blocos.keys.forEach { mc.field_1687.method_8501(it, class_2246.field_10124.method_9564()) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun `codec - os 14 tipos S2C e os 2 C2S vao e voltam pelo codec registrado`() {
        // Encodes and decodes through the codec registered for the given id, and requires that no
        // bytes are left over.
        fun volta(id: class_8710.class_9154<*>, p: class_8710): class_8710 {
            val codec = PayloadTypeRegistry.codec(id) as class_9139<class_9129, class_8710>
            val buf = class_9129()
            codec.encode(buf, p)
            return codec.decode(buf).also { assertEquals(0, buf.readableBytes(), "$p") }
        }
        val vazio = class_1799.field_8037
        val s2c = listOf<S2CEventosPayload>(
            EventosHudPayload(true, 123, -4),
            PromptRaidPayload("T", "S %s", "D", "R", 30, listOf(BotaoPrompt(AcaoEvento.SAIR_RAID, "Sair", true))),
            NametagsPayload(listOf(NametagContribuicao(UUID.randomUUID(), "#1", 1))),
            MundoPayload(listOf(MarcadorMundo(1.5, 2.0, -3.0, "A", TipoMarcador.PERIGO)),
                BarreiraMundo(1.0, 2.0, 3.0, 4.5f, 5.0, 6.0, true, "aviso")),
            MundoPayload(emptyList(), null),
            RaidVitoriaPayload("Boss", false, 3, 9, listOf(PodioEntrada("A", 10, 2, true)), listOf(loot("L"))),
            FactoryResumoPayload("M", true, false, 1, 2, "t", "r", 3, 4, 5, 6, 7, true,
                listOf(PokemonResumo("N", "s", listOf("shiny"), "d")), listOf(1, 2)),
            ClanRankingPayload("e", 1, listOf(ClanEntrada(1, "n", "t", 2, true))),
            TrialVitoriaPayload("c", "t", true, 1, 2, 3, 4, listOf(TrialMembro("m", false)), listOf(loot("L"))),
            ArqueologiaPayload(true, 1, 2, 3, 4, 5, 6, 7, 8, 9),
            FaixaEventoPayload(listOf(ChipFaixa(IconeFaixa.X, "c", -1))),
            ArqAchadoPayload(1.0, 2.0, 3.0, vazio, class_2561.method_43470("r"), RaridadeArq.LENDARIO, false),
            ArqFimPayload(listOf(ArqEscavador("a", 1, 2, true)), listOf(loot("L")), 1, 2, 3, 4, 5),
            AvisoEventoPayload("t", "s", 1, 2, 3.0, -1.0, 5.0),
            RankingEventoPayload("t", "c", "u", 1, 2, listOf(RankingAba("c", "r")), listOf(RankingLinha(1, "n", 2, true))),
        )
        // 15 payloads of 14 distinct classes: MundoPayload appears twice, once with a barrier and
        // once with null.
        assertEquals(14, s2c.map { it::class }.toSet().size)
        // All S2C payloads share one id, so the codec itself has to tell the fourteen types apart.
        for (p in s2c) assertEquals(p, volta(S2CEventosPayload.ID, p))
        // Every AcaoEvento value must survive the trip.
        for (a in AcaoEvento.entries) assertEquals(EventosAcaoPayload(a), volta(EventosAcaoPayload.ID, EventosAcaoPayload(a)))
        assertEquals(RankingPedidoPayload("raid"), volta(RankingPedidoPayload.ID, RankingPedidoPayload("raid")))
        // A 60-character key comes back as 48 characters.
        assertEquals(RankingPedidoPayload("x".repeat(48)), volta(RankingPedidoPayload.ID, RankingPedidoPayload("x".repeat(60))))
    }
}
