package com.lanlezo.themimic.ai;

import com.lanlezo.themimic.entity.MimicEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Friend mimicry with a leash. When the mimic decides to impersonate someone:
 *   • The victim is teleported up to y=300 (or just under a lower build limit) and sealed inside a small box, muted and
 *     blinded, while staying connected. Their chat messages are blocked.
 *   • Everything that player has SAID is recorded, so the AI can mirror their real voice.
 *   • On disconnect or end, the player is restored to their position.
 *
 * Persistence: not here. This is in-memory, resets on restart.
 */
public final class FriendMimicry {
    private FriendMimicry() {}

    // --- chat recording (runs always, basically a log) ---
    private static final int MAX_RECENT = 8;
    private static final int HOLD_Y = 300;
    private static final Map<UUID, Deque<String>> RECENT = new ConcurrentHashMap<>();

    /**
     * Each player keeps at most MAX_RECENT (8) lines, and the oldest is dropped first.
     * computeIfAbsent is atomic on the ConcurrentHashMap. The lock is needed because ArrayDeque
     * itself is not thread-safe.
     */
    public static void recordChat(class_3222 p, String msg) {
        Deque<String> dq = RECENT.computeIfAbsent(p.method_5667(), k -> new ArrayDeque<>());
        synchronized (dq) {
            dq.addLast(msg);
            while (dq.size() > MAX_RECENT) dq.removeFirst();
        }
    }

    /**
     * This returns a copy, so callers iterate without holding the lock. It gives an empty list for
     * a player who never chatted.
     */
    public static List<String> recentOf(UUID id) {
        Deque<String> dq = RECENT.get(id);
        if (dq == null) return List.of();
        synchronized (dq) { return new ArrayList<>(dq); }
    }

    // --- tracking victims so we can restore on disconnect ---
    private static final class Held {
        UUID friendId;
        class_3218 world;
        class_243 returnPos;
        float yaw, pitch;
        List<class_2338> cage;
    }

    private static final Set<UUID> MUTED = ConcurrentHashMap.newKeySet();
    /**
     * HELD is keyed by mimic UUID and MUTED by player UUID. onDisconnect therefore has to scan
     * HELD for the player.
     */
    private static final Map<UUID, Held> HELD = new ConcurrentHashMap<>(); // keyed by mimic uuid

    public static boolean isMuted(UUID id) { return MUTED.contains(id); }

    // Give the Mimic this player's identity WITHOUT taking the player anywhere.
    public static void dressAs(MimicEntity mimic, class_3222 p) {
        mimic.impersonate(p.method_7334().name(), recentOf(p.method_5667()), p.method_5667());
    }

    /** Nearest other living player to the victim within range, or null. */
    public static class_3222 nearestFriend(class_3218 w, class_3222 victim, double range) {
        // bd starts at range squared and only strictly closer players replace it. For range 48 the
        // limit is 2304.
        class_3222 best = null;
        double bd = range * range;
        for (class_3222 o : w.method_18456()) {
            if (o == victim || !o.method_5805()) continue;
            double d = o.method_5858(victim);
            if (d < bd) { bd = d; best = o; }
        }
        return best;
    }

    // Put `friend` in the box and give the mimic their face. Returns false if already held.
    public static boolean begin(MimicEntity mimic, class_3222 friend) {
        // A mimic holds at most one player, and a muted player cannot be taken by a second mimic.
        if (HELD.containsKey(mimic.method_5667()) || MUTED.contains(friend.method_5667())) return false;

        class_3218 w = friend.method_51469();
        Held h = new Held();
        h.friendId = friend.method_5667();
        h.world = w;
        // The position and rotation are captured before the teleport below, since restore()
        // returns the player to exactly these.
        h.returnPos = friend.method_73189();
        h.yaw = friend.method_36454();
        h.pitch = friend.method_36455();

        // This centres the hold point on the player's current block column.
        double hx = Math.floor(friend.method_23317()) + 0.5;
        double hz = Math.floor(friend.method_23321()) + 0.5;
        // Box sealed at HOLD_Y above the player's current column, or lower so that its roof stays within the build limit.
        int hy = Math.min(HOLD_Y, w.method_31600() - 2);
        // The cage spans hy - 1 to hy + 2, so its roof is two blocks above the hold point.
        h.cage = buildCage(w, (int) Math.floor(hx), hy, (int) Math.floor(hz));
        friend.method_48105(w, hx, hy, hz, EnumSet.noneOf(class_2709.class), friend.method_36454(), friend.method_36455(), false);
        friend.method_6092(new class_1293(class_1294.field_5919, -1, 0, false, false));
        friend.method_6092(new class_1293(class_1294.field_5909, -1, 250, false, false));
        friend.method_6033(friend.method_6063()); // heal to full while held
        // Muting happens only once the player is inside the cage.
        MUTED.add(friend.method_5667());
        friend.method_7353(
                class_2561.method_43470("§8something steps into your place. you can't speak. you can't see. wait."), false);

        // The hold is recorded before the mimic takes the face, so end() or endAll() can always
        // find it.
        HELD.put(mimic.method_5667(), h);
        mimic.impersonate(friend.method_7334().name(), recentOf(friend.method_5667()), friend.method_5667());
        return true;
    }

    public static void end(MimicEntity mimic) {
        Held h = HELD.remove(mimic.method_5667());
        if (h == null) return;
        restore(h);
    }

    public static void onDisconnect(UUID playerId) {
        // ConcurrentHashMap iteration allows removing entries during the loop without an
        // exception.
        for (Map.Entry<UUID, Held> e : HELD.entrySet()) {
            if (e.getValue().friendId.equals(playerId)) {
                HELD.remove(e.getKey());
                restore(e.getValue());
            }
        }
    }

    /** Call from SERVER_STOPPING so we never lose a player to the void on shutdown. */
    public static void endAll() {
        // Restore every hold first, then clear both sets so nothing stays muted.
        for (Held h : HELD.values()) restore(h);
        HELD.clear();
        MUTED.clear();
    }

    private static void restore(Held h) {
        // The player is unmuted before the world check, so a hold with no world still frees their
        // chat.
        MUTED.remove(h.friendId);
        if (h.world == null) return;
        for (class_2338 b : h.cage) {
            // Only blocks still matching the cage block are cleared, so anything placed there
            // since is left alone.
            if (h.world.method_8320(b).method_27852(class_2246.field_10499)) {
                h.world.method_8501(b, class_2246.field_10124.method_9564());
            }
        }
        MinecraftServer server = h.world.method_8503();
        class_3222 friend = server.method_3760().method_14602(h.friendId);
        // An offline player is not moved, though their cage is still removed.
        if (friend != null) {
            friend.method_48105(h.world, h.returnPos.field_1352, h.returnPos.field_1351, h.returnPos.field_1350,
                    EnumSet.noneOf(class_2709.class), h.yaw, h.pitch, false);
            friend.method_6016(class_1294.field_5919);
            friend.method_6016(class_1294.field_5909);
            friend.method_7353(
                    class_2561.method_43470("§8you're back. something was wearing your face."), false);
        }
    }

    private static List<class_2338> buildCage(class_3218 w, int cx, int cy, int cz) {
        List<class_2338> placed = new ArrayList<>();
        // This forms a 3x3x4 shell with the two centre blocks at dy 0 and 1 left open: 36 - 2 = 34
        // positions.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                for (int dy = -1; dy <= 2; dy++) {
                    if (dx == 0 && dz == 0 && (dy == 0 || dy == 1)) continue; // hollow interior
                    class_2338 b = new class_2338(cx + dx, cy + dy, cz + dz);
                    // Only air is filled, and only filled blocks are recorded, so restore() never
                    // removes terrain that was already there.
                    if (w.method_8320(b).method_26215()) {
                        w.method_8501(b, class_2246.field_10499.method_9564());
                        placed.add(b);
                    }
                }
        return placed;
    }
}
