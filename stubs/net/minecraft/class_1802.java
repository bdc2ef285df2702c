// Stand-in for Minecraft's Items.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8583 = new class_1792("oak_log"), field_8858 = new class_1792("sand"), field_8620 = new class_1792("iron_ingot");
}
