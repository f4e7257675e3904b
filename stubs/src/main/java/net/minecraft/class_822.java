// Stand-in for Minecraft's BeaconBlockEntityRenderer (class_822): the beam sends the vertices of its four faces to the
// consumers (nothing is drawn).
package net.minecraft;

import org.joml.Matrix4f;

public final class class_822 {
    private static final class_1921 FEIXE = new class_1921("beacon_beam");

    private class_822() {
    }

    // BEAM_TEXTURE
    public static final class_2960 field_4338 = class_2960.method_60655("minecraft", "textures/entity/beacon_beam.png");

    // renderBeam(matrices, vertexConsumers, texture, tickDelta, heightScale, worldTime, yOffset, maxY, color, innerRadius, outerRadius)
    public static void method_3545(class_4587 matrices, class_4597 vertexConsumers, class_2960 textureId, float tickDelta,
                                   float heightScale, long worldTime, int yOffset, int maxY, int color,
                                   float innerRadius, float outerRadius) {
        class_4588 buffer = vertexConsumers.getBuffer(FEIXE);
        Matrix4f m = matrices.method_23760().method_23761();
        float topo = yOffset + maxY * heightScale;
        // Only the inner radius, uncolored; Minecraft also draws the outer glow and sets color.
        float r = innerRadius;
        float[][] cantos = {{-r, -r}, {r, -r}, {r, r}, {-r, r}, {-r, -r}};
        for (int i = 0; i < 4; i++) {
            float x0 = cantos[i][0], z0 = cantos[i][1], x1 = cantos[i + 1][0], z1 = cantos[i + 1][1];
            buffer.method_22918(m, x0, yOffset, z0);
            buffer.method_22918(m, x0, topo, z0);
            buffer.method_22918(m, x1, topo, z1);
            buffer.method_22918(m, x1, yOffset, z1);
        }
    }
}
