// Stand-in for Minecraft's SoundEvents (class_3417): the three sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    private class_3417() {
    }

    // UI_BUTTON_CLICK
    public static final class_6880.class_6883<class_3414> field_15015 =
        new class_6880.class_6883<>(new class_3414(class_2960.method_60655("minecraft", "ui.button.click")));
    // a note block sound (name unverified)
    public static final class_6880<class_3414> field_15204 =
        new class_6880.class_6883<>(new class_3414(class_2960.method_60655("minecraft", "block.note_block.pling")));
    // ENTITY_PLAYER_LEVELUP (likely)
    public static final class_3414 field_14709 = new class_3414(class_2960.method_60655("minecraft", "entity.player.levelup"));
}
