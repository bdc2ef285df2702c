// Stand-in for Minecraft's EntityNavigation: walks its mob along the ground straight toward the destination at its speed.
package net.minecraft;

public class class_1408 {
    final class_1308 mob;
    class_243 target;
    double speed;

    class_1408(class_1308 mob) { this.mob = mob; }

    public boolean method_6337(double x, double y, double z, double speed) { target = new class_243(x, y, z); this.speed = speed; return true; }
    public boolean method_6335(class_1297 e, double speed) { return method_6337(e.x, e.y, e.z, speed); }
    public void method_6340() { target = null; }
    public boolean method_6357() { return target == null; }

    /**
     * The mob moves straight through blocks and keeps its height, with none of Minecraft's
     * pathfinding.
     */
    void tick() {
        if (target == null) return;
        class_243 d = new class_243(target.field_1352 - mob.x, 0, target.field_1350 - mob.z);
        double len = Math.sqrt(d.method_1027()), step = mob.method_45325(class_5134.field_23719) * speed;
        float yaw = (float) Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90;
        if (len <= step) { mob.method_5808(target.field_1352, mob.y, target.field_1350, yaw, mob.pitch); target = null; }
        else { class_243 p = mob.method_73189().method_1019(d.method_1021(step / len)); mob.method_5808(p.field_1352, p.field_1351, p.field_1350, yaw, mob.pitch); }
    }
}
