// Stand-in for Minecraft's DrawContext (class_332): draws nothing, records what it was given (texts, fills, textures,
// item stacks) with coordinates mapped through its matrix stack.
package net.minecraft;

import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class class_332 {
    public record Texto(String texto, int x, int y, int cor) {
    }

    public record Preenchimento(int x1, int y1, int x2, int y2, int cor) {
    }

    public record Textura(class_2960 id, int x, int y, int w, int h) {
    }

    public final List<Texto> textos = new ArrayList<>();
    public final List<Preenchimento> preenchimentos = new ArrayList<>();
    public final List<Textura> texturas = new ArrayList<>();
    public final List<class_1799> itens = new ArrayList<>();

    private final class_4587 matrizes = new class_4587();

    public class_332() {
    }

    // all recorded texts, one per line
    public String todoTexto() {
        return textos.stream().map(Texto::texto).collect(Collectors.joining("\n"));
    }

    private Vector3f ponto(float x, float y) {
        return matrizes.method_23760().method_23761().transformPosition(x, y, 0f, new Vector3f());
    }

    private void texto(String s, int x, int y, int cor) {
        Vector3f p = ponto(x, y);
        textos.add(new Texto(s, Math.round(p.x), Math.round(p.y), cor));
    }

    private void retangulo(int x1, int y1, int x2, int y2, int cor) {
        Vector3f a = ponto(x1, y1);
        Vector3f b = ponto(x2, y2);
        preenchimentos.add(new Preenchimento(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
            Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), cor));
    }

    private void textura(class_2960 id, int x, int y, int w, int h) {
        Vector3f a = ponto(x, y);
        Vector3f b = ponto(x + w, y + h);
        texturas.add(new Textura(id, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
            Math.round(Math.abs(b.x - a.x)), Math.round(Math.abs(b.y - a.y))));
    }

    // getMatrices
    public class_4587 method_51448() {
        return matrizes;
    }

    // fill
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        retangulo(x1, y1, x2, y2, color);
    }

    // fillGradient (recorded with the top color)
    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
        retangulo(startX, startY, endX, endY, colorStart);
    }

    // drawBorder: four fills, like the game
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // drawTexture(id, x, y, u, v, width, height, textureWidth, textureHeight)
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        // The u and v offsets and the texture size are ignored and only the screen rectangle is
        // recorded, unlike Minecraft, which samples that region of the texture.
        textura(texture, x, y, width, height);
    }

    // drawTexture(id, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight)
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        textura(texture, x, y, width, height);
    }

    // drawText(TextRenderer, Text, x, y, color, shadow)
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        texto(s, x, y, color);
        return x + textRenderer.method_27525(text) + (shadow ? 1 : 0);
    }

    // drawCenteredTextWithShadow
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    // drawTextWithShadow(Text)
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    // drawTextWithShadow(OrderedText)
    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        texto(text.texto(), x, y, color);
        return x + textRenderer.method_30880(text) + 1;
    }

    // drawItem
    public void method_51427(class_1799 item, int x, int y) {
        // The stack is recorded without its x and y and nothing is drawn, unlike Minecraft, which
        // renders the item model at that position.
        itens.add(item);
    }

    // drawItemInSlot: the count overlay when it is not 1
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        // Only the count text is recorded, unlike Minecraft's drawItemInSlot, which also draws the
        // durability bar and cooldown overlay.
        if (!stack.method_7960() && stack.method_7947() != 1) {
            String s = String.valueOf(stack.method_7947());
            texto(s, x + 19 - 2 - class_327.largura(s), y + 6 + 3, 0xFFFFFFFF);
        }
    }

    // drawTooltip(TextRenderer, List<Text>, x, y)
    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        int ty = y - 12;
        for (int i = 0; i < text.size(); i++) {
            texto(text.get(i).getString(), x + 12, ty, 0xFFFFFFFF);
            ty += i == 0 ? 12 : 10;
        }
    }

    // draw (flush)
    public void method_51452() {
    }

    // setShaderColor
    public void method_51422(float red, float green, float blue, float alpha) {
    }

    // enableScissor
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    // disableScissor
    public void method_44380() {
    }
}
