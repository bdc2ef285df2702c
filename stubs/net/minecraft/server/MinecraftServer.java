// Stand-in for Minecraft's MinecraftServer: its worlds, players, queued tasks and tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer implements Executor {
    public final List<class_3218> worlds = new ArrayList<>();
    final class_3324 playerManager = new class_3324();
    final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Iterable<class_3218> method_3738() { return worlds; }
    public class_3324 method_3760() { return playerManager; }

    @Override public void execute(Runnable task) { tasks.add(task); }

    public void method_3748() {
        for (Runnable t; (t = tasks.poll()) != null; ) t.run();
        for (class_3218 w : worlds) w.method_18765();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
