// Stand-in for Minecraft's SkinTextures.
package net.minecraft;

public record class_8685(class_12079.class_12081 comp_1626) {}
