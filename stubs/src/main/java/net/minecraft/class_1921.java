// Stand-in for Minecraft's RenderLayer (class_1921): a named layer.
package net.minecraft;

public final class class_1921 {
    private static final class_1921 DEBUG_QUADS = new class_1921("debug_quads");

    private final String nome;

    class_1921(String nome) {
        this.nome = nome;
    }

    // getDebugQuads
    public static class_1921 method_49042() {
        return DEBUG_QUADS;
    }

    @Override
    public String toString() {
        return nome;
    }
}
