// Stand-in for Minecraft's Language (class_2477): no translations loaded; reorder turns text into an OrderedText line.
package net.minecraft;

public class class_2477 {
    private static final class_2477 INSTANCIA = new class_2477();

    private class_2477() {
    }

    // getInstance
    public static class_2477 method_10517() {
        return INSTANCIA;
    }

    // reorder(StringVisitable)
    public class_5481 method_30934(class_5348 text) {
        String s = text.getString();
        return () -> s;
    }
}
