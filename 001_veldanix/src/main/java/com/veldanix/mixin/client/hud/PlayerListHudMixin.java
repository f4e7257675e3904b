/*
 * Lets TablistHud take over drawing the player list, passing it the screen width, both shadowed
 * text fields, whether an objective is present, and callbacks to vanilla's per-entry drawing and
 * name lookup. Vanilla rendering is skipped only when TablistHud reports having drawn.
 */
package com.veldanix.mixin.client.hud;

import com.veldanix.gacha.tablist.client.TablistHud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

	@Shadow
	private class_2561 field_2153;

	@Shadow
	private class_2561 field_2154;

	@Shadow
	public abstract class_2561 method_1918(class_640 entry);

	@Shadow
	protected abstract void method_1923(class_332 ctx, int x, int y, int width, class_640 entry);

	@Inject(method = "method_1919", at = @At("HEAD"), cancellable = true)
	private void leangachas$tablistPropria(class_332 ctx, int scaledWindowWidth, class_269 scoreboard,
		class_266 objective, CallbackInfo ci) {
		// Method references hand TablistHud the shadowed vanilla methods, so it can draw entries
		// at its own x, y and width without reimplementing them.
		boolean desenhou = TablistHud.INSTANCE.desenha(ctx, scaledWindowWidth, field_2153, field_2154,
			objective != null, this::method_1923, this::method_1918);
		// On false, vanilla renders the list as usual.
		if (desenhou) {
			ci.cancel();
		}
	}
}
