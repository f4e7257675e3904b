package com.veldanix.gacha.client.gui

import com.veldanix.gacha.client.gui.widget.PixelArtButtonWidget
import com.veldanix.gacha.client.util.CurrencyFormatter
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import com.veldanix.gacha.common.payload.RequestGachaRollPayload
import java.util.Locale
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_4185
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
abstract class BaseGachaScreen(protected val payload: OpenGachaScreenPayload) : class_437(class_2561.method_43470(payload.title)) {
    protected val guiWidth = 256
    protected val guiHeight = 186
    
    protected var currentPity = payload.currentPity
    protected var playerBalance = payload.playerBalance
    
    protected lateinit var rollButton: class_4185
    protected lateinit var rollx3Button: class_4185
    protected lateinit var backButton: class_4185
    protected lateinit var autoButton: class_4185
    
    protected var finalRollResult: GachaRollResultPayload? = null
    protected var isAutoRolling = false
    protected var autoRollAmount = 1
    protected open var pityBarFillTexture: class_2960 = GachaInfo.id("textures/gui/gacha/estrelas/barra_completa.png")
    
    companion object {
        private val PITY_PANEL_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/barra_cinza.png")
        private val PITY_BAR_EMPTY_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/fundo_barra.png")
    }

    override fun method_25426() {
        super.method_25426()
        autoRollAmount = if (payload.canMultiRoll) 3 else 1

        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2

        val buttonWidth = 58
        val buttonHeight = 16
        val buttonGap = 5

        val buttonsY = y + 142

        if (payload.canMultiRoll) {
            val totalButtonsWidth = (buttonWidth * 4) + (buttonGap * 3)
            val buttonsStartX = x + (guiWidth - totalButtonsWidth) / 2

            // Roll x1
            rollButton = method_37063(
                PixelArtButtonWidget(buttonsStartX, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar x1"), field_22793) { performRoll(1) }
            )
            // Roll x3
            rollx3Button = method_37063(
                PixelArtButtonWidget(buttonsStartX + buttonWidth + buttonGap, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar x3"), field_22793) { performRoll(3) }
            )
            // Auto
            autoButton = method_37063(
                PixelArtButtonWidget(buttonsStartX + (buttonWidth + buttonGap) * 2, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Auto"), field_22793) { toggleAutoRoll() }
            )
            // Close
            backButton = method_37063(
                PixelArtButtonWidget(buttonsStartX + (buttonWidth + buttonGap) * 3, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Fechar"), field_22793) { method_25419() }
            )
        } else {
            // Totals 3 buttons
            val oldTotalWidth = (buttonWidth * 3) + (buttonGap * 2)
            val buttonsStartX = x + (guiWidth - oldTotalWidth) / 2

            // Roll
            rollButton = method_37063(
                PixelArtButtonWidget(buttonsStartX, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar"), field_22793) { performRoll(1) }
            )
            // Auto
            autoButton = method_37063(
                PixelArtButtonWidget(buttonsStartX + buttonWidth + buttonGap, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Auto"), field_22793) { toggleAutoRoll() }
            )
            // Close
            backButton = method_37063(
                PixelArtButtonWidget(buttonsStartX + (buttonWidth + buttonGap) * 2, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Fechar"), field_22793) { method_25419() }
            )
        }
        updateButtonStates()
    }
    
    protected var nextAutoRollTime = 0L

    protected fun toggleAutoRoll() {
        isAutoRolling = !isAutoRolling
        if (!isAutoRolling) nextAutoRollTime = 0L
        updateButtonStates()
        if (isAutoRolling) performRoll(autoRollAmount)
    }

    protected open fun performRoll(amount: Int = 1) {
        // Enforce canMultiRoll if requested amount > 1
        if (amount > 1 && !payload.canMultiRoll) return
        
        ClientPlayNetworking.send(RequestGachaRollPayload(payload.gachaId, amount))
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Draw semi-transparent background instead of vanilla blur
        context.method_25294(0, 0, field_22789, field_22790, 0x90000000.toInt())
    }
    
    protected fun playSound(soundEvent: class_3414, volume: Float = 1.0f, pitch: Float = 1.0f) {
        this.field_22787?.method_1483()?.method_4873(class_1109.method_4757(soundEvent, pitch, volume))
    }

    /**
     * Renderiza os textos de custo e saldo do jogador e a barra de piedade.
     */
    protected fun renderInfoAndPity(context: class_332) {
        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2
        val padding = 15
        val spacing = 5

        // Tratamento de símbolo (Remove o $ e capitaliza a primeira letra)
        val rawSymbol = payload.economySymbol.replace("$", "")
        val economyName = rawSymbol.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

        val formattedCost = CurrencyFormatter.format(payload.cost)
        val formattedBalance = CurrencyFormatter.format(playerBalance)

        val costText = class_2561.method_43470("Custo: $formattedCost $economyName")
        val balanceText = class_2561.method_43470("Saldo: $formattedBalance $economyName")

        // Renderiza Custo (Topo Esquerda)
        context.method_51439(field_22793, costText, x + padding, y + 12, 0xFFFFFF, false)

        // Renderiza Saldo (Topo Direita)
        val bWidth = field_22793.method_27525(balanceText)
        val cEndX = x + padding + field_22793.method_27525(costText)
        var bStartX = x + guiWidth - bWidth - padding
        
        // Evita encostar na string do custo se o saldo for muito longo
        if (bStartX <= cEndX + spacing) {
            bStartX = cEndX + spacing
        }

        context.method_51439(field_22793, balanceText, bStartX, y + 12, 0xFFFFFF, false)

        // --- Renderiza a Barra de Pity ---
        if (payload.maxPity <= 0) return // Sai se o gacha não usa Pity

        val pityPanelWidth = 196
        val pityPanelHeight = 24
        val pityPanelX = x + (guiWidth - pityPanelWidth) / 2
        val pityPanelY = y + 42

        // 1. Renderiza o Painel Cinza
        context.method_25290(PITY_PANEL_TEXTURE, pityPanelX, pityPanelY, 0f, 0f, pityPanelWidth, pityPanelHeight, pityPanelWidth, pityPanelHeight)

        // 2. Calcula as dimensões e a posição da barra
        val bW = 180
        val bH = 8
        val bX = pityPanelX + (pityPanelWidth - bW) / 2
        val bY = pityPanelY + 6

        // 3. Renderiza o fundo vazio da barra
        context.method_25290(PITY_BAR_EMPTY_TEXTURE, bX, bY, 0f, 0f, bW, bH, bW, bH)

        // 4. Renderiza o preenchimento da barra (usando clamp para evitar excessos visuais)
        val progress = (currentPity.toFloat() / payload.maxPity.toFloat()).coerceIn(0f, 1f)
        val fW = (bW * progress).toInt()
        
        if (fW > 0) {
            context.method_25290(pityBarFillTexture, bX, bY, 0f, 0f, fW, bH, bW, bH)
        }

        // 5. Texto Pity Centralizado
        val pityText = class_2561.method_43470("PIEDADE $currentPity/${payload.maxPity}")
        context.method_27534(field_22793, pityText, pityPanelX + pityPanelWidth / 2, bY, -1)
    }
    
    abstract fun handleRollResult(result: GachaRollResultPayload)
    
    protected open fun updateButtonStates() {
        val canAfford1 = playerBalance >= payload.cost
        val canAfford3 = playerBalance >= payload.cost * 3
        
        rollButton.field_22763 = canAfford1
        if (payload.canMultiRoll) {
            rollx3Button.field_22763 = canAfford3
        }
        
        autoButton.field_22763 = true
        backButton.field_22763 = true
        
        autoButton.method_25355(if (isAutoRolling) {
            class_2561.method_43470("Parar").method_27692(class_124.field_1061)
        } else {
            class_2561.method_43470("Auto")
        })
    }
}
