// Stand-in for Minecraft's RenderLayer: what is drawn with which texture.
package net.minecraft;

public record class_1921(class_2960 texture) {}
