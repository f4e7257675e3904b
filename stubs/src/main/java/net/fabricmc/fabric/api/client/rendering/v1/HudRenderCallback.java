// Stand-in for Fabric API's HudRenderCallback: the HUD draw event, fired by the host driver with a recording DrawContext.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(ouvintes -> (drawContext, tickCounter) -> {
        for (HudRenderCallback o : ouvintes) o.onHudRender(drawContext, tickCounter);
    });

    void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
