package com.veldanix.gacha.client.gui

import com.veldanix.gacha.client.util.CurrencyFormatter
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaCommandReward
import com.veldanix.gacha.common.api.GachaItemReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import java.util.Locale
import kotlin.math.floor
import kotlin.math.pow
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417

@Environment(EnvType.CLIENT)
class GachaScreenItem(payload: OpenGachaScreenPayload, private val startImmediately: Boolean = false) : BaseGachaScreen(payload) {

    private var isRolling = false
    private var rollStartTime = 0L
    private val rollDuration = if (payload.hasFastAnimation) 500L else 3000L

    private val scrollerItems = mutableListOf<GachaReward>()
    private var rewardsToDisplay: List<GachaReward> = emptyList()
    private var scrollOffset = 0.0
    private var targetScrollOffset = 0.0
    private var animationStartOffset = 0.0 // Para o easing preciso
    private var resultColors: List<Int> = emptyList()
    private var lastTickSoundTime = 0L
    private val tickSoundInterval = 75L
    private var autoCloseTime = 0L

    companion object {
        private val FRAME_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/detalhes.png")

        private val PITY_PANEL_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/barra_cinza.png")
        private val PITY_BAR_EMPTY_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/fundo_barra.png")
        private val PITY_BAR_FILL_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/barra_completa.png")

        // --- CONSTANTES DE COMPORTAMENTO DO ROLETE ---
        const val SELECTOR_SPACING_PIXELS = 22 * 2 // 2 slots de distância para os seletores
        const val ITEM_SPACING_PIXELS = 22 // Largura total de um slot na roleta
    }

    // O som é tocado aqui, quando a roleta realmente começa.
    override fun performRoll(amount: Int) {
        super.performRoll(amount)
        playSound(class_3417.field_15015.comp_349(), 0.7f)
    }

    override fun method_25426() {
        super.method_25426()
        populateScroller()
        if (startImmediately) {
            performRoll(1)
        }
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // O background é desenhado em method_25394
    }

    private fun populateScroller() {
        scrollerItems.clear()
        val gachaRewards = payload.rewards.filter { it is GachaItemReward || it is GachaCommandReward }
        if (gachaRewards.isEmpty()) return

        // Lista 'pontuada' (weighted) para a roleta:
        // Cria uma lista "virtual" onde os itens com mais peso são repetidos, dando a eles uma maior
        // probabilidade de serem exibidos durante a rolagem visual.
        val weightedItems = gachaRewards.flatMap { reward ->
            List(reward.weight.toInt().coerceAtLeast(1)) { reward }
        }
        val sourceList = if (weightedItems.isEmpty() && gachaRewards.isNotEmpty()) gachaRewards else weightedItems

        if (sourceList.isNotEmpty()) {
            for (i in 0..<100) {
                scrollerItems.addAll(sourceList.shuffled(kotlin.random.Random(i)))
            }
        }
    }

    override fun handleRollResult(result: GachaRollResultPayload) {
        isRolling = false
        if (!result.success) {
            if (result.reason == "COOLDOWN" && isAutoRolling) {
                nextAutoRollTime = System.currentTimeMillis() + 200
            } else {
                isAutoRolling = false
                updateButtonStates()
            }
            val message = when (result.reason) {
                "NO_MONEY" -> class_2561.method_43470("Você não tem dinheiro suficiente.").method_27692(class_124.field_1061)
                "COOLDOWN" -> if (!isAutoRolling) class_2561.method_43470("Aguarde para roletar novamente.").method_27692(class_124.field_1061) else null
                else -> null
            }
            message?.let { field_22787?.field_1724?.method_7353(it, false) }
            return
        }

        nextAutoRollTime = 0L

        // Filtra para ter certeza de que só trabalhamos com itens e comandos.
        rewardsToDisplay = result.wonRewards.filter { it is GachaItemReward || it is GachaCommandReward }
        if (rewardsToDisplay.isEmpty()) {
            isAutoRolling = false
            updateButtonStates()
            return
        }

        finalRollResult = result
        currentPity = result.newPity
        if (payload.cost > 0) {
            playerBalance -= (payload.cost * result.wonRewards.size)
        }

        resultColors = emptyList()
        animationStartOffset = scrollOffset

        val itemsPerSelector = 44 / 22 // 2 slots de distância entre os seletores

        // Encontra a volta (lap) atual e adiciona mais voltas para dar efeito.
        val currentLap = floor(scrollOffset / (scrollerItems.size * 22.0)).toInt()
        val nextLap = currentLap + kotlin.random.Random.nextInt(3, 5)

        // Encontra um índice aleatório na segunda metade da lista para a animação ser visível.
        val searchStartIndex = scrollerItems.size / 2 + 10 // Começa um pouco depois do meio
        val searchEndIndex = scrollerItems.size - 10      // Termina um pouco antes do fim
        val randomCenterIndex = if (searchStartIndex < searchEndIndex) {
            kotlin.random.Random.nextInt(searchStartIndex, searchEndIndex)
        } else {
            searchStartIndex // Fallback para evitar crash se a lista for muito pequena
        }

        // Garante que o item central do resultado seja válido.
        if (rewardsToDisplay.size <= 1) {
            val targetItem = rewardsToDisplay.first().let { if (it is GachaItemReward) it.itemStack else (it as GachaCommandReward).icon }
            // Procura pelo item exato na área de sorteio (entre o meio e o fim da lista)
            val indexOfTarget = scrollerItems.subList(searchStartIndex, searchEndIndex).indexOfFirst {
                val stack = if (it is GachaItemReward) it.itemStack else (it as GachaCommandReward).icon
                class_1799.method_7973(stack, targetItem)
            }
            // Se encontrar, usa o índice correto. Senão, continua com o índice aleatório.
            val finalIndex = if (indexOfTarget != -1) searchStartIndex + indexOfTarget else randomCenterIndex
            // Força o item correto no local encontrado/definido
            scrollerItems[finalIndex] = rewardsToDisplay.first()
            targetScrollOffset = (nextLap * scrollerItems.size * 22.0) + (finalIndex * 22)
        } else {
            // Injeção de múltiplos itens a partir do índice aleatório
            scrollerItems[randomCenterIndex - itemsPerSelector] = rewardsToDisplay[0]
            scrollerItems[randomCenterIndex] = rewardsToDisplay[1] // Item central
            scrollerItems[randomCenterIndex + itemsPerSelector] = rewardsToDisplay[2]
            targetScrollOffset = (nextLap * scrollerItems.size * 22.0) + (randomCenterIndex * ITEM_SPACING_PIXELS)
        }

        isRolling = true
        rollStartTime = System.currentTimeMillis()
        updateButtonStates()
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        val left = (this.field_22789 - guiWidth) / 2
        val top = (this.field_22790 - guiHeight) / 2

        context.method_25290(FRAME_TEXTURE, left, top, 0f, 0f, guiWidth, guiHeight, guiWidth, guiHeight)

        renderScreenInfo(context, left, top)

        if (isAutoRolling && !isRolling && autoCloseTime == 0L && nextAutoRollTime > 0 && System.currentTimeMillis() >= nextAutoRollTime) {
            nextAutoRollTime = 0L
            performRoll(autoRollAmount)
        }

        if (autoCloseTime > 0 && System.currentTimeMillis() >= autoCloseTime) {
            method_25419();
            return
        }

        if (isRolling) {
            val currentTime = System.currentTimeMillis()

            if (currentTime - lastTickSoundTime > tickSoundInterval) {
                playSound(class_3417.field_15204.comp_349(), 0.5f, 1.5f)
                lastTickSoundTime = currentTime
            }

            val progress = ((currentTime - rollStartTime).toFloat() / rollDuration).coerceIn(0.0f, 1.0f) // Progresso de 0.0 a 1.0

            // Fórmula de easing "ease-out-quint" para uma desaceleração suave e precisa.
            val easedProgress = 1 - (1 - progress).pow(5)

            // Calcula a distância total que a roleta deve percorrer desde o início da animação.
            val totalDistance = targetScrollOffset - animationStartOffset

            // A posição atual é o início + a porcentagem da distância total percorrida (easedProgress)
            scrollOffset = animationStartOffset + (totalDistance * easedProgress)

            if (progress >= 1.0f) {
                isRolling = false
                // Garante que o scrollOffset final não exceda as voltas e fique preciso.
                scrollOffset %= (scrollerItems.size * 22.0)

                resultColors = rewardsToDisplay.map { it.rarity.guiBackgroundColor }
                playSound(class_3417.field_14709, 0.8f, 1.2f)

                if (payload.isSingleUse) {
                    autoCloseTime = System.currentTimeMillis() + 2000L
                    rollButton.field_22763 = false; autoButton.field_22763 = false
                    if(payload.canMultiRoll) rollx3Button.field_22763 = false
                } else if (isAutoRolling) {
                    val rollInterval = if (payload.hasFastAnimation) 1000L else 1500L
                    nextAutoRollTime = System.currentTimeMillis() + rollInterval
                } else {
                    isAutoRolling = false
                    updateButtonStates()
                }
            }
        }

        renderHotbar(context, left, top)
        super.method_25394(context, mouseX, mouseY, delta)
        renderTooltips(context, mouseX, mouseY)
    }

    private fun renderTooltips(context: class_332, mouseX: Int, mouseY: Int) {
        if (isRolling || rewardsToDisplay.isEmpty()) return

        val left = (this.field_22789 - guiWidth) / 2
        val top = (this.field_22790 - guiHeight) / 2

        // --- Replicação exata da lógica de renderHotbar para obter os ITENS corretos ---
        val hotbarWidth = 202
        val hotbarHeight = 42
        val hotbarX = left + (guiWidth - hotbarWidth) / 2
        val hotbarY = top + 75
        val centerX = hotbarX + hotbarWidth / 2
        val centerY = hotbarY + hotbarHeight / 2
        val itemSize = 16

        val isSelectorMode = !this.isRolling && this.rewardsToDisplay.size >= 3 && payload.canMultiRoll
        val selectorsToDraw = if (isSelectorMode) 3 else 1

        if (selectorsToDraw == 1) {
            val itemX = centerX - itemSize / 2
            val itemY = centerY - itemSize / 2
            if (mouseX >= itemX && mouseX < itemX + itemSize && mouseY >= itemY && mouseY < itemY + itemSize) {
                rewardsToDisplay.firstOrNull()?.let { reward ->
                    context.method_51434(field_22793, reward.tooltip, mouseX, mouseY)
                }
            }
        } else {
            if (rewardsToDisplay.size < 3) return // Segurança para evitar crash

            val itemY = centerY - itemSize / 2
            // Item 1 (2 slots à esquerda)
            val item1X = centerX - (2 * 22) - itemSize / 2
            if (mouseX >= item1X && mouseX < item1X + itemSize && mouseY >= itemY && mouseY < itemY + itemSize) {
                context.method_51434(field_22793, rewardsToDisplay[0].tooltip, mouseX, mouseY)
                return
            }

            // Item 2 (central)
            val item2X = centerX - itemSize / 2
            if (mouseX >= item2X && mouseX < item2X + itemSize && mouseY >= itemY && mouseY < itemY + itemSize) {
                context.method_51434(field_22793, rewardsToDisplay[1].tooltip, mouseX, mouseY)
                return
            }

            // Item 3 (2 slots à direita)
            val item3X = centerX + (2 * 22) - itemSize / 2
            if (mouseX >= item3X && mouseX < item3X + itemSize && mouseY >= itemY && mouseY < itemY + itemSize) {
                context.method_51434(field_22793, rewardsToDisplay[2].tooltip, mouseX, mouseY)
            }
        }
    }

    private fun renderScreenInfo(context: class_332, left: Int, top: Int) {
        val spacing = 15 // Espaçamento das bordas esquerda e direita
        val minSpacingBetweenTexts = 5 // Espaçamento mínimo entre os textos

        var economyName = payload.economySymbol.replace("$", "")
        if (economyName.isNotEmpty() && Character.isLowerCase(economyName[0])) {
            economyName = economyName.replaceFirstChar { it.titlecase(Locale.getDefault()) }
        }
        val formattedCost = CurrencyFormatter.format(payload.cost)
        val formattedBalance = CurrencyFormatter.format(playerBalance)

        // Renderiza o custo (esquerda)
        val costInfo = class_2561.method_43470("Custo: $formattedCost de $economyName")
        val costInfoWidth = field_22793.method_27525(costInfo)
        context.method_51439(this.field_22793, costInfo, left + spacing, top + 12, 0xFFFFFF, false)

        // Renderiza o saldo (direita) com lógica para evitar sobreposição
        val balanceInfo = class_2561.method_43470("Saldo: $formattedBalance de $economyName")
        val balanceInfoWidth = field_22793.method_27525(balanceInfo)

        // Calcula a posição X (esquerda) do saldo para alinhar à direita
        var balanceX = left + this.guiWidth - balanceInfoWidth - spacing

        // Lógica de segurança para evitar sobreposição
        val costInfoEndX = left + spacing + costInfoWidth
        if (balanceX <= costInfoEndX + minSpacingBetweenTexts) {
            balanceX = costInfoEndX + minSpacingBetweenTexts
        }

        // Mesma altura do custo
        context.method_51439(this.field_22793, balanceInfo, balanceX, top + 12, 0xFFFFFF, false)

        // --- Renderização do Painel de Piedade ---
        val panelWidth = 196
        val panelHeight = 24
        val panelX = left + (this.guiWidth - panelWidth) / 2
        val panelY = top + 42
        context.method_25290(PITY_PANEL_TEXTURE, panelX, panelY, 0f, 0f, panelWidth, panelHeight, panelWidth, panelHeight)

        val barWidth = 180
        val barHeight = 8
        val barX = panelX + (panelWidth - barWidth) / 2
        val barY = panelY + 6
        context.method_25290(PITY_BAR_EMPTY_TEXTURE, barX, barY, 0f, 0f, barWidth, barHeight, barWidth, barHeight)

        val progress = (currentPity.toFloat() / payload.maxPity.toFloat()).coerceIn(0.0f, 1.0f)
        val fillWidth = (barWidth * progress).toInt()
        if (fillWidth > 0) {
            context.method_25290(PITY_BAR_FILL_TEXTURE, barX, barY, 0f, 0f, fillWidth, barHeight, barWidth, barHeight)
        }

        val pityText = class_2561.method_43470("PIEDADE $currentPity/${payload.maxPity}")
        context.method_27534(this.field_22793, pityText, panelX + panelWidth / 2, barY, 0xFFFFFFFF.toInt())
    }

    // --- FUNÇÃO RENDERHOTBAR PARA ALTERNAR ENTRE 1 E 3 ITENS EM MODO DE SELEÇÃO ---
    private fun renderHotbar(context: class_332, left: Int, top: Int) {
        // --- BASE VISUAL DA HOTBAR ---
        val hotbarWidth = 202
        val hotbarHeight = 42
        val hotbarX = left + (this.guiWidth - hotbarWidth) / 2
        val hotbarY = top + 75

        val backgroundColor = 0xFF2874A6.toInt()
        val slotBorderColor = 0xFF21618C.toInt()
        val slotBackgroundColor = 0xBF1B4F72.toInt()
        val borderColor = 0xFFAED6F1.toInt()
        val glowColor = 0x60D6EAF8

        context.method_25294(hotbarX - 1, hotbarY - 1, hotbarX + hotbarWidth + 1, hotbarY + hotbarHeight + 1, glowColor)
        context.method_49601(hotbarX, hotbarY, hotbarWidth, hotbarHeight, borderColor)
        context.method_25294(hotbarX + 1, hotbarY + 1, hotbarX + hotbarWidth - 1, hotbarY + hotbarHeight - 1, backgroundColor)
        context.method_44379(hotbarX + 2, hotbarY + 2, hotbarX + hotbarWidth - 4, hotbarY + hotbarHeight - 4)

        // --- LÓGICA DE RENDERIZAÇÃO INTELIGENTE (ANTES DOS SELETORES) ---
        if (scrollerItems.isNotEmpty()) {
            val hotbarCenterX = hotbarX + hotbarWidth / 2
            val hotbarCenterY = hotbarY + hotbarHeight / 2

            val slotWidth = 22
            val centerIndex = floor(scrollOffset / slotWidth).toInt()
            val fractionalOffset = (scrollOffset % slotWidth).toInt()
            val itemSize = 20

            for (i in -5..5) {
                val slotX = hotbarCenterX + i * slotWidth - itemSize / 2 - fractionalOffset
                val slotY = hotbarCenterY - itemSize / 2
                context.method_25294(slotX, slotY, slotX + itemSize, slotY + itemSize, slotBorderColor)
                context.method_25294(slotX + 1, slotY + 1, slotX + itemSize - 1, slotY + itemSize - 1, slotBackgroundColor)
            }

            for (i in -5..5) {
                val currentRollIndex = centerIndex + i
                val loopedIndex = Math.floorMod(currentRollIndex, scrollerItems.size)
                val reward = scrollerItems[loopedIndex]

                val itemStack = when(reward) {
                    is GachaItemReward -> reward.itemStack
                    is GachaCommandReward -> reward.icon
                    else -> class_1799.field_8037
                }

                val x = hotbarCenterX + i * slotWidth - fractionalOffset - 8
                val y = hotbarCenterY - 8

                context.method_51427(itemStack, x, y)
                context.method_51431(field_22793, itemStack, x, y)
            }
        }

        context.method_44380()

        // --- SELETORES (DESENHADOS POR CIMA) ---
        val selectorWidth = 22
        val selectorHeight = 22
        val centerX = hotbarX + hotbarWidth / 2
        val centerY = hotbarY + hotbarHeight / 2
        val selectorColor = 0x50ffffff

        val shouldShowMultipleSelectors = !this.isRolling && rewardsToDisplay.size >= 3 && payload.canMultiRoll

        val selectorsToDraw = if (shouldShowMultipleSelectors) 3 else 1

        if (selectorsToDraw == 1) {
            // Desenha o seletor único no centro
            val rectX = centerX - selectorWidth / 2
            val rectY = centerY - selectorHeight / 2
            context.method_25294(rectX, rectY, rectX + selectorWidth, rectY + selectorHeight, selectorColor)
        } else {
            // Desenha três seletores com o espaçamento em slots
            val rectY = centerY - selectorHeight / 2

            // Usa a constante de espaçamento dos seletores em pixels
            val rectX1 = centerX - SELECTOR_SPACING_PIXELS - selectorWidth / 2
            val rectX2 = centerX - selectorWidth / 2
            val rectX3 = centerX + SELECTOR_SPACING_PIXELS - selectorWidth / 2

            context.method_25294(rectX1, rectY, rectX1 + selectorWidth, rectY + selectorHeight, selectorColor)
            context.method_25294(rectX2, rectY, rectX2 + selectorWidth, rectY + selectorHeight, selectorColor)
            context.method_25294(rectX3, rectY, rectX3 + selectorWidth, rectY + selectorHeight, selectorColor)
        }
    }

    override fun updateButtonStates() {
        val canAfford = playerBalance >= payload.cost
        val canAfford3x = playerBalance >= (payload.cost * 3)
        val isWaiting = isRolling || nextAutoRollTime != 0L
        rollButton.field_22763 = !isWaiting && canAfford
        if (payload.canMultiRoll) {
            rollx3Button.field_22763 = !isWaiting && canAfford3x
        }
        autoButton.field_22763 = isAutoRolling || !isWaiting
        backButton.field_22763 = !isWaiting
        autoButton.method_25355(if (isAutoRolling) class_2561.method_43470("Parar").method_27692(class_124.field_1068) else class_2561.method_43470("Auto"))
    }
}
