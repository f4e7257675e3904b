// Stand-in for Minecraft's TextRenderer (class_327): 6 px per character, 9 px line height; text drawn in the world is
// kept in textosMundo.
package net.minecraft;

import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_327 {
    static final int LARGURA_CHAR = 6;

    // fontHeight
    public final int field_2000 = 9;

    // stand-in only: strings drawn in the world through method_30882
    public final List<String> textosMundo = new ArrayList<>();

    public class_327() {
    }

    static int largura(String s) {
        return s.length() * LARGURA_CHAR;
    }

    // getWidth(StringVisitable)
    public int method_27525(class_5348 text) {
        return largura(text.getString());
    }

    // getWidth(OrderedText)
    public int method_30880(class_5481 text) {
        return largura(text.texto());
    }

    // wrapLines: breaks at spaces (or inside a word too long) so each line fits maxWidth
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> linhas = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / LARGURA_CHAR);
        for (String paragrafo : text.getString().split("\n", -1)) {
            String resto = paragrafo;
            while (resto.length() > maxChars) {
                int corte = resto.lastIndexOf(' ', maxChars);
                if (corte <= 0) {
                    corte = maxChars;
                }
                String linha = resto.substring(0, corte);
                // Wrapped lines keep only the plain string and drop styles, unlike Minecraft's
                // wrapLines, which keeps them.
                linhas.add(() -> linha);
                resto = resto.substring(corte).stripLeading();
            }
            String ultima = resto;
            linhas.add(() -> ultima);
        }
        return linhas;
    }

    // trimToWidth(StringVisitable, width): keeps the styled pieces that fit
    public class_5348 method_1714(class_5348 text, int width) {
        List<class_5348> partes = new ArrayList<>();
        int[] restam = {Math.max(0, width / LARGURA_CHAR)};
        text.method_27658((estilo, pedaco) -> {
            String cabe = pedaco.length() <= restam[0] ? pedaco : pedaco.substring(0, restam[0]);
            restam[0] -= cabe.length();
            if (!cabe.isEmpty()) {
                partes.add(class_2561.method_43470(cabe).method_10862(estilo));
            }
            return restam[0] <= 0 && cabe.length() < pedaco.length() ? Optional.of(Boolean.TRUE) : Optional.empty();
        }, class_2583.field_24360);
        return class_5348.method_29433(partes.toArray(new class_5348[0]));
    }

    // draw(Text, x, y, color, shadow, matrix, consumers, layerType, backgroundColor, light): in-world text, kept in textosMundo
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_327.class_6415 layerType, int backgroundColor, int light) {
        String s = text.getString();
        textosMundo.add(s);
        return (int) x + largura(s) + (shadow ? 1 : 0);
    }

    // TextRenderer.TextLayerType
    public enum class_6415 {
        field_33993, // NORMAL
        field_33994  // SEE_THROUGH
    }
}
