// Stand-in for Minecraft's ClientPlayNetworkHandler: its player list mirrors the players online.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_634 {
    final MinecraftServer server;

    class_634(MinecraftServer server) { this.server = server; }

    public class_640 method_2871(UUID id) {
        class_3222 p = server.method_3760().method_14602(id);
        return p == null ? null : new class_640(p.method_7334().name());
    }
}
