/*
 * Checks what the client side draws and which post effect runs, with the first player as the local
 * client's. Effects are read straight from the renderer the host installed, and meshes are
 * compared as the vertex lists that draw() returns. Each test stops its host afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.lanlezo.themimic.client.MimicSkeleton;
import com.lanlezo.themimic.entity.MimicEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client side in the example: the first player is the local client's. */
class ClientJobsTest {
    Host h;

    /**
     * Without a config file the mod starts with its AI off, as ConfigTest checks on first start.
     */
    @BeforeAll
    static void aiOff() throws Exception { Files.deleteIfExists(Path.of("config", "themimic.json")); }

    @AfterEach
    void stop() { if (h != null) h.run("stop"); }

    /**
     * String.valueOf turns a missing effect into "null".
     */
    static String effect() { class_757 r = class_310.method_1551().field_1773; return String.valueOf(r.method_62906()); }

    @Test
    void datamoshCommandRunsThePostEffectFor60ClientTicks() {
        h = new Host("join Alice");
        assertTrue(h.run("Alice: /mimic datamosh").contains("[to Alice] the screen remembers where you were..."));
        h.run("tick 1");
        assertEquals("themimic:datamosh", effect());
        h.run("tick 58");
        assertEquals("themimic:datamosh", effect());
        h.run("tick 1");
        // Ticks 1 through 59 keep the effect on; the 60th client tick ends it.
        assertEquals("null", effect());
    }

    @Test
    void revealRunsItFor75AndAShorterOneDoesNotCutItShort() {
        // A reveal starts a 75-tick run, and the 60-tick datamosh fired later still ends at tick
        // 75.
        h = new Host("join Alice", "Alice: /mimic player", "Alice: /mimic reveal", "Alice: /mimic datamosh", "tick 74");
        assertEquals("themimic:datamosh", effect());
        h.run("tick 1");
        assertEquals("null", effect());
    }

    @Test
    void disguiseIsDrawnAsAPlayerWithTheWornSkin() {
        h = new Host("join Alice", "join Bob", "Alice: /mimic player");
        assertTrue(h.run("render").contains("mimic Alice: player model texture minecraft:skins/alice"));
        h.mimic().method_31472();
        h.run("Alice: /mimic player Bob");
        assertTrue(h.run("render").contains("mimic Bob: player model texture minecraft:skins/bob"));
        h.run("leave Bob");
        // Once Bob has left, the disguise falls back to the mod's own texture.
        assertTrue(h.run("render").contains("mimic Bob: player model texture themimic:textures/entity/mimic_disguise.png"));
    }

    @Test
    void stalkerRevealAndHunterAreTheSkinnedMeshEachInItsPose() {
        h = new Host("join Alice", "Alice: /mimic stalker", "tick 1");
        MimicEntity m = h.mimic();
        List<List<Vector3f>> drawn = new ArrayList<>();
        // Stalk poses 1 to 4 each give their own mesh.
        for (int pose = 1; pose <= 4; pose++) {
            m.setStalkPose(pose);
            drawn.add(h.example.draw(m));
        }
        h.run("Alice: /mimic reveal", "tick 10");
        drawn.add(h.example.draw(m));
        h.run("tick 10");
        drawn.add(h.example.draw(m));
        h.run("tick 20");
        assertTrue(m.isRevealed());
        assertTrue(h.run("render").contains("skinned mesh texture themimic:textures/entity/mimic_black.png vertices 480"));
        drawn.add(h.example.draw(m));
        // Four poses, two reveal stages and the hunter give seven distinct vertex lists.
        assertEquals(7, new HashSet<>(drawn).size());
    }

    @Test
    void emergenceOverridesEveryOtherPoseAndTheLeansMirror() {
        Matrix4f[] emerging = MimicSkeleton.pose(5, 0, 0, true, 0, 0.5f);
        assertEquals(10, emerging.length);
        // With a first argument of 5, the fourth and fifth arguments change nothing, but the last
        // one does.
        assertArrayEquals(emerging, MimicSkeleton.pose(5, 0, 0, false, 3, 0.5f));
        assertNotEquals(List.of(emerging), List.of(MimicSkeleton.pose(5, 0, 0, true, 0, 1.5f)));
        Matrix4f left = MimicSkeleton.pose(0, 0, 0, false, 1, -1)[3], right = MimicSkeleton.pose(0, 0, 0, false, 2, -1)[3];
        assertTrue(Math.abs(left.m30()) > 0.05);
        // Poses 1 and 2 mirror bone 3's m30 translation.
        assertEquals(left.m30(), -right.m30(), 1e-5);
    }
}
