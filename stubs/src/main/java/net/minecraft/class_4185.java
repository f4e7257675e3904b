// Stand-in for Minecraft's ButtonWidget (class_4185): pressing runs its PressAction (class_4241).
package net.minecraft;

public class class_4185 extends class_4264 {
    // DEFAULT_NARRATION_SUPPLIER
    protected static final class_4185.class_7841 field_40754 = new class_4185.class_7841() {
    };

    protected final class_4185.class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress,
                         class_4185.class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        // The narration supplier argument is dropped here, while the game's ButtonWidget stores it
        // to build narration.
        this.onPress = onPress;
    }

    @Override
    public void method_25306() {
        onPress.onPress(this);
    }

    // ButtonWidget.PressAction
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    // ButtonWidget.NarrationSupplier (narration is not modeled)
    public interface class_7841 {
    }
}
