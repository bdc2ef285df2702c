/*
 * Runs the mod's chat jobs end to end through Host, against the local HTTP server that GroqStandIn
 * starts, which accepts only the key "good". The config is written once, before this class builds
 * its first Host. Each test begins with no recorded chat and ends with "stop". Replies arrive only
 * as ticks and real time pass, so checks poll with Host.ticksUntil; a result equal to its maxTicks
 * means the text never appeared.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.lanlezo.themimic.ai.FriendMimicry;
import com.lanlezo.themimic.ai.MimicBrain;
import com.lanlezo.themimic.ai.MimicConfig;
import com.lanlezo.themimic.entity.MimicEntity;
import com.sun.net.httpserver.HttpServer;

import groq.GroqStandIn;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The chat jobs, with the config pointing at the Groq stand-in on a free port; it accepts "good" and refuses "bad". */
class AiJobsTest {
    static HttpServer groq;
    static String url;
    Host h;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port.
        groq = GroqStandIn.start(0, Set.of("good"));
        url = "http://127.0.0.1:" + groq.getAddress().getPort() + "/openai/v1/chat/completions";
        // The server refuses "bad" and accepts "good". The conversation test below expects 4
        // stored entries under this contextMemoryTurns of 2.
        Host.config("{\"groqApiKey\": \"bad\", \"groqApiKeys\": [\"good\"], \"groqBaseUrl\": \"" + url + "\", \"contextMemoryTurns\": 2}");
    }

    @AfterAll
    static void down() { groq.stop(0); }

    /** What players said is kept by UUID across server starts, and a test's players reuse names: each test starts with none. */
    @BeforeEach
    void forgetRecordedChat() throws Exception {
        // RECENT is private and static, hence setAccessible and get(null).
        Field recent = FriendMimicry.class.getDeclaredField("RECENT");
        recent.setAccessible(true);
        ((Map<?, ?>) recent.get(null)).clear();
    }

    @AfterEach
    void stop() { h.run("stop"); }

    @Test
    void spawnedMimicGreetsAfterTypingDelay() throws Exception {
        h = new Host("join Alice", "Alice: /mimic player");
        int ticks = h.ticksUntil("[to Alice] <Alice> [FIRST CONTACT] Alice is right here looking at you.");
        // The greeting must not come before tick 130.
        assertTrue(ticks >= 130, "ticks " + ticks);
    }

    @Test
    void chatIsAnsweredInTheFriendsStyleAndLeadWalksOff() throws Exception {
        // Bob speaks before the spawn, so the mimic wears Bob and has his line on record.
        h = new Host("join Alice", "join Bob", "Bob: brb grabbing food", "Alice: /mimic spawn");
        assertTrue(h.ticksUntil("[to Alice] <Bob> brb grabbing food") >= 0);
        h.run("Alice: hey \"come with me [lead]\"");
        // The expected reply is the quoted text with its [lead] tag removed.
        assertTrue(h.ticksUntil("[to Alice] <Bob> come with me\n") >= 0);
        MimicEntity m = h.mimic();
        float before = m.method_5739(h.player("Alice"));
        h.run("tick 60");
        // Sixty ticks later the mimic stands more than 10 blocks farther from Alice than before.
        assertTrue(m.method_5739(h.player("Alice")) > before + 10);
    }

    @Test
    void choresHandOverTheHaulOrAreForgotten() throws Exception {
        h = new Host("join Alice", "Alice: /mimic player");
        assertTrue(h.ticksUntil("<Alice> [FIRST CONTACT]") >= 0);
        // inside the 4.5 blocks where a following mimic stops, so it never already stands in the log's block
        h.run("setblock 2 64 0 oak_log", "Alice: \"on it [getwood]\"");
        assertTrue(h.ticksUntil("[to Alice] <Alice> here, grabbed you some wood") >= 0);
        assertEquals("[3 oak_log]", h.player("Alice").inventory.toString());
        h.run("Alice: \"sure [getsand]\"");
        assertTrue(h.ticksUntil("[to Alice] <Alice> sure\n") >= 0);
        // No sand exists in this world, so the sand line never comes within 400 ticks.
        assertEquals(400, h.ticksUntil("grabbed you some sand", 400));
    }

    @Test
    void refusalsAndBareTagsAreDroppedRepliesAreCleaned() throws Exception {
        h = new Host("join Alice", "Alice: /mimic player");
        h.ticksUntil("<Alice> [FIRST CONTACT]");
        h.run("Alice: \"As an AI, I cannot do that\"");
        assertEquals(200, h.ticksUntil("[to Alice] <Alice> As an AI", 200));
        h.run("Alice: \"[follow]\"");
        // A reply that is only a tag must not be sent as an empty line.
        assertEquals(200, h.ticksUntil("[to Alice] <Alice> \n", 200));
        h.run("Alice: \"'*waves*   hi \n  there'\"");
        // The asterisk action, the wrapping quotes and the runs of whitespace and newline all
        // collapse to "hi there".
        assertTrue(h.ticksUntil("[to Alice] <Alice> hi there\n") >= 0);
    }

    @Test
    void refusedKeysOrAStandInThatIsDownLeaveItSilent() throws Exception {
        int down;
        // The port is freed again at once, so nothing listens there.
        try (ServerSocket taken = new ServerSocket(0)) { down = taken.getLocalPort(); }
        h = new Host("join Alice");
        MimicConfig cfg = MimicConfig.get();
        try {
            cfg.groqApiKeys = List.of("worse");
            h.run("Alice: /mimic player");
            // With only "worse" listed, the greeting never arrives.
            assertEquals(300, h.ticksUntil("<Alice>", 300));
            cfg.groqApiKeys = List.of("good");
            cfg.groqBaseUrl = "http://127.0.0.1:" + down + "/";
            h.run("Alice: \"still there?\"");
            assertEquals(300, h.ticksUntil("<Alice>", 300));
            cfg.groqBaseUrl = url;
            h.run("Alice: \"back again\"");
            // Restoring the URL brings replies back, so an earlier failure does not silence the
            // mimic for good.
            assertTrue(h.ticksUntil("[to Alice] <Alice> back again\n") >= 0);
        } finally {
            // The config object outlives this test, so its values are put back for later tests.
            cfg.groqApiKeys = List.of("good");
            cfg.groqBaseUrl = url;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void conversationKeepsTheConfiguredTurnsAndIsForgottenWithTheMimic() throws Exception {
        Field memory = MimicBrain.class.getDeclaredField("MEMORY");
        memory.setAccessible(true);
        Map<UUID, List<?>> conversations = (Map<UUID, List<?>>) memory.get(null);
        h = new Host("join Alice", "Alice: /mimic player");
        MimicEntity m = h.mimic();
        h.ticksUntil("<Alice> [FIRST CONTACT]");
        h.run("Alice: \"one\"");
        h.ticksUntil("<Alice> one");
        h.run("Alice: \"two\"");
        h.ticksUntil("<Alice> two");
        // The greeting plus two messages leave 4 entries.
        assertEquals(4, conversations.get(m.method_5667()).size());
        m.method_31472();
        // After method_31472, the mimic's UUID has no entry.
        assertFalse(conversations.containsKey(m.method_5667()));
    }

    @Test
    void revealedMimicSpeaksOnlyToPlayersWithin64AndAnswersNoChat() throws Exception {
        // Carl stands 30 blocks from Alice and Dan 120, on either side of the 64 that the test
        // name gives.
        h = new Host("join Alice", "join Carl", "join Dan", "tp Carl 30 64 0", "tp Dan 120 64 0", "Alice: /mimic player");
        h.ticksUntil("<Alice> [FIRST CONTACT]"); // a greeting answered after the reveal's line would take its place
        h.run("Alice: /mimic reveal");
        assertTrue(h.ticksUntil("[to Carl] [forced] drop the mask now.") >= 0);
        assertFalse(Host.OUT.toString().contains("[to Dan] [forced]"));
        h.run("Carl: hello there");
        assertEquals(200, h.ticksUntil("[to Carl] hello there", 200));
    }

    @Test
    void naturalStalkersNeedNightAFriendWithin24AndKeepTheirCooldown() throws Exception {
        // Bob is 30 blocks off, beyond 24, so 4000 night ticks bring no mimic.
        h = new Host("join Alice", "join Bob", "tp Bob 30 64 0", "time night", "tick 4000");
        assertNull(h.mimic());
        h.run("tp Bob 0.5 64 0.5");
        // At most 60 rounds of 200 ticks each, setting night again before every round.
        for (int i = 0; i < 60 && h.mimic() == null; i++) h.run("time night", "tick 200");
        MimicEntity m = h.mimic();
        assertTrue(m.isStalkerForm());
        m.method_31472();
        // A removed stalker's cooldown keeps another from appearing for 20000 ticks.
        h.run("tick 20000");
        assertNull(h.mimic());
    }
}
