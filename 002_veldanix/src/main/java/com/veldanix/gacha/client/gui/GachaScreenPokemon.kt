package com.veldanix.gacha.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.widget.EstrelaButtonWidget
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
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
class GachaScreenPokemon(payload: OpenGachaScreenPayload, private val startImmediately: Boolean = false) :
    BaseGachaScreen(payload) {

    @Environment(EnvType.CLIENT)
    private enum class ScreenState { IDLE, OPENING_ANIMATION, REWARD_PREVIEW }

    companion object {
        private val FRAME_TEXTURE = GachaInfo.id("textures/gui/gacha/itens/detalhes.png")
        private val IDLE_TEXTURE: class_2960 = GachaInfo.id("textures/gui/gacha/opening/estrela_principal_00300.png")
    }

    private val state = FloatingState()
    private var screenState = ScreenState.IDLE
    private var animationStartTime = 0L
    private var frameDuration: Long = if (payload.hasFastAnimation) 10L else 20L // 10ms para rápido, 20ms para normal

    private val openingAnimationFrames = (0..300).map { GachaInfo.id("textures/gui/gacha/opening/estrela_principal_${it.toString().padStart(5, '0')}.png") }
    private val openingAnimationDuration = openingAnimationFrames.size * frameDuration // Duração dinâmica
    private var currentFrameIndex = 0

    private val previewDuration: Long = if (payload.hasFastAnimation) 1500L else 2500L
    private val previewBackgroundFrames = (235..300).map { frameNumber -> GachaInfo.id("textures/gui/gacha/corzinhalegal/composicao_1_${ frameNumber .toString().padStart(5, '0')}.png") }
    private val previewFrameDuration: Float = previewDuration.toFloat() / previewBackgroundFrames.size

    private var rewardsToRender: List<Pokemon?> = emptyList()
    private var messagesToShow = mutableListOf<String>()

    override fun performRoll(amount: Int) {
        super.performRoll(amount)
        // Lógica de som para Pokémon
        playSound(class_3417.field_15015.comp_349(), 0.7f)
    }

    override fun method_25426() {
        method_37067()
        autoRollAmount = if (payload.canMultiRoll) 3 else 1

        val x = (this.field_22789 - guiWidth) / 2
        val y = (this.field_22790 - guiHeight) / 2

        val buttonSpacing = 5
        val buttonWidth = 58
        val buttonHeight = 16
        val buttonsY = y + 142

        if (payload.canMultiRoll) {
            val totalButtonsWidth = buttonWidth * 4 + buttonSpacing * 3
            val buttonsStartX = x + (guiWidth - totalButtonsWidth) / 2

            rollButton = method_37063(EstrelaButtonWidget(buttonsStartX, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar x1"), this.field_22793) { performRoll(1) })
            rollx3Button = method_37063(EstrelaButtonWidget(buttonsStartX + buttonWidth + buttonSpacing, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar x3"), this.field_22793) { performRoll(3) })
            autoButton = method_37063(EstrelaButtonWidget(buttonsStartX + (buttonWidth + buttonSpacing) * 2, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Auto"), this.field_22793) { toggleAutoRoll() })
            backButton = method_37063(EstrelaButtonWidget(buttonsStartX + (buttonWidth + buttonSpacing) * 3, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Fechar"), this.field_22793) { method_25419() })
        } else {
            val totalButtonsWidth = buttonWidth * 3 + buttonSpacing * 2
            val buttonsStartX = x + (guiWidth - totalButtonsWidth) / 2

            rollButton = method_37063(EstrelaButtonWidget(buttonsStartX, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Roletar"), this.field_22793) { performRoll(1) })
            autoButton = method_37063(EstrelaButtonWidget(buttonsStartX + buttonWidth + buttonSpacing, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Auto"), this.field_22793) { toggleAutoRoll() })
            backButton = method_37063(EstrelaButtonWidget(buttonsStartX + (buttonWidth + buttonSpacing) * 2, buttonsY, buttonWidth, buttonHeight, class_2561.method_43470("Fechar"), this.field_22793) { method_25419() })
        }
        updateButtonStates()

        if (startImmediately) {
            this.performRoll(1)
        }
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun handleRollResult(result: GachaRollResultPayload) {
        if (!result.success) {
            if (result.reason == "COOLDOWN" && isAutoRolling) nextAutoRollTime = System.currentTimeMillis() + 200L
            else {
                if(result.reason == "INSUFFICIENT_LEVEL") {
                    this.field_22787?.field_1724?.method_7353(class_2561.method_43470("Você não tem o nível necessário para roletar!").method_27692(class_124.field_1061), false)
                }
                if (result.newPity != -1) currentPity = result.newPity
                isAutoRolling = false
                updateButtonStates()
            }
            return
        }

        if (result.wonRewards.isEmpty()) {
            if (isAutoRolling) performRoll(autoRollAmount)
            else { screenState = ScreenState.IDLE; updateButtonStates() }
            return
        }

        this.finalRollResult = result
        messagesToShow = result.wonRewards.mapNotNull { reward ->
            val message = reward.message
            message.ifBlank { null }
        }.toMutableList()

        currentPity = result.newPity
        val totalCost = payload.cost * result.wonRewards.size
        if (payload.cost > 0) playerBalance -= totalCost

        prepareRewardsForRender(result.wonRewards)

        screenState = ScreenState.OPENING_ANIMATION
        animationStartTime = System.currentTimeMillis()
        currentFrameIndex = 0
        updateButtonStates()
    }

    private fun prepareRewardsForRender(rewards: List<GachaReward>) {
        rewardsToRender = rewards.map { reward ->
            if (reward is GachaPokemonReward) {
                if (reward.species == "gacha:nothing") {
                    return@map null
                }
                val speciesString = buildString {
                    append(reward.species)
                    if (reward.gender != null) {
                        append(" gender=${reward.gender}")
                    }
                }
                PokemonProperties.parse(speciesString).create()
            } else {
                null
            }
        }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)

        if (isAutoRolling && screenState == ScreenState.IDLE && nextAutoRollTime > 0 && System.currentTimeMillis() >= nextAutoRollTime) {
            nextAutoRollTime = 0
            performRoll(autoRollAmount)
        }

        val x = (this.field_22789 - guiWidth) / 2
        val y = (this.field_22790 - guiHeight) / 2
        context.method_25290(FRAME_TEXTURE, x, y, 0f, 0f, guiWidth, guiHeight, guiWidth, guiHeight)
        renderInfoAndPity(context)

        renderAnimation(context, delta)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun renderAnimation(context: class_332, delta: Float) {
        val x = (this.field_22789 - guiWidth) / 2
        val y = (this.field_22790 - guiHeight) / 2

        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - animationStartTime
        val REVEAL_START_FRAME = 299
        val REVEAL_END_FRAME = 300
        val FINAL_POKEMON_SCALE = 42f

        val numRewards = rewardsToRender.size.coerceAtLeast(1)

        val animAreaX = x + 38
        val animAreaY = y + 40
        val animAreaWidth = 180
        val animAreaHeight = 100

        // Cálculo para manter a proporção da imagem
        val sourceAnimWidth = 180
        val sourceAnimHeight = 100
        val sourceAspectRatio = sourceAnimWidth.toFloat() / sourceAnimHeight

        val (animPositions, animWidth, animHeight) = if (rewardsToRender.size > 1) {
            val singleDestWidth = 65
            // Calcula a altura de destino para manter a proporção
            val singleDestHeight = (singleDestWidth / sourceAspectRatio).toInt()

            val spacing = (animAreaWidth - (singleDestWidth * rewardsToRender.size)) / (rewardsToRender.size - 1).coerceAtLeast(1)
            val startX = animAreaX + (animAreaWidth - (rewardsToRender.size * singleDestWidth + (rewardsToRender.size - 1).coerceAtLeast(0) * spacing)) / 2
            // Centraliza verticalmente na área da animação
            val animY = animAreaY + (animAreaHeight - singleDestHeight) / 2

            val positions = (0 until rewardsToRender.size).map { i -> Pair(startX + i * (singleDestWidth + spacing), animY) }
            Triple(positions, singleDestWidth, singleDestHeight)
        } else {
            // Mantém a proporção da imagem única
            val singleDestWidth = 180 // Largura original
            val singleDestHeight = 100 // Altura original
            Triple(listOf(Pair(animAreaX, animAreaY)), singleDestWidth, singleDestHeight)
        }

        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f)

        when (screenState) {
            ScreenState.IDLE -> {
                context.method_25293(IDLE_TEXTURE, animPositions.first().first, animPositions.first().second, animWidth, animHeight, 0f, 0f, sourceAnimWidth, sourceAnimHeight, sourceAnimWidth, sourceAnimHeight)
            }
            ScreenState.OPENING_ANIMATION -> {
                currentFrameIndex = (elapsedTime / frameDuration).toInt()
                if (currentFrameIndex >= openingAnimationFrames.size) {
                    screenState = ScreenState.REWARD_PREVIEW
                    animationStartTime = System.currentTimeMillis()
                } else {
                    val frameTexture = openingAnimationFrames.getOrElse(currentFrameIndex) { openingAnimationFrames.last() }
                    animPositions.forEach { (animX, animY) ->
                        context.method_25293(frameTexture, animX, animY, animWidth, animHeight, 0f, 0f, sourceAnimWidth, sourceAnimHeight, sourceAnimWidth, sourceAnimHeight)
                    }
                    if (currentFrameIndex >= REVEAL_START_FRAME) {
                        val revealDurationInFrames = (REVEAL_END_FRAME - REVEAL_START_FRAME).toFloat()
                        val progress = (currentFrameIndex - REVEAL_START_FRAME) / revealDurationInFrames
                        val currentScale = FINAL_POKEMON_SCALE * progress.coerceIn(0f, 1f)
                        renderMultipleCobblemonPortraits(context, delta, currentScale, animPositions, animWidth, animHeight)
                    }
                }
            }
            ScreenState.REWARD_PREVIEW -> {
                val elapsedPreviewTime = currentTime - animationStartTime
                val previewFrameIndex = (elapsedPreviewTime / previewFrameDuration).toInt().coerceIn(0, previewBackgroundFrames.size - 1)
                val backgroundFrameTexture = previewBackgroundFrames.getOrElse(previewFrameIndex) { previewBackgroundFrames.last() }
                animPositions.forEach { (animX, animY) ->
                    context.method_25293(backgroundFrameTexture, animX, animY, animWidth, animHeight, 0f, 0f, sourceAnimWidth, sourceAnimHeight, sourceAnimWidth, sourceAnimHeight)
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
                            nextAutoRollTime = System.currentTimeMillis() + (if (payload.hasFastAnimation) 1000L else 1500L) // Atraso menor em modo rápido
                        } else {
                            isAutoRolling = false
                            updateButtonStates()
                        }
                    }
                }
            }
        }
    }

    private fun renderMultipleCobblemonPortraits(context: class_332, delta: Float, scale: Float, positions: List<Pair<Int, Int>>, containerWidth: Int, containerHeight: Int) {
        if (scale <= 0.1f || rewardsToRender.isEmpty()) return
        val rewardCount = rewardsToRender.size
        val verticalOffset = if (rewardCount > 1) -27f else -50f // Eleva o pokémon em relação ao centro

        rewardsToRender.forEachIndexed { index, pokemon ->
            val (animX, animY) = positions.getOrNull(index) ?: return@forEachIndexed
            if (pokemon == null) return@forEachIndexed

            // Calcula o X central para fazer o pokémon nascer do centro da sua imagem
            val centerX = animX + containerWidth / 2f
            // Calcula o Y central
            val centerY = animY + containerHeight / 2f

            val matrices = context.method_51448()

            val originalReward = finalRollResult?.wonRewards?.getOrNull(index) as? GachaPokemonReward
            val aspectsToRender = pokemon.aspects.toMutableSet()

            if (originalReward != null) {
                // Aplica shiny se solicitado
                if (originalReward.shiny) {
                    aspectsToRender.add("shiny")
                }
                // Aplica aspectos customizados do evento
                aspectsToRender.addAll(originalReward.aspects)

                // Aplica o gênero do evento, se houver.
                // Se não houver gênero no evento, usa o gênero original do Pokémon.
                val eventGender = originalReward.gender
                if (eventGender != null) {
                    aspectsToRender.add(eventGender.lowercase())
                } else {
                    aspectsToRender.add(pokemon.gender.name.lowercase())
                }
            } else {
                // Se não for um Pokémon do evento, usa os aspectos do pokémon aleatório gerado
                aspectsToRender.add(pokemon.gender.name.lowercase())
            }
            state.currentAspects = aspectsToRender

            matrices.method_22903()
            matrices.method_22904(centerX.toDouble(), (centerY + verticalOffset).toDouble(), 200.0)
            val finalScale = if (rewardCount > 1) scale * 0.50f else scale

            drawProfilePokemon(
                pokemon.species.resourceIdentifier,
                matrices,
                Quaternionf(),
                PoseType.PROFILE,
                state,
                delta,
                finalScale,
                true,
                true
            )
            matrices.method_22909()
        }
    }

    override fun updateButtonStates() {
        val canAfford1 = playerBalance >= payload.cost
        // Verifica se pode pagar por 3 usos diretamente
        val canAfford3 = playerBalance >= payload.cost * 3
        val isInteractable = screenState == ScreenState.IDLE && nextAutoRollTime == 0L

        rollButton.field_22763 = isInteractable && canAfford1
        if (payload.canMultiRoll) rollx3Button.field_22763 = isInteractable && canAfford3
        autoButton.field_22763 = isAutoRolling || isInteractable
        backButton.field_22763 = isInteractable
        autoButton.method_25355(if (isAutoRolling) class_2561.method_43470("Parar").method_27692(class_124.field_1068) else class_2561.method_43470("Auto"))
    }
}
