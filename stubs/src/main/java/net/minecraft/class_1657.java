// Stand-in for Minecraft's PlayerEntity (class_1657): profile, and the messages sent to it (kept in mensagens).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    private final GameProfile perfil;
    // stand-in only: chat / action-bar messages the player got
    public final List<class_2561> mensagens = new ArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.perfil = profile;
        method_5826(profile.getId());
    }

    // getGameProfile
    public GameProfile method_7334() {
        return perfil;
    }

    // sendMessage(Text, overlay)
    public void method_7353(class_2561 message, boolean overlay) {
        mensagens.add(message);
    }

    @Override
    public void method_43496(class_2561 message) {
        mensagens.add(message);
    }
}
