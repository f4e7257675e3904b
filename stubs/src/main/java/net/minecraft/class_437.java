// Stand-in for Minecraft's Screen (class_437): init with client and size, child widgets that get render/mouse/key
// events like the game's ParentElement, Esc closes, close opens no screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    // title
    protected final class_2561 field_22785;
    // client
    protected class_310 field_22787;
    // width, height
    public int field_22789;
    public int field_22790;
    // textRenderer
    protected class_327 field_22793;

    private final List<class_339> filhos = new ArrayList<>();
    private class_339 focado;
    private boolean arrastando;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // getTitle
    public class_2561 method_25440() {
        return field_22785;
    }

    // init(client, width, height)
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        focado = null;
        method_25426();
    }

    // init
    protected void method_25426() {
    }

    // removed
    public void method_25432() {
    }

    // render: background, then the child widgets
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 w : new ArrayList<>(filhos)) {
            w.method_25394(context, mouseX, mouseY, delta);
        }
    }

    // renderBackground
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    // shouldPause
    public boolean method_25421() {
        return true;
    }

    // shouldCloseOnEsc
    public boolean method_25422() {
        return true;
    }

    // close
    public void method_25419() {
        field_22787.method_1507(null);
    }

    // tick
    public void method_25393() {
    }

    // addDrawableChild
    protected <T extends class_339> T method_37063(T drawableElement) {
        filhos.add(drawableElement);
        return drawableElement;
    }

    // clearChildren
    protected void method_37067() {
        filhos.clear();
    }

    // mouseClicked: the first child that takes the click becomes focused
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 w : new ArrayList<>(filhos)) {
            if (w.method_25402(mouseX, mouseY, button)) {
                // This only stores the reference. The game's setFocused also clears the old
                // child's focus flag and sets the new child's.
                focado = w;
                if (button == 0) {
                    arrastando = true;
                }
                return true;
            }
        }
        return false;
    }

    // mouseReleased
    public boolean method_25406(double mouseX, double mouseY, int button) {
        arrastando = false;
        for (class_339 w : new ArrayList<>(filhos)) {
            if (w.method_25405(mouseX, mouseY)) {
                return w.method_25406(mouseX, mouseY, button);
            }
        }
        return false;
    }

    // mouseDragged
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focado != null && arrastando && button == 0 && focado.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    // mouseScrolled
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_339 w : new ArrayList<>(filhos)) {
            if (w.method_25405(mouseX, mouseY)) {
                return w.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
            }
        }
        return false;
    }

    // keyPressed: Esc closes when allowed, else the focused child
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Tab and the arrow keys do not move focus here, unlike the game's Screen, which uses them
        // for keyboard navigation.
        return focado != null && focado.method_25404(keyCode, scanCode, modifiers);
    }

    // charTyped
    public boolean method_25400(char chr, int modifiers) {
        return focado != null && focado.method_25400(chr, modifiers);
    }
}
