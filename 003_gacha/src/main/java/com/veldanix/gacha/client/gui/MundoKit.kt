package com.veldanix.gacha.client.gui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_822
import org.joml.Matrix4f
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Environment(EnvType.CLIENT)
object MundoKit {
    /** Altura do feixe de luz. */
    const val ALTURA_FEIXE = 320

    /**
     * Feixe de luz vertical em `(x, y, z)` (mundo), subindo a partir desse
     * ponto. [corRgb] é a cor base da coluna (#RRGGBB).
     */
    fun feixe(
        matrizes: class_4587,
        consumidores: class_4597,
        olho: class_243,
        x: Double,
        y: Double,
        z: Double,
        corRgb: Int,
        delta: Float,
        tempoMundo: Long,
        interno: Float = 0.12f,
        externo: Float = 0.17f,
    ) {
        // Push and pop must stay paired so the translation does not leak into whatever is drawn
        // after the beam.
        matrizes.method_22903()
        // World coordinates are made relative to the eye position, because the matrix stack here
        // is in camera-relative space.
        matrizes.method_22904(x - olho.field_1352, y - olho.field_1351, z - olho.field_1350)
        // The beam starts at this translated origin (offset 0) and rises ALTURA_FEIXE blocks.
        // World time drives its animation.
        class_822.method_3545(
            matrizes,
            consumidores,
            class_822.field_4338,
            delta,
            1.0f,
            tempoMundo,
            0,
            ALTURA_FEIXE,
            corRgb,
            interno,
            externo,
        )
        matrizes.method_22909()
    }

    /**
     * [texto] renderizado como billboard (sempre volta-se para a câmera) no
     * mundo, com tamanho aproximadamente constante na tela. Por padrão,
     * visível através de paredes.
     */
    fun etiqueta(
        matrizes: class_4587,
        consumidores: class_4597,
        camera: class_4184,
        x: Double,
        y: Double,
        z: Double,
        texto: class_2561,
        cor: Int,
        escalaMin: Float = 0.025f,
        escalaMax: Float = 0.09f,
        atravessaParede: Boolean = true,
    ) {
        val mc = class_310.method_1551()
        val tr = mc.field_1772
        val olho = camera.method_19326()
        // Distance from the eye sets the scale below. With the defaults, 24 blocks gives
        // 0.025*(1+1)=0.05, and from about 62.4 blocks the scale is capped at 0.09.
        val dist = sqrt(olho.method_1028(x, y, z))
        // Escala levemente com a distância para manter legibilidade.
        val escala = (escalaMin * (1f + (dist / 24.0).toFloat())).coerceAtMost(escalaMax)
        // Text width is used to center the label horizontally on the point, via -largura/2.
        val largura = tr.method_27525(texto)
        matrizes.method_22903()
        matrizes.method_22904(x - olho.field_1352, y - olho.field_1351, z - olho.field_1350)
        matrizes.method_22907(camera.method_23767())
        // Negating X and Y keeps glyphs upright and unmirrored after the camera rotation.
        matrizes.method_22905(-escala, -escala, escala)
        // Background opacity from the client options (0.25 as fallback) is scaled to 0..255 and
        // shifted into the alpha byte. The RGB bits stay zero.
        val fundo = (mc.field_1690.method_19343(0.25f) * 255f).toInt() shl 24
        tr.method_30882(
            texto,
            -largura / 2f,
            0f,
            cor,
            false,
            matrizes.method_23760().method_23761(),
            consumidores,
            if (atravessaParede) {
                class_327.class_6415.field_33994
            } else {
                class_327.class_6415.field_33993
            },
            fundo,
            15728880,
        )
        matrizes.method_22909()
    }

    /**
     * Anel no chão ao redor de `(x, z)`: a borda fica sempre visível e um
     * disco translúcido preenche o raio proporcional a [progresso] (0..1) a
     * partir do centro.
     */
    fun anelChao(
        matrizes: class_4587,
        consumidores: class_4597,
        olho: class_243,
        x: Double,
        y: Double,
        z: Double,
        raio: Float,
        progresso: Float,
        r: Int,
        g: Int,
        b: Int,
        faces: Int = 40,
    ) {
        val buffer = consumidores.getBuffer(
            class_1921.method_49042()
        )
        val matriz = matrizes.method_23760().method_23761()
        // The ring is lifted 0.02 above y so it does not flicker against the ground surface.
        val yy = (y - olho.field_1351 + 0.02).toFloat()

        // Borda: faixa de [raio-0.35, raio].
        anelChaoAro(faces, x, z, buffer, matriz, olho, yy, r, g, b, raio - 0.35, raio.toDouble(), 190)
        // Preenchimento translúcido proporcional ao progresso.
        val p = progresso.coerceIn(0f, 1f).toDouble()
        // Fill is skipped below 2% progress. With raio 3 and p 0.01, it would only be 0.03 wide.
        if (p > 0.02) anelChaoAro(faces, x, z, buffer, matriz, olho, yy, r, g, b, 0.0, raio * p, 70)
    }

    /**
     * Desenha o que estiver pendente em [consumidores], se for um buffer
     * imediato.
     */
    fun fecha(consumidores: class_4597) {
        (consumidores as? class_4597.class_4598)?.method_22993()
    }

    private fun anelChaoAro(
        faces: Int, x: Double, z: Double, buffer: class_4588,
        matriz: Matrix4f, olho: class_243, yy: Float, r: Int, g: Int, b: Int, rInt: Double, rExt: Double, alpha: Int,
    ) {
        // A nearly invisible alpha, or an empty or inverted band, draws nothing.
        if (alpha <= 2 || rExt <= rInt) return

        // Each face is one quad spanning 2π/faces. The default of 40 gives 9° per step, and faces
        // <= 0 draws nothing.
        for (i in 0 until faces) {
            val a0 = 2.0 * PI * i / faces
            val a1 = 2.0 * PI * (i + 1) / faces
            // The order inner a0, inner a1, outer a1, outer a0 walks the quad's edge. Reordering
            // would twist it.
            val pontos = arrayOf(
                Pair(x + cos(a0) * rInt, z + sin(a0) * rInt),
                Pair(x + cos(a1) * rInt, z + sin(a1) * rInt),
                Pair(x + cos(a1) * rExt, z + sin(a1) * rExt),
                Pair(x + cos(a0) * rExt, z + sin(a0) * rExt),
            )
            for ((px, pz) in pontos) {
                // Vertices are eye-relative like the other helpers. The stack transform comes in
                // through matriz.
                buffer.method_22918(matriz, (px - olho.field_1352).toFloat(), yy, (pz - olho.field_1350).toFloat())
                    .method_1336(r, g, b, alpha)
            }
        }
    }
}
