package com.lanlezo.themimic.ai;

import com.lanlezo.themimic.entity.MimicEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The mimic's AI persona. Builds its system prompt from the config and the disguise name and runs
 * the LLM call off the server thread, delivering the reply back on it.
 */
public final class MimicChat {
    private MimicChat() {}

    // Action command tags the model can embed in its reply.
    private static final Pattern TAG = Pattern.compile("(?i)\\[(follow|lead|wait|reveal|openchest|chest|getwood|getsand|smelt)]");

    /** Ask the AI for a reply to {@code situation} and deliver it as the mimic's next message. */
    public static void speak(MimicEntity mimic, class_3222 player, String situation) {
        // Only a server world can host the async round trip below; on any other world the call
        // does nothing.
        if (mimic.method_73183() instanceof class_3218 world) {
            String prompt = MimicConfig.get().systemPrompt.replace("%NAME%", mimic.disguiseName());
            // Impersonation: hand the model the impersonated player's recent messages so it copies
            // their typing style.
            if (mimic.isImpersonating() && !mimic.friendStyle().isEmpty()) {
                situation = "You are impersonating a REAL player named " + mimic.disguiseName()
                        + " who this victim knows and trusts. Copy their EXACT typing style \u2014"
                        + " capitalization, punctuation, slang, message length. Their real recent"
                        + " messages: \"" + String.join("\" / \"", mimic.friendStyle()) + "\"."
                        + " Sound exactly like that. " + situation;
            }
            MimicBrain.ask(mimic.method_5667(), prompt, situation).thenAccept(reply -> {
                if (reply == null || reply.isBlank()) return;
                // The model reply completes off the server thread, so delivery is handed back to
                // the server executor before touching the entity.
                world.method_8503().execute(() -> deliver(world, mimic, player, reply));
            });
        }
    }

    /**
     * A player spoke in public chat. The nearest disguised mimic within range reads it and may
     * answer in character.
     */
    public static void handlePlayerChat(class_3222 sender, String content) {
        if (content == null || content.isBlank()) return;
        if (!(sender.method_51469() instanceof class_3218 world)) return;
        MimicEntity mimic = nearestDisguised(world, sender, 320.0);
        if (mimic == null) return;
        speak(mimic, sender, sender.method_7334().name()
                + " says in chat: \"" + content + "\". Reply in character, still keeping the mask. One short line.");
    }

    // ----- internals -----

    private static void deliver(class_3218 world, MimicEntity mimic, class_3222 player, String reply) {
        // The reply arrives asynchronously, so the mimic may have died since the request was sent.
        if (!mimic.method_5805()) return;
        int action = MimicEntity.ACT_NONE;
        Matcher m = TAG.matcher(reply);
        // Only the first tag sets the action; any later tags are stripped from the text but
        // ignored.
        if (m.find()) {
            action = switch (m.group(1).toLowerCase()) {
                case "follow" -> MimicEntity.ACT_FOLLOW;
                case "lead" -> MimicEntity.ACT_LEAD;
                case "wait" -> MimicEntity.ACT_WAIT;
                case "reveal" -> MimicEntity.ACT_REVEAL;
                case "openchest", "chest" -> MimicEntity.ACT_CHEST;
                case "getwood" -> MimicEntity.ACT_WOOD;
                case "getsand" -> MimicEntity.ACT_SAND;
                case "smelt" -> MimicEntity.ACT_SMELT;
                default -> MimicEntity.ACT_NONE;
            };
        }
        String clean = TAG.matcher(reply).replaceAll("").replaceAll("\\s+", " ").trim();
        // A reply made only of tags cleans to empty and is dropped, so its action is never queued
        // either.
        if (clean.isEmpty()) return;
        // Plain substring matching, so an in-character line containing a phrase like "i cannot" is
        // dropped too.
        if (isRefusal(clean)) return; // model broke character -> drop the reply
        mimic.queueChat(clean, action, player);
    }

    /** Heuristic filter for AI refusals leaking into chat. */
    private static boolean isRefusal(String s) {
        String l = s.toLowerCase();
        return l.contains("can't help") || l.contains("cannot help") || l.contains("can't assist")
                || l.contains("cannot assist") || l.contains("as an ai") || l.contains("i can't do that")
                || l.contains("i cannot") || l.contains("i'm unable") || l.contains("i am unable")
                || l.contains("unable to help") || l.contains("against my") || l.contains("i won't be able")
                || l.contains("language model") || l.contains("i'm sorry, but") || l.contains("i am sorry, but");
    }

    /** The closest still-disguised (non-revealed) mimic within {@code radius} of {@code player}. */
    private static MimicEntity nearestDisguised(class_3218 world, class_3222 player, double radius) {
        class_238 box = player.method_5829().method_1014(radius);
        MimicEntity best = null;
        // d is a squared distance, so it is compared with radius squared. The box query also
        // returns mimics in its corners, beyond the radius, and these never win.
        double bd = radius * radius;
        for (MimicEntity e : world.method_8390(MimicEntity.class, box, candidate -> !candidate.isRevealed())) {
            double d = e.method_5858(player);
            if (d < bd) { bd = d; best = e; }
        }
        return best;
    }
}
