package com.lanlezo.themimic.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;

/**
 * Chooses a concealment spot relative to the looking player:
 * 1. the nearest "tree" (leaves stacked above each other),
 * 2. else a glass block near the player,
 * 3. else a wall a few blocks away (never within point-blank range).
 */
public final class Concealment {

    public record Spot(double x, double y, double z, float yaw, int pose) {}

    private Concealment() {}

    public static Spot find(class_3218 level, class_3222 player) {
        Spot tree = findTree(level, player);
        if (tree != null) return tree;

        Spot window = findWindow(level, player);
        if (window != null) return window;

        return findWall(level, player);
    }

    // --- world helpers ---------------------------------------------------

    private static boolean solid(class_3218 level, int x, int y, int z) {
        class_2680 st = level.method_8320(new class_2338(x, y, z));
        return !st.method_26215() && st.method_26206(level, new class_2338(x, y, z), class_2350.field_11036);
    }

    private static boolean air(class_3218 level, int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_26215();
    }

    /** A 1x2 standable column: solid floor, two free blocks of headroom. */
    private static boolean standable(class_3218 level, int x, int y, int z) {
        return solid(level, x, y - 1, z) && air(level, x, y, z) && air(level, x, y + 1, z);
    }

    /** Yaw (degrees) from (sx,sz) toward (px,pz). */
    private static float yawTo(double sx, double sz, double px, double pz) {
        return (float) (Math.toDegrees(Math.atan2(pz - sz, px - sx)) - 90.0);
    }

    /** Pose 1 or 2, depending on which side of the spot's diagonal the player is on. */
    private static int peekPose(class_3218 level, class_3222 player, double sx, double sz) {
        double dx = player.method_23317() - sx;
        double dz = player.method_23321() - sz;
        return ((dx - dz) >= 0 ? 1 : 2);
    }

    // --- per-spot builders -----------------------------------------------

    private static Spot findTree(class_3218 level, class_3222 player) {
        int px = (int) Math.floor(player.method_23317()), py = (int) Math.floor(player.method_23318()), pz = (int) Math.floor(player.method_23321());
        Spot best = null;
        // Track the smallest distance so "nearest" actually means nearest, not just the first match.
        double bestDist = Double.MAX_VALUE;
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                for (int dy = -2; dy <= 3; dy++) {
                    int x = px + dx, y = py + dy, z = pz + dz;
                    class_2338 p = new class_2338(x, y, z);
                    // Tree canopy: the anchor and the block two above must both be leaves.
                    if (!level.method_8320(p).method_26164(class_3481.field_15475)) continue;
                    if (!level.method_8320(p.method_10086(2)).method_26164(class_3481.field_15475)) continue;

                    // Not too close, not too far away.
                    double d = Math.hypot((x + 0.5) - player.method_23317(), (z + 0.5) - player.method_23321());
                    if (d < 4 || d > 14) continue;

                    // Direction from the player toward the tree.
                    double ox = (x + 0.5) - player.method_23317(), oz = (z + 0.5) - player.method_23321();
                    double len = Math.hypot(ox, oz);
                    if (len == 0) continue;
                    int sx = (int) Math.floor((x + 0.5) + ox / len);
                    int sz = (int) Math.floor((z + 0.5) + oz / len);

                    // Must be a standable column just past the anchor, on the side away from the player.
                    if (!standable(level, sx, y, sz)) continue;
                    if (d < bestDist) {
                        bestDist = d;
                        best = new Spot(sx + 0.5, y, sz + 0.5, yawTo(sx + 0.5, sz + 0.5, player.method_23317(), player.method_23321()), peekPose(level, player, sx + 0.5, sz + 0.5));
                    }
                }
            }
        }
        return best;
    }

    private static Spot findWindow(class_3218 level, class_3222 player) {
        int px = (int) Math.floor(player.method_23317()), py = (int) Math.floor(player.method_23318()), pz = (int) Math.floor(player.method_23321());
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                for (int dy = -1; dy <= 3; dy++) {
                    int x = px + dx, y = py + dy, z = pz + dz;
                    String id = level.method_8320(new class_2338(x, y, z)).method_26204().toString().toLowerCase();
                    if (!id.contains("glass")) continue;

                    // Stand just behind the glass, on the side away from the player.
                    double ox = (x + 0.5) - player.method_23317(), oz = (z + 0.5) - player.method_23321();
                    int rx = ox >= 0 ? 1 : -1, rz = oz >= 0 ? 1 : -1;
                    int sx = x, sz = z;
                    if (Math.abs(ox) >= Math.abs(oz)) sx = x + rx; else sz = z + rz;
                    if (!standable(level, sx, y, sz)) continue;

                    double d = Math.hypot((sx + 0.5) - player.method_23317(), (sz + 0.5) - player.method_23321());
                    if (d < 2 || d > 12) continue;
                    return new Spot(sx + 0.5, y, sz + 0.5, yawTo(sx + 0.5, sz + 0.5, player.method_23317(), player.method_23321()), 3);
                }
            }
        }
        return null;
    }

    private static Spot findWall(class_3218 level, class_3222 player) {
        int px = (int) Math.floor(player.method_23317()), py = (int) Math.floor(player.method_23318()), pz = (int) Math.floor(player.method_23321());
        Spot best = null;
        // Track the smallest distance so "nearest" means nearest, not just the first match.
        double bestDist = Double.MAX_VALUE;
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                int x = px + dx, z = pz + dz;
                // A wall: a solid-topped block with solid head height at feet level.
                int y = py;
                if (!solid(level, x, y, z) || !solid(level, x, y + 1, z)) continue;

                // Skip walls closer than 3 blocks.
                double ox = (x + 0.5) - player.method_23317(), oz = (z + 0.5) - player.method_23321();
                double len = Math.hypot(ox, oz);
                if (len < 3) continue;

                int sx = (int) Math.floor((x + 0.5) + ox / len);
                int sz = (int) Math.floor((z + 0.5) + oz / len);
                if (!standable(level, sx, y, sz)) continue;

                double d = Math.hypot((sx + 0.5) - player.method_23317(), (sz + 0.5) - player.method_23321());
                if (d < 4 || d > 16) continue;
                if (d < bestDist) {
                    bestDist = d;
                    best = new Spot(sx + 0.5, y, sz + 0.5, yawTo(sx + 0.5, sz + 0.5, player.method_23317(), player.method_23321()), peekPose(level, player, sx + 0.5, sz + 0.5));
                }
            }
        }
        return best;
    }
}
