// Stand-in for Minecraft's DamageSources.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) { return new class_1282(attacker); }
    public class_1282 method_48802(class_1657 attacker) { return new class_1282(attacker); }
}
