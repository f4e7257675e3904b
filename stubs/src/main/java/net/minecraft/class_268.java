// Stand-in for Minecraft's Team (class_268): a named scoreboard team.
package net.minecraft;

public class class_268 {
    private final String nome;

    public class_268(String name) {
        this.nome = name;
    }

    // getName
    public String method_1197() {
        return nome;
    }
}
