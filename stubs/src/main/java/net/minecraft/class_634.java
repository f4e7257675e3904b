// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the listed players of the tab list (a live collection).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 extends class_8673 {
    private final List<class_640> listados = new ArrayList<>();

    public class_634() {
    }

    // getListedPlayerListEntries
    public Collection<class_640> method_45732() {
        return listados;
    }
}
