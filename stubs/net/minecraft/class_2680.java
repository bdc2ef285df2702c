// Stand-in for Minecraft's BlockState.
package net.minecraft;

public final class class_2680 {
    final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_27852(class_2248 b) { return block == b; }
    public boolean method_26164(class_6862<class_2248> tag) { return tag.values().contains(block.id); }
    // Every block here is a full cube but the chest.
    public boolean method_26206(class_1937 world, class_2338 pos, class_2350 side) { return !method_26215() && !block.id.endsWith("chest"); }
}
