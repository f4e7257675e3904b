// Stand-in for Minecraft's ClientWorld (class_638): the players list and entity lookup by id.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_742> jogadores = new ArrayList<>();
    // stand-in only: the other entities of the world (the game keeps them in its entity manager)
    public final List<class_1297> entidades = new ArrayList<>();

    public class_638() {
        super(true);
    }

    // getPlayers
    public List<class_742> method_18456() {
        return jogadores;
    }

    // getEntityById
    public class_1297 method_8469(int id) {
        for (class_742 p : jogadores) {
            if (p.method_5628() == id) {
                return p;
            }
        }
        for (class_1297 e : entidades) {
            if (e.method_5628() == id) {
                return e;
            }
        }
        return null;
    }
}
