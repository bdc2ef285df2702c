// Stand-in for Minecraft's StatusEffects.
package net.minecraft;

public final class class_1294 {
    public static final class_2960 field_5909 = class_2960.method_60655("minecraft", "slowness"), field_5919 = class_2960.method_60655("minecraft", "blindness"),
            field_38092 = class_2960.method_60655("minecraft", "darkness");
}
