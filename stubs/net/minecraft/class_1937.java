// Stand-in for Minecraft's World: keeps block states over superflat layers up to its build limit, entities, time and a random.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public final class_5819 field_9229 = new class_5819();
    final List<class_1297> entities = new ArrayList<>();
    public long time, timeOfDay;
    public int topY = 319;
    final MinecraftServer server;
    final IntFunction<class_2680> layers;
    final Map<class_2338, class_2680> blocks = new HashMap<>();

    protected class_1937(MinecraftServer server, IntFunction<class_2680> layers) { this.server = server; this.layers = layers; }

    public class_2680 method_8320(class_2338 pos) { class_2680 s = blocks.get(pos); return s != null ? s : layers.apply(pos.y); }
    public boolean method_8501(class_2338 pos, class_2680 state) { if (pos.y < -64 || pos.y > topY) return false; blocks.put(pos, state); return true; }
    public int method_31600() { return topY; }

    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = topY; y >= -64; y--) if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        return -64;
    }

    public boolean method_8311(class_2338 pos) { return method_8624(class_2902.class_2903.field_13197, pos.x, pos.z) <= pos.y; }
    public boolean method_23886() { long t = timeOfDay % 24000; return t >= 13000 && t < 23000; }
    // Sky light only, as no block here gives light: none under cover.
    public int method_22339(class_2338 pos) { return !method_8311(pos) ? 0 : method_23886() ? 4 : 15; }
    public long method_75260() { return time; }
    public MinecraftServer method_8503() { return server; }

    public boolean method_8649(class_1297 e) { e.world = this; return entities.add(e); }

    /**
     * Removed entities stay listed and are still found here, unlike Minecraft, which drops them
     * from lookups.
     */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) if (type.isInstance(e) && e.method_5829().method_994(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<class_3222> method_18456() { return method_8390(class_3222.class, new class_238(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true); }

    public class_1657 method_18470(UUID id) {
        for (class_3222 p : method_18456()) if (p.method_5667().equals(id)) return p;
        return null;
    }

    // Sounds are not played here.
    public void method_43128(class_1297 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_8396(class_1297 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
}
