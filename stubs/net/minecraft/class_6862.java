// Stand-in for Minecraft's TagKey: a named set of ids.
package net.minecraft;

import java.util.Set;

public record class_6862<T>(class_2960 id, Set<String> values) {}
