// Stand-in for Minecraft's PositionFlag (relative teleport axes); none are used.
package net.minecraft;

public enum class_2709 {}
