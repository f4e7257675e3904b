// Stand-in for Minecraft's ScoreboardObjective (class_266): parameter type of PlayerListHud.render.
package net.minecraft;

public class class_266 {
    public class_266() {
    }
}
