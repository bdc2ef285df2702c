// Stand-in for Minecraft's MinecraftServer: its worlds, players, queued tasks and tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1255;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer extends class_1255 {
    public final List<class_3218> worlds = new ArrayList<>();
    final class_3324 playerManager = new class_3324();

    public Iterable<class_3218> method_3738() { return worlds; }
    public class_3324 method_3760() { return playerManager; }

    /**
     * Fires only END_SERVER_TICK; Fabric on Minecraft also fires START_SERVER_TICK.
     */
    public void method_3748() {
        method_5383();
        for (class_3218 w : worlds) w.method_18765();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
