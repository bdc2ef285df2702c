/*
 * Walks the config file through three states: missing, broken, then hand-edited. After each step
 * it reads the mod's log from a captured System.err, checking which values and which AI switch
 * result.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlezo.themimic.ai.MimicConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void firstStartWritesDefaultsBrokenFileIsReportedEditIsRead() throws Exception {
        Path file = Path.of("config", "themimic.json");
        Files.deleteIfExists(file);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));

        // No file exists yet, so startup writes the defaults.
        TheMimicExample.loadEntrypoints();
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("", written.get("groqApiKey").getAsString());
        assertEquals(8, written.get("contextMemoryTurns").getAsInt());
        assertFalse(written.has("systemPrompt"));
        assertTrue(log.toString().contains("The Mimic is listening."));
        assertTrue(log.toString().contains("AI enabled=false"));

        Files.writeString(file, "{ not json");
        MimicConfig.load(file.getParent());
        assertTrue(log.toString().contains("[config] load failed"));
        // A parse failure is logged and the defaults stay in effect: AI off and 8 turns.
        assertFalse(MimicConfig.get().aiEnabled());
        assertEquals(8, MimicConfig.get().contextMemoryTurns);

        Files.writeString(file, "{\"groqApiKey\": \" \", \"groqApiKeys\": [\" k1 \", \"\"], \"contextMemoryTurns\": 3}");
        MimicConfig.load(file.getParent());
        // Keys are trimmed and blank ones dropped, and a blank groqApiKey adds nothing.
        assertEquals(List.of("k1"), MimicConfig.get().apiKeys());
        assertEquals(3, MimicConfig.get().contextMemoryTurns);
        assertTrue(log.toString().contains("AI enabled=true"));
    }
}
