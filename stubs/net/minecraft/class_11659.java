// Stand-in for Minecraft's OrderedRenderCommandQueue.
package net.minecraft;

public class class_11659 extends class_11785 {
    public class_11785 method_73529(int order) { return this; }

    public interface Custom { void render(class_4587.class_4665 entry, class_4588 vertexConsumer); }
}
