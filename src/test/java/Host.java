import com.lanlezo.themimic.entity.MimicEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_3222;

/** The example host for a test, with the mod loaded once per test JVM; keeps what players were told. */
class Host {
    /**
     * Entrypoints run only for the first Host in the JVM; mod state kept in statics carries over
     * to later hosts.
     */
    static boolean loaded;
    /**
     * Never cleared, so callers read only what follows an offset they noted.
     */
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    final TheMimicExample example;

    Host(String... lines) {
        try {
            // stdout is redirected after the entrypoints run, so their startup output is not in
            // OUT.
            if (!loaded) { TheMimicExample.loadEntrypoints(); loaded = true; System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8)); }
        } catch (Exception e) { throw new IllegalStateException(e); }
        // Each Host gets a new world, dispatcher and player list.
        example = new TheMimicExample();
        run(lines);
    }

    /** Writes config/themimic.json before the mod starts. */
    static void config(String json) throws IOException {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "themimic.json"), json);
    }

    /** Runs the lines and returns what was printed meanwhile. */
    String run(String... lines) {
        int from = OUT.size();
        for (String l : lines) example.line(l);
        return since(from);
    }

    static String since(int from) { byte[] b = OUT.toByteArray(); return new String(Arrays.copyOfRange(b, from, b.length), StandardCharsets.UTF_8); }

    /** Ticks up to maxTicks one at a time, 5 ms apart, until the printed text holds `expected`; how many ticks that took, or -1 after 20 s. */
    int ticksUntil(String expected, int maxTicks) throws InterruptedException {
        int from = OUT.size(), i = 0;
        long end = System.currentTimeMillis() + 20_000;
        // The text is checked before each tick, so 0 means it was already printed. At 5 ms apart,
        // at most about 4000 ticks fit in 20 s.
        for (; i < maxTicks && !since(from).contains(expected); i++) {
            if (System.currentTimeMillis() > end) return -1;
            run("tick 1");
            Thread.sleep(5);
        }
        return i;
    }

    /** Waits for a reply by the 20 s deadline alone. */
    int ticksUntil(String expected) throws InterruptedException { return ticksUntil(expected, Integer.MAX_VALUE); }

    class_3222 player(String name) { return example.player(name); }

    /**
     * The first mimic the world lists, or null when there is none.
     */
    MimicEntity mimic() { List<MimicEntity> all = example.mimics(); return all.isEmpty() ? null : all.get(0); }
}
