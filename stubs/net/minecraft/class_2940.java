// Stand-in for Minecraft's TrackedData: a key into a DataTracker.
package net.minecraft;

public final class class_2940<T> {}
