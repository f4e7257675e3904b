// Stand-in for Fabric API's ClientPlayNetworking: keeps the client's payload receivers by id, and send() puts a
// payload through the C2S codec the mod registered (encoded into a real buffer, decoded again) and keeps what went out,
// where the host driver reads it (there is no server here).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEPTORES = new LinkedHashMap<>();
    private static final List<class_8710> ENVIADOS = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    /** As in Fabric: the payload type must be registered S2C first; false if id already has a receiver. */
    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (id == null || handler == null) throw new NullPointerException("id/handler");
        if (PayloadTypeRegistry.playS2C().get(id) == null) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + id + "\" for S2C");
        }
        if (RECEPTORES.containsKey(id)) return false;
        RECEPTORES.put(id, handler);
        return true;
    }

    /**
     * No connection check: Fabric's send throws when not in a game, while this one records the
     * payload regardless.
     */
    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139<? super class_9129, ?> codec = PayloadTypeRegistry.playC2S().get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " has no C2S codec registered in PayloadTypeRegistry.playC2S()");
        }
        class_9129 buf = new class_9129();
        ((class_9139<class_9129, class_8710>) codec).encode(buf, payload);
        class_8710 lido = ((class_9139<class_9129, class_8710>) codec).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        }
        synchronized (ClientPlayNetworking.class) {
            ENVIADOS.add(lido);
        }
    }

    /** The receiver registered for id, or null (read by the host driver). */
    public static synchronized PlayPayloadHandler<?> receptor(class_8710.class_9154<?> id) {
        return RECEPTORES.get(id);
    }

    /** The C2S payloads sent so far, as decoded from the bytes (read by the host driver). */
    public static synchronized List<class_8710> enviados() {
        return new ArrayList<>(ENVIADOS);
    }

    public static synchronized void limpaEnviados() {
        ENVIADOS.clear();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Only client(); Fabric's Context also has player() and responseSender().
     */
    public interface Context {
        class_310 client();
    }
}
