// Stand-in for Minecraft's ThreadExecutor: the task queue that the server and the client each run on their tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class class_1255 implements Executor {
    final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    @Override public void execute(Runnable task) { tasks.add(task); }

    protected void method_5383() { for (Runnable t; (t = tasks.poll()) != null; ) t.run(); }
}
