// Stand-in for Minecraft's LimbAnimator: walk speed and phase from the distance moved.
package net.minecraft;

public class class_8080 {
    float speed, pos;

    void update(float moved) { speed += (Math.min(1, moved * 4) - speed) * 0.4f; pos += speed; }

    /**
     * tickDelta is ignored; Minecraft interpolates between ticks.
     */
    public float method_48570(float tickDelta) { return speed; }
    public float method_48572(float tickDelta) { return pos; }
}
