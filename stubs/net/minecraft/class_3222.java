// Stand-in for Minecraft's ServerPlayerEntity: a connected player, whose received messages are printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) { super(world, profile); this.server = server; }

    // Generic so that both `class_3218 w = p.method_51469()` and Java 17's `instanceof class_3218 w` pattern compile.
    @SuppressWarnings("unchecked")
    public <W extends class_1937> W method_51469() { return (W) world; }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[to " + profile.name() + "] " + message.getString().replaceAll("§.", "") + (overlay ? " (action bar)" : ""));
    }
}
