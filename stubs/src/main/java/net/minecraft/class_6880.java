// Stand-in for Minecraft's RegistryEntry (class_6880) and RegistryEntry.Reference (class_6883): a holder of a value.
package net.minecraft;

public interface class_6880<T> {
    // value
    T comp_349();

    // RegistryEntry.Reference
    final class class_6883<T> implements class_6880<T> {
        private final T valor;

        class_6883(T valor) {
            this.valor = valor;
        }

        @Override
        public T comp_349() {
            return valor;
        }
    }
}
