// Stand-in for Fabric API's WorldRenderEvents: only AFTER_ENTITIES and AFTER_TRANSLUCENT, fired by the host driver.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only two events exist here; Fabric's class also has START, LAST, END and more.
 */
public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ouvintes -> context -> {
        for (AfterEntities o : ouvintes) o.afterEntities(context);
    });

    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(ouvintes -> context -> {
        for (AfterTranslucent o : ouvintes) o.afterTranslucent(context);
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
