// Stand-in for Brigadier's CommandDispatcher: parses a typed command down the registered tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> args = new HashMap<>();
        // Each word fills exactly one node, so unlike Brigadier an argument never spans several
        // words (no quoted or greedy strings), and runs of whitespace count as one separator.
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> c : level)
                if (c.requirement.test(source) && c instanceof LiteralArgumentBuilder<?> l && l.literal.equals(word)) next = c;
            for (ArgumentBuilder<S, ?> c : level)
                if (next == null && c.requirement.test(source) && c instanceof RequiredArgumentBuilder<?, ?> r) { args.put(r.name, r.type.parse(word)); next = c; }
            if (next == null) throw new CommandSyntaxException(node == null ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
            node = next;
            level = next.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.command.run(new CommandContext<>(source, args));
    }
}
