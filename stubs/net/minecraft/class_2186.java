// Stand-in for Minecraft's EntityArgumentType: a single online player by name.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Only plain names pass here; Minecraft also accepts selectors such as @p and UUIDs.
        if (!word.matches("\\w{1,16}")) throw new CommandSyntaxException("Invalid name or UUID");
        return word;
    }

    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        class_3222 p = ctx.getSource().method_9211().method_3760().method_14566(ctx.getArgument(name, String.class));
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
