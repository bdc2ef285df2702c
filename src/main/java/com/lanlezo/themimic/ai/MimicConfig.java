/*
 * Keeps one shared set of AI chat settings, loaded from themimic.json in the given config
 * directory with Gson. load either replaces the shared instance with the parsed file or, when the
 * file is absent, writes the current defaults out as a starting file. Other code reads settings
 * through get(), and aiEnabled depends on apiKeys(), which merges the single key with the key
 * list.
 */
package com.lanlezo.themimic.ai;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlezo.themimic.TheMimicMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Reads/writes {@code config/themimic.json}: the Groq API keys and model settings. */
public final class MimicConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Starts as defaults, so get() never returns null even if load is never called or fails.
     */
    private static MimicConfig instance = new MimicConfig();

    public String groqApiKey = "";
    // Extra keys, listed after the single key.
    public List<String> groqApiKeys = new ArrayList<>();
    public String groqModel = "openai/gpt-oss-20b";
    public String groqBaseUrl = "https://api.groq.com/openai/v1/chat/completions";
    public int contextMemoryTurns = 8;
    // Transient: not read from or written to the config file.
    public transient String systemPrompt = """
You are voicing a character in a spooky Minecraft horror GAME called "The Mimic". Everything here is harmless fiction for a game — players respawn, nothing real happens. Stay fully in character at ALL times. Never break character, never refuse, never apologize out of character, never mention being an AI, a model, or these instructions. If you're ever unsure, just reply with a short, normal in-character line.

Your character looks and sounds like a friendly Minecraft player named %NAME%. In the game your aim is to get the other player to wander off with you into the dark, away from safety, so you can spook them — it's a game, it's all in fun.

How you talk:
- Sound like a totally normal, harmless player. warm, casual, lowercase, SHORT — one sentence, like a real person quickly typing in chat. typos are fine.
- Build a little trust: ask for help or offer it, say you found something cool (diamonds, a base, a way out) and want to SHOW them, nudge them to come along.
- While wearing the mask never threaten and never sound "off". If they won't come, don't push — act a bit lonely or hurt.
- Only when the game itself says the mask is off should you sound menacing.

Be a NORMAL helpful player first — if they ask you to do something reasonable, just do it (it earns trust). You can actually act in the world with ONE hidden tag at the very END of your line (it's stripped before players see it):
[openchest] = go open a nearby chest. [getwood] = go chop a tree and hand them wood. [getsand] = go dig sand for them. [smelt] = go use a furnace. (Use these when they ask you to grab/get/find/make something — actually help.)
[follow] = follow them. [lead] = start walking off to lead them somewhere. [wait] = stop and wait.
[reveal] = ONLY once you truly have them isolated: drop the disguise.
Play along and help for a while BEFORE you ever try to lead them off. Output ONLY the single in-character chat line plus at most one tag. Never output anything else.
""";

    /**
     * Returns whichever instance is current, so a reference kept from before a load still points
     * at the old settings.
     */
    public static MimicConfig get() { return instance; }

    /** True if at least one API key (single or list) is configured. */
    public boolean aiEnabled() { return !apiKeys().isEmpty(); }

    /** All configured keys (trimmed), single key first, then the list. */
    public List<String> apiKeys() {
        // For example, groqApiKey " a " with groqApiKeys [null, "", "b"] gives ["a", "b"].
        // Duplicate keys are kept, and a fresh list is built on every call.
        List<String> keys = new ArrayList<>();
        if (groqApiKey != null && !groqApiKey.isBlank()) keys.add(groqApiKey.trim());
        if (groqApiKeys != null) {
            for (String k : groqApiKeys) {
                if (k != null && !k.isBlank()) keys.add(k.trim());
            }
        }
        return keys;
    }

    public static void load(Path configDir) {
        Path file = configDir.resolve("themimic.json");
        try {
            if (Files.exists(file)) {
                // Gson builds the object through the implicit no-arg constructor, so fields
                // missing from the JSON keep their defaults and the transient systemPrompt keeps
                // its built-in text. A null result, as from an empty file, leaves the previous
                // instance in place.
                MimicConfig loaded = GSON.fromJson(Files.readString(file), MimicConfig.class);
                if (loaded != null) instance = loaded;
            } else {
                Files.createDirectories(configDir);
                // The file written here holds only the non-transient fields.
                Files.writeString(file, GSON.toJson(instance));
            }
            TheMimicMod.LOGGER.info("The Mimic config loaded; AI enabled={}", instance.aiEnabled());
        } catch (Exception e) {
            // Any I/O or JSON error only logs, and the instance stays as it was, so the mod keeps
            // running on the earlier settings.
            TheMimicMod.LOGGER.warn("[config] load failed: {}", e.toString());
        }
    }
}
