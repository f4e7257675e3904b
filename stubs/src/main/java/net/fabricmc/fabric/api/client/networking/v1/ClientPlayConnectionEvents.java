// Stand-in for Fabric API's ClientPlayConnectionEvents: only DISCONNECT, which the host driver fires.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Only DISCONNECT exists here; Fabric's class also defines INIT and JOIN.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>(ouvintes -> (handler, client) -> {
        for (Disconnect o : ouvintes) o.onPlayDisconnect(handler, client);
    });

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
