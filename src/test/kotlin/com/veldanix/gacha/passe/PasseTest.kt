/*
 * Drives the passe client through Host: delivered server payloads open and refresh PasseScreen,
 * clicks on rendered texts produce client payloads, and the tests compare rendered texts, colours
 * and the list Host.enviados() returns. Most tests begin with Host.carrega(), method_1507(null)
 * and Host.limpaEnviados(), so the sent list checked afterwards holds only what that test
 * triggered. Other tests call PasseClientData's fraction, missing-points and level-list helpers
 * directly and check RecompensaPorNivel ordering. The last test round-trips every passe payload
 * through its registered codec.
 */
package com.veldanix.gacha.passe

import com.veldanix.gacha.passe.client.PasseClientData
import com.veldanix.gacha.passe.client.PasseIdentidade
import com.veldanix.gacha.passe.client.PasseScreen
import com.veldanix.gacha.passe.client.RecompensaPorNivel
import com.veldanix.gacha.passe.client.PasseUi
import com.veldanix.gacha.passe.common.C2SPassePayload
import com.veldanix.gacha.passe.common.ClaimAllRewardsPayload
import com.veldanix.gacha.passe.common.ClaimPasseRewardPayload
import com.veldanix.gacha.passe.common.IdentidadePayload
import com.veldanix.gacha.passe.common.OpenPasseScreenPayload
import com.veldanix.gacha.passe.common.PasseActionResultPayload
import com.veldanix.gacha.passe.common.PasseRewardEntry
import com.veldanix.gacha.passe.common.PedirIdentidadePayload
import com.veldanix.gacha.passe.common.RequestPasseSyncPayload
import com.veldanix.gacha.passe.common.S2CPassePayload
import com.veldanix.gacha.passe.common.SyncPasseDataPayload
import host.Host
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PasseTest {

    /**
     * Builds a reward with class_1799.field_8037 as its item and passes the id again as the fifth
     * argument. The screen shows that text upper-cased, so r("Pocao", 1) is clicked as "POCAO". By
     * default the reward is free, unclaimed, unlocked and allowed.
     */
    private fun r(id: String, level: Int, premium: Boolean = false, claimed: Boolean = false,
                  unlocked: Boolean = true, allowed: Boolean = true) =
        PasseRewardEntry(id, level, premium, class_1799.field_8037, id, claimed, unlocked, allowed)

    /**
     * Defaults give level 3 (shown as NÍVEL 3), 1,234,567 points and a level end of 2,000,000. So
     * the first test expects 2,000,000 − 1,234,567 = 765,433 missing for level 4, and claimable 1
     * as "1 PARA RESGATAR".
     */
    private fun sync(rewards: List<PasseRewardEntry>, points: Int = 1234567, levelEnd: Int = 2000000,
                     claimable: Int = 1, expired: Boolean = false) =
        SyncPasseDataPayload("S1", "31/12", expired, points, 3, 50, 1000000, levelEnd, false, claimable, rewards,
            10, 20, 30, 40, 500)

    /**
     * One reward per case: Pocao can be claimed, Master Ball is premium but not allowed, Ultra
     * Ball is locked and Doce Raro is already claimed. The refusal test expects SEM PREMIUM,
     * BLOQUEADO and RESGATADO for the last three.
     */
    private val trilha = listOf(r("Pocao", 1), r("Master Ball", 1, premium = true, allowed = false),
        r("Ultra Ball", 2, unlocked = false), r("Doce Raro", 2, premium = true, claimed = true))

    /** Abre o passe do zero (fecha a tela anterior) e limpa o que foi enviado até aqui. */
    private fun abre(dados: SyncPasseDataPayload) {
        Host.carrega()
        class_310.method_1551().method_1507(null)
        Host.entrega(OpenPasseScreenPayload(dados))
        // Opening sends a RequestPasseSyncPayload, as the first test shows, so clearing here
        // leaves only what the calling test's clicks send.
        Host.limpaEnviados()
    }

    /**
     * Counts exact matches rather than checking presence, because a reason already drawn in a cell
     * is drawn again after a click.
     */
    private fun vezes(texto: String) = Host.renderTela(0, 0).textos.count { it.texto == texto }

    @Test
    fun `passe abre, pede sync, mostra o progresso, resgata e mostra o resultado`() {
        Host.carrega()
        class_310.method_1551().method_1507(null)
        Host.limpaEnviados()
        // The open payload already carries data, yet the screen is expected to send exactly one
        // sync request on opening.
        Host.entrega(OpenPasseScreenPayload(sync(emptyList(), points = 0, claimable = 0)))
        assertTrue(Host.tela() is PasseScreen)
        assertEquals(listOf(RequestPasseSyncPayload), Host.enviados())

        // A plain sync refreshes the open screen; numbers get dots as thousands separators, so
        // 1234567 shows as "1.234.567".
        Host.entrega(sync(trilha))
        val hub = Host.renderTela(0, 0).todoTexto()
        for (t in listOf("NÍVEL 3", "1.234.567 PONTOS", "FALTAM 765.433 PARA O NÍVEL 4", "1 PARA RESGATAR"))
            assertTrue(t in hub, t)

        Host.clicaTexto("RECOMPENSAS")
        // Cleared after the tab switch, so the comparison below sees only the two claim clicks.
        Host.limpaEnviados()
        Host.clicaTexto("POCAO")
        Host.clicaTexto("RESGATAR TUDO")
        // Clicking the one claimable reward sends its id. RESGATAR TUDO sends the single
        // ClaimAllRewardsPayload object rather than one claim per reward.
        assertEquals(listOf(ClaimPasseRewardPayload("Pocao"), ClaimAllRewardsPayload), Host.enviados())

        Host.limpaEnviados()
        Host.entrega(PasseActionResultPayload(true, "§aPoção resgatada!"))
        // The §a code is not shown: the notice reads the rest of the message upper-cased and is
        // drawn in PasseUi.ESMERALDA for a successful result.
        assertTrue(Host.renderTela(0, 0).textos.any { it.texto == "POÇÃO RESGATADA!" && it.cor == PasseUi.ESMERALDA })
        // A successful result also makes the screen ask for a fresh sync.
        assertEquals(listOf(RequestPasseSyncPayload), Host.enviados())
    }

    @Test
    fun `pedido de identidade é respondido com os hashes desta máquina`() {
        Host.carrega()
        Host.limpaEnviados()
        // Two identical requests with nonce 42 must get two answers, so repeated requests are each
        // answered.
        Host.entrega(PedirIdentidadePayload(42L))
        Host.entrega(PedirIdentidadePayload(42L))
        // a resposta é calculada numa thread à parte: espera no máximo 5 s
        val limite = System.currentTimeMillis() + 5000
        // Polls every 20 ms until both answers are sent or 5 s pass; on timeout the loop ends and
        // the assertion below fails instead of waiting forever.
        while (Host.enviados().size < 2 && System.currentTimeMillis() < limite) Thread.sleep(20)
        // The expected values come from calling PasseIdentidade.calcula again, so it must give the
        // same hashes on every call on one machine.
        val (maquina, rede) = PasseIdentidade.calcula()
        assertEquals(List(2) { IdentidadePayload(42L, maquina, rede) }, Host.enviados())
        // Each hash must be 64 lower-case hex digits, and the two must differ.
        assertTrue(maquina.matches(Regex("[0-9a-f]{64}")) && rede.matches(Regex("[0-9a-f]{64}")) && maquina != rede)
    }

    @Test
    fun `só resgata o liberado, permitido, não resgatado e dentro da temporada, senão diz o porquê`() {
        abre(sync(trilha))
        Host.clicaTexto("RECOMPENSAS")
        // cada motivo aparece uma vez na célula e, depois do clique, também no aviso
        for ((rotulo, motivo) in listOf("ULTRA BALL" to "BLOQUEADO", "MASTER BALL" to "SEM PREMIUM", "DOCE RARO" to "RESGATADO")) {
            val antes = vezes(motivo)
            Host.clicaTexto(rotulo)
            // antes is read before each click, so the check is relative to what was already drawn
            // and expects exactly two more occurrences per refused click.
            assertEquals(antes + 2, vezes(motivo), motivo)
        }
        // With expired set and nothing claimable, even the free, unlocked Pocao is refused with
        // ENCERRADO.
        Host.entrega(sync(trilha, expired = true, claimable = 0))
        val antes = vezes("ENCERRADO")
        Host.clicaTexto("POCAO")
        assertEquals(antes + 2, vezes("ENCERRADO"))
        Host.clicaTexto("RESGATAR TUDO")
        // Sends were last cleared in abre, so this empty list shows that nothing was sent by any
        // refused click, the tab switch, the expired sync or RESGATAR TUDO.
        assertEquals(emptyList<class_8710>(), Host.enviados())
    }

    @Test
    fun `fração do nível, faltam e a lista de níveis`() {
        val d = PasseClientData
        // PasseClientData keeps its state between updates. levelEnd 0 marks the last level, so the
        // bar is full and nothing is missing.
        d.update(sync(trilha, points = 1250, levelEnd = 0).copy(levelStart = 1000))
        assertEquals(1f, d.fracaoNivel())
        assertEquals(0, d.faltam())
        d.update(sync(trilha, points = 1250, levelEnd = 2000).copy(levelStart = 1000))
        // (1250 − 1000) / (2000 − 1000) = 0.25, and 2000 − 1250 = 750 points are missing.
        assertEquals(0.25f, d.fracaoNivel())
        assertEquals(750, d.faltam())
        d.update(sync(trilha, points = 500, levelEnd = 2000).copy(levelStart = 1000))
        // Points below levelStart are clamped to an empty bar.
        assertEquals(0f, d.fracaoNivel())
        d.update(sync(trilha, points = 2500, levelEnd = 2000).copy(levelStart = 1000))
        // Points past levelEnd give a full bar and 0 missing, never a negative count.
        assertEquals(1f, d.fracaoNivel())
        assertEquals(0, d.faltam())
        d.update(sync(trilha, points = 1000, levelEnd = 1000).copy(levelStart = 1000))
        // A zero-width level (start and end both 1000) with points at its start gives 0.
        assertEquals(0f, d.fracaoNivel())
        d.update(sync(listOf(r("a", 7), r("b", 2, premium = true), r("c", 7, premium = true), r("d", 4))))
        // Levels of free and premium rewards are merged, deduplicated and sorted, so 7, 2, 7, 4
        // become 2, 4, 7.
        assertEquals(listOf(2, 4, 7), d.niveis())
    }

    @Test
    fun `formato dos números com ponto de milhar e o nível máximo`() {
        abre(sync(emptyList(), points = 999, levelEnd = 1000))
        val t = Host.renderTela(0, 0).todoTexto()
        // No separator is added below a thousand, and 1000 − 999 leaves 1 missing. The bar label
        // shows points over levelEnd, as "999 / 1.000".
        for (s in listOf("999 PONTOS", "FALTAM 1 PARA O NÍVEL 4", "999 / 1.000")) assertTrue(s in t, s)
        Host.entrega(sync(emptyList(), points = 1234567, levelEnd = 0))
        val max = Host.renderTela(0, 0).todoTexto()
        // levelEnd 0 switches the hub to the maximum-level texts, while the points keep their
        // separators.
        for (s in listOf("1.234.567 PONTOS", "NÍVEL MÁXIMO ALCANÇADO", "MAX")) assertTrue(s in max, s)
    }

    @Test
    fun `recompensas ordenadas pelo nível`() {
        val ordenadas = listOf(r("e", 5), r("p1", 1, premium = true), r("c", 3), r("g1", 1))
            .sortedWith(RecompensaPorNivel())
        // Levels 5, 1, 3, 1 come out as 1, 1, 3, 5, with p1 ahead of g1 at level 1.
        assertEquals(listOf("p1", "g1", "c", "e"), ordenadas.map { it.id })
        // as próximas recompensas da aba PASSE: só as não resgatadas, pelo nível, no máximo cinco
        abre(sync(listOf(r("n9", 9), r("n1", 1, claimed = true), r("n6", 6), r("n2", 2), r("n4", 4), r("n3", 3),
            r("n5", 5, premium = true), r("n7", 7))))
        // The PASSE tab lists unclaimed rewards by level, at most five. Claimed n1 is left out,
        // premium n5 stays, and n7 and n9 fall past the cap. distinct keeps one copy of each
        // repeated level label.
        val niveis = Host.renderTela(0, 0).textos.map { it.texto }.filter { it.startsWith("NV ") }.distinct()
        assertEquals(listOf("NV 2", "NV 3", "NV 4", "NV 5", "NV 6"), niveis)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : class_8710> ida(registro: PayloadTypeRegistry<class_9129>, id: class_8710.class_9154<*>, v: T): Any {
        val codec = registro.get(id) as class_9139<class_9129, T>
        val buf = class_9129()
        codec.encode(buf, v)
        return codec.decode(buf).also { assertEquals(0, buf.readableBytes()) }
    }

    @Test
    fun `codecs de todos os pacotes do passe`() {
        Host.carrega()
        val dados = sync(trilha, expired = true)
        for (v in listOf(OpenPasseScreenPayload(dados), dados, PasseActionResultPayload(false, "Sem premium")))
            // All three server-to-client passe payloads share S2CPassePayload.ID, so one codec has
            // to restore each kind.
            assertEquals(v, ida(PayloadTypeRegistry.playS2C(), S2CPassePayload.ID, v))
        // −5,000,000,000 lies outside the Int range, so the nonce has to survive as a full Long.
        assertEquals(PedirIdentidadePayload(-5_000_000_000L),
            ida(PayloadTypeRegistry.playS2C(), PedirIdentidadePayload.ID, PedirIdentidadePayload(-5_000_000_000L)))
        for (v in listOf(RequestPasseSyncPayload, ClaimPasseRewardPayload("n1_gratis"), ClaimAllRewardsPayload))
            assertEquals(v, ida(PayloadTypeRegistry.playC2S(), C2SPassePayload.ID, v))
        // Long.MAX_VALUE and two 64-character strings match the largest nonce and the hash length
        // checked in the identity test.
        val id = IdentidadePayload(Long.MAX_VALUE, "a".repeat(64), "b".repeat(64))
        assertEquals(id, ida(PayloadTypeRegistry.playC2S(), IdentidadePayload.ID, id))
    }
}
