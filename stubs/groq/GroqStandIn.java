// Stand-in for Groq's chat-completions API: a local HTTP server on 127.0.0.1 that answers what MimicBrain sends.
// Its reply is the text inside the last pair of double quotes in the last user message, or that whole message.
package groq;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

public final class GroqStandIn {
    /** Usage: PORT KEY [KEY ...] */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Set.of(Arrays.copyOfRange(args, 1, args.length)));
        System.out.println("Groq stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/openai/v1/chat/completions");
    }

    public static HttpServer start(int port, Set<String> keys) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path is answered as if it were the chat-completions route.
        server.createContext("/", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject body = null;
            try { body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(); }
            catch (RuntimeException e) { /* not a JSON object: answered with 400 below */ }
            if (!ex.getRequestMethod().equals("POST")) answer(ex, 405, error("method not allowed"));
            else if (auth == null || !auth.startsWith("Bearer ") || !keys.contains(auth.substring(7))) answer(ex, 401, error("Invalid API Key"));
            else if (body == null || !body.has("model") || !body.has("messages")) answer(ex, 400, error("model and messages are required"));
            else answer(ex, 200, completion(reply(body.getAsJsonArray("messages"))));
        });
        server.start();
        return server;
    }

    static String reply(JsonArray messages) {
        String last = "";
        for (JsonElement m : messages)
            if (m.getAsJsonObject().get("role").getAsString().equals("user")) last = m.getAsJsonObject().get("content").getAsString();
        String[] parts = last.split("\"", -1);
        for (int i = parts.length - 2; i >= 1; i--) if (!parts[i].isEmpty()) return parts[i];
        return last;
    }

    static JsonObject completion(String content) {
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", content);
        JsonObject choice = new JsonObject();
        choice.add("message", message);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        // The answer holds only choices[0].message, while Groq's OpenAI-compatible responses also
        // carry fields such as id, model, usage and finish_reason.
        JsonObject out = new JsonObject();
        out.add("choices", choices);
        return out;
    }

    static JsonObject error(String text) {
        JsonObject e = new JsonObject(), out = new JsonObject();
        e.addProperty("message", text);
        out.add("error", e);
        return out;
    }

    static void answer(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
