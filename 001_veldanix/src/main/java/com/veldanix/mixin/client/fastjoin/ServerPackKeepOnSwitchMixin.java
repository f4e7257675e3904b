/*
 * Hooks the client's server resource pack handling into FastJoin. Two methods clear its record on
 * entry, method_55536 confirms it on completion, and the reset call inside method_55541 is
 * dropped.
 */
package com.veldanix.mixin.client.fastjoin;

import com.veldanix.gacha.client.fastjoin.FastJoin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1066;
import net.minecraft.class_9044;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1066.class)
public abstract class ServerPackKeepOnSwitchMixin {

	/**
	 * Runs before either method body, so the remembered pack is cleared even if the method later
	 * returns early.
	 */
	@Inject(method = { "method_55530", "method_55535" }, at = @At("HEAD"))
	private void leangachas$esqueceSeFalhou(CallbackInfo ci) {
		FastJoin.INSTANCE.esquece();
	}

	/**
	 * TAIL places this before the method's final return, so an early return or an exception skips
	 * the confirmation.
	 */
	@Inject(method = "method_55536", at = @At("TAIL"))
	private void leangachas$confirmaSeDeuCerto(CallbackInfo ci) {
		FastJoin.INSTANCE.confirma();
	}

	// mantem o resource pack atual no lugar
	@Redirect(method = "method_55541", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9044;method_55552()V"))
	private void leangachas$mantemPack(class_9044 manager) {
		// nao reseta o pack atual
	}
}
