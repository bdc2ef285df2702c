// Stand-in for Minecraft's DataTracker: keeps the tracked values of an entity.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    final Map<class_2940<?>, Object> values;

    class_2945(Map<class_2940<?>, Object> values) { this.values = values; }

    public static <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) { return new class_2940<>(); }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) { return (T) values.get(data); }
    /**
     * The value is stored without syncing to clients or checking registration, unlike Minecraft.
     */
    public <T> void method_12778(class_2940<T> data, T value) { values.put(data, value); }

    public static class class_9222 {
        final Map<class_2940<?>, Object> values = new HashMap<>();

        public <T> class_9222 method_56912(class_2940<T> data, T value) { values.put(data, value); return this; }
    }
}
