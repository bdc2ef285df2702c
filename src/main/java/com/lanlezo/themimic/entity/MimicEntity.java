/*
 * Runs one mob through three server-side phases that share a single set of fields: a stalker form
 * that hides near a player, a disguise form that wears a friend's name and skin and chats to lure
 * them, and a revealed form that chases and strikes. Each tick, method_5958 resolves a target,
 * runs any reveal countdown first, delivers a queued chat line, and then hands off to tickStalker,
 * tickDisguise or tickHunt according to the synced flags. Stalking becomes a disguise through
 * becomeDisguise, and a disguise becomes the hunt through reveal, which starts a countdown that
 * completeReveal ends. Chat is staged through queueChat and flushChat, so an attached action such
 * as leading, waiting, a chore or the reveal happens only when the line lands. Synced data carries
 * the form, pose, skin id and countdown to clients, and the save and load overrides persist the
 * longer-lived state.
 */
package com.lanlezo.themimic.entity;

import com.lanlezo.themimic.ai.FriendMimicry;
import com.lanlezo.themimic.ai.MimicBrain;
import com.lanlezo.themimic.ai.MimicChat;
import com.lanlezo.themimic.net.DatamoshPayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The Mimic — stalks a player from cover, then wears a friend's name and skin to lure them
 * away, and finally drops the disguise and hunts them.
 */
public class MimicEntity extends class_1314 {
    /**
     * Synced keys are registered with defaults in method_5693 and are read and written through
     * field_6011. Once this flag is true, method_5958 routes every tick to tickHunt and damage no
     * longer counts as disguise hits.
     */
    private static final class_2940<Boolean> REVEALED = class_2945.method_12791(MimicEntity.class, class_2943.field_13323);
    /**
     * The skin owner's UUID is held as a string. An empty string means no skin, and getImpUuid
     * turns an empty or malformed value into null.
     */
    private static final class_2940<String> IMP_UUID = class_2945.method_12791(MimicEntity.class, class_2943.field_13326);
    /**
     * conceal sets this from the cover spot, or to 0 for the open-ground fallback. tickStalker
     * sets 4 when a stare lasts long enough.
     */
    private static final class_2940<Integer> STALK_POSE = class_2945.method_12791(MimicEntity.class, class_2943.field_13327); // pose from cover; 4 when caught staring
    private static final class_2940<Boolean> STALKER_FORM = class_2945.method_12791(MimicEntity.class, class_2943.field_13323); // stalker form vs friend disguise
    /**
     * Counts down from EMERGE_TICKS to 0, mirroring revealingTicks each tick of the reveal.
     */
    private static final class_2940<Integer> REVEAL_T = class_2945.method_12791(MimicEntity.class, class_2943.field_13327); // reveal countdown, synced for the client

    /**
     * Length of the reveal countdown. The mid-reveal sound fires when 24 ticks remain, which is 16
     * ticks after the reveal starts.
     */
    public static final int EMERGE_TICKS = 40;
    /**
     * tickDisguise switches on these values. flushChat maps ACT_FOLLOW, ACT_LEAD and ACT_WAIT onto
     * them explicitly rather than relying on the matching numbers.
     */
    public static final int LURE_FOLLOW = 0, LURE_LEAD = 1, LURE_WAIT = 2;

    /**
     * Locked by resolveTarget once a player is chosen, and kept while that player stays alive in
     * this world. It is also saved and loaded.
     */
    private UUID targetId;
    private String disguiseName = "???";

    private boolean impersonating = false;                  // disguised AS a friend
    private List<String> friendStyle = List.of();           // the friend's real words, for phrasing-echo
    private int lureState = LURE_FOLLOW;                    // 0 follow, 1 lead, 2 wait
    /**
     * The point it walks toward while leading. It is recomputed when null, when reached, or when
     * navigation goes idle.
     */
    private class_243 lureTarget = null;
    /**
     * Measured in getTime() units. greetNow, tickDisguise and markSpoke move it.
     */
    private long nextSpeakTick = 0;
    private boolean greeted = false;                        // opened the friendly greeting?
    /**
     * Ticks until the next melee strike in tickHunt. It is set to 16 after each hit and
     * decremented every tick in method_5958.
     */
    private int attackCd = 0;
    /**
     * Each time this reaches zero while revealed, it reloads to 40.
     */
    private int revealBoostTicks = 0;
    /**
     * Countdown between hunt re-paths. tickHunt resets it to 8.
     */
    private int huntRepath = 0;
    /**
     * Countdown between follow re-paths. It is reset to 12 and only decremented while the follow
     * conditions hold.
     */
    private int followRepath = 0;
    /**
     * Incremented once per stalker tick only. When it reaches LEARN_TICKS, the switch to a
     * disguise is allowed.
     */
    private int learnTicks = 0;                             // ticks spent stalking
    private int seenTicks = 0;                              // ticks the player has been staring at it
    private long reConcealTick = 0;                         // when it next slips to fresh cover
    private int spottedTicks = 0;                           // frozen-in-headlights beat after being caught

    // actions that fire when a queued chat line is delivered
    public static final int ACT_NONE = -1, ACT_FOLLOW = 0, ACT_LEAD = 1, ACT_WAIT = 2, ACT_REVEAL = 3,
            ACT_CHEST = 4, ACT_WOOD = 5, ACT_SAND = 6, ACT_SMELT = 7;
    /**
     * A single pending slot. A second queueChat before delivery overwrites the earlier text,
     * action and recipient.
     */
    private String pendingChat = null;
    private long chatSendTick = 0;
    private int pendingAction = ACT_NONE;
    /**
     * Stored as a UUID and looked up again at delivery, so a player who has left resolves to null.
     */
    private UUID pendingChatFor = null;

    /**
     * Non-null while a chore is in progress. tickDisguise then runs only the chore logic until
     * finishTask or the 600-tick walk limit clears it.
     */
    private class_2338 taskBlock = null;
    private int taskKind = 0;
    /**
     * Zero means it has not yet arrived. Positive values count down the work at the block.
     */
    private int taskTicks = 0;
    private int taskWalkTicks = 0;                          // ticks spent walking to the chore

    /**
     * Player hits taken while not revealed. The fifth one triggers the reveal. The count is saved
     * and loaded.
     */
    private int hitCount = 0;
    /**
     * While this is positive, method_5958 stands still and counts down, and nothing else runs.
     */
    private int revealingTicks = 0;
    /**
     * Ticks left on the wrong-colour name slip. When it reaches zero, setDisguise restores the
     * plain name.
     */
    private int tellTicks = 0;
    /**
     * Prompt for MimicChat to speak when the reveal completes. It is null when the reveal came
     * from a chat action.
     */
    private String pendingRevealLine = null;

    /**
     * At 1400 ticks of stalking, the mob may take on a disguise once it is unwatched.
     */
    private static final int LEARN_TICKS = 1400;

    public MimicEntity(class_1299<? extends MimicEntity> type, class_1937 world) {
        super(type, world);
        this.field_6194 = 0;
    }

    /**
     * The value set for field_23721 is what tickHunt reads as damage per strike, so each hit deals
     * 9.0.
     */
    public static class_5132.class_5133 createMimicAttributes() {
        return class_1314.method_26828()
            .method_26868(class_5134.field_23716, 40.0)
            .method_26868(class_5134.field_23719, 0.32)
            .method_26868(class_5134.field_23721, 9.0)
            .method_26868(class_5134.field_23717, 48.0)
            .method_26868(class_5134.field_23718, 0.7)
            .method_26868(class_5134.field_47761, 1.0);
    }

    /**
     * Registers all five synced keys with their starting values: not revealed, no skin, disguise
     * form, pose 0 and countdown 0.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(REVEALED, false);
        builder.method_56912(IMP_UUID, "");
        builder.method_56912(STALKER_FORM, false);
        builder.method_56912(STALK_POSE, 0);
        builder.method_56912(REVEAL_T, 0);
    }

    public boolean isStalkerForm() { return this.field_6011.method_12789(STALKER_FORM); }

    public void setStalkerForm(boolean b) { this.field_6011.method_12778(STALKER_FORM, b); }

    public int getStalkPose() { return this.field_6011.method_12789(STALK_POSE); }

    public void setStalkPose(int i) { this.field_6011.method_12778(STALK_POSE, i); }

    public boolean isRevealed() { return this.field_6011.method_12789(REVEALED); }

    public int getRevealT() { return this.field_6011.method_12789(REVEAL_T); }

    public String disguiseName() { return this.disguiseName; }

    /**
     * Returns null both for the empty default and for any string UUID.fromString rejects.
     */
    public UUID getImpUuid() {
        String s = this.field_6011.method_12789(IMP_UUID);
        if (s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (Exception e) { return null; }
    }

    /**
     * Sets the custom name and makes it visible. It is also used to restore the plain name after a
     * slip and after loading.
     */
    public void setDisguise(String name) {
        this.disguiseName = name;
        this.method_5665(class_2561.method_43470(name));
        this.method_5880(true);
    }

    public void setTarget(UUID id) { this.targetId = id; }

    public void setLureState(int s) { this.lureState = s; }

    /** Greet the player right away as a friendly fellow player. */
    public void greetNow(class_3222 p) {
        this.greeted = true;
        this.setTarget(p.method_5667());
        this.nextSpeakTick = this.getTime() + 700 + this.field_5974.method_43048(600);
        MimicChat.speak(this, p, "[FIRST CONTACT] " + p.method_7334().name() + " is right here looking at you. Open with a warm, casual, harmless greeting as a fellow player glad to see someone. One short line.");
    }

    /** Something else spoke in its place — slide the clock so it doesn't pile lines on. */
    public void markSpoke() {
        // Math.max only pushes the next line later, never earlier, so any pending small talk waits
        // at least 500 ticks from now.
        this.nextSpeakTick = Math.max(this.nextSpeakTick, this.getTime() + 500);
    }

    /**
     * Lay a line down in chat as its own player/friend — but STAGGERED: the delivery is scheduled
     * with a short "typed" delay and the action fires when the line actually lands, not instantly.
     */
    public void queueChat(String text, int action, class_3222 forPlayer) {
        // The delivery delay is 25 + 2 per character, clamped to 30..130 ticks. For example, 10
        // characters give 45 ticks, 2 characters give 29 raised to 30, and 60 characters give 145
        // capped at 130.
        this.pendingChat = text;
        this.pendingAction = action;
        this.pendingChatFor = forPlayer == null ? null : forPlayer.method_5667();
        this.chatSendTick = this.getTime() + Math.max(30, Math.min(130, 25 + text.length() * 2));
        this.markSpoke();
    }

    private void flushChat(class_3218 world) {
        // The slot is cleared before the action runs, so a line queued by that action, such as
        // finishTask's reply, isn't wiped.
        String text = this.pendingChat; this.pendingChat = null;
        int action = this.pendingAction; this.pendingAction = ACT_NONE;
        // Resolves the recipient by UUID through the server's player list. If they are gone,
        // ACT_REVEAL is skipped, but the line is still broadcast.
        class_3222 forP = this.pendingChatFor == null ? null : world.method_8503().method_3760().method_14602(this.pendingChatFor);
        // Once revealed, the line carries a formatting code and no speaker. While disguised, it
        // reads like ordinary player chat under the disguise name.
        class_2561 line = this.isRevealed()
            ? class_2561.method_43470("\u00a78" + text)
            : class_2561.method_43470("<" + this.disguiseName + "> " + text);
        for (class_3222 pl : world.method_18456()) {
            // Revealed lines reach only players within 64 blocks, compared as a squared distance
            // of 4096. Disguised lines go to every player in the world.
            if (this.isRevealed() && pl.method_5858(this) >= 64.0 * 64.0) continue;
            pl.method_7353(line, false);
        }
        // the deed follows the words
        switch (action) {
            case ACT_FOLLOW -> this.setLureState(LURE_FOLLOW);
            case ACT_LEAD -> this.setLureState(LURE_LEAD);
            case ACT_WAIT -> this.setLureState(LURE_WAIT);
            case ACT_REVEAL -> { if (forP != null) this.reveal(world, forP, null); }
            // All four chore kinds share one entry point. The kind decides which blocks count and
            // what reward is given.
            case ACT_CHEST, ACT_WOOD, ACT_SAND, ACT_SMELT -> this.startTask(world, action);
            default -> { }
        }
    }

    // ---- little jobs: it picks its own task, walks there, does it in-body, and brings you the haul ----

    private void startTask(class_3218 world, int kind) {
        // Scans every position within 18 blocks horizontally and 5 vertically, which is 37×11×37 =
        // 15059 checks, and keeps the closest match. The squared-distance cap of 400 means only
        // blocks under 20 blocks away qualify, which excludes the far corners of the box. Ties
        // keep the first block scanned. With no match, no field changes.
        class_2338 me = this.method_24515();
        class_2338 best = null;
        double bd = 400.0;
        int r = 18;
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -5; dy <= 5; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    class_2338 b = me.method_10069(dx, dy, dz);
                    if (taskMatches(world, b, kind)) {
                        double d = me.method_10262(b);
                        if (d < bd) { bd = d; best = b; }
                    }
                }
        if (best != null) { this.taskBlock = best; this.taskKind = kind; this.taskTicks = 0; this.taskWalkTicks = 0; }
        // none in range → it "forgets" to help. real players forget too.
    }

    /**
     * Matches by substring on the lowercased block string, so any block whose name contains one of
     * these words counts for that kind.
     */
    private static boolean taskMatches(class_3218 world, class_2338 b, int kind) {
        String id = world.method_8320(b).method_26204().toString().toLowerCase();
        return switch (kind) {
            case ACT_CHEST -> id.contains("chest") || id.contains("barrel");
            case ACT_WOOD -> id.contains("_log") || id.contains("_wood");
            case ACT_SAND -> id.contains("sand") || id.contains("gravel");
            case ACT_SMELT -> id.contains("furnace");
            default -> false;
        };
    }

    /**
     * Chooses the sound played once on arrival at the chore block. Any unknown kind falls back to
     * a default sound.
     */
    private static class_3414 taskStartSound(int kind) {
        return switch (kind) {
            case ACT_CHEST -> class_3417.field_14982;
            case ACT_WOOD -> class_3417.field_15215;
            case ACT_SAND -> class_3417.field_15074;
            case ACT_SMELT -> class_3417.field_14993;
            default -> class_3417.field_15026;
        };
    }

    /**
     * Chests give the empty stack, so they produce a sound but no item and no chat. The other
     * three kinds hand over 3, 3 and 1 items.
     */
    private void finishTask(class_3218 world, class_3222 p) {
        class_1799 reward = switch (this.taskKind) {
            case ACT_WOOD -> new class_1799(class_1802.field_8583, 3);
            case ACT_SAND -> new class_1799(class_1802.field_8858, 3);
            case ACT_SMELT -> new class_1799(class_1802.field_8620, 1);
            default -> class_1799.field_8037;
        };
        // Must run before taskBlock is cleared below, because the sound is placed at that block.
        world.method_8396(null, this.taskBlock, this.taskKind == ACT_CHEST
            ? class_3417.field_14823 : class_3417.field_15197,
            class_3419.field_15245, 0.7f, 1.0f);
        if (p != null && !reward.method_7960()) {
            // When the inventory can't take the stack, it is dropped at the player instead.
            if (!p.method_7270(reward)) p.method_7328(reward, false);
            // Only wood, sand and smelt reach this point because the chest reward is empty, so
            // anything that is not wood or sand is labelled iron.
            String what = this.taskKind == ACT_WOOD ? "wood" : this.taskKind == ACT_SAND ? "sand" : "iron";
            queueChat("here, grabbed you some " + what, ACT_NONE, p);
        }
        this.taskBlock = null;
    }

    /**
     * A null style becomes an empty list, and a null skin id is synced as the empty string that
     * getImpUuid reads as none.
     */
    public void impersonate(String name, List<String> style, UUID skinUuid) {
        setDisguise(name);
        this.impersonating = true;
        this.friendStyle = style == null ? List.of() : style;
        this.field_6011.method_12778(IMP_UUID, skinUuid == null ? "" : skinUuid.toString());
    }

    public boolean isImpersonating() { return this.impersonating; }

    public List<String> friendStyle() { return this.friendStyle; }

    /**
     * World time is the clock for every scheduled tick value in this class, such as speaking, chat
     * delivery and re-concealing.
     */
    public long getTime() { return this.method_73183().method_75260(); }

    /**
     * Server tick. Timers tick first, then the reveal countdown pre-empts everything. After that
     * it handles the no-player despawn, delivers due chat, and finally dispatches by phase:
     * revealed, stalker, or disguise.
     */
    @Override
    protected void method_5958(class_3218 world) {
        super.method_5958(world);
        if (this.attackCd > 0) this.attackCd--;
        if (this.revealBoostTicks > 0) {
            if (--this.revealBoostTicks == 0 && this.isRevealed()) this.revealBoostTicks = 40;
        }
        class_3222 player = this.resolveTarget(world);

        // mid-reveal: stand still, stare, and count down
        if (this.revealingTicks > 0) {
            this.method_5942().method_6340();
            if (player != null) this.method_5988().method_6226(player, 30.0f, 30.0f);
            this.revealingTicks--;
            this.field_6011.method_12778(REVEAL_T, this.revealingTicks);
            if (this.revealingTicks == 24) world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_38075, class_3419.field_15251, 1.3f, 0.6f);
            // The player may be null here if the target was lost mid-reveal. completeReveal then
            // skips the effects and the line.
            if (this.revealingTicks == 0) this.completeReveal(world, player);
            return;
        }

        if (player == null) {
            // nobody nearby and never revealed: despawn
            if (!this.isRevealed() && this.field_6012 > 100 && this.nearestPlayerDist(world) > 48.0) this.method_31472();
            return;
        }

        // flush the staggered chat line once its "typing" delay has elapsed
        if (this.pendingChat != null && this.getTime() >= this.chatSendTick) this.flushChat(world);

        if (this.isRevealed()) { this.tickHunt(world, player); return; }

        if (this.isStalkerForm()) {
            this.tickStalker(world, player);
            return;
        }

        this.tickDisguise(world, player);
    }

    private void tickDisguise(class_3218 world, class_3222 p) {
        // The distance to the player is used by greeting, follow spacing and the trap checks
        // below.
        double d = this.method_5739(p);
        if (this.taskBlock != null) {
            // it's off doing a chore — walk there, do it in-body
            double cd = this.method_24515().method_10262(this.taskBlock);
            this.method_5988().method_6230(this.taskBlock.method_10263() + 0.5, this.taskBlock.method_10264() + 0.5, this.taskBlock.method_10260() + 0.5, 30f, 30f);
            if (cd > 4.5) {
                if (++this.taskWalkTicks > 600) { this.taskBlock = null; return; } // can't get there: it forgets, as in startTask
                // A new path is requested only when navigation is idle, so an existing route isn't
                // restarted every tick.
                if (this.method_5942().method_6357()) this.method_5942().method_6337(this.taskBlock.method_10263() + 0.5, this.taskBlock.method_10264(), this.taskBlock.method_10260() + 0.5, 1.0);
            } else if (this.taskTicks == 0) {
                this.method_5942().method_6340();
                this.method_6104(class_1268.field_5808);
                world.method_8396(null, this.taskBlock, taskStartSound(this.taskKind), class_3419.field_15245, 0.8f, 1.0f);
                // Smelting takes 70 ticks of work and other chores 45, counted from arrival.
                this.taskTicks = this.taskKind == ACT_SMELT ? 70 : 45;
            } else {
                // Wood and sand swing every 9 ticks. From 45 that gives swings at 45, 36, 27, 18
                // and 9, plus the swing on arrival.
                if (this.taskKind != ACT_CHEST && this.taskKind != ACT_SMELT && this.taskTicks % 9 == 0)
                    this.method_6104(class_1268.field_5808);
                if (--this.taskTicks == 0) finishTask(world, p);
            }
            return; // busy — skip the rest of the disguise brain until the job is done
        }
        // small cosmetic "slip": the name tag flashes a wrong color for a few ticks
        if (this.tellTicks > 0) {
            if (--this.tellTicks == 0) this.setDisguise(this.disguiseName);
        } else if (this.field_5974.method_43048(700) == 0) {
            this.tellTicks = 7;
            this.method_5665(class_2561.method_43470(this.disguiseName).method_27692(class_124.field_1051));
        }

        // The first contact fires once, when the player is within 11 blocks. The next small talk
        // can come 40 ticks later.
        if (!this.greeted && d < 11.0) {
            this.greeted = true;
            this.nextSpeakTick = this.getTime() + 40;
            MimicChat.speak(this, p, "[FIRST CONTACT] " + p.method_7334().name() + " just came within sight in the wild. Open with a warm, relieved, harmless greeting as a lost player glad to see another human. One short line.");
        } else if (this.greeted && this.getTime() >= this.nextSpeakTick) {
            // occasional small talk, gated so it can never machine-gun the chat
            this.nextSpeakTick = this.getTime() + 700 + this.field_5974.method_43048(600);
            // Each due slot speaks only half the time, but the 700 to 1299 tick wait is
            // rescheduled either way.
            if (this.field_5974.method_43057() < 0.5f) {
                String state = this.lureState == LURE_LEAD ? "You are trying to lead them somewhere; keep them following." : "Keep the con going: build a little trust and nudge them to come with you.";
                MimicChat.speak(this, p, "[keep luring] distance " + (int) d + " blocks. " + state + " One short line.");
            }
        }

        switch (this.lureState) {
            case LURE_LEAD: // LEAD — walk toward its destination, glancing back to make sure they're following
                // A new destination is chosen on first use, on coming within 2.5 blocks of it
                // (6.25 squared), or when navigation has stopped.
                if (this.lureTarget == null || this.method_5707(this.lureTarget) < 6.25 || this.method_5942().method_6357()) {
                    this.lureTarget = this.pickLureTarget(world, p);
                    if (this.lureTarget != null) this.method_5942().method_6337(this.lureTarget.field_1352, this.lureTarget.field_1351, this.lureTarget.field_1350, 1.0);
                }
                // It glances back at the player on about 1 tick in 45 instead of staring
                // constantly.
                if (this.field_5974.method_43048(45) == 0) this.method_5988().method_6226(p, 18.0f, 18.0f);
                break;
            case LURE_WAIT: // WAIT — stand still and watch them
                this.method_5942().method_6340();
                this.method_5988().method_6226(p, 20.0f, 20.0f);
                break;
            default: // FOLLOW — a friend keeping pace (and its distance), turning to them
                // It re-paths only beyond 7 blocks, when idle, and at least 12 ticks apart, and
                // stops inside 4.5. Between 4.5 and 7 it keeps whatever it was doing, which avoids
                // start-stop jitter.
                if (d > 7.0 && this.method_5942().method_6357() && --this.followRepath <= 0) { this.method_5942().method_6335(p, 1.0); this.followRepath = 12; }
                else if (d < 4.5) this.method_5942().method_6340();
                this.method_5988().method_6226(p, 20.0f, 20.0f);
                break;
        }

        // alone with it in the dark: an occasional low rumble, and up close the trap closes
        boolean dark = world.method_22339(this.method_24515()) <= 6;
        // Alone means no player other than the target within 24 blocks.
        boolean alone = this.otherPlayersNear(world, p, 24.0) == 0;
        // Each qualifying tick has a 1 in 70 chance of a rumble, once the mob is more than 160
        // ticks old.
        if (alone && dark && d < 12.0 && this.field_6012 > 160 && this.field_5974.method_43048(70) == 0)
            world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_38070, class_3419.field_15251, 0.5f, 0.65f);
        // The trap springs within 4.5 blocks, alone, in the dark, after 200 ticks alive. reveal's
        // own guard makes later calls no-ops.
        if (d < 4.5 && alone && dark && this.field_6012 > 200) {
            this.reveal(world, p, "[you have them isolated in the dark and alone] The trap is closed. Drop the mask with one short, wrong, dread line as you finally stop pretending.");
        }
    }

    /**
     * Stalker form: watches from cover, freezes when stared at, then slips to fresh cover.
     * After enough time stalking, when unwatched, it takes on a nearby friend's disguise.
     */
    private void tickStalker(class_3218 world, class_3222 p) {
        this.learnTicks += 1;
        this.method_5988().method_6226(p, 25.0f, 25.0f);

        double d = this.method_5739(p);
        // A stare requires the player's gaze within 30° of the mob and a clear line of sight.
        boolean stared = this.isLookedAtBy(p, 30.0) && this.method_6057(p);
        // caught long enough → frozen in headlights, then it slips away
        if (this.spottedTicks > 0) {
            this.method_5942().method_6340();
            this.method_5988().method_6226(p, 30.0f, 30.0f);
            if (--this.spottedTicks == 0) this.conceal(world, p);
            return;
        }
        if (stared) {
            this.seenTicks += 1;
            // seenTicks leaks down by 1 on each unwatched tick, so it needs 9 more watched than
            // unwatched ticks, not 9 in a row.
            if (this.seenTicks > 8) {
                this.setStalkPose(4);
                this.spottedTicks = 20;
                this.seenTicks = 0;
                world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_38070, class_3419.field_15251, 0.7f, 0.5f);
            }
        } else if (this.seenTicks > 0) {
            this.seenTicks -= 1;
        }
        // reConcealTick starts at 0, so the first stalker tick conceals at once. Afterwards it
        // moves again every 240 to 479 ticks.
        if (world.method_75260() >= this.reConcealTick) {
            this.conceal(world, p);
            this.reConcealTick = world.method_75260() + 240L + world.field_9229.method_43048(240);
        } else if (this.method_5942().method_6357() && d > 26.0) {
            this.method_5942().method_6335(p, 0.7);
        }
        if (this.field_5974.method_43048(320) == 0)
            world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_38070, class_3419.field_15251, 0.45f, 0.7f);
        // For the switch, the cone is 40°, wider than the 30° stare test, so the player must be
        // looking further away before it changes.
        if (this.learnTicks >= LEARN_TICKS && (!this.isLookedAtBy(p, 40.0) || !this.method_6057(p))) {
            this.becomeDisguise(world, p);
            return;
        }
        // It gives up and despawns beyond 70 blocks.
        if (d > 70.0) this.method_31472();
    }

    /**
     * Only a friend within 44 blocks of the target is considered. If there is none, or
     * FriendMimicry.begin fails, the mob is discarded instead of staying in stalker form.
     */
    private void becomeDisguise(class_3218 world, class_3222 p) {
        this.setStalkerForm(false);
        this.greeted = false; // re-open the friendly "first contact" now that it wears the friend
        this.method_5942().method_6340();
        class_3222 friend = FriendMimicry.nearestFriend(world, p, 44.0);
        if (friend == null || !FriendMimicry.begin(this, friend)) this.method_31472(); // no friend to wear → just go
    }

    /** Is the player's view within fovDeg of this mob? */
    private boolean isLookedAtBy(class_3222 p, double fovDeg) {
        class_243 look = p.method_5828(1.0f);
        class_243 to = this.method_33571().method_1020(p.method_33571());
        if (to.method_1027() < 1.0) return true;
        return look.method_1026(to.method_1029()) > Math.cos(Math.toRadians(fovDeg));
    }

    /**
     * Tries 16 random angles on a circle of radius dist around the player. It rejects directions
     * whose horizontal dot with the gaze exceeds 0.4, which is within about 66° of where they
     * face, and ground heights more than 6 off the player's. Returns null if all 16 fail.
     */
    private class_243 pickObserveSpot(class_3218 world, class_3222 p, double dist) {
        // a spot must NOT be where you're already looking and must be near your own height
        class_243 look = p.method_5828(1.0f);
        for (int i = 0; i < 16; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            double x = p.method_23317() + Math.cos(a) * dist, z = p.method_23321() + Math.sin(a) * dist;
            class_243 to = new class_243(x - p.method_23317(), 0, z - p.method_23321()).method_1029();
            if (new class_243(look.field_1352, 0, look.field_1350).method_1029().method_1026(to) > 0.4) continue; // your FOV — keep clear
            int y = world.method_8624(class_2902.class_2903.field_13197, (int) x, (int) z);
            if (Math.abs(y - p.method_23318()) > 6) continue;                                                  // too far above/below
            return new class_243(x, y, z);
        }
        return null;
    }

    /**
     * A Concealment spot wins and sets both pose and facing. Otherwise it uses pose 0 and an open
     * spot 14 to 19 blocks out. If that also fails, it stays where it is.
     */
    private void conceal(class_3218 world, class_3222 p) {
        this.method_5942().method_6340();
        Concealment.Spot cover = Concealment.find(world, p);
        if (cover != null) {
            this.setStalkPose(cover.pose());
            this.method_5808(cover.x(), cover.y(), cover.z(), cover.yaw(), 0.0f);
            return;
        }
        // fallback: no cover → stand a distance off, outside the player's view
        this.setStalkPose(0);
        class_243 spot = pickObserveSpot(world, p, 14 + world.field_9229.method_43048(6));
        if (spot != null)
            this.method_5808(spot.field_1352 + 0.5, spot.field_1351, spot.field_1350 + 0.5, yawTo(spot, p.method_73189()), 0.0f);
    }

    /**
     * Converts atan2 of the Z and X offsets into a yaw by subtracting 90°. A target straight along
     * +Z gives atan2 = 90° and so a yaw of 0.
     */
    private static float yawTo(class_243 from, class_243 to) {
        return (float) (Math.toDegrees(Math.atan2(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)) - 90.0);
    }

    /**
     * Revealed behaviour: it stares, chases at speed 1.7, sounds off, applies an effect up close,
     * and strikes in melee range.
     */
    private void tickHunt(class_3218 world, class_3222 p) {
        this.method_5988().method_6226(p, 45.0f, 45.0f);

        // re-plan the chase path every 8 ticks so it keeps tracking a moving player
        if (--this.huntRepath <= 0) {
            this.method_5942().method_6335(p, 1.7);
            this.huntRepath = 8;
        }

        double dist = this.method_5739(p);

        // a periodic sound at the player while chasing, louder as it closes
        if (this.field_6012 % 18 == 0 && dist < 28.0) {
            // Volume runs from 0.5 at 28 blocks to 0.95 at 14 and 1.4 at contact. The sound fires
            // on every 18th tick of the mob's age.
            float vol = (float) (0.5 + (28.0 - dist) / 28.0 * 0.9);
            world.method_43128(null, p.method_23317(), p.method_23318(), p.method_23321(),
                class_3417.field_38068, class_3419.field_15251, vol, 0.5f);
        }

        // The 60-tick effect is re-applied every tick within 8 blocks, so it lasts while the
        // player stays close.
        if (dist < 8.0) {
            p.method_6092(new class_1293(class_1294.field_38092, 60, 0, false, false));
        }

        // Strikes within 2.4 blocks at most once per 16 ticks. Damage is the attribute value, with
        // knockback of 0.5 worked out from the mob-to-player offset.
        if (this.attackCd == 0 && dist < 2.4) {
            this.attackCd = 16;
            float dmg = (float) this.method_45325(class_5134.field_23721);
            p.method_64397(world, this.method_48923().method_48812(this), dmg);
            p.method_6005(0.5, this.method_23317() - p.method_23317(), this.method_23321() - p.method_23321());
        }

        // It despawns once the player is over 60 blocks away.
        if (dist > 60.0) this.method_31472(); // it lost you
    }

    /**
     * Runs only once, because it returns while revealed or already counting down. It ends the
     * friend mimicry, freezes, recolours the name, plays a sound, and sends DatamoshPayload(75) to
     * every player within 40 blocks. A null situation means nothing is spoken at completion.
     */
    public void reveal(class_3218 world, class_3222 p, String situation) {
        if (this.isRevealed() || this.revealingTicks > 0) return;
        FriendMimicry.end(this); // it's no longer wearing the friend
        this.revealingTicks = EMERGE_TICKS;
        this.field_6011.method_12778(REVEAL_T, EMERGE_TICKS); // synced → client plays the reveal
        this.pendingRevealLine = situation; // spoken when the reveal completes
        this.method_5942().method_6340();
        this.method_5665(class_2561.method_43470(this.disguiseName).method_27695(class_124.field_1051, class_124.field_1079));
        this.method_5880(true);
        world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
            class_3417.field_15203, class_3419.field_15251, 1.1f, 0.5f);
        for (class_3222 sp : world.method_18456())
            if (sp.method_5858(this) < 40.0 * 40.0)
                ServerPlayNetworking.send(sp, new DatamoshPayload(75));
    }

    /** Finish the reveal: it drops the friend's name and skin for good and turns hostile. */
    private void completeReveal(class_3218 world, class_3222 p) {
        this.field_6011.method_12778(REVEALED, true);
        this.field_6011.method_12778(IMP_UUID, ""); // stop wearing the friend's skin
        this.impersonating = false;
        this.disguiseName = "???";
        this.method_5665(class_2561.method_43470("???").method_27692(class_124.field_1079));
        this.method_5880(true);
        this.revealBoostTicks = 40;
        if (p != null) {
            p.method_6092(new class_1293(class_1294.field_5919, 50, 0, false, false));
            p.method_6092(new class_1293(class_1294.field_38092, 140, 0, false, false));
        }
        if (p != null && this.pendingRevealLine != null) {
            MimicChat.speak(this, p, this.pendingRevealLine);
        }
        this.pendingRevealLine = null;
    }

    // while disguised it shrugs off hits and complains like a real player; the fifth hit reveals it
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!this.isRevealed() && source.method_5529() instanceof class_3222 p) {
            this.hitCount++;
            if (this.hitCount >= 5) {
                this.reveal(world, p, "[they hit you one time too many and the disguise is breaking] snarl one short wrong line, done pretending.");
            } else {
                this.method_6033(this.method_6063()); // a harmless humanoid doesn't care about your swings
                queueChat(hurtLine(this.hitCount), ACT_NONE, p);
            }
        }
        return super.method_64397(world, source, amount);
    }

    /**
     * Lines escalate over the first three hits. Hit 4, the last one answered before the reveal,
     * uses the default.
     */
    private static String hurtLine(int n) {
        return switch (n) {
            case 1 -> "ow?? what was that for";
            case 2 -> "dude stop lol that actually hurts";
            case 3 -> "ok not funny anymore, quit hitting me";
            default -> "why do you keep DOING that";
        };
    }

    /**
     * A locked target is kept while alive and in this world, whatever its distance. Otherwise the
     * nearest player under 48 blocks (2304 squared) is chosen and locked. Returns null when none
     * qualifies.
     */
    private class_3222 resolveTarget(class_3218 world) {
        if (this.targetId != null) {
            class_1657 e = world.method_18470(this.targetId);
            if (e instanceof class_3222 sp && sp.method_5805() && sp.method_51469() == world) return sp;
        }
        class_3222 best = null;
        double bd = 48.0 * 48.0;
        for (class_3222 sp : world.method_18456()) {
            double dd = sp.method_5858(this);
            if (dd < bd) { bd = dd; best = sp; }
        }
        if (best != null) this.targetId = best.method_5667(); // lock onto whoever it's hunting
        return best;
    }

    /**
     * Counts players other than except strictly inside radius r, compared as squared distance.
     */
    private int otherPlayersNear(class_3218 world, class_3222 except, double r) {
        int n = 0;
        for (class_3222 sp : world.method_18456())
            if (sp != except && sp.method_5858(this) < r * r) n++;
        return n;
    }

    /**
     * Returns 9999 when the world has no players, so the despawn check above passes.
     */
    private double nearestPlayerDist(class_3218 world) {
        double best = Double.MAX_VALUE;
        for (class_3222 sp : world.method_18456()) best = Math.min(best, this.method_5739(sp));
        return best == Double.MAX_VALUE ? 9999.0 : best;
    }

    /** Where it leads you: ~14 blocks further out on its side, away from you, no higher than itself. */
    private class_243 pickLureTarget(class_3218 world, class_3222 p) {
        class_243 away = this.method_73189().method_1020(p.method_73189());
        if (away.method_1027() < 1.0) away = p.method_5828(1.0f); // it's on top of you — lead along your gaze
        away = new class_243(away.field_1352, 0, away.field_1350).method_1029().method_1021(14.0);
        double x = this.method_23317() + away.field_1352, z = this.method_23321() + away.field_1350;
        int y = world.method_8624(class_2902.class_2903.field_13197, (int) x, (int) z);
        return new class_243(x, Math.min(this.method_23318(), y), z);
    }

    /**
     * Writes the phase flags, pose, name, skin id, learning progress, lure state, hit count and
     * target. Countdowns, queued chat, the current chore and friendStyle are not written, so they
     * start empty after a load.
     */
    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        view.method_71472("Revealed", this.isRevealed());
        view.method_71472("Stalker", this.isStalkerForm());
        view.method_71465("StalkPose", this.getStalkPose());
        view.method_71469("Disguise", this.disguiseName);
        view.method_71472("Impersonating", this.impersonating);
        view.method_71469("ImpUuid", this.field_6011.method_12789(IMP_UUID));
        view.method_71465("Learn", this.learnTicks);
        view.method_71465("Lure", this.lureState);
        view.method_71465("Hits", this.hitCount);
        view.method_71469("TargetId", this.targetId == null ? "" : this.targetId.toString());
    }

    /**
     * Mirrors the save keys with the same defaults, re-showing the disguise name only in disguise
     * form. An unparsable TargetId is ignored and keeps the current value.
     */
    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        this.field_6011.method_12778(REVEALED, view.method_71433("Revealed", false));
        this.setStalkerForm(view.method_71433("Stalker", false));
        this.setStalkPose(view.method_71424("StalkPose", 0));
        this.disguiseName = view.method_71428("Disguise", "???");
        this.impersonating = view.method_71433("Impersonating", false);
        this.field_6011.method_12778(IMP_UUID, view.method_71428("ImpUuid", ""));
        this.learnTicks = view.method_71424("Learn", 0);
        this.lureState = view.method_71424("Lure", LURE_FOLLOW);
        this.hitCount = view.method_71424("Hits", 0);
        if (!this.isRevealed() && !this.isStalkerForm()) this.setDisguise(this.disguiseName); // restore the name tag
        String t = view.method_71428("TargetId", "");
        if (!t.isEmpty()) { try { this.targetId = UUID.fromString(t); } catch (Exception ignored) {} }
    }

    public boolean method_17326() { return true; }

    /**
     * On the server only, it ends the friend mimicry and clears MimicBrain's memory for this
     * entity's UUID before normal removal.
     */
    @Override
    public void method_5650(class_1297.class_5529 reason) {
        if (this.method_73183() instanceof class_3218) {
            FriendMimicry.end(this);
            MimicBrain.forget(this.method_5667());
        }
        super.method_5650(reason);
    }
}
