// Host driver (stand-in for the game and the server around the mod; there is no Minecraft, Fabric or server here).
// It loads the mod as Fabric does, delivers S2C payloads through the codecs the mod registered, reads the C2S payloads
// it sent, fires the client events (disconnect, HUD, world rendering) and drives the current screen with recording
// DrawContexts, mouse and keyboard input.
package host;

import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9779;

public final class Host {
    private Host() {
    }

    /** Loads the mod once per JVM: fabric.mod.json from the classpath, every "main" then every "client" entrypoint. */
    public static void carrega() {
        FabricLoader.getInstance().carrega();
    }

    /** Server -> client: encodes payload with the S2C codec registered for its id, decodes it and hands it to the receiver. */
    @SuppressWarnings("unchecked")
    public static void entrega(class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139<? super class_9129, ?> codec = PayloadTypeRegistry.playS2C().get(id);
        if (codec == null) {
            throw new IllegalStateException("No S2C codec registered for " + id
                    + " in PayloadTypeRegistry.playS2C() (did Host.carrega() run?)");
        }
        ClientPlayNetworking.PlayPayloadHandler<?> receptor = ClientPlayNetworking.receptor(id);
        if (receptor == null) {
            throw new IllegalStateException("No client receiver registered for " + id
                    + " with ClientPlayNetworking.registerGlobalReceiver (did Host.carrega() run?)");
        }
        class_9129 buf = new class_9129();
        ((class_9139<class_9129, class_8710>) codec).encode(buf, payload);
        class_8710 lido = ((class_9139<class_9129, class_8710>) codec).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        }
        // The receiver runs at once on the calling thread; Fabric runs play payload receivers on
        // the client thread.
        class_310 client = class_310.method_1551();
        ((ClientPlayNetworking.PlayPayloadHandler<class_8710>) receptor).receive(lido, () -> client);
    }

    /** Client -> server payloads sent so far, as decoded from the bytes through the C2S codecs. */
    public static List<class_8710> enviados() {
        return ClientPlayNetworking.enviados();
    }

    public static void limpaEnviados() {
        ClientPlayNetworking.limpaEnviados();
    }

    /** Fires ClientPlayConnectionEvents.DISCONNECT. */
    public static void desconecta() {
        class_310 client = class_310.method_1551();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
    }

    /** Fires HudRenderCallback.EVENT into a new DrawContext and returns it (what the HUD drew). */
    public static class_332 renderHud() {
        class_332 ctx = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, class_310.method_1551().method_60646());
        return ctx;
    }

    /**
     * Fires WorldRenderEvents.AFTER_ENTITIES then AFTER_TRANSLUCENT with a fresh recording Immediate as consumers() (also
     * handed out by the client's buffer builders); clears and refills the text renderer's textosMundo. Returns the Immediate.
     */
    public static class_4597.class_4598 renderMundo() {
        class_310 client = class_310.method_1551();
        client.field_1772.textosMundo.clear();
        class_4597.class_4598 imediato = new class_4597.class_4598();
        client.method_22940().consumidores = imediato;
        class_4587 matrizes = new class_4587();
        class_4184 camera = new class_4184();
        class_9779 tickCounter = client.method_60646();
        WorldRenderContext ctx = new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return matrizes;
            }

            @Override
            public class_4597 consumers() {
                return imediato;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }

            @Override
            public class_9779 tickCounter() {
                return tickCounter;
            }
        };
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(ctx);
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(ctx);
        return imediato;
    }

    /** The current screen (null if none). */
    public static class_437 tela() {
        return class_310.method_1551().field_1755;
    }

    /** Renders the current screen into a new DrawContext and returns it. */
    public static class_332 renderTela(int mx, int my) {
        class_332 ctx = new class_332();
        telaAberta().method_25394(ctx, mx, my, class_310.method_1551().method_60646().method_60637(false));
        return ctx;
    }

    /** Left click at (x, y): mouseClicked, then mouseReleased on the screen open at release, as the game does. */
    public static boolean clica(int x, int y) {
        boolean r = telaAberta().method_25402(x, y, 0);
        class_437 depois = tela();
        if (depois != null) depois.method_25406(x, y, 0);
        return r;
    }

    /** Renders the current screen, finds the first text drawn that contains {@code texto} and clicks just inside its start. */
    public static boolean clicaTexto(String texto) {
        class_332.Texto t = textoDesenhado(texto);
        return clica(t.x() + 2, t.y() + 2);
    }

    /** The first text drawn on the current screen that contains {@code texto}. */
    private static class_332.Texto textoDesenhado(String texto) {
        for (class_332.Texto t : renderTela(0, 0).textos) {
            if (t.texto().contains(texto)) return t;
        }
        throw new IllegalStateException("No text drawn contains \"" + texto + "\"");
    }

    /** Left-button drag from the first text drawn that contains {@code texto}: {@code vezes} drag events of {@code dy} each, then the release. */
    public static void arrastaTexto(String texto, double dy, int vezes) {
        class_332.Texto t = textoDesenhado(texto);
        class_437 s = telaAberta();
        double x = t.x() + 2, y = t.y() + 2;
        s.method_25402(x, y, 0);
        for (int i = 0; i < vezes; i++) s.method_25403(x, y += dy, 0, 0.0, dy);
        s.method_25406(x, y, 0);
    }

    /** Mouse wheel at (x, y): v vertical steps (positive = up). */
    public static boolean rola(int x, int y, double v) {
        return telaAberta().method_25401(x, y, 0.0, v);
    }

    /** Key press (GLFW key code). */
    public static boolean tecla(int key) {
        return telaAberta().method_25404(key, 0, 0);
    }

    /** A typed character. */
    public static boolean digita(char ch) {
        return telaAberta().method_25400(ch, 0);
    }

    private static class_437 telaAberta() {
        class_437 s = tela();
        if (s == null) throw new IllegalStateException("No screen is open");
        return s;
    }
}
