/*
 * Sets up the Mimic mod: it registers the Mimic entity and its attributes, a server-to-client
 * payload type and the config, then hooks chat, disconnect, shutdown and server-tick events and
 * adds a "mimic" command tree. Chat passes first through ALLOW_CHAT_MESSAGE, which drops messages
 * from senders FriendMimicry has muted, and then through CHAT_MESSAGE, which records the text and
 * hands it to MimicChat. Every spawn path goes through spawnNear, which picks a spot on a ring
 * around a player. spawnStalker then hides the spawned entity's name, while the commands hand the
 * entity to FriendMimicry to take on a friend's or the sender's identity. The static tick and
 * lastSpawn counters are read and written only by onTick, which checks every 200 ticks and spaces
 * automatic spawns at least 24000 ticks apart.
 */
package com.lanlezo.themimic;

import com.lanlezo.themimic.ai.FriendMimicry;
import com.lanlezo.themimic.ai.MimicChat;
import com.lanlezo.themimic.ai.MimicConfig;
import com.lanlezo.themimic.entity.MimicEntity;
import com.lanlezo.themimic.entity.ModEntities;
import com.lanlezo.themimic.net.DatamoshPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that the Fabric loader calls through onInitialize; all of its other state and
 * helpers are static.
 */
public class TheMimicMod implements ModInitializer {
    public static final String MOD_ID = "themimic";
    public static final Logger LOGGER = LoggerFactory.getLogger("TheMimic");

    /**
     * Counts END_SERVER_TICK callbacks across all worlds; onTick uses it both for the 200-tick
     * check interval and for the cooldown.
     */
    private static long tick = 0;
    /**
     * Holds -1 until the first automatic spawn; onTick treats any value of 0 or less as "no spawn
     * yet", so the cooldown does not apply until then.
     */
    private static long lastSpawn = -1;

    @Override
    public void onInitialize() {
        ModEntities.register();

        FabricDefaultAttributeRegistry.register(ModEntities.MIMIC, MimicEntity.createMimicAttributes());
        // Registers the payload for the server-to-client direction so that the datamosh subcommand
        // can send it to a player.
        PayloadTypeRegistry.playS2C().register(DatamoshPayload.ID, DatamoshPayload.CODEC);
        // onTick reads the loaded values through MimicConfig.get() on every check, so aiEnabled
        // gates every automatic spawn.
        MimicConfig.load(FabricLoader.getInstance().getConfigDir());
        LOGGER.info("The Mimic is listening.");

        // Friend roleplay: while a player is being impersonated their own chat is muted,
        // everything they say is recorded so the Mimic can mirror how they talk, and we
        // restore them if they drop out mid-charade.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            if (FriendMimicry.isMuted(sender.method_5667())) {
                sender.method_7353(class_2561.method_43470("§8your throat closes. nothing comes out."), true);
                // Returning false drops the message, so a muted player's words are not broadcast
                // while their face is in use.
                return false;
            }
            return true;
        });
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            String text = message.method_46291().getString();
            // Recording comes before the MimicChat call, so the line just typed is already part of
            // the sender's recent history when the reply is built.
            FriendMimicry.recordChat(sender, text); // always recorded
            MimicChat.handlePlayerChat(sender, text); // talk back to whoever's listening
        });
        // Passes the UUID of the player who is leaving; FriendMimicry.onDisconnect restores any
        // hold in which that player is the victim.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                FriendMimicry.onDisconnect(handler.method_32311().method_5667()));
        // Restores every held victim and clears all mutes while the worlds are still loaded.
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> FriendMimicry.endAll());

        ServerTickEvents.END_SERVER_TICK.register(TheMimicMod::onTick);

        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> {
            // The whole tree sits behind one permission check, so each of its subcommands needs
            // the same level.
            dispatcher.register(class_2170.method_9247("mimic")
                    .requires(class_2170.method_71774(class_2170.field_31839))
                    .then(class_2170.method_9247("spawn")
                            .executes(ctx -> {
                                class_3222 p = ctx.getSource().method_9207();
                                class_3218 w = p.method_51469();
                                // Main encounter: the mimic tries to steal a real friend's identity.
                                MimicEntity e = spawnNear(w, p, 16);
                                // Stays false both when no friend is within 48 blocks and when
                                // begin refuses, and in either case the mimic wears the sender's
                                // face instead.
                                boolean imp = false;
                                if (e != null) {
                                    class_3222 friend = FriendMimicry.nearestFriend(w, p, 48);
                                    if (friend != null) imp = FriendMimicry.begin(e, friend);
                                    if (!imp) FriendMimicry.dressAs(e, p); // no friend taken: wear your own face
                                    e.greetNow(p);
                                }
                                // Copies imp into a variable that is never reassigned, because the
                                // feedback lambda below can only capture effectively final locals.
                                boolean impF = imp;
                                ctx.getSource().method_9226(() -> class_2561.method_43470(e == null ? "§cno spot to spawn"
                                        : impF ? "§8something wearing your friend's face steps out of the dark..."
                                               : "§8something wearing your own face steps out of the dark..."), false);
                                return 1;
                            }))
                    .then(class_2170.method_9247("reveal")
                            .executes(ctx -> {
                                class_3222 p = ctx.getSource().method_9207();
                                class_3218 w = p.method_51469();
                                // Looks for every Mimic inside the sender's bounding box grown by
                                // 48 blocks on each side; the predicate accepts all of them.
                                for (MimicEntity e : w.method_8390(MimicEntity.class,
                                        p.method_5829().method_1014(48), x -> true)) {
                                    e.reveal(w, p, "[forced] drop the mask now.");
                                }
                                return 1;
                            }))
                    .then(class_2170.method_9247("stalker")
                            .executes(ctx -> {
                                class_3222 p = ctx.getSource().method_9207();
                                // Spawns without calling FriendMimicry, so this entity takes no
                                // identity and no player is held.
                                MimicEntity e = spawnStalker(p.method_51469(), p, 16);
                                ctx.getSource().method_9226(() -> class_2561.method_43470(
                                        e != null ? "§8something is out there. it's watching." : "§cno spot"), false);
                                return 1;
                            }))
                    .then(class_2170.method_9247("datamosh")
                            .executes(ctx -> {
                                class_3222 p = ctx.getSource().method_9207();
                                // Goes only to the command sender.
                                ServerPlayNetworking.send(p, new DatamoshPayload(60));
                                ctx.getSource().method_9226(() -> class_2561.method_43470("§8the screen remembers where you were..."), false);
                                return 1;
                            }))
                    .then(class_2170.method_9247("player")
                            .executes(ctx -> {
                                class_3222 p = ctx.getSource().method_9207();
                                class_3218 w = p.method_51469();
                                // A distance of 5 puts the spawn between 5 and 13 blocks from the
                                // sender.
                                MimicEntity e = spawnNear(w, p, 5);
                                if (e != null) {
                                    FriendMimicry.dressAs(e, p);   // wear your skin
                                    e.greetNow(p);
                                }
                                ctx.getSource().method_9226(() -> class_2561.method_43470(
                                        e != null ? "§8something wearing your own face walks out..." : "§cno spot"), false);
                                return 1;
                            })
                            .then(class_2170.method_9244("target", class_2186.method_9305())
                                    .executes(ctx -> {
                                        class_3222 p = ctx.getSource().method_9207();
                                        // Resolves the "target" argument to a single player.
                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                        class_3218 w = p.method_51469();
                                        MimicEntity e = spawnNear(w, p, 12);
                                        // begin refuses if this mimic already holds someone or if
                                        // the target is already muted, and ok is then false even
                                        // though an entity spawned.
                                        boolean ok = e != null && FriendMimicry.begin(e, target);
                                        if (ok) e.greetNow(p);
                                        else if (e != null) e.method_31472(); // the target is already held: nothing takes their face
                                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                                ok ? "§8it took " + target.method_7334().name() + "'s face. they're gone." : "§ccouldn't spawn"), false);
                                        return 1;
                                    }))));
        });
    }

    private static void onTick(MinecraftServer server) {
        tick++;
        // With ticks counted from 1, checks run at ticks 200, 400, 600 and so on.
        if (tick % 200 != 0) return; // ~every 10s is plenty

        if (!MimicConfig.get().aiEnabled()) return;
        // Big cooldown; the Mimic is meant to be a rare event, not a nuisance.
        if (lastSpawn > 0 && tick - lastSpawn < 24000) return;

        // The first successful spawn returns at once, so each check spawns at most one Mimic
        // across all worlds.
        for (class_3218 w : server.method_3738()) {
            if (!w.method_23886()) continue; // only at night
            for (class_3222 p : w.method_18456()) {
                if (!p.method_5805()) continue;

                // Skip players that already have a Mimic nearby.
                if (anyMimicNear(w, p)) continue;
                // The search uses a 40-block radius, but the next line keeps the friend only if
                // they stand within 24 blocks, comparing squared distances (576). For example, a
                // friend 30 blocks away (a squared distance of 900) makes the player skip this
                // check.
                class_3222 friend = FriendMimicry.nearestFriend(w, p, 40);
                // Only stalk a player when a friend is within 24 blocks of them.
                if (friend == null || friend.method_5858(p) >= 24.0 * 24.0) continue;
                // 20% chance per check.
                if (w.field_9229.method_43057() >= 0.20f) continue;

                // Enter as the stalker shape; if there is no spot, try the next player.
                if (spawnStalker(w, p, 16) != null) {
                    // Starts the cooldown. If the spawn happened at tick 2000, the next automatic
                    // spawn can come at tick 26000 at the earliest.
                    lastSpawn = tick;
                    return;
                }
            }
        }
    }

    // Tries 24 random spots on a ring around the player. Returns the entity (or null).
    private static MimicEntity spawnNear(class_3218 w, class_3222 p, double dist) {
        // Makes up to 24 attempts; if none is accepted the result is null.
        for (int i = 0; i < 24; i++) {
            // Picks an angle in [0, 2π) and a radius in [dist, dist + 8). For example, dist 16
            // gives a radius between 16 and 24 blocks.
            double a = w.field_9229.method_43058() * Math.PI * 2;
            double r = dist + w.field_9229.method_43058() * 8.0;
            // The cast truncates toward zero. For example, a player at x = 100.3 with angle 0 and
            // radius 20 gives x = 120, and the entity is later centred at 120.5.
            int x = (int) (p.method_23317() + Math.cos(a) * r);
            int z = (int) (p.method_23321() + Math.sin(a) * r);
            // Takes y from the heightmap of the chosen column, so the candidate spot is at its
            // surface.
            int y = w.method_8624(class_2902.class_2903.field_13197, x, z);
            class_2338 pos = new class_2338(x, y, z);
            // Accepts the spot if the block at pos is air, or otherwise if the method_8311 check
            // fails and the block below is not air.
            if ((!w.method_8311(pos) && !w.method_8320(pos.method_10074()).method_26215())
                    || w.method_8320(pos).method_26215()) {
                MimicEntity e = ModEntities.MIMIC.method_5883(w, class_3730.field_16467);
                // If creating the entity fails, the method gives up at once instead of trying the
                // remaining spots.
                if (e == null) return null;
                // Centres the entity on the block with a random yaw and a pitch of 0.
                e.method_5808(x + 0.5, y, z + 0.5, w.field_9229.method_43057() * 360f, 0);
                // Gives the entity the player's UUID through setTarget before it is added to the
                // world.
                e.setTarget(p.method_5667());
                w.method_8649(e);
                return e;
            }
        }
        return null;
    }

    // The stalker form: spawn the shape with no visible name. Returns the entity (or null).
    private static MimicEntity spawnStalker(class_3218 w, class_3222 p, double dist) {
        // Shares spawnNear's ring placement and target. The name and form are changed after the
        // entity has already been added to the world.
        MimicEntity e = spawnNear(w, p, dist);
        if (e != null) {
            e.method_5665(null);
            e.method_5880(false);
            e.setStalkerForm(true);
        }
        return e;
    }

    // Is any Mimic already near this player (so we don't stack or double up)?
    private static boolean anyMimicNear(class_3218 w, class_3222 p) {
        // Counts a Mimic in any form inside the player's bounding box grown by 80 blocks, which is
        // much wider than the 48-block reach of reveal.
        return !w.method_8390(MimicEntity.class, p.method_5829().method_1014(80), x -> true).isEmpty();
    }

    private static int otherPlayersNear(class_3218 w, class_3222 p) {
        int n = 0;
        for (class_3222 o : w.method_18456()) {
            // Excludes p by reference and compares squared distance with 1600, so only other
            // players closer than 40 blocks are counted.
            if (o != p && o.method_5858(p) < 40.0 * 40.0) n++;
        }
        return n;
    }
}
