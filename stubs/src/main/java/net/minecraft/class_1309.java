// Stand-in for Minecraft's LivingEntity (class_1309): the stacks in its hands.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1268, class_1799> maos = new EnumMap<>(class_1268.class);

    public class_1309(class_1937 world) {
        super(world);
    }

    // getStackInHand
    public class_1799 method_5998(class_1268 hand) {
        return maos.getOrDefault(hand, class_1799.field_8037);
    }

    // setStackInHand
    public void method_6122(class_1268 hand, class_1799 stack) {
        maos.put(hand, stack);
    }
}
