// Stand-in for Minecraft's MessageType; its Parameters carry nothing here.
package net.minecraft;

public final class class_2556 {
    public record class_7602() {}
}
