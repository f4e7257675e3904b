/*
 * Answers an incoming resource pack packet at once when FastJoin reports the same id and hash,
 * skipping vanilla handling. Otherwise it records the pack through lembra and lets vanilla
 * continue.
 */
package com.veldanix.mixin.client.fastjoin;

import com.veldanix.gacha.client.fastjoin.FastJoin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2720;
import net.minecraft.class_2856;
import net.minecraft.class_642;
import net.minecraft.class_8673;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_8673.class)
public abstract class ClientCommonKeepPackMixin {

	@Shadow
	@Nullable
	protected class_642 field_45590;

	@Inject(method = "method_52784", at = @At("HEAD"), cancellable = true)
	private void leangachas$mesmoPack(class_2720 packet, CallbackInfo ci) {
		// With no server entry the policy falls back to field_3767, which then always takes the
		// early return below.
		class_642.class_643 policy = field_45590 != null ? field_45590.method_2990() : class_642.class_643.field_3767;
		boolean vaiPerguntar = policy == class_642.class_643.field_3767
			|| (!packet.comp_2161() && policy == class_642.class_643.field_3764);
		// In these cases vanilla handles the packet untouched, and FastJoin is neither queried nor
		// updated.
		if (vaiPerguntar) {
			return;
		}
		if (FastJoin.INSTANCE.mesmoPack(packet.comp_2158(), packet.comp_2160())) {
			// Going through Object lets the mixin class be cast to its target, since Java rejects
			// a direct cast between unrelated classes.
			Object self = this;
			((class_8673) self).method_52787(new class_2856(packet.comp_2158(), class_2856.class_2857.field_13017));
			ci.cancel();
		} else {
			FastJoin.INSTANCE.lembra(packet.comp_2158(), packet.comp_2160());
		}
	}
}
