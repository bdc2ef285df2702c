/*
 * Drives the server-side behaviour with the AI off by typing lines into Host, then inspects
 * players, blocks, effects and the mimic. assertCaged and assertRestored pin down the state of a
 * friend whose face is taken and later given back. Each test's last host is stopped in @AfterEach;
 * tests that start a second host stop the first one themselves.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.lanlezo.themimic.entity.Concealment;
import com.lanlezo.themimic.entity.MimicEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server-side jobs with the AI off, run through the example as a user types them. */
class ServerJobsTest {
    Host h;

    @BeforeAll
    static void aiOff() throws Exception { Files.deleteIfExists(Path.of("config", "themimic.json")); }

    @AfterEach
    void stop() { h.run("stop"); }

    /**
     * True when the block at x, y, z in the player's world is class_2246.field_10499.
     */
    static boolean barrier(class_3222 p, int x, int y, int z) { return p.method_51469().method_8320(new class_2338(x, y, z)).method_27852(class_2246.field_10499); }

    static void assertCaged(class_3222 p) {
        // The cage holds the player at y 300, with blocks below at 299, above at 302 and around
        // the sides, leaving 300 and 301 free.
        assertEquals(300, p.method_23318());
        assertTrue(barrier(p, 0, 299, 0) && barrier(p, 0, 302, 0) && barrier(p, 1, 300, 0) && barrier(p, -1, 301, 1));
        assertFalse(barrier(p, 0, 300, 0) || barrier(p, 0, 301, 0));
        // The effect list must read exactly blindness and slowness 251.
        assertEquals("[blindness, slowness 251]", p.method_6026().toString());
    }

    static void assertRestored(class_3222 p) {
        // Restored means back on the grass at y 64, with no cage and no effects.
        assertEquals(64, p.method_23318());
        assertFalse(barrier(p, 0, 299, 0) || barrier(p, 1, 300, 0));
        assertTrue(p.method_6026().isEmpty());
    }

    @Test
    void mimicCommandIsForOperatorsAndNamesMustBeOnline() {
        h = new Host("join Alice", "join Bob");
        assertTrue(h.run("Bob: /mimic spawn").contains("[to Bob] Unknown or incomplete command"));
        // An unknown name is rejected and nothing spawns.
        assertTrue(h.run("Alice: /mimic player Nobody").contains("[to Alice] No player was found"));
        assertNull(h.mimic());
    }

    @Test
    void spawnWearsTheNearestFriendAndCagesThem() {
        h = new Host("join Alice", "join Bob");
        String out = h.run("Alice: /mimic spawn");
        MimicEntity m = h.mimic();
        double d = m.method_5739(h.player("Alice"));
        // spawn places the mimic 15 to 25 blocks from the caller.
        assertTrue(d >= 15 && d <= 25, "distance " + d);
        assertEquals("Bob", m.method_5797().getString());
        assertTrue(m.isImpersonating());
        assertTrue(out.contains("[to Alice] something wearing your friend's face steps out of the dark..."));
        assertTrue(out.contains("[to Bob] something steps into your place. you can't speak. you can't see. wait."));
        assertCaged(h.player("Bob"));
        h.run("stop");

        h = new Host("join Alice");
        // When the caller is alone, their own face is worn.
        assertTrue(h.run("Alice: /mimic spawn").contains("[to Alice] something wearing your own face steps out of the dark..."));
        assertEquals("Alice", h.mimic().disguiseName());
    }

    @Test
    void playerCommandWearsTheCallerOrTheNamedPlayer() {
        h = new Host("join Alice", "join Bob");
        assertTrue(h.run("Alice: /mimic player").contains("[to Alice] something wearing your own face walks out..."));
        MimicEntity own = h.mimic();
        double d = own.method_5739(h.player("Alice"));
        // player places the mimic 4 to 14 blocks away.
        assertTrue(d >= 4 && d <= 14, "distance " + d);
        assertEquals("Alice", own.disguiseName());
        own.method_31472();
        assertTrue(h.run("Alice: /mimic player Bob").contains("[to Alice] it took Bob's face. they're gone."));
        assertEquals("Bob", h.mimic().disguiseName());
        assertCaged(h.player("Bob"));
        h.run("stop");

        h = new Host();
        // The cage shifts so that its top sits on the limit. With topY 255 the friend stands at
        // 253 between 252 and 255, against 300 between 299 and 302 otherwise.
        h.example.world.topY = 255; // a build limit below 300, as in the Nether
        h.run("join Alice", "join Bob", "Alice: /mimic player Bob");
        assertEquals(253, h.player("Bob").method_23318());
        assertTrue(barrier(h.player("Bob"), 0, 252, 0) && barrier(h.player("Bob"), 0, 255, 0));
    }

    @Test
    void concealmentTakesTheNearestTrunkThenGlassThenAWall() {
        h = new Host("join Alice");
        class_3222 a = h.player("Alice");
        class_3218 w = a.method_51469();
        assertNull(Concealment.find(w, a));
        h.run("setblock 5 64 0 stone", "setblock 5 65 0 stone");
        // Two stacked stones at x 5 give a spot on their far side, at 6.5, facing yaw 90.
        assertEquals(new Concealment.Spot(6.5, 64, 0.5, 90, 2), Concealment.find(w, a));
        h.run("setblock 3 64 0 glass", "setblock 0 64 6 oak_leaves", "setblock 0 66 6 oak_leaves");
        // Glass at x 3 wins over the wall, and leaves in the same stacked pattern at z 6 are not
        // taken.
        assertEquals(new Concealment.Spot(4.5, 64, 0.5, 90, 3), Concealment.find(w, a));
        h.run("setblock 10 64 0 oak_log", "setblock 10 66 0 oak_log", "setblock -6 64 0 oak_log", "setblock -6 66 0 oak_log");
        // Of the logs at 10 and -6, the nearer trunk at -6 is chosen, with the spot just past it
        // at -6.5 and yaw -90.
        assertEquals(new Concealment.Spot(-6.5, 64, 0.5, -90, 1), Concealment.find(w, a));
    }

    @Test
    void stalkerFreezesWhenStaredAtThenSlipsAway() {
        h = new Host("join Alice", "Alice: /mimic stalker", "tick 2");
        MimicEntity m = h.mimic();
        assertTrue(m.isStalkerForm());
        assertNull(m.method_5797());
        String spot = m.method_73189().toString();
        h.run("look Alice", "tick 8");
        // Eight ticks of being looked at leave pose 0; the ninth brings pose 4.
        assertEquals(0, m.getStalkPose());
        h.run("tick 1");
        assertEquals(4, m.getStalkPose());
        h.run("tick 20");
        assertEquals(0, m.getStalkPose());
        // Twenty ticks later it is back in pose 0 and somewhere else.
        assertNotEquals(spot, m.method_73189().toString());
    }

    @Test
    void stalkerLearnsAFriendsFaceOrLeaves() {
        h = new Host("join Alice", "join Bob", "Alice: /mimic stalker", "tick 1399");
        assertTrue(h.mimic().isStalkerForm());
        h.run("tick 1");
        // At tick 1400, with Bob online, it turns into Bob's disguise and cages him.
        assertFalse(h.mimic().isStalkerForm());
        assertEquals("Bob", h.mimic().disguiseName());
        assertCaged(h.player("Bob"));
        h.run("stop");

        h = new Host("join Alice", "Alice: /mimic stalker", "tick 1400");
        // Alone at tick 1400, it leaves.
        assertNull(h.mimic());
        h.run("stop");

        h = new Host("join Alice", "Alice: /mimic stalker", "tick 1", "tp Alice 100 64 0", "tick 1");
        // It also leaves once the player is 100 blocks off.
        assertNull(h.mimic());
    }

    @Test
    void revealRestoresTheFriendThenHunts() {
        h = new Host("join Alice", "join Bob", "Alice: /mimic spawn");
        String out = h.run("Alice: /mimic reveal");
        MimicEntity m = h.mimic();
        class_3222 alice = h.player("Alice");
        assertEquals("Bob [obfuscated, dark_red]", m.method_5797().toString());
        assertTrue(out.contains("[to Bob] you're back. something was wearing your face."));
        assertRestored(h.player("Bob"));
        h.run("tick 39");
        assertFalse(m.isRevealed());
        // The reveal completes on tick 40.
        h.run("tick 1");
        assertTrue(m.isRevealed());
        assertEquals("??? [dark_red]", m.method_5797().toString());
        // Blindness must last 50 to 59 ticks and darkness 100 to 199.
        assertTrue(alice.method_6026().toString().matches("\\[blindness 5\\dt, darkness 1\\d\\dt]"), alice.method_6026().toString());
        for (int i = 0; i < 80 && alice.method_6032() == 20; i++) h.run("tick 1");
        // Within 80 ticks, one hit takes Alice from 20 to 11.
        assertEquals(11, alice.method_6032());
        h.run("tick 15");
        // No second hit comes in the next 15 ticks.
        assertEquals(11, alice.method_6032());
        h.run("tp Alice 200 64 0", "tick 1");
        // At 200 blocks away, the hunter is gone.
        assertNull(h.mimic());
    }

    @Test
    void mutedFriendIsSilencedAndEveryonesChatIsRecorded() {
        h = new Host("join Alice", "join Erin");
        for (int i = 1; i <= 10; i++) h.run("Erin: line " + i);
        h.run("Alice: /mimic spawn");
        // Only Erin's last 8 lines are kept as her style.
        assertEquals(List.of("line 3", "line 4", "line 5", "line 6", "line 7", "line 8", "line 9", "line 10"), h.mimic().friendStyle());
        String out = h.run("Erin: help me");
        assertTrue(out.contains("[to Erin] your throat closes. nothing comes out. (action bar)"));
        // Muted Erin gets an action bar line, and her text goes nowhere.
        assertFalse(out.contains("help me"));
    }

    @Test
    void friendComesBackWhenTheMimicGoesTheFriendLeavesOrTheServerStops() {
        h = new Host("join Alice", "join Bob", "Alice: /mimic spawn");
        h.mimic().method_31472();
        assertRestored(h.player("Bob"));
        h.run("Alice: /mimic spawn");
        class_3222 bob = h.player("Bob");
        assertTrue(h.run("leave Bob").contains("[to Bob] you're back."));
        assertRestored(bob);
        // Rejoined Bob chats normally again.
        assertTrue(h.run("join Bob", "Bob: hi").contains("[to Alice] <Bob> hi"));
        h.run("join Carl", "Alice: /mimic player Carl");
        assertTrue(h.run("stop").contains("[to Carl] you're back."));
        assertRestored(h.player("Carl"));
    }

    @Test
    void hitsOneToFourAreShruggedOffTheFifthReveals() {
        h = new Host("join Alice", "Alice: /mimic player");
        MimicEntity m = h.mimic();
        for (String line : List.of("ow?? what was that for", "dude stop lol that actually hurts", "ok not funny anymore, quit hitting me", "why do you keep DOING that")) {
            h.run("hit Alice");
            // The mimic's health stays at 38 after each of the first four hits, and each hit is
            // answered by its line within 130 ticks.
            assertEquals(38, m.method_6032());
            assertTrue(h.run("tick 130").contains("[to Alice] <Alice> " + line));
        }
        h.run("hit Alice");
        assertEquals("Alice [obfuscated, dark_red]", m.method_5797().toString());
    }

    @Test
    void disguiseFollowsAndRevealsAloneInTheDark() {
        h = new Host("join Alice", "Alice: /mimic player", "tp Alice 30 64 0", "tick 220");
        MimicEntity m = h.mimic();
        double d = m.method_5739(h.player("Alice"));
        // Following stops between 4 and 4.5 blocks away.
        assertTrue(d >= 4 && d < 4.5, "distance " + d);
        assertEquals(0, m.getRevealT());
        class_2338 at = m.method_24515();
        h.run("setblock " + at.method_10263() + " 66 " + at.method_10260() + " stone", "tick 1");
        // A stone at y 66 over the mimic's x and z sets revealT to 40 within one tick.
        assertEquals(40, m.getRevealT());
    }

    @Test
    void saveKeepsTheMimicsState() {
        h = new Host("join Alice", "join Bob", "Alice: /mimic spawn", "hit Alice", "save");
        MimicEntity m = h.mimic();
        assertEquals("Bob", m.method_5797().getString());
        assertTrue(m.isImpersonating());
        // One hit before the save plus four after make five, so the hit count survives the save.
        assertTrue(h.run("hit Alice", "hit Alice", "hit Alice", "hit Alice").contains("[to Bob] you're back."));
        h.run("tick 40", "save");
        assertTrue(h.mimic().isRevealed());
        assertEquals("??? [dark_red]", h.mimic().method_5797().toString());
        h.run("stop");

        h = new Host("join Alice", "join Bob", "setblock -6 64 0 oak_log", "setblock -6 66 0 oak_log", "Alice: /mimic stalker", "tick 1000", "save");
        assertTrue(h.mimic().isStalkerForm());
        assertEquals(1, h.mimic().getStalkPose());
        h.run("tick 400");
        // 1000 ticks before the save plus 400 after reach 1400, so the stalker's elapsed time
        // survives it too.
        assertEquals("Bob", h.mimic().disguiseName());
    }

    @Test
    void noNaturalSpawnsWithTheAiOff() {
        h = new Host("join Alice", "join Bob", "time night", "tick 2000");
        assertNull(h.mimic());
    }
}
