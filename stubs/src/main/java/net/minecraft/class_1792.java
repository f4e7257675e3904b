// Stand-in for Minecraft's Item (class_1792): settings (max count, rarity) and the overridable use/tooltip hooks.
package net.minecraft;

import java.util.List;

/**
 * method_7886 always returns false and method_7836 always passes, whereas Minecraft's Item gives
 * enchanted stacks a glint and lets food be eaten.
 */
public class class_1792 implements class_1935 {
    private final int maxCount;
    private final class_1814 raridade;

    public class_1792(class_1792.class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.raridade = settings.raridade;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    // use
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    // hasGlint
    public boolean method_7886(class_1799 stack) {
        return false;
    }

    // appendTooltip
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    // onStoppedUsing
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
    }

    // getName: translatable "item.<namespace>.<path>" of its registry id
    public class_2561 method_7848() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832().replace('/', '.'));
    }

    // getMaxCount
    public int method_7882() {
        return maxCount;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    // Item.Settings
    public static class class_1793 {
        int maxCount = 64;
        class_1814 raridade;

        public class_1793() {
        }

        // maxCount
        public class_1792.class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        // rarity
        public class_1792.class_1793 method_7894(class_1814 rarity) {
            this.raridade = rarity;
            return this;
        }
    }

    // Item.TooltipContext
    public interface class_9635 {
    }
}
