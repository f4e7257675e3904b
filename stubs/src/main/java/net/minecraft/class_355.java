// Stand-in for Minecraft's PlayerListHud (class_355): mixin target; header/footer, the player name, the ping icon and render.
package net.minecraft;

public class class_355 {
    private final class_310 client;
    // header, footer
    private class_2561 field_2153;
    private class_2561 field_2154;

    public class_355(class_310 client) {
        this.client = client;
    }

    // getPlayerName
    public class_2561 method_1918(class_640 entry) {
        // Ignores the entry's display name and team decoration, unlike the game.
        return class_2561.method_43470(entry.method_2966().getName());
    }

    // renderLatencyIcon
    protected void method_1923(class_332 context, int width, int x, int y, class_640 entry) {
        context.method_25290(class_2960.method_60655("minecraft", "icon/ping_5"), x + width - 11, y, 0f, 0f, 10, 8, 10, 8);
    }

    // render(context, scaledWindowWidth, scoreboard, objective)
    public void method_1919(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective) {
    }
}
