// Stand-in for Minecraft's ClickableWidget (class_339): position, size, message, active/visible/hovered; a left click
// inside an active, visible widget runs its onClick.
package net.minecraft;

public abstract class class_339 {
    // width, height
    protected int field_22758;
    protected int field_22759;
    // active, visible
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    private int x;
    private int y;
    private class_2561 mensagem;
    private boolean hovered;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.mensagem = message;
    }

    // render
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            hovered = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    // renderWidget
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    // getX, getY
    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    // getMessage, setMessage
    public class_2561 method_25369() {
        return mensagem;
    }

    public void method_25355(class_2561 message) {
        this.mensagem = message;
    }

    // isHovered
    public boolean method_49606() {
        return hovered;
    }

    // isMouseOver
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    // onClick
    public void method_25348(double mouseX, double mouseY) {
    }

    // mouseClicked
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // No click sound is played here, unlike Minecraft's ClickableWidget, which plays the
        // button-click sound before calling onClick.
        if (button == 0 && method_25405(mouseX, mouseY)) {
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    // mouseReleased
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    // mouseDragged
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return button == 0;
    }

    // mouseScrolled
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    // keyPressed
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    // charTyped
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
