package com.lanlezo.themimic.client;

import com.lanlezo.themimic.mixin.GameRendererInvoker;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Datamosh on the client: triggers the post-processing effect (datamosh.json), and clears it after
 * {@code ticks} client ticks.
 */
public final class DatamoshFx {
    private DatamoshFx() {}

    private static final class_2960 EFFECT = class_2960.method_60655("themimic", "datamosh");
    private static int ticksLeft = 0;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(DatamoshFx::tick);
    }

    /** Start the glitch effect for the next {@code ticks} client ticks. */
    public static void trigger(int ticks) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1773 == null) return;
        ((GameRendererInvoker) mc.field_1773).themimic$setPostProcessor(EFFECT);
        ticksLeft = Math.max(ticksLeft, ticks);
    }

    private static void tick(class_310 mc) {
        if (ticksLeft <= 0) return;
        if (--ticksLeft <= 0 && mc.field_1773 != null && EFFECT.equals(mc.field_1773.method_62906())) {
            mc.field_1773.method_62905();
        }
    }
}
