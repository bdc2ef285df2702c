// Stand-in for Minecraft's LookControl: turns its mob toward a point, by at most the given degrees.
package net.minecraft;

public class class_1333 {
    final class_1308 mob;

    class_1333(class_1308 mob) { this.mob = mob; }

    public void method_6226(class_1297 e, float maxYaw, float maxPitch) { class_243 p = e.method_33571(); method_6230(p.field_1352, p.field_1351, p.field_1350, maxYaw, maxPitch); }

    /**
     * The mob turns at once, where Minecraft's LookControl only stores the target and turns during
     * its tick.
     */
    public void method_6230(double x, double y, double z, float maxYaw, float maxPitch) {
        class_243 d = new class_243(x, y, z).method_1020(mob.method_33571());
        float yaw = (float) Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90;
        float pitch = (float) -Math.toDegrees(Math.atan2(d.field_1351, Math.hypot(d.field_1352, d.field_1350)));
        mob.yaw = turn(mob.yaw, yaw, maxYaw);
        mob.pitch = turn(mob.pitch, pitch, maxPitch);
    }

    static float turn(float from, float to, float max) {
        float delta = ((to - from) % 360 + 540) % 360 - 180;
        return from + Math.max(-max, Math.min(max, delta));
    }
}
