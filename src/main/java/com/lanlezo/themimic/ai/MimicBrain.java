/*
 * Sends a conversation's recent lines to a Groq chat-completions endpoint and returns the cleaned
 * reply as a CompletableFuture. ask records the user line in that conversation's history, builds
 * one request body from the system prompt plus the history, and hands it to askWithKey, which
 * tries the configured API keys in shuffled order until one yields a parsed reply. parseReply
 * checks the status, extracts the first choice, strips quotes and starred asides via clean, and
 * appends the reply to the history. The per-conversation histories are the shared state: each list
 * is locked on itself and trimmed to a configured size, and forget drops one.
 */
package com.lanlezo.themimic.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlezo.themimic.TheMimicMod;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thin Groq chat-completions client. Each conversation keeps its own short memory so the
 * Mimic stays in character; calls are async so a single api call never hitches the tick.
 */
public final class MimicBrain {
    /**
     * One client is shared by every request; its 5-second limit covers only connecting, while each
     * request sets its own 15-second timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    private record Turn(String role, String content) {}

    /**
     * The map is concurrent, but each list is a plain ArrayList, so every read or write of a list
     * synchronizes on that list.
     */
    private static final Map<UUID, List<Turn>> MEMORY = new ConcurrentHashMap<>();

    /**
     * Ask the Mimic. Adds userLine to the convo's history, returns the reply (appended to
     * history). Never null on success; null if AI is off or every key failed.
     */
    public static CompletableFuture<String> ask(UUID convId, String systemPrompt, String userLine) {
        MimicConfig cfg = MimicConfig.get();
        if (!cfg.aiEnabled()) return CompletableFuture.completedFuture(null);

        List<Turn> history = MEMORY.computeIfAbsent(convId, k -> new ArrayList<>());
        synchronized (history) {
            history.add(new Turn("user", userLine));
            trim(history);
        }

        // The body is built once, so every key attempt sends the same snapshot of the history.
        JsonObject body = buildBody(cfg, systemPrompt, history);

        // Shuffle keys so load spreads across all of them. If one fails, try the next.
        List<String> keys = new ArrayList<>(cfg.apiKeys());
        Collections.shuffle(keys);

        // An empty key list makes askWithKey return null right away.
        return askWithKey(keys, 0, body, history, cfg);
    }

    private static CompletableFuture<String> askWithKey(List<String> keys, int i, JsonObject body,
                                                        List<Turn> history, MimicConfig cfg) {
        // Running past the last key ends the chain with null, which is the all-keys-failed result
        // promised to callers.
        if (i >= keys.size()) return CompletableFuture.completedFuture(null);

        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(cfg.groqBaseUrl))
                .timeout(Duration.ofSeconds(15))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + keys.get(i))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();

        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .handle((resp, err) -> {
                    if (err != null) return null;
                    return parseReply(resp, history);
                })
                .thenCompose(r -> r != null ? CompletableFuture.completedFuture(r)
                        : askWithKey(keys, i + 1, body, history, cfg));
    }

    private static JsonObject buildBody(MimicConfig cfg, String systemPrompt, List<Turn> history) {
        JsonObject body = new JsonObject();
        body.addProperty("model", cfg.groqModel);
        body.addProperty("temperature", 0.95); // high. the Mimic should say weird things.
        body.addProperty("reasoning_format", "hidden"); // keep model reasoning out of the reply

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        sys.addProperty("content", systemPrompt);
        messages.add(sys);
        // The system message always goes first, followed by the stored turns in oldest-to-newest
        // order.
        synchronized (history) {
            for (Turn t : history) {
                JsonObject m = new JsonObject();
                m.addProperty("role", t.role());
                m.addProperty("content", t.content());
                messages.add(m);
            }
        }
        body.add("messages", messages);
        return body;
    }

    private static String parseReply(HttpResponse<String> resp, List<Turn> history) {
        // Integer division sorts status codes into classes: 200 / 100 is 2 and passes, while 429 /
        // 100 is 4 and is logged and rejected.
        if (resp.statusCode() / 100 != 2) {
            TheMimicMod.LOGGER.warn("Groq {} : {}", resp.statusCode(), truncate(resp.body(), 160));
            return null;
        }
        try {
            JsonObject obj = JsonParser.parseString(resp.body()).getAsJsonObject();
            JsonArray choices = obj.getAsJsonArray("choices");
            if (choices == null || choices.isEmpty()) return null;
            String content = choices.get(0).getAsJsonObject().getAsJsonObject("message")
                    .get("content").getAsString();
            content = clean(content);
            // Only a reply that parses successfully is recorded, so failed attempts add nothing to
            // the history.
            synchronized (history) {
                history.add(new Turn("assistant", content));
                trim(history);
            }
            return content;
        } catch (Exception e) {
            TheMimicMod.LOGGER.error("parse Groq failed", e);
            return null;
        }
    }

    /** Strip surrounding quotes and *stage directions*; collapse whitespace into one line. */
    private static String clean(String raw) {
        String out = raw.strip();
        if ((out.startsWith("\"") && out.endsWith("\"")) || (out.startsWith("'") && out.endsWith("'"))) {
            out = out.substring(1, out.length() - 1);
        }
        // Removes starred runs of 1 to 120 characters with no asterisk inside: "\"Hi *whispers*
        // you\"" loses its quotes, then becomes "Hi  you", then collapses to "Hi you".
        out = out.replaceAll("\\*[^*]{1,120}\\*", ""); // no "*whispers*"
        out = out.replaceAll("\\s+", " ").strip();
        return out;
    }

    /**
     * Keeps at most two entries per configured turn, one user and one assistant, dropping the
     * oldest first. With contextMemoryTurns set to 4, the ninth entry evicts the first.
     */
    private static void trim(List<Turn> l) {
        while (l.size() > MimicConfig.get().contextMemoryTurns * 2) l.remove(0);
    }

    private static String truncate(String s, int m) {
        // A null body passes through. A 200-character body cut at 160 becomes 160 characters plus
        // "...".
        return s == null || s.length() <= m ? s : s.substring(0, m) + "...";
    }

    public static void forget(UUID convId) {
        // The next ask with this id starts from an empty history.
        MEMORY.remove(convId);
    }
}
