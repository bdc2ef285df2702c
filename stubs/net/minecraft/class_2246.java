// Stand-in for Minecraft's Blocks: block types by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2246 {
    static final Map<String, class_2248> BY_ID = new HashMap<>();
    public static final class_2248 field_10124 = register("air"), field_10499 = register("barrier");

    public static class_2248 register(String id) { return BY_ID.computeIfAbsent(id, class_2248::new); }
}
