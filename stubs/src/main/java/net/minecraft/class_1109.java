// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound and its pitch/volume (nothing is played).
package net.minecraft;

public final class class_1109 implements class_1113 {
    private final class_3414 som;
    private final float pitch;
    private final float volume;

    private class_1109(class_3414 som, float pitch, float volume) {
        this.som = som;
        this.pitch = pitch;
        this.volume = volume;
    }

    // master(SoundEvent, pitch, volume)
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume);
    }

    // master(RegistryEntry<SoundEvent>, pitch)
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return new class_1109(sound.comp_349(), pitch, 0.25f);
    }

    @Override
    public String toString() {
        return som + " pitch=" + pitch + " volume=" + volume;
    }
}
