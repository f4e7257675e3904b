/*
 * Client screen that shows a Pokémon gacha roll, animates it, and reveals the won Pokémon.
 * handleRollResult takes the server result, updates pity and balance, builds one Pokémon model per
 * reward and starts the animation. Each call to method_25394 then moves a time-driven state
 * machine from IDLE through OPENING_ANIMATION and REWARD_PREVIEW back to IDLE. Auto-rolling is
 * coordinated through nextAutoRollTime: zero means no roll is scheduled, and updateButtonStates
 * treats any other value as busy. rewardsToRender must stay index-aligned with
 * finalRollResult.wonRewards, because the portrait pass reads both by the same index.
 */
package com.veldanix.gacha.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.sacrificio.SacrificioUi
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaPokemonReward
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import org.joml.Quaternionf

@Environment(EnvType.CLIENT)
class GachaScreenPokemon(payload: OpenGachaScreenPayload, private val startImmediately: Boolean = false) : BaseGachaScreen(payload) {

    override val decoEsq = Triple(DECO_JIRACHI, 54, 40)
    override val decoDir = Triple(DECO_VICTINI, 31, 42)

    private enum class ScreenState { IDLE, OPENING_ANIMATION, REWARD_PREVIEW }
    private var screenState = ScreenState.IDLE

    private var animationStartTime = 0L

    /**
     * Milliseconds per opening frame; the frame index is elapsed time divided by this, so 3000 ms
     * elapsed at 20 ms gives frame 150 (300 with the fast animation).
     */
    private var frameDuration = if (payload.hasFastAnimation) 10L else 20L
    private val previewDuration = if (payload.hasFastAnimation) 1500L else 2500L

    /**
     * Time each preview background frame stays on screen, spreading the whole preview over the
     * frame list; with 50 frames and 2500 ms, each frame shows for 50 ms.
     */
    private val previewFrameDuration: Float = previewDuration.toFloat() / GachaAnimationFrames.previewBackgroundFrames.size

    private var currentFrameTime = 0L
    private var currentFrameIndex = 0
    private var rewardsToRender: List<Pokemon?> = emptyList()
    private var messagesToShow = mutableListOf<String>()

    /**
     * One FloatingState per slot index, created on first use and reused on later frames. Nothing
     * in this class removes entries, so a slot keeps its state from one roll to the next.
     */
    private val pokemonStates = HashMap<Int, FloatingState>()

    companion object {
        private val IDLE_TEXTURE = GachaInfo.id("textures/gui/gacha/opening/estrela_principal_00300.png")
        private val IDENTITY_ROTATION = Quaternionf()

        // Texturas de decoração
        private val DECO_JIRACHI = GachaInfo.id("textures/gui/kit/deco_jirachi.png")
        private val DECO_VICTINI = GachaInfo.id("textures/gui/kit/deco_victini.png")
    }

    override val temaAccent get() = SacrificioUi.DOURADO

    override fun performRoll(amount: Int) {
        super.performRoll(amount)
        this.playSound(class_3417.field_15015.comp_349(), 0.7f)
    }

    override fun method_25426() {
        super.method_25426()
        // Rola automaticamente ao abrir se a flag estiver ativa
        if (startImmediately) {
            performRoll(1)
        }
    }

    /**
     * This override draws nothing.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
    }

    override fun handleRollResult(result: GachaRollResultPayload) {
        if (!result.success) {
            // A cooldown refusal during auto-roll is not treated as a stop: the roll is retried
            // 200 ms later and auto mode stays on.
            if (result.reason == "COOLDOWN" && isAutoRolling) {
                this.nextAutoRollTime = System.currentTimeMillis() + 200
            } else {
                if (result.reason == "INSUFFICIENT_LEVEL") {
                    field_22787?.field_1724?.method_7353(class_2561.method_43470("Você não tem o nível necessário para roletar!").method_27692(class_124.field_1061), false)
                }
                // A pity of -1 means the server sent no pity value, so the displayed pity stays as
                // it is.
                if (result.newPity != -1) {
                    this.currentPity = result.newPity
                }
                isAutoRolling = false
                updateButtonStates()
            }
            return
        }

        // A success with no rewards plays no animation: auto mode rolls again at once, otherwise
        // the screen returns to idle.
        if (result.wonRewards.isEmpty()) {
            if (isAutoRolling) performRoll(autoRollAmount)
            else { screenState = ScreenState.IDLE; updateButtonStates() }
            return
        }

        finalRollResult = result
        messagesToShow = result.wonRewards.mapNotNull { it.message.takeIf { msg -> msg.isNotBlank() } }.toMutableList()
        currentPity = result.newPity

        // Deduz o custo total do saldo exibido
        val totalCost = payload.cost * result.wonRewards.size
        if (payload.cost > 0) {
            this.playerBalance -= totalCost
        }

        prepareRewardsForRender(result.wonRewards)

        screenState = ScreenState.OPENING_ANIMATION
        animationStartTime = System.currentTimeMillis()
        currentFrameIndex = 0

        updateButtonStates()
    }

    /**
     * Converte as recompensas em Pokémon para renderização (null quando não há Pokémon).
     */
    private fun prepareRewardsForRender(rewards: List<GachaReward>) {
        // Rewards that are not Pokémon, or that are the "gacha:nothing" species, map to null
        // instead of being dropped, so index i still matches wonRewards[i].
        rewardsToRender = rewards.map { rewardData ->
            val pokemonReward = rewardData as? GachaPokemonReward ?: return@map null
            if (pokemonReward.species == "gacha:nothing") return@map null

            // Monta a string de propriedades para o parser do Cobblemon
            val propsBuilder = StringBuilder().append(pokemonReward.species)
            // Produces a string such as "eevee gender=FEMALE" when a gender is set, and just the
            // species otherwise.
            if (pokemonReward.gender != null) propsBuilder.append(" gender=${pokemonReward.gender}")

            PokemonProperties.parse(propsBuilder.toString()).create()
        }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {

        beginFrame(context, mouseX, mouseY)
        currentFrameTime = System.currentTimeMillis()

        // Dispara o próximo roll automático quando chega a hora
        if (isAutoRolling && screenState == ScreenState.IDLE && this.nextAutoRollTime > 0) {
            if (currentFrameTime >= this.nextAutoRollTime) {
                this.nextAutoRollTime = 0L
                performRoll(autoRollAmount)
            }
        }

        renderChrome(context)
        renderInfoAndPity(context)
        renderAnimation(context, delta)

        endFrame(context)
    }

    private fun renderAnimation(context: class_332, delta: Float) {
        val elapsedTime = currentFrameTime - animationStartTime

        // With start 299 and end 300, the reveal lasts one frame: progress is 0 at frame 299, so
        // no portrait is drawn yet, and 1 from frame 300 on.
        val revealStartFrame = 299
        val revealEndFrame = 300

        val sourceAnimWidth = 180
        val sourceAnimHeight = 100

        // Calcula as posições uma única vez, antes do when
        val numItems = rewardsToRender.size.coerceAtLeast(1)
        val (positions, animWidth, animHeight) = animPositions(numItems)

        context.method_51422(1f, 1f, 1f, 1f)
        scissorPalco(context)

        when (screenState) {
            ScreenState.IDLE -> {
                // Na tela ociosa, desenha uma única caixa central
                val (idlePos, idleW, idleH) = animPositions(1)
                // Samples only the central half of the 180x100 texture: a 90x50 region starting at
                // (45, 25), stretched over the slot.
                context.method_25293(
                    IDLE_TEXTURE,
                    idlePos.first().first, idlePos.first().second, idleW, idleH,
                    sourceAnimWidth / 4f, sourceAnimHeight / 4f,
                    sourceAnimWidth / 2, sourceAnimHeight / 2,
                    sourceAnimWidth, sourceAnimHeight
                )
            }
            ScreenState.OPENING_ANIMATION -> {
                val frames = GachaAnimationFrames.openingFrames
                currentFrameIndex = (elapsedTime / frameDuration).toInt()

                // Once the index passes the last frame, the state switches to preview and the
                // clock restarts. No opening frame is drawn on that render.
                if (currentFrameIndex >= frames.size) {
                    screenState = ScreenState.REWARD_PREVIEW
                    animationStartTime = currentFrameTime
                } else {
                    val frameTexture = frames.getOrNull(currentFrameIndex) ?: frames.last()
                    for ((px, py) in positions) {
                        context.method_25293(frameTexture, px, py, animWidth, animHeight, 0f, 0f, sourceAnimWidth, sourceAnimHeight, sourceAnimWidth, sourceAnimHeight)
                    }

                    if (currentFrameIndex >= revealStartFrame) {
                        val revealDurationInFrames = (revealEndFrame - revealStartFrame).toFloat()
                        val progress = (currentFrameIndex - revealStartFrame) / revealDurationInFrames
                        renderMultipleCobblemonPortraits(context, delta, progress.coerceIn(0f, 1f), positions, animWidth, animHeight)
                    }
                }
            }

            ScreenState.REWARD_PREVIEW -> {
                val bgFrames = GachaAnimationFrames.previewBackgroundFrames
                val elapsedPreviewTime = currentFrameTime - animationStartTime

                // The index is clamped, so the last background frame stays on screen until the
                // preview time runs out.
                val previewFrameIndex = (elapsedPreviewTime / previewFrameDuration).toInt().coerceIn(0, bgFrames.size - 1)
                val backgroundFrameTexture = bgFrames.getOrNull(previewFrameIndex) ?: bgFrames.last()

                for ((px, py) in positions) {
                    context.method_25293(backgroundFrameTexture, px, py, animWidth, animHeight, 0f, 0f, sourceAnimWidth, sourceAnimHeight, sourceAnimWidth, sourceAnimHeight)
                }

                renderMultipleCobblemonPortraits(context, delta, 1.0f, positions, animWidth, animHeight)

                if (elapsedPreviewTime >= previewDuration) {

                    this.playSound(class_3417.field_14709, 0.8f, 1.2f)

                    // Gacha de uso único: fecha a tela
                    if (payload.isSingleUse) {
                        // The early return skips the same call at the end of this method, so it is
                        // made here before the screen closes.
                        context.method_44380()
                        this.method_25419()
                        return
                    }

                    screenState = ScreenState.IDLE
                    // Clearing the list here means the next idle render asks for a single slot
                    // again.
                    rewardsToRender = emptyList()

                    // Agenda o próximo roll automático
                    if (isAutoRolling) {
                        // The pause before the next auto-roll is 1000 or 1500 ms, counted from
                        // this frame; the trigger in method_25394 fires it.
                        val displayDuration = if (payload.hasFastAnimation) 1000L else 1500L
                        this.nextAutoRollTime = currentFrameTime + displayDuration
                    } else {
                        isAutoRolling = false // Desliga
                        updateButtonStates()
                    }
                }
            }
        }

        context.method_44380()
    }

    private fun renderMultipleCobblemonPortraits(context: class_332, delta: Float, progress: Float, positions: List<Pair<Int, Int>>, cWidth: Int, cHeight: Int) {
        // Progress at or below 0.01 draws nothing, which covers the reveal's first frame, where
        // progress is 0.
        if (progress <= 0.01f) return

        // Escala proporcional à largura do container
        val fullScale = 42.0f * cWidth / 180f
        val scale = fullScale * progress
        if (scale <= 0.1f) return

        // Adding this to the slot centre brings the anchor back to the slot's top edge, so the
        // model is translated to y equal to py.
        val vOffset = -cHeight / 2f

        // Recompensas sem Pokémon são ignoradas
        for ((index, pokemon) in rewardsToRender.withIndex()) {
            if (pokemon == null) continue

            // A slot without a layout position is skipped instead of failing.
            val (px, py) = positions.getOrNull(index) ?: continue
            val cx = px + (cWidth / 2f)
            val cy = py + (cHeight / 2f)

            val matrices = context.method_51448()

            // Recompensa original correspondente a este índice
            val wonPokemonReward = finalRollResult?.wonRewards?.getOrNull(index) as? GachaPokemonReward

            // Starts from the created Pokémon's own aspects and adds the reward's aspects. Because
            // these go into a set, an aspect already present is not added twice.
            val aspectsToRender = pokemon.aspects.toMutableSet()

            // Aplica os aspectos definidos na recompensa
            if (wonPokemonReward != null) {
                if (wonPokemonReward.shiny) aspectsToRender.add("shiny")
                aspectsToRender.addAll(wonPokemonReward.aspects)

                // The reward's gender wins when it is set; otherwise the created Pokémon's gender
                // enum name is used, in lower case.
                val dbGender = wonPokemonReward.gender
                if (dbGender != null) aspectsToRender.add(dbGender.lowercase())
                else aspectsToRender.add(pokemon.gender.name.lowercase())
            } else {
                aspectsToRender.add(pokemon.gender.name.lowercase())
            }

            // O estado é reaproveitado entre frames, um por índice
            var state = pokemonStates.getOrPut(index) { FloatingState() }
            state.currentAspects = aspectsToRender

            // The push and pop around each draw keep this slot's translation from carrying over to
            // the next slot.
            matrices.method_22903()
            matrices.method_22904(cx.toDouble(), (cy + vOffset).toDouble(), 200.0)

            drawProfilePokemon(
                pokemon.species.resourceIdentifier,
                matrices,
                IDENTITY_ROTATION,
                PoseType.PROFILE,
                state,
                delta,
                scale,
                true,
                true
            )
            matrices.method_22909()
        }
    }

    override fun updateButtonStates() {
        val canAfford = this.playerBalance >= payload.cost
        // The screen counts as idle only when no auto-roll is waiting, so buttons stay locked
        // during the pause between auto-rolls.
        val isIdle = screenState == ScreenState.IDLE && nextAutoRollTime == 0L

        rollButton.active = isIdle && canAfford
        // The max button's state only changes when multi-roll is offered. It needs cost times the
        // maximum count; for example, a cost of 50 with a maximum of 10 needs 500.
        if (payload.maxMultiRoll > 1) rollMaxButton.active = isIdle && this.playerBalance >= (payload.cost * payload.maxMultiRoll)
        // The auto button stays usable while auto mode runs, so it can be used to stop it.
        autoButton.active = isAutoRolling || isIdle
        backButton.active = isIdle
        autoButton.message = class_2561.method_43470(if (isAutoRolling) "PARAR" else "AUTO")
    }
}
