// Stand-in for Minecraft's LivingEntity: health, attributes, status effects, damage and sight.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

public abstract class class_1309 extends class_1297 {
    public final class_8080 field_42108 = new class_8080();
    final Map<class_1320, Double> attributes;
    final Map<class_2960, class_1293> effects = new LinkedHashMap<>();
    float health;
    double lastX, lastZ;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        class_5132.class_5133 defaults = FabricDefaultAttributeRegistry.DEFAULTS.get(type);
        attributes = defaults == null ? Map.of() : defaults.values;
        health = method_6063();
    }

    public double method_45325(class_1320 attribute) { return attributes.getOrDefault(attribute, attribute.fallback()); }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public float method_6032() { return health; }
    public void method_6033(float h) { health = Math.max(0, Math.min(h, method_6063())); }

    @Override public boolean method_5805() { return super.method_5805() && health > 0; }

    // The stronger effect stays, and of equal strength the longer one.
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.effect);
        if (old != null && (old.amplifier > effect.amplifier || old.amplifier == effect.amplifier && (old.duration < 0 || effect.duration >= 0 && effect.duration <= old.duration))) return false;
        effects.put(effect.effect, effect);
        return true;
    }
    public boolean method_6016(class_2960 effect) { return effects.remove(effect) != null; }
    public Collection<class_1293> method_6026() { return effects.values(); }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805()) return false;
        // The raw amount is taken off, with no armor, resistance or invulnerability ticks as in
        // Minecraft.
        method_6033(health - amount);
        // A mob is removed the moment its health reaches zero, while Minecraft keeps it for its
        // death animation first.
        if (health <= 0 && !(this instanceof class_1657)) method_5650(class_5529.field_26998);
        return true;
    }

    public void method_6005(double strength, double dx, double dz) {
        double l = Math.hypot(dx, dz);
        // Knockback moves the entity strength blocks away at once, while Minecraft changes its
        // velocity instead.
        if (l > 0) method_5808(x - dx / l * strength, y, z - dz / l * strength, yaw, pitch);
    }

    // Line of sight: no block between the two eyes.
    public boolean method_6057(class_1297 e) {
        class_243 from = method_33571(), d = e.method_33571().method_1020(from);
        int steps = (int) (Math.sqrt(d.method_1027()) * 4);
        for (int i = 1; i < steps; i++) {
            class_243 p = from.method_1019(d.method_1021((double) i / steps));
            if (!world.method_8320(class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350)).method_26215()) return false;
        }
        return true;
    }

    public void method_6104(class_1268 hand) {}

    @Override
    public void method_5773() {
        super.method_5773();
        effects.values().removeIf(e -> e.duration > 0 && --e.duration == 0);
        field_42108.update((float) Math.hypot(x - lastX, z - lastZ));
        lastX = x;
        lastZ = z;
    }
}
