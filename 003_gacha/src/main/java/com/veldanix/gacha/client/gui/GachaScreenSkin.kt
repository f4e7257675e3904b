/*
 * Runs a skin gacha screen as a three-state machine (IDLE, OPENING_ANIMATION, REWARD_PREVIEW)
 * driven by wall-clock timestamps read during rendering. handleRollResult stores a successful
 * result, deducts the cost locally, builds one Pokemon per skin reward and starts the opening.
 * Each render call records the time, fires any pending auto roll, draws the chrome, then advances
 * and draws the animation. When the preview ends, the screen either closes (single use) or returns
 * to IDLE and schedules the next auto roll. updateButtonStates disables interaction whenever the
 * state is not IDLE.
 */
package com.veldanix.gacha.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.Pokemon
import com.veldanix.gacha.client.gui.sacrificio.SacrificioUi
import com.veldanix.gacha.common.GachaInfo
import com.veldanix.gacha.common.api.GachaReward
import com.veldanix.gacha.common.api.GachaSkinReward
import com.veldanix.gacha.common.payload.GachaRollResultPayload
import com.veldanix.gacha.common.payload.OpenGachaScreenPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import org.joml.Quaternionf

@Environment(EnvType.CLIENT)
class GachaScreenSkin(payload: OpenGachaScreenPayload, private val startImmediately: Boolean = false) : BaseGachaScreen(payload) {

    /**
     * Floating render state per reward slot index; entries are created on demand and reused by
     * later rolls at the same index.
     */
    private val pokemonStates = HashMap<Int, FloatingState>()

    override val temaAccent: Int
        get() = SacrificioUi.VERMELHO
    override val decoEsq = Triple(DECO_DITTO, 36, 29)
    override val decoDir = Triple(DECO_ZORUA, 35, 42)

    private enum class ScreenState { IDLE, OPENING_ANIMATION, REWARD_PREVIEW }
    private var screenState = ScreenState.IDLE
    private var animationStartTime = 0L

    /**
     * Milliseconds per opening frame, so the fast variant plays the same frames twice as quickly.
     */
    private var frameDuration = if (payload.hasFastAnimation) 10L else 20L
    private val previewDuration = if (payload.hasFastAnimation) 1500L else 2500L

    // Time each preview background frame stays on screen
    private val previewFrameDuration = previewDuration / GachaAnimationFrames.previewBackgroundFrames.size.toFloat()
    /**
     * Timestamp taken once per render call, so auto-roll checks and every animation step in that
     * frame use the same time.
     */
    private var currentFrameTime = 0L
    private var rewardsToRender: List<Pokemon?> = emptyList()
    /**
     * Non-blank reward messages, in reward order.
     */
    private var messagesToShow: MutableList<String> = mutableListOf()

    companion object {
        private val IDLE_TEXTURE = GachaInfo.id("textures/gui/gacha/opening/estrela_principal_00300.png")
        private val IDENTITY_ROTATION = Quaternionf()

        private val DECO_DITTO = GachaInfo.id("textures/gui/kit/deco_ditto.png")
        private val DECO_ZORUA = GachaInfo.id("textures/gui/kit/deco_zorua.png")
    }

    override fun performRoll(amount: Int) {
        super.performRoll(amount)
        playSound(class_3417.field_15015.comp_349(), 0.7f)
    }

    override fun method_25426() {
        super.method_25426()
        // Runs after the base setup, so the buttons exist before performRoll and any
        // updateButtonStates call.
        if (startImmediately) {
            performRoll(1)
        }
    }

    /**
     * Left empty so this hook draws nothing; the stage is drawn by renderAnimation.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) { }

    override fun handleRollResult(result: GachaRollResultPayload) {
        // Only a successful result with at least one reward starts the animation; otherwise auto
        // rolling stops and the buttons are refreshed.
        if (result.success && result.wonRewards.isNotEmpty()) {
            finalRollResult = result
            // Grab all the special announce messages
            messagesToShow = result.wonRewards.mapNotNull { reward ->
                if (reward.message.isNotBlank()) reward.message else null
            }.toMutableList()
            currentPity = result.newPity
            // The balance is reduced locally per reward won, e.g. cost 100 with 10 rewards takes
            // 1000; a cost of 0 or less leaves it unchanged.
            val totalCost = payload.cost * result.wonRewards.size
            if (payload.cost > 0) {
                playerBalance -= totalCost
            }
            prepareRewardsForRender(result.wonRewards)
            // Setting the start time here makes the opening begin at frame index 0.
            screenState = ScreenState.OPENING_ANIMATION
            animationStartTime = System.currentTimeMillis()
            updateButtonStates()
        } else {
            isAutoRolling = false
            updateButtonStates()
        }
    }

    private fun prepareRewardsForRender(rewards: List<GachaReward>) {
        // Non-skin rewards become null so indices stay aligned with wonRewards; the portrait pass
        // skips nulls and looks up the skin by the same index.
        rewardsToRender = rewards.map { (it as? GachaSkinReward)?.let { skinReward -> PokemonProperties.parse(skinReward.species).create() } }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        beginFrame(context, mouseX, mouseY)
        currentFrameTime = System.currentTimeMillis()
        // Fires only in IDLE once a deadline is set and reached; clearing it first stops the same
        // deadline from rolling again on later frames before the state changes.
        if (isAutoRolling && screenState == ScreenState.IDLE && nextAutoRollTime > 0 && currentFrameTime >= nextAutoRollTime) {
            nextAutoRollTime = 0
            performRoll(autoRollAmount)
        }
        renderChrome(context)
        renderInfoAndPity(context)
        renderAnimation(context, delta)
        endFrame(context)
    }

    private fun renderAnimation(context: class_332, delta: Float) {
        val elapsedTime = currentFrameTime - animationStartTime

        val sourceAnimWidth = 180
        val sourceAnimHeight = 100

        // At least one slot, so an empty reward list still gets a layout.
        val qtd = rewardsToRender.size.coerceAtLeast(1)
        val (positions, animWidth, animHeight) = animPositions(qtd)

        // Clipping stays on until method_44380 at the end, or just before closing in the
        // single-use branch.
        scissorPalco(context)

        when (screenState) {
            ScreenState.IDLE -> {
                val (idlePos, idleW, idleH) = animPositions(1)
                // The idle texture is drawn tinted red; the colour is reset afterwards so later
                // draws are not tinted.
                context.method_51422(1f, 0.2f, 0.2f, 1f)
                // Draws the middle half of the 180x100 source (u 45, v 25, a 90x50 region)
                // stretched to the idle slot size.
                context.method_25293(
                    IDLE_TEXTURE,
                    idlePos.first().first,
                    idlePos.first().second,
                    idleW,
                    idleH,
                    sourceAnimWidth / 4f,
                    sourceAnimHeight / 4f,
                    sourceAnimWidth / 2, // Draw a region based on the source size
                    sourceAnimHeight / 2,
                    sourceAnimWidth,
                    sourceAnimHeight
                )
                context.method_51422(1f, 1f, 1f, 1f)
            }
            ScreenState.OPENING_ANIMATION -> {
                val frames = GachaAnimationFrames.openingFrames
                // The frame index follows elapsed time, e.g. 250 ms at 10 ms per frame gives frame
                // 25.
                val currentFrameIndex = (elapsedTime / frameDuration).toInt()

                // Past the last frame the state switches to the preview and restarts the clock;
                // nothing is drawn on that call.
                if (currentFrameIndex >= frames.size) {
                    screenState = ScreenState.REWARD_PREVIEW
                    animationStartTime = currentFrameTime
                } else {
                    val frameTexture = frames.getOrNull(currentFrameIndex) ?: frames.last()  //Pega o frame

                    for ((animX, animY) in positions) {
                        context.method_25293(
                            frameTexture,
                            animX,
                            animY,
                            animWidth,
                            animHeight,
                            0f,
                            0f,
                            sourceAnimWidth,
                            sourceAnimHeight,
                            sourceAnimWidth,
                            sourceAnimHeight
                        )
                    }

                    // Portraits are drawn over the opening only from frame index 299 onward.
                    if (currentFrameIndex >= 299) {
                        renderMultipleCobblemonPortraits(context, delta, 1.0f, positions, animWidth, animHeight)
                    }
                }
            }
            ScreenState.REWARD_PREVIEW -> {
                val bgFrames = GachaAnimationFrames.previewBackgroundFrames
                val elapsedPreviewTime = currentFrameTime - animationStartTime

                // Elapsed time is divided evenly over the background frames and clamped, so once
                // the preview time is over the last frame is held.
                val previewFrameIndex = (elapsedPreviewTime / previewFrameDuration).toInt().coerceIn(0, bgFrames.size - 1)
                val backgroundFrameTexture = bgFrames.getOrNull(previewFrameIndex) ?: bgFrames.last()

                for ((animX, animY) in positions) {
                    context.method_25293(backgroundFrameTexture, animX, animY, animWidth, animHeight, 0f, 0f, sourceAnimWidth, sourceAnimHeight, sourceAnimWidth, sourceAnimHeight)
                }

                renderMultipleCobblemonPortraits(context, delta, 1.0f, positions, animWidth, animHeight)

                // The single-use path disables clipping itself and returns early, because it skips
                // the shared method_44380 call below.
                if (elapsedPreviewTime >= previewDuration) {
                    playSound(class_3417.field_14709, 0.8f, 1.2f)
                    if (payload.isSingleUse) {
                        context.method_44380()
                        method_25419()
                        return
                    } else {
                        screenState = ScreenState.IDLE
                        rewardsToRender = emptyList()
                        if (isAutoRolling) {
                            // Wait after the preview before the next auto roll, checked in
                            // method_25394.
                            val displayDuration = if (payload.hasFastAnimation) 1000L else 1500L
                            nextAutoRollTime = currentFrameTime + displayDuration
                        } else {
                            isAutoRolling = false
                            updateButtonStates()
                        }
                    }
                }
            }
        }
        context.method_44380()
    }

    /**
     * Desenha o Pokémon de cada recompensa centralizado na sua posição de animação,
     * com escala proporcional à largura do contêiner e ao progresso de revelação.
     */
    private fun renderMultipleCobblemonPortraits(
        context: class_332, delta: Float, revealProgress: Float,
        positions: List<Pair<Int, Int>>, containerWidth: Int, containerHeight: Int
    ) {
        // Nothing is drawn with no rewards or negligible progress.
        if (revealProgress <= 0.01f || rewardsToRender.isEmpty()) return

        // Escala do PokeMon
        val baseScale = 42f * containerWidth / 180f
        val scale = baseScale * revealProgress

        if (scale <= 0.1f) return

        for ((index, pokemon) in rewardsToRender.withIndex()) {
            if (pokemon == null) continue
            // Rewards without a matching layout slot are skipped.
            val (animX, animY) = positions.getOrNull(index) ?: continue

            val centerX = animX + (containerWidth / 2f)
            val centerY = animY + (containerHeight / 2f)

            val matrices = context.method_51448()

            val originalReward = finalRollResult?.wonRewards?.getOrNull(index) as? GachaSkinReward

            // The skin aspect is added to a copy, lowercased, so the Pokemon's own aspect set is
            // not modified.
            val aspectsToRender = pokemon.aspects.toMutableSet()
            if (originalReward != null) {
                aspectsToRender.add(originalReward.skin.lowercase())
            }

            // Aspects are reassigned every frame, so a reused slot state picks up the new reward's
            // skin.
            val state = pokemonStates.getOrPut(index) { FloatingState() } //Flutuar
            state.currentAspects = aspectsToRender

            // Push and pop keep this translation from affecting later draws.
            matrices.method_22903()
            // The y value works out to animY, the top edge of the slot, not its centre, with a z
            // offset of 200.
            matrices.method_22904(centerX.toDouble(), (centerY + (-containerHeight / 2f)).toDouble(), 200.0)

            drawProfilePokemon(
                pokemon.species.resourceIdentifier,
                matrices, IDENTITY_ROTATION,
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
        // Any state but IDLE counts as busy, and busy disables rolling and going back.
        val isBusy = screenState != ScreenState.IDLE
        val canAfford = playerBalance >= payload.cost
        rollButton.active = !isBusy && canAfford
        // The multi-roll button is only updated when multi-roll is offered, and it needs the full
        // cost times maxMultiRoll.
        if (payload.maxMultiRoll > 1) {
            rollMaxButton.active = !isBusy && playerBalance >= payload.cost * payload.maxMultiRoll
        }
        // While auto rolling the auto button stays active, even when busy, so it can stop the
        // loop; its label switches between PARAR and AUTO.
        autoButton.active = isAutoRolling || !isBusy
        backButton.active = !isBusy
        autoButton.message = class_2561.method_43470(if (isAutoRolling) "PARAR" else "AUTO")
    }
}
