// Stand-in for Minecraft's ServerCommandSource: who runs a command, at which operator level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    final class_3222 player;
    final int level;

    public class_2168(class_3222 player, int level) { this.player = player; this.level = level; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer method_9211() { return player.server; }

    /**
     * The broadcast flag is ignored, so feedback reaches only the player.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { player.method_7353(feedback.get(), false); }
}
