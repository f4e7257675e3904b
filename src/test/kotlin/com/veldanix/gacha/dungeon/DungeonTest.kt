/*
 * Exercises the dungeon client through Host. Payloads are delivered as if sent by the server,
 * screens and the world are rendered into collected text and vertex counts, and clicks, keys and
 * drags are simulated, with outgoing packets read from Host.enviados. Before each test, Host is
 * reloaded, any screen is closed and the send log is emptied, because DungeonClientData,
 * DungeonRunData and the Host log are shared between tests. The first tests follow the list,
 * prompt, victory and world flows. The rest check the rules directly: the ready count, cooldown
 * and time formats, the distance limits, how run data is replaced and expires, and that every
 * dungeon payload round-trips through its registered codec.
 */
package com.veldanix.gacha.dungeon

import com.veldanix.gacha.dungeon.client.DungeonClientData
import com.veldanix.gacha.dungeon.client.DungeonPromptScreen
import com.veldanix.gacha.dungeon.client.DungeonRunData
import com.veldanix.gacha.dungeon.client.DungeonScreen
import com.veldanix.gacha.dungeon.client.DungeonUi
import com.veldanix.gacha.dungeon.client.DungeonVitoriaScreen
import com.veldanix.gacha.dungeon.common.*
import host.Host
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class DungeonTest {

    @BeforeEach
    fun prepara() {
        Host.carrega()
        // Closes any screen left open by an earlier test, so it cannot catch this test's clicks or
        // keys.
        class_310.method_1551().method_1507(null)
        Host.limpaEnviados()
    }

    /**
     * Only the id, name, cooldown hours, remaining text and allowed flag vary. A non-empty
     * restante marks an entry as in cooldown, and the ready count relies on that.
     */
    private fun entrada(id: String, nome: String, cooldownHours: Double = 4.0, restante: String = "", allowed: Boolean = true) =
        DungeonEntry(id, nome, class_1799.field_8037, "Darkrai", "darkrai", 20, 5, 500L, "moedas",
            2, 4, cooldownHours, restante, "", "", allowed)

    /**
     * The second flag and the "Lobos" name are the same for every sync in this file; only the clan
     * mode and the entries change.
     */
    private fun sync(clanMode: Boolean, vararg d: DungeonEntry) = SyncDungeonDataPayload(clanMode, true, "Lobos", d.toList())

    /**
     * Renders the open screen with the mouse at 0,0 and joins all drawn text. Expected strings are
     * upper case because the screens draw names that way, as "Cripta Sombria" showing as CRIPTA
     * SOMBRIA demonstrates.
     */
    private fun texto() = Host.renderTela(0, 0).todoTexto()

    @Test
    fun `lista - abre, pede sync, mostra as dungeons, entra e mostra o resultado`() {
        // Opening the screen immediately requests a sync with the same clan flag. With no entries
        // yet, it shows the empty notice.
        Host.entrega(OpenDungeonScreenPayload(sync(true)))
        assertTrue((Host.tela() as DungeonScreen).clanMode)
        assertEquals(listOf<class_8710>(RequestDungeonSyncPayload(true)), Host.enviados())
        assertTrue(texto().contains("NENHUMA DUNGEON DISPONÍVEL"))

        // Of the two entries, only "forja" has restante set, so it shows EM COOLDOWN with its time
        // and the header counts 1 available.
        Host.entrega(sync(true, entrada("cripta", "Cripta Sombria"), entrada("forja", "Forja", restante = "2h 10m")))
        val t = texto()
        for (s in listOf("CRIPTA SOMBRIA", "2-4 MEMBROS", "500 MOEDAS", "DARKRAI", "COOLDOWN DE CLÃ: 4H", "EM COOLDOWN", "2H 10M", "1 DISPONÍVEIS"))
            assertTrue(t.contains(s), s)

        Host.limpaEnviados()
        // Clicking the entry's name sends EnterDungeonPayload with its id and the screen's clan
        // mode.
        Host.clicaTexto("CRIPTA SOMBRIA")
        assertEquals(listOf<class_8710>(EnterDungeonPayload("cripta", true)), Host.enviados())

        // A failed result keeps the screen open and shows the message without its <red> tag. The
        // result (true, "", true) closes the screen.
        Host.entrega(DungeonActionResultPayload(false, "<red>Saldo insuficiente", false))
        assertTrue(texto().contains("SALDO INSUFICIENTE"))
        Host.entrega(DungeonActionResultPayload(true, "", true))
        assertNull(Host.tela())
    }

    @Test
    fun `prompt - botao manda a acao, fechar dispensa, contador fecha sozinho`() {
        val botoes = listOf(BotaoDungeon(AcaoDungeon.SAIR, "Sair", true), BotaoDungeon(AcaoDungeon.FICAR, "Ficar", false))
        Host.entrega(DungeonPromptPayload("Sala limpa", "Fecha em %s s", "Boss caiu", "rodape", 0, botoes))
        assertTrue(Host.tela() is DungeonPromptScreen)
        assertTrue(texto().contains("FICAR"))
        // A button click sends that button's action, not the highlighted one, and closes the
        // prompt.
        Host.clicaTexto("FICAR")
        assertEquals(listOf<class_8710>(DungeonAcaoPayload(AcaoDungeon.FICAR)), Host.enviados())
        assertNull(Host.tela())

        Host.limpaEnviados()
        Host.entrega(DungeonPromptPayload("Sala limpa", "", "", "", 0, botoes))
        // Closing with key 256 sends DISPENSAR instead of either button's action.
        Host.tecla(256)
        assertEquals(listOf<class_8710>(DungeonAcaoPayload(AcaoDungeon.DISPENSAR)), Host.enviados())

        Host.limpaEnviados()
        // The %s in the subtitle is filled with the whole seconds left: 2 at once, and 1 after
        // just over a second.
        Host.entrega(DungeonPromptPayload("Sala limpa", "Fecha em %s s", "", "", 2, botoes))
        assertTrue(texto().contains("FECHA EM 2 S"))
        Thread.sleep(1050)
        assertTrue(texto().contains("FECHA EM 1 S"))
        Thread.sleep(1000)
        // About 2.05 s have passed. A render is needed for the expired countdown to close the
        // screen, and closing by timeout sends no packet.
        Host.renderTela(0, 0)
        assertNull(Host.tela())
        assertEquals(emptyList<class_8710>(), Host.enviados())
    }

    /**
     * Worked values for the screen: 90 seconds shows as "A RUN FECHA EM 01:30", the second podium
     * entry is the flagged one (hence "SUA POSICAO: #2"), and 1500 is grouped as 1.500.
     */
    private fun vitoria() = DungeonVitoriaPayload("Cripta", "Darkrai", true, 5, 5, 2, 3, 90,
        listOf(DungeonPodio("Ana", 1500L, false), DungeonPodio("Jogador", 900L, true)),
        listOf(DungeonLoot(class_2561.method_43470("Poção"), "x3", class_1799.field_8037)))

    @Test
    fun `vitoria - mostra podio e loot, SAIR manda sair e fechar manda ficar`() {
        Host.entrega(vitoria())
        assertTrue(Host.tela() is DungeonVitoriaScreen)
        val t = texto()
        for (s in listOf("RUN CONCLUIDA", "DARKRAI CAIU NA SALA 5/5", "SUA POSICAO: #2", "ANA", "1.500", "POÇÃO", "X3", "A RUN FECHA EM 01:30"))
            assertTrue(t.contains(s), s)
        // Leaving through the button sends SAIR, while closing with key 256 below sends FICAR.
        Host.clicaTexto("SAIR DA DUNGEON")
        assertEquals(listOf<class_8710>(DungeonAcaoPayload(AcaoDungeon.SAIR)), Host.enviados())
        assertNull(Host.tela())

        Host.limpaEnviados()
        Host.entrega(vitoria())
        Host.tecla(256)
        assertEquals(listOf<class_8710>(DungeonAcaoPayload(AcaoDungeon.FICAR)), Host.enviados())

        // Twelve names, A to L: more rows than either list shows at once, so both lists must
        // scroll.
        val n = ('A'..'L').map { "Nome $it" }
        Host.entrega(vitoria().copy(podio = n.map { DungeonPodio(it, 10L, false) },
            loot = n.map { DungeonLoot(class_2561.method_43470(it.replace("Nome", "Item")), "x1", class_1799.field_8037) }))
        for (lista in listOf("NOME", "ITEM")) { // arrasto lento: as linhas se somam entre os eventos
            Host.arrastaTexto("$lista C", -2.0, 30)
            val t = texto()
            assertTrue("$lista A" !in t && "$lista I" in t, t)
        }
    }

    /** Vértices e textos que o MUNDO [p] faz desenhar, descontado o que já havia sem ele. */
    private fun desenha(p: DungeonMundoPayload): Pair<Int, List<String>> {
        // The text list grows as world labels are drawn, so it is copied before and after to find
        // the difference.
        val textos = class_310.method_1551().field_1772.textosMundo
        // Disconnecting first clears any run data, so the baseline render holds only what the
        // world draws without a payload.
        Host.desconecta()
        val base = Host.renderMundo().vertices
        val baseTextos = textos.toList()
        Host.entrega(p)
        val v = Host.renderMundo().vertices - base
        // Returns the added vertices and the texts drawn after the payload, minus every text
        // already present in the baseline.
        return v to textos.toList() - baseTextos
    }

    /**
     * Adds an entity at (x, 0, 0) to the shared world list. The caller must remove it afterwards,
     * as the finally blocks do.
     */
    private fun tropa(x: Double): class_1309 {
        val mundo = class_310.method_1551().field_1687
        return class_1309(mundo).also { it.method_5814(x, 0.0, 0.0); mundo.entidades.add(it) }
    }

    @Test
    fun `mundo - marcadores, tropas e telegrafos desenhados, desconectar limpa`() {
        val boss = tropa(10.0)
        val minion = tropa(12.0)
        try {
            val (v, textos) = desenha(DungeonMundoPayload(
                listOf(MarcadorDungeon(20.0, 0.0, 0.0, "Porta do norte", AlvoDungeon.PORTA)),
                listOf(EtiquetaTropa(boss.method_5628(), PapelTropa.BOMBARDEIRO), EtiquetaTropa(minion.method_5628(), PapelTropa.MINION)),
                listOf(TelegrafoMagia(5.0, 0.0, 5.0, 3f, 10, 20, ElementoMagia.FOGO))))
            // feixe (16) + aro do telegrafo (160) + disco do progresso (160)
            assertEquals(16 + 160 + 160, v)
            // Two texts appear: the marker name and the BOMBARDEIRO role. The MINION label adds no
            // text.
            assertEquals(listOf("PORTA DO NORTE", "EXPLODE - NAO CHEGUE PERTO"), textos)

            Host.desconecta()
            // After disconnecting, the run data is gone, so the world draws no vertices and no
            // labels.
            assertEquals(0, Host.renderMundo().vertices)
            assertTrue(class_310.method_1551().field_1772.textosMundo.isEmpty())
        } finally {
            // Removes the entities even if an assertion fails, so later tests see the world
            // without them.
            class_310.method_1551().field_1687.entidades.removeAll(listOf(boss, minion))
        }
    }

    // ---- regras ------------------------------------------------------------

    @Test
    fun `prontas conta so as sem cooldown e permitidas`() {
        // An empty sync counts zero ready dungeons.
        DungeonClientData.update(sync(false))
        assertEquals(0, DungeonClientData.prontas())
        DungeonClientData.update(sync(false, entrada("a", "A"), entrada("b", "B", restante = "1h"),
            entrada("c", "C", allowed = false), entrada("d", "D")))
        // Worked count: "a" and "d" qualify, "b" has restante "1h" and "c" is not allowed, so the
        // result is 2.
        assertEquals(2, DungeonClientData.prontas())
    }

    @Test
    fun `formatos de cooldown e de tempo`() {
        fun chip(h: Double): String {
            Host.entrega(OpenDungeonScreenPayload(sync(false, entrada("a", "A", cooldownHours = h))))
            // Takes the first line starting with COOLDOWN FIXO from the single entry rendered on a
            // freshly opened screen.
            return texto().lines().first { it.startsWith("COOLDOWN FIXO") }
        }
        assertEquals("COOLDOWN FIXO: SEM", chip(0.0))
        assertEquals("COOLDOWN FIXO: 4H", chip(4.0))
        // Zero reads SEM, and a whole number drops its decimal (4.0 as 4H), while 1.5 keeps it.
        assertEquals("COOLDOWN FIXO: 1.5H", chip(1.5))

        // Negative seconds clamp to 00:00. Minutes never roll over into hours, so 3661 s gives 61
        // minutes and 1 second, "61:01".
        assertEquals("00:00", DungeonUi.mmss(-5))
        assertEquals("02:05", DungeonUi.mmss(125))
        assertEquals("61:01", DungeonUi.mmss(3661))
    }

    @Test
    fun `limites de distancia dos marcadores, tropas e telegrafos`() {
        fun marcador(x: Double) = desenha(DungeonMundoPayload(listOf(MarcadorDungeon(x, 0.0, 0.0, "Chave", AlvoDungeon.CHAVE)), emptyList(), emptyList()))
        // A marker 159 blocks along x draws its 16-vertex beam and its label. One at 161 draws
        // nothing, so the cut-off lies between the two.
        assertEquals(16 to listOf("CHAVE"), marcador(159.0))
        assertEquals(0 to emptyList<String>(), marcador(161.0))

        val perto = tropa(47.0)
        val longe = tropa(49.0)
        try {
            val (_, textos) = desenha(DungeonMundoPayload(emptyList(),
                listOf(EtiquetaTropa(perto.method_5628(), PapelTropa.ELITE), EtiquetaTropa(longe.method_5628(), PapelTropa.BOSS)), emptyList()))
            // Of the troops at x 47 and 49, only the nearer one's label is drawn.
            assertEquals(listOf("ELITE"), textos)
        } finally {
            class_310.method_1551().field_1687.entidades.removeAll(listOf(perto, longe))
        }

        // Returns only the vertex count. The ring alone is 160 and the progress disc adds 160
        // more. The distance cut-off lies between 63 and 65.
        fun telegrafo(x: Double, restante: Int, total: Int) =
            desenha(DungeonMundoPayload(emptyList(), emptyList(), listOf(TelegrafoMagia(x, 0.0, 0.0, 3f, restante, total, ElementoMagia.GELO)))).first
        assertEquals(160, telegrafo(63.0, 20, 20))   // progresso 0: só o aro
        assertEquals(320, telegrafo(63.0, 5, 20))    // aro + disco
        assertEquals(320, telegrafo(63.0, 5, 0))     // sem total: cheio
        assertEquals(0, telegrafo(65.0, 5, 20))
    }

    @Test
    fun `run data - aplicar troca tudo, limpa zera e expira sem pacote`() {
        val m = MarcadorDungeon(1.0, 2.0, 3.0, "Boss", AlvoDungeon.BOSS)
        // aplicar stores the marker and label lists from the payload as given.
        DungeonRunData.aplicar(DungeonMundoPayload(listOf(m), listOf(EtiquetaTropa(7, PapelTropa.ELITE)), emptyList()))
        assertEquals(listOf(m), DungeonRunData.marcadores())
        assertEquals(1, DungeonRunData.etiquetas().size)
        // A second aplicar replaces all three lists rather than merging, so the earlier marker and
        // label are gone.
        DungeonRunData.aplicar(DungeonMundoPayload(emptyList(), emptyList(), listOf(TelegrafoMagia(0.0, 0.0, 0.0, 1f, 1, 2, ElementoMagia.CURA))))
        assertTrue(DungeonRunData.marcadores().isEmpty() && DungeonRunData.etiquetas().isEmpty())
        assertEquals(1, DungeonRunData.telegrafos().size)
        // limpa empties the telegraph list, the only one still filled.
        DungeonRunData.limpa()
        assertTrue(DungeonRunData.telegrafos().isEmpty())

        DungeonRunData.aplicar(DungeonMundoPayload(listOf(m), emptyList(), emptyList()))
        // No new packet arrives, so after 4.1 s the stored marker no longer counts.
        Thread.sleep(4100)
        assertTrue(DungeonRunData.marcadores().isEmpty())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : class_8710> ida(p: T): class_8710 {
        // Looks up the codec registered for the payload's own id, encodes it into a fresh buffer
        // and decodes it back. It then asserts that every written byte was consumed.
        val codec = PayloadTypeRegistry.codec(p.method_56479()) as class_9139<class_9129, class_8710>
        val buf = class_9129()
        codec.encode(buf, p)
        return codec.decode(buf).also { assertEquals(0, buf.readableBytes()) }
    }

    @Test
    fun `codecs de todos os payloads da dungeon`() {
        val payloads = listOf<class_8710>(
            OpenDungeonScreenPayload(sync(true, entrada("a", "A", 1.5, "3h"))),
            sync(false, entrada("a", "A"), entrada("b", "B", allowed = false)),
            DungeonActionResultPayload(true, "ok", false),
            DungeonMundoPayload(listOf(MarcadorDungeon(1.5, -2.0, 3.0, "Porta", AlvoDungeon.PORTA)),
                listOf(EtiquetaTropa(300, PapelTropa.MINIBOSS)),
                listOf(TelegrafoMagia(1.0, 2.0, 3.0, 4.5f, 10, 40, ElementoMagia.SOMBRIO))),
            DungeonPromptPayload("T", "S %s", "D", "R", 300, listOf(BotaoDungeon(AcaoDungeon.DISPENSAR, "Não", false))),
            vitoria(),
            RequestDungeonSyncPayload(true),
            EnterDungeonPayload("cripta", false),
            DungeonAcaoPayload(AcaoDungeon.SAIR),
        )
        // Each decoded payload must equal the one sent, field by field.
        for (p in payloads) assertEquals(p, ida(p))
    }
}
