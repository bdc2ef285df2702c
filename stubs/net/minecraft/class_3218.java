// Stand-in for Minecraft's ServerWorld: ticks time and every entity.
package net.minecraft;

import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, IntFunction<class_2680> layers) { super(server, layers); }

    /**
     * Advances only time and entities, far less than Minecraft's world tick.
     */
    public void method_18765() {
        time++;
        timeOfDay++;
        for (class_1297 e : List.copyOf(entities)) if (e.removed == null) e.method_5773();
    }
}
