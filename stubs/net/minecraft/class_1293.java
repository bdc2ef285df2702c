// Stand-in for Minecraft's StatusEffectInstance; a duration of -1 never runs out.
package net.minecraft;

public class class_1293 {
    final class_2960 effect;
    int duration;
    final int amplifier;

    public class_1293(class_2960 effect, int duration, int amplifier, boolean ambient, boolean showParticles) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }

    @Override public String toString() { return effect.path() + (amplifier > 0 ? " " + (amplifier + 1) : "") + (duration < 0 ? "" : " " + duration + "t"); }
}
