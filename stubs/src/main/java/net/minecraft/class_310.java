// Stand-in for Minecraft's MinecraftClient (class_310): one shared client with a current screen, a stand-in player and
// world, options, text renderer and a 480x270 scaled window; setScreen works like the game's, execute runs at once.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instancia;

    // currentScreen
    public class_437 field_1755;
    // player
    public class_746 field_1724;
    // world
    public class_638 field_1687;
    // options
    public final class_315 field_1690 = new class_315();
    // textRenderer
    public final class_327 field_1772 = new class_327();

    private final class_1041 janela = new class_1041();
    private final class_340 debugHud = new class_340();
    private final class_918 itemRenderer = new class_918();
    private final class_1144 soundManager = new class_1144();
    private final class_4599 bufferBuilders = new class_4599();
    /**
     * The tick delta is always 1.0 here, unlike the game, where it is the partial tick between 0
     * and 1.
     */
    private final class_9779 tickCounter = ignoreFreeze -> 1.0f;
    private final class_634 networkHandler = new class_634();

    private class_310() {
        field_1687 = new class_638();
        GameProfile perfil = new GameProfile(
            UUID.nameUUIDFromBytes("OfflinePlayer:Jogador".getBytes(StandardCharsets.UTF_8)), "Jogador");
        field_1724 = new class_746(this, field_1687, networkHandler, perfil);
        field_1687.method_18456().add(field_1724);
    }

    // getInstance
    public static synchronized class_310 method_1551() {
        if (instancia == null) {
            instancia = new class_310();
        }
        return instancia;
    }

    // setScreen: removed() on the old screen, then init(client, scaled width, scaled height) on the new one
    public void method_1507(class_437 screen) {
        class_437 antiga = field_1755;
        if (antiga != null && screen != antiga) {
            antiga.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, janela.method_4486(), janela.method_4502());
        }
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    // getSoundManager
    public class_1144 method_1483() {
        return soundManager;
    }

    // getWindow
    public class_1041 method_22683() {
        return janela;
    }

    // getDebugHud
    public class_340 method_53526() {
        return debugHud;
    }

    // getItemRenderer
    public class_918 method_1480() {
        return itemRenderer;
    }

    // getBufferBuilders
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    // getRenderTickCounter
    public class_9779 method_60646() {
        return tickCounter;
    }

    // getNetworkHandler
    public class_634 method_1562() {
        return networkHandler;
    }
}
