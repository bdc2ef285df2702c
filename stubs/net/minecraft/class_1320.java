// Stand-in for Minecraft's EntityAttribute, with its fallback value.
package net.minecraft;

public record class_1320(String id, double fallback) {}
