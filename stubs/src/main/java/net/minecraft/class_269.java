// Stand-in for Minecraft's Scoreboard (class_269): parameter type of PlayerListHud.render.
package net.minecraft;

public class class_269 {
    public class_269() {
    }
}
