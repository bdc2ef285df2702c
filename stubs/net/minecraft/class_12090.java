// Stand-in for Minecraft's PermissionCheck: the operator level a command needs.
package net.minecraft;

public record class_12090(int level) {}
