// Stand-in for Minecraft's BipedEntityRenderState, with LivingEntityRenderState's body yaw.
package net.minecraft;

public class class_10034 {
    public float field_53446;
}
