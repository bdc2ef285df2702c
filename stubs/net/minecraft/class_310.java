// Stand-in for Minecraft's MinecraftClient: the local client in the same process, its task queue and tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {
    static final class_310 INSTANCE = new class_310();
    public class_1937 field_1687;
    public class_757 field_1773;
    public class_3222 field_1724;
    final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() { return INSTANCE; }

    public class_634 method_1562() { return field_1724 == null ? null : new class_634(field_1724.server); }

    @Override public void execute(Runnable task) { tasks.add(task); }

    public void method_1574() {
        for (Runnable t; (t = tasks.poll()) != null; ) t.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
