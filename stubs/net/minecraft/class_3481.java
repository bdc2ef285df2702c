// Stand-in for Minecraft's BlockTags.
package net.minecraft;

import java.util.Set;

public final class class_3481 {
    /**
     * Fixed list, lacking stripped logs and nether stems.
     */
    public static final class_6862<class_2248> field_15475 = new class_6862<>(class_2960.method_60655("minecraft", "logs"),
            Set.of("oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log", "cherry_log",
                    "oak_wood", "spruce_wood", "birch_wood", "jungle_wood", "acacia_wood", "dark_oak_wood", "mangrove_wood", "cherry_wood"));
}
