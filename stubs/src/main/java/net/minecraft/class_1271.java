// Stand-in for Minecraft's TypedActionResult (class_1271): a result kind and a value.
package net.minecraft;

/**
 * Result kind is a plain string here; Minecraft's TypedActionResult holds an ActionResult.
 */
public final class class_1271<T> {
    private final String resultado;
    private final T valor;

    private class_1271(String resultado, T valor) {
        this.resultado = resultado;
        this.valor = valor;
    }

    // success
    public static <T> class_1271<T> method_22427(T data) {
        return new class_1271<>("SUCCESS", data);
    }

    // pass
    public static <T> class_1271<T> method_22430(T data) {
        return new class_1271<>("PASS", data);
    }

    // fail
    public static <T> class_1271<T> method_22431(T data) {
        return new class_1271<>("FAIL", data);
    }

    // getValue
    public T method_5466() {
        return valor;
    }

    @Override
    public String toString() {
        return resultado + "(" + valor + ")";
    }
}
