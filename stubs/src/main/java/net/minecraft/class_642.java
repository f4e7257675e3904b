// Stand-in for Minecraft's ServerInfo (class_642): a server entry with its resource-pack policy (PROMPT by default).
package net.minecraft;

public class class_642 {
    private final String nome;
    private final String endereco;
    private class_642.class_643 politica = class_643.field_3767;

    public class_642(String name, String address) {
        this.nome = name;
        this.endereco = address;
    }

    // getResourcePackPolicy
    public class_642.class_643 method_2990() {
        return politica;
    }

    // setResourcePackPolicy
    public void method_2995(class_642.class_643 policy) {
        this.politica = policy;
    }

    // ServerInfo.ResourcePackPolicy
    public enum class_643 {
        /**
         * Lacks ENABLED, which Minecraft's policy has.
         */
        field_3764, // DISABLED
        field_3767  // PROMPT
    }
}
