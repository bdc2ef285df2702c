// Stand-in for Minecraft's ModelPart: the root part of a model layer.
package net.minecraft;

public record class_630(class_5601 layer) {}
