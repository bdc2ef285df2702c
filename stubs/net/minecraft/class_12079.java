// Stand-in for Minecraft's AssetInfo and its TextureAsset.
package net.minecraft;

public final class class_12079 {
    public record class_12081(class_2960 comp_3627) {}
}
