// Stand-in for Minecraft's BlockState (class_2680): the state of a block (no properties).
package net.minecraft;

public class class_2680 {
    private final class_2248 bloco;

    class_2680(class_2248 bloco) {
        this.bloco = bloco;
    }

    // isOf(Block)
    public boolean method_27852(class_2248 block) {
        return bloco == block;
    }

    // getBlock
    public class_2248 method_26204() {
        return bloco;
    }
}
