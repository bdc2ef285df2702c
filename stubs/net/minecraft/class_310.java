// Stand-in for Minecraft's MinecraftClient: the local client in the same process, its task queue and tick.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 extends class_1255 {
    static final class_310 INSTANCE = new class_310();
    public class_1937 field_1687;
    public class_757 field_1773;
    public class_3222 field_1724;

    public static class_310 method_1551() { return INSTANCE; }

    /**
     * New each call; Minecraft keeps one.
     */
    public class_634 method_1562() { return field_1724 == null ? null : new class_634(field_1724.server); }

    public void method_1574() {
        method_5383();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
