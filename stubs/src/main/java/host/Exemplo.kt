// Exemplo do README (lado do host: não é parte do mod). Carrega o mod como o Fabric faz, entrega um
// OpenGachaScreenPayload como o servidor mandaria, imprime o que a prévia desenha (prêmios e chances, passando o
// mouse por cima de cada prêmio), clica em ROLETAR e imprime o payload C2S que saiu.
package host

import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaType
import com.veldanix.gacha.common.api.Rarity
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923

object Exemplo {
    @JvmStatic
    fun main(args: Array<String>) {
        Host.carrega()
        val ticket = class_7923.field_41178.method_10223(class_2960.method_60654("gacha:ticket_viagem"))
        Host.entrega(
            OpenGachaScreenPayload(
                gachaId = "exemplo", title = "Roleta de exemplo", gachaType = GachaType.ITEMS,
                cost = 100, economySymbol = "$", playerBalance = 1000, currentPity = 3, maxPity = 50,
                rewards = listOf(
                    GachaItemReward(class_1799(ticket, 2), Rarity.LENDARIO, 5.0),
                    GachaItemReward(class_1799(ticket, 1), Rarity.RARO, 25.0),
                    GachaCommandReward(class_1799(ticket, 1), Rarity.COMUM, 70.0, listOf("say oi")),
                    GachaItemReward(class_1799(ticket, 64), Rarity.SECRETO, 1.0)
                ),
                luckMultiplier = 1.0, maxMultiRoll = 10, hasFastAnimation = false, isSingleUse = false,
                autoRollOnce = false
            )
        )
        println("== ${Host.tela()?.javaClass?.simpleName}")
        Host.renderTela(0, 0).textos.map { it.texto() }.distinct().forEach { println(it) }

        // a chance de cada prêmio aparece no tooltip, com o mouse sobre ele
        val vistos = LinkedHashSet<String>()
        for (y in 0 until 270 step 8) for (x in 0 until 480 step 8) {
            val tela = Host.renderTela(x, y).textos
            val tooltip = tela.drop(tela.indexOfLast { it.texto() == "FECHAR" } + 1)
            if (tooltip.isNotEmpty()) vistos += tooltip.joinToString(" | ") { it.texto() }
        }
        println("== prêmios e chances")
        vistos.forEach { println(it) }

        Host.limpaEnviados()
        Host.clicaTexto("ROLETAR")
        println("== ${Host.tela()?.javaClass?.simpleName}")
        Host.clicaTexto("ROLETAR X1")
        println("== C2S enviado")
        Host.enviados().forEach { println(it) }
    }
}
