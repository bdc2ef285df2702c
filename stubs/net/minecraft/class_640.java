// Stand-in for Minecraft's PlayerListEntry.
package net.minecraft;

public record class_640(String name) {
    /**
     * Skin id comes from the name alone.
     */
    public class_8685 method_52810() { return new class_8685(new class_12079.class_12081(class_2960.method_60655("minecraft", "skins/" + name.toLowerCase()))); }
}
