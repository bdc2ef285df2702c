package com.lanlezo.themimic.client;

import java.util.UUID;

import net.minecraft.class_10034;

public class MimicRenderState extends class_10034 {
    /** True once the mimic has revealed; drawn as the rigged mesh instead of the player model. */
    public boolean revealed = false;
    /** True for the stalker phase. */
    public boolean stalkerForm = false;
    /** The impersonated player's UUID, used to look up their skin. */
    public UUID impUuid = null;

    /**
     * Animation inputs for the rigged-mesh renderer: walk phase and how hard it's moving
     * (0 idle .. 1 fast walk).
     */
    public float walkPhase = 0.0F;
    public float moveAmount = 0.0F;
    /** Stalker pose index passed to the skeleton. */
    public int stalkPose = 0;
    /** Emergence progress 0..1 while rising out of the ground, or {@code <0} when not. */
    public float emergeP = -1.0F;
}
