// Stand-in for Minecraft's Formatting.
package net.minecraft;

public enum class_124 {
    field_1051("obfuscated"), field_1079("dark_red");

    final String name;

    class_124(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
