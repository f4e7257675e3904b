// Stand-in for Fabric API's PayloadTypeRegistry: keeps, per direction, payload id -> packet codec.
// A second registration of an id throws IllegalArgumentException, as in Fabric.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");

    private final String nome;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry(String nome) {
        this.nome = nome;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    /**
     * Returns void; Fabric's register returns the registered payload type.
     */
    public synchronized <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (id == null || codec == null) throw new NullPointerException("id/codec");
        if (codecs.containsKey(id)) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered (" + nome + ")!");
        }
        codecs.put(id, codec);
    }

    /** The codec registered for id in this direction, or null. */
    public synchronized class_9139<? super B, ?> get(class_8710.class_9154<?> id) {
        return codecs.get(id);
    }

    /** The codec registered for id, server-to-client first, then client-to-server; null if none. */
    public static class_9139<? super class_9129, ?> codec(class_8710.class_9154<?> id) {
        class_9139<? super class_9129, ?> c = PLAY_S2C.get(id);
        return c != null ? c : PLAY_C2S.get(id);
    }
}
