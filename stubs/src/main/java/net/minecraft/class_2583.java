// Stand-in for Minecraft's Style (class_2583): immutable color / strikethrough / insertion / font of a text piece.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    // EMPTY
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    private final class_5251 cor;
    private final Boolean riscado;
    private final String insercao;
    private final class_2960 fonte;

    private class_2583(class_5251 cor, Boolean riscado, String insercao, class_2960 fonte) {
        this.cor = cor;
        this.riscado = riscado;
        this.insercao = insercao;
        this.fonte = fonte;
    }

    // getColor
    public class_5251 method_10973() {
        return cor;
    }

    // getInsertion
    public String method_10955() {
        return insercao;
    }

    // withColor(TextColor)
    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, riscado, insercao, fonte);
    }

    // withFont
    public class_2583 method_27704(class_2960 font) {
        return new class_2583(cor, riscado, insercao, font);
    }

    // withInsertion
    public class_2583 method_10958(String insertion) {
        return new class_2583(cor, riscado, insertion, fonte);
    }

    // withParent: unset values come from the parent
    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360) {
            return parent;
        }
        if (parent == field_24360) {
            return this;
        }
        return new class_2583(cor != null ? cor : parent.cor, riscado != null ? riscado : parent.riscado,
            insercao != null ? insercao : parent.insercao, fonte != null ? fonte : parent.fonte);
    }

    // withFormatting (used by MutableText.formatted)
    class_2583 comFormatacao(class_124 f) {
        if (f.cor != null) {
            return new class_2583(class_5251.method_27717(f.cor), riscado, insercao, fonte);
        }
        // Any formatting without a color sets strikethrough in this stub, unlike Minecraft's
        // Style.withFormatting, which sets the matching flag (bold, italic, underline and so on)
        // or clears the style on reset.
        return new class_2583(cor, Boolean.TRUE, insercao, fonte);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(cor, s.cor) && Objects.equals(riscado, s.riscado)
            && Objects.equals(insercao, s.insercao) && Objects.equals(fonte, s.fonte);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cor, riscado, insercao, fonte);
    }

    @Override
    public String toString() {
        return "Style{color=" + cor + ", strikethrough=" + riscado + ", insertion=" + insercao + ", font=" + fonte + "}";
    }
}
