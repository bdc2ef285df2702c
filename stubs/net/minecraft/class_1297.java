// Stand-in for Minecraft's Entity: position, rotation, name, data tracker and saved data of anything in a world.
package net.minecraft;

import java.util.EnumSet;
import java.util.UUID;

public abstract class class_1297 {
    public enum class_5529 { field_26998, field_26999, field_27001 }

    protected final class_5819 field_5974 = new class_5819();
    protected final class_2945 field_6011;
    public int field_6012;
    protected class_1937 world;
    UUID uuid = UUID.randomUUID();
    final float width, height;
    double x, y, z;
    float yaw, pitch;
    class_2561 customName;
    boolean customNameVisible;
    class_5529 removed;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.world = world;
        this.width = type == null ? 0.6f : type.width;
        this.height = type == null ? 1.8f : type.height;
        class_2945.class_9222 builder = new class_2945.class_9222();
        method_5693(builder);
        this.field_6011 = new class_2945(builder.values);
    }

    protected void method_5693(class_2945.class_9222 builder) {}

    public void method_5773() { field_6012++; }

    public UUID method_5667() { return uuid; }
    public class_1937 method_73183() { return world; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    /**
     * Eyes sit at nine tenths of the height for every entity, whereas Minecraft takes eye height
     * from the entity's dimensions.
     */
    public class_243 method_33571() { return new class_243(x, y + height * 0.9, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public double method_5707(class_243 p) { return p.method_1020(method_73189()).method_1027(); }
    public double method_5858(class_1297 e) { return method_5707(e.method_73189()); }
    public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }

    /**
     * tickDelta is ignored and the current rotation is used, where Minecraft interpolates between
     * the previous and current rotation.
     */
    public class_243 method_5828(float tickDelta) {
        double f = Math.toRadians(pitch), g = Math.toRadians(-yaw);
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) { this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch; }

    /**
     * The teleport always succeeds and ignores the flags and resetCamera.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, java.util.Set<class_2709> flags, float yaw, float pitch, boolean resetCamera) {
        this.world = world;
        method_5808(x, y, z, yaw, pitch);
        return true;
    }

    public void method_5665(class_2561 name) { customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) { customNameVisible = visible; }

    public boolean method_5805() { return removed == null; }
    public void method_31472() { method_5650(class_5529.field_26999); }
    public void method_5650(class_5529 reason) { method_31745(reason); }
    /**
     * Removal takes the entity out of the world's list at once.
     */
    public void method_31745(class_5529 reason) { removed = reason; world.entities.remove(this); }

    public class_8109 method_48923() { return new class_8109(); }
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }

    protected void method_5652(class_11372 view) {}
    protected void method_5749(class_11368 view) {}

    public void method_5647(class_11372 view) {
        view.data.put("Pos", method_73189());
        view.data.put("Rotation", new float[]{yaw, pitch});
        view.data.put("UUID", uuid);
        if (customName != null) view.data.put("CustomName", customName);
        view.method_71472("CustomNameVisible", customNameVisible);
        method_5652(view);
    }

    public void method_5651(class_11368 view) {
        class_243 p = (class_243) view.data.get("Pos");
        float[] r = (float[]) view.data.get("Rotation");
        method_5808(p.field_1352, p.field_1351, p.field_1350, r[0], r[1]);
        uuid = (UUID) view.data.get("UUID");
        customName = (class_2561) view.data.get("CustomName");
        customNameVisible = view.method_71433("CustomNameVisible", false);
        method_5749(view);
    }
}
