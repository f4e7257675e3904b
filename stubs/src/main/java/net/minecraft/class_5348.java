// Stand-in for Minecraft's StringVisitable (class_5348): text that can be walked piece by piece with its style.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {

    // visit(StyledVisitor, Style): walks the pieces with their style merged over the given one
    <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style);

    // getString: every piece concatenated
    default String getString() {
        StringBuilder sb = new StringBuilder();
        method_27658((estilo, texto) -> {
            sb.append(texto);
            return Optional.empty();
        }, class_2583.field_24360);
        return sb.toString();
    }

    // plain(String)
    static class_5348 method_29430(String string) {
        return new class_5348() {
            @Override
            public <T> Optional<T> method_27658(class_5246<T> v, class_2583 style) {
                return v.accept(style, string);
            }
        };
    }

    // concat(StringVisitable...)
    static class_5348 method_29433(class_5348... partes) {
        class_5348[] copia = partes.clone();
        return new class_5348() {
            @Override
            public <T> Optional<T> method_27658(class_5246<T> v, class_2583 style) {
                for (class_5348 parte : copia) {
                    Optional<T> r = parte.method_27658(v, style);
                    if (r.isPresent()) {
                        return r;
                    }
                }
                return Optional.empty();
            }
        };
    }

    // StyledVisitor
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }
}
