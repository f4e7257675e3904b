// Stand-in for Minecraft's Text (class_2561): interface with the static factories; MutableText (class_5250) implements it.
package net.minecraft;

public interface class_2561 extends class_5348 {

    // getStyle
    class_2583 method_10866();

    // copy
    class_5250 method_27661();

    // literal
    static class_5250 method_43470(String string) {
        return new class_5250(string, false);
    }

    // translatable (no language loaded: shows the key)
    static class_5250 method_43471(String key) {
        return new class_5250(key, true);
    }

    // empty
    static class_5250 method_43473() {
        return new class_5250("", false);
    }

    // of(String)
    static class_2561 method_30163(String string) {
        return string != null ? method_43470(string) : method_43473();
    }
}
