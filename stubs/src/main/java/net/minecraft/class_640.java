// Stand-in for Minecraft's PlayerListEntry (class_640): profile, game mode, team and skin of a tab-list row.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile perfil;
    private final class_1934 modo;
    private final class_268 time;
    /**
     * Fixed skin; Minecraft's follows the profile or its UUID.
     */
    private final class_8685 pele = new class_8685();

    public class_640(GameProfile profile) {
        this(profile, class_1934.field_9215, null);
    }

    // stand-in only: a row with a game mode and (nullable) team
    public class_640(GameProfile profile, class_1934 gameMode, class_268 team) {
        this.perfil = profile;
        this.modo = gameMode;
        this.time = team;
    }

    // getGameMode
    public class_1934 method_2958() {
        return modo;
    }

    // getScoreboardTeam
    public class_268 method_2955() {
        return time;
    }

    // getProfile
    public GameProfile method_2966() {
        return perfil;
    }

    // getSkinTextures
    public class_8685 method_52810() {
        return pele;
    }
}
