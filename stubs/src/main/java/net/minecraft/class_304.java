// Stand-in for Minecraft's KeyBinding (class_304): a key that is pressed or not.
package net.minecraft;

public class class_304 {
    private final String traducao;
    private final int codigo;
    private final String categoria;
    private boolean pressionada;

    public class_304(String translationKey, int code, String category) {
        this.traducao = translationKey;
        this.codigo = code;
        this.categoria = category;
    }

    // isPressed
    public boolean method_1434() {
        return pressionada;
    }

    // setPressed
    public void method_23481(boolean pressed) {
        this.pressionada = pressed;
    }
}
