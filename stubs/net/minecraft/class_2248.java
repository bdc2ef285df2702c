// Stand-in for Minecraft's Block: one block type with a single state.
package net.minecraft;

public class class_2248 {
    final String id;
    final class_2680 defaultState = new class_2680(this);

    class_2248(String id) { this.id = id; }

    public class_2680 method_9564() { return defaultState; }

    @Override public String toString() { return "Block{minecraft:" + id + "}"; }
}
