// Stand-in for Minecraft's MutableText (class_5250): a literal or translatable string, a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String conteudo;
    private final boolean traduzivel;
    private final List<class_2561> irmaos;
    private class_2583 estilo;

    class_5250(String conteudo, boolean traduzivel) {
        this(conteudo, traduzivel, new ArrayList<>(), class_2583.field_24360);
    }

    private class_5250(String conteudo, boolean traduzivel, List<class_2561> irmaos, class_2583 estilo) {
        this.conteudo = conteudo;
        this.traduzivel = traduzivel;
        this.irmaos = irmaos;
        this.estilo = estilo;
    }

    // append
    public class_5250 method_10852(class_2561 text) {
        irmaos.add(text);
        return this;
    }

    // formatted(Formatting)
    public class_5250 method_27692(class_124 formatting) {
        estilo = estilo.comFormatacao(formatting);
        return this;
    }

    // formatted(Formatting...)
    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) {
            estilo = estilo.comFormatacao(f);
        }
        return this;
    }

    // setStyle
    public class_5250 method_10862(class_2583 style) {
        estilo = style;
        return this;
    }

    // styled
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        estilo = styleUpdater.apply(estilo);
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return estilo;
    }

    @Override
    public class_5250 method_27661() {
        return new class_5250(conteudo, traduzivel, new ArrayList<>(irmaos), estilo);
    }

    @Override
    public <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style) {
        class_2583 meu = estilo.method_27702(style);
        // A translatable text passes its key as it is, while the game looks it up in the current
        // language and fills in its arguments.
        Optional<T> r = visitor.accept(meu, conteudo);
        if (r.isPresent()) {
            return r;
        }
        for (class_2561 irmao : irmaos) {
            r = irmao.method_27658(visitor, meu);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(conteudo);
        for (class_2561 irmao : irmaos) {
            sb.append(irmao.getString());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.traduzivel == traduzivel && t.conteudo.equals(conteudo)
            && t.estilo.equals(estilo) && t.irmaos.equals(irmaos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conteudo, traduzivel, estilo, irmaos);
    }

    @Override
    public String toString() {
        // This gives the plain string, while the game's MutableText.toString shows the content,
        // siblings and style.
        return getString();
    }
}
