// Stand-in for Minecraft's Registry: entries by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    final class_5321<class_2378<T>> key;
    final Map<class_2960, T> entries = new HashMap<>();

    class_2378(class_2960 id) { key = new class_5321<>(class_2960.method_60655("minecraft", "root"), id); }

    public class_5321<? extends class_2378<T>> method_46765() { return key; }

    /**
     * A repeated id replaces the entry, whereas Minecraft's registry rejects duplicates.
     */
    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) { registry.entries.put(key.id(), entry); return entry; }
}
