// Stand-in for Minecraft's Block (class_2248): a named block with its default state.
package net.minecraft;

public class class_2248 {
    private final String nome;
    private final class_2680 estadoPadrao;

    class_2248(String nome) {
        this.nome = nome;
        this.estadoPadrao = new class_2680(this);
    }

    // getDefaultState
    public final class_2680 method_9564() {
        return estadoPadrao;
    }

    @Override
    public String toString() {
        return "Block{" + nome + "}";
    }
}
