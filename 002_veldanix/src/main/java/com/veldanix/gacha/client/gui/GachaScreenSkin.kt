package com.veldanix.gacha.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.widget.EstrelaVermelhaButtonWidget
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_3417
import org.joml.Quaternionf

@Environment(EnvType.CLIENT)
class GachaScreenSkin(
    payload: OpenGachaScreenPayload,
    private val startImmediately: Boolean = false
) : BaseGachaScreen(payload) {

    companion object {
        private val FRAME_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/detalhes.png")
        private val IDLE_TEXTURE = GachaInfo.id("textures/gui/gacha/opening/estrela_principal_00300.png")
    }

    override var pityBarFillTexture: class_2960 = GachaInfo.id("textures/gui/gacha/estrelasred/barra_completa.png")

    private val state = FloatingState()

    private enum class ScreenState { IDLE, OPENING_ANIMATION, REWARD_PREVIEW }
    private var screenState = ScreenState.IDLE
    private var animationStartTime = 0L
    
    private var frameDuration = if (payload.hasFastAnimation) 10L else 20L
    
    private val openingAnimationFrames = (0..300).map {
        GachaInfo.id("textures/gui/gacha/opening/estrela_principal_${it.toString().padStart(5, '0')}.png")
    }
    private val openingAnimationDuration = openingAnimationFrames.size * frameDuration

    private val previewDuration = if (payload.hasFastAnimation) 1500L else 2500L
    private val previewBackgroundFrames = (235..300).map {
        GachaInfo.id("textures/gui/gacha/corzinhalegal/composicao_1_${it.toString().padStart(5, '0')}.png")
    }
    private val previewFrameDuration = previewDuration.toFloat() / previewBackgroundFrames.size

    private var rewardsToRender: List<Pokemon> = emptyList()
    private var messagesToShow: MutableList<String> = mutableListOf()

    override fun performRoll(amount: Int) {
        super.performRoll(amount)
        playSound(class_3417.field_15015.comp_349(), 0.7f)
    }

    override fun method_25426() {
        method_37067()
        autoRollAmount = if (payload.canMultiRoll) 3 else 1

        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2
        val buttonWidth = 58
        val buttonHeight = 16
        val buttonGap = 5
        val buttonsY = y + 142
        val textRenderer = this.field_22793

        if (payload.canMultiRoll) {
            val totalButtonsWidth = (buttonWidth * 4) + (buttonGap * 3)
            val buttonsStartX = x + (guiWidth - totalButtonsWidth) / 2
            rollButton = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar x1"), textRenderer) { performRoll(1) })
            rollx3Button = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX + buttonWidth + buttonGap, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar x3"), textRenderer) { performRoll(3) })
            autoButton = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX + (buttonWidth + buttonGap) * 2, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Auto"), textRenderer) { toggleAutoRoll() })
            backButton = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX + (buttonWidth + buttonGap) * 3, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Fechar"), textRenderer) { method_25419() })
        } else {
            val oldTotalWidth = (buttonWidth * 3) + (buttonGap * 2)
            val buttonsStartX = x + (guiWidth - oldTotalWidth) / 2
            rollButton = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar"), textRenderer) { performRoll(1) })
            autoButton = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX + buttonWidth + buttonGap, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Auto"), textRenderer) { toggleAutoRoll() })
            backButton = method_37063(EstrelaVermelhaButtonWidget(buttonsStartX + (buttonWidth + buttonGap) * 2, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Fechar"), textRenderer) { method_25419() })
        }

        updateButtonStates()

        if (startImmediately) {
            performRoll(1)
        }
    }

    override fun updateButtonStates() {
        val isAnimating = screenState != ScreenState.IDLE
        val canAfford1 = playerBalance >= payload.cost
        val canAfford3 = playerBalance >= payload.cost * 3

        rollButton.field_22763 = !isAnimating && canAfford1
        if (payload.canMultiRoll) rollx3Button.field_22763 = !isAnimating && canAfford3
        
        autoButton.field_22763 = isAutoRolling || !isAnimating
        backButton.field_22763 = !isAnimating
        autoButton.method_25355(if (isAutoRolling) class_2561.method_43470("Parar").method_27692(class_124.field_1068) else class_2561.method_43470("Auto"))
    }

    override fun handleRollResult(result: GachaRollResultPayload) {
        if (result.success && result.wonRewards.isNotEmpty()) {
            finalRollResult = result
            messagesToShow = result.wonRewards.mapNotNull { it.message.takeIf(String::isNotBlank) }.toMutableList()
            currentPity = result.newPity
            val totalCost = payload.cost * result.wonRewards.size
            if (payload.cost > 0) playerBalance -= totalCost
            prepareRewardsForRender(result.wonRewards)
            screenState = ScreenState.OPENING_ANIMATION
            animationStartTime = System.currentTimeMillis()
            updateButtonStates()
        } else if (result.reason == "COOLDOWN" || result.reason == "NO_MONEY") {
            playerBalance = payload.playerBalance
            isAutoRolling = false
            updateButtonStates()
        }
    }

    private fun prepareRewardsForRender(rewards: List<GachaReward>) {
        rewardsToRender = rewards.mapNotNull {
            if (it is GachaSkinReward) {
                PokemonProperties.parse(it.species).create()
            } else {
                null
            }
        }
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2
        context.method_25290(FRAME_TEXTURE, x, y, 0f, 0f, guiWidth, guiHeight, guiWidth, guiHeight)
        renderInfoAndPity(context)
        renderAnimation(context, delta)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun renderAnimation(context: class_332, delta: Float) {
        val x = (field_22789 - guiWidth) / 2
        val y = (field_22790 - guiHeight) / 2
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - animationStartTime
        val FINAL_POKEMON_SCALE = 42f
        val rewardCount = rewardsToRender.size.coerceAtLeast(1)

        val animAreaX = x + 38
        val animAreaY = y + 40
        val animAreaWidth = 180
        val animAreaHeight = 100

        val sourceAnimWidth = 180
        val sourceAnimHeight = 100
        val sourceAspectRatio = sourceAnimWidth.toFloat() / sourceAnimHeight

        val (animPositions, animWidth, animHeight) = if (rewardCount > 1) {
            val singleDestWidth = 65
            val singleDestHeight = (singleDestWidth / sourceAspectRatio).toInt()
            val spacing = (animAreaWidth - (singleDestWidth * rewardCount)) / (rewardCount - 1).coerceAtLeast(1)
            val startX = animAreaX + (animAreaWidth - (rewardCount * singleDestWidth + (rewardCount - 1).coerceAtLeast(0) * spacing)) / 2
            val animY = animAreaY + (animAreaHeight - singleDestHeight) / 2
            val positions = (0 until rewardCount).map { i -> Pair(startX + i * (singleDestWidth + spacing), animY) }
            Triple(positions, singleDestWidth, singleDestHeight)
        } else {
            val positions = listOf(Pair(animAreaX, animAreaY))
            Triple(positions, animAreaWidth, animAreaHeight)
        }

        when (screenState) {
            ScreenState.IDLE -> {
                context.method_51422(1.0f, 0.2f, 0.2f, 1.0f)
                context.method_25293(
                    IDLE_TEXTURE,
                    animPositions.first().first, animPositions.first().second,
                    animWidth, animHeight,
                    0f, 0f,
                    sourceAnimWidth, sourceAnimHeight,
                    sourceAnimWidth, sourceAnimHeight
                )
                context.method_51422(1f, 1f, 1f, 1f)
            }
            ScreenState.OPENING_ANIMATION -> {
                val currentFrameIndex = (elapsedTime / frameDuration).toInt()
                if (currentFrameIndex >= openingAnimationFrames.size) {
                    screenState = ScreenState.REWARD_PREVIEW
                    animationStartTime = System.currentTimeMillis()
                    return
                }
                val frameTexture = openingAnimationFrames.getOrNull(currentFrameIndex) ?: openingAnimationFrames.last()

                animPositions.forEach { (animX, animY) ->
                    context.method_25293(
                        frameTexture,
                        animX, animY,
                        animWidth, animHeight,
                        0f, 0f,
                        sourceAnimWidth, sourceAnimHeight,
                        sourceAnimWidth, sourceAnimHeight
                    )
                }

                if (currentFrameIndex >= 299) {
                    val progress = ((currentFrameIndex - 299) / 1f)
                    val currentScale = FINAL_POKEMON_SCALE * progress.coerceIn(0f, 1f)
                    renderMultipleCobblemonPortraits(context, delta, currentScale, animPositions, animWidth, animHeight)
                }
            }
            ScreenState.REWARD_PREVIEW -> {
                val elapsedPreviewTime = currentTime - animationStartTime
                val previewFrameIndex = (elapsedPreviewTime / previewFrameDuration).toInt().coerceIn(0, previewBackgroundFrames.size - 1)
                val backgroundFrameTexture = previewBackgroundFrames.getOrNull(previewFrameIndex) ?: previewBackgroundFrames.last()

                animPositions.forEach { (animX, animY) ->
                    context.method_25293(
                        backgroundFrameTexture,
                        animX, animY,
                        animWidth, animHeight,
                        0f, 0f,
                        sourceAnimWidth, sourceAnimHeight,
                        sourceAnimWidth, sourceAnimHeight
                    )
                }

                renderMultipleCobblemonPortraits(context, delta, FINAL_POKEMON_SCALE, animPositions, animWidth, animHeight)

                if (elapsedPreviewTime >= previewDuration) {
                    playSound(class_3417.field_14709, 0.8f, 1.2f)
                    if (payload.isSingleUse) {
                        method_25419()
                    } else {
                        screenState = ScreenState.IDLE
                        rewardsToRender = emptyList()
                        if (isAutoRolling) {
                            val displayDuration = if (payload.hasFastAnimation) 1000L else 1500L
                            nextAutoRollTime = System.currentTimeMillis() + displayDuration
                        } else {
                            isAutoRolling = false
                            updateButtonStates()
                        }
                    }
                }
            }
        }
    }

    private fun renderMultipleCobblemonPortraits(
        context: class_332,
        delta: Float,
        scale: Float,
        positions: List<Pair<Int, Int>>,
        containerWidth: Int,
        containerHeight: Int
    ) {
        if (scale > 0.1f && rewardsToRender.isNotEmpty()) {
            val rewardCount = rewardsToRender.size
            val verticalOffset = if (rewardCount > 1) -15f else -50f

            rewardsToRender.forEachIndexed { index, pokemon ->
                val (animX, animY) = positions.getOrNull(index) ?: return@forEachIndexed
                val centerX = animX + containerWidth / 2f
                val centerY = animY + containerHeight / 2f
                val matrices = context.method_51448()
                
                val reward = finalRollResult?.wonRewards?.getOrNull(index)
                val originalReward = reward as? GachaSkinReward
                val aspectsToRender = pokemon.aspects.toMutableSet()
                
                originalReward?.let {
                    val skinName = it.skin.lowercase()
                    aspectsToRender.add(skinName)
                }
                
                state.setCurrentAspects(aspectsToRender)

                matrices.method_22903()
                matrices.method_22904(centerX.toDouble(), (centerY + verticalOffset).toDouble(), 200.0)
                val finalScale = if (rewardCount > 1) scale * 0.5f else scale
                drawProfilePokemon(pokemon.species.resourceIdentifier, matrices, Quaternionf(), PoseType.PROFILE, state, delta, finalScale, true, true)
                matrices.method_22909()
            }
        }
    }
}
