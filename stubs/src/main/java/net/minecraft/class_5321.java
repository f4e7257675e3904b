// Stand-in for Minecraft's RegistryKey (class_5321): a registry id plus a value id.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 registro;
    private final class_2960 valor;

    class_5321(class_2960 registro, class_2960 valor) {
        this.registro = registro;
        this.valor = valor;
    }

    @Override
    public boolean equals(Object o) {
        // This compares by value, while the game interns its keys and compares them by identity.
        return o instanceof class_5321<?> k && k.registro.equals(registro) && k.valor.equals(valor);
    }

    @Override
    public int hashCode() {
        return 31 * registro.hashCode() + valor.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registro + " / " + valor + "]";
    }
}
