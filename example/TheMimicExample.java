// Example host: plays Minecraft's part for The Mimic. It loads the mod's entrypoints from fabric.mod.json,
// runs one flat overworld with the local client in the same process, and takes typed lines (see README).
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlezo.themimic.entity.MimicEntity;
import com.lanlezo.themimic.entity.ModEntities;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

/**
 * One in-process server with a single world, its own command dispatcher and the client object, all
 * set up by the constructor. The first player to join becomes operator and the client's player.
 * Typed lines go through line(), and tests reach in through player(), mimics(), draw() and the
 * world field.
 */
public class TheMimicExample {
    final MinecraftServer server = new MinecraftServer();
    final class_3218 world;
    final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /**
     * ClientJobsTest reads field_1773 back through this same call, so the renderer set in the
     * constructor is the one the tests see.
     */
    final class_310 client = class_310.method_1551();
    class_3222 operator;

    public static void main(String[] args) throws Exception {
        // Must come first: the constructor fires the command registration callback, which only
        // reaches listeners that the initializers have already registered.
        loadEntrypoints();
        TheMimicExample host = new TheMimicExample();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // A bad line is printed after "? " and reading goes on; for example, in "tp Alice 1 2"
            // the missing word throws. The loop ends at end of input or after "stop".
            try { if (!host.line(line)) break; } catch (RuntimeException e) { System.out.println("? " + e); }
        }
    }

    /** As Fabric Loader does: every "main" entrypoint, then every "client" one. */
    public static void loadEntrypoints() throws Exception {
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(TheMimicExample.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
        // Each call creates fresh instances and initializes them again, which is why Host keeps
        // its loaded flag.
        for (JsonElement e : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        for (JsonElement e : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
    }

    public TheMimicExample() {
        class_2680 grass = class_2246.register("grass_block").method_9564(), stone = class_2246.register("stone").method_9564();
        class_2680 air = class_2246.field_10124.method_9564();
        // The block depends on height alone: y 63 is grass, -64 to 62 is stone and everything else
        // is air. Players placed at y 64 therefore stand on the grass.
        world = new class_3218(server, y -> y == 63 ? grass : y < 63 && y >= -64 ? stone : air);
        world.timeOfDay = 1000;
        server.worlds.add(world);
        // A fresh dispatcher per host keeps an earlier host's commands out of this one.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        client.field_1687 = world;
        client.field_1773 = new class_757();
        client.field_1724 = null;
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean line(String line) {
        // An empty line gives w[0] = "", which falls through to the unknown-line report.
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1]);
            // The server ticks before the client on each step; a count of zero or less runs
            // nothing.
            case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) { server.method_3748(); client.method_1574(); } }
            case "time" -> world.timeOfDay = w[1].equals("night") ? 13000 : 1000;
            case "tp" -> {
                class_3222 p = player(w[1]);
                // When the fifth and sixth words are missing, the player's current method_36454
                // and method_36455 values are passed back unchanged.
                p.method_5808(d(w[2]), d(w[3]), d(w[4]), w.length > 5 ? (float) d(w[5]) : p.method_36454(), w.length > 6 ? (float) d(w[6]) : p.method_36455());
            }
            case "look" -> {
                class_3222 p = player(w[1]);
                class_243 to = nearestMimic(p).method_33571().method_1020(p.method_33571());
                // Yaw is atan2(z, x) in degrees minus 90, and pitch is minus the elevation angle.
                // So to = (1, 0, 0) gives yaw -90 and pitch 0, and to = (0, 0, 1) gives yaw 0.
                p.method_5808(p.method_23317(), p.method_23318(), p.method_23321(), (float) Math.toDegrees(Math.atan2(to.field_1350, to.field_1352)) - 90,
                        (float) -Math.toDegrees(Math.atan2(to.field_1351, Math.hypot(to.field_1352, to.field_1350))));
            }
            case "hit" -> {
                class_3222 p = player(w[1]);
                // The damage equals the player's class_5134.field_23721 attribute value.
                nearestMimic(p).method_64397(world, p.method_48923().method_48802(p), (float) p.method_45325(class_5134.field_23721));
            }
            case "setblock" -> world.method_8501(new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), class_2246.register(w[4]).method_9564());
            case "leave" -> {
                class_3222 p = player(w[1]);
                // The event fires while the player is still listed and still in the world, so
                // listeners see it before the removals below.
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.field_13987, server);
                server.method_3760().players.remove(p);
                p.method_31745(class_1297.class_5529.field_26999);
                if (p == operator) { operator = null; client.field_1724 = null; }
            }
            case "status" -> status();
            case "save" -> save();
            case "render" -> {
                for (MimicEntity m : mimics()) draw(m);
                System.out.println("post effect: " + client.field_1773.method_62906());
            }
            case "stop" -> { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server); return false; }
            default -> {
                if (!w[0].endsWith(":")) { System.out.println("? unknown line: " + line); return true; }
                // "Alice: hey" sends "hey" as Alice; the text is everything after the line's first
                // colon, trimmed.
                chat(player(w[0].substring(0, w[0].length() - 1)), line.substring(line.indexOf(':') + 1).trim());
            }
        }
        return true;
    }

    void join(String name) {
        // The UUID depends on the name alone, so a name reused later gets the same UUID.
        class_3222 p = new class_3222(server, world, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        p.method_5808(0.5, 64, 0.5, 0, 0);
        world.method_8649(p);
        server.method_3760().players.add(p);
        if (operator == null) { operator = p; client.field_1724 = p; }
    }

    void chat(class_3222 p, String text) {
        if (text.startsWith("/")) {
            // The operator gets level 4 and everyone else 0, so a non-operator's /mimic is
            // rejected.
            try { dispatcher.execute(text.substring(1), new class_2168(p, p == operator ? 4 : 0)); }
            catch (CommandSyntaxException e) { p.method_7353(class_2561.method_43470("§c" + e.getMessage()), false); }
            return;
        }
        class_7471 message = new class_7471(class_2561.method_43470(text));
        // A false answer drops the message before the broadcast and before CHAT_MESSAGE fires,
        // which is how a muted player's text never prints.
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, p, null)) return;
        for (class_3222 o : server.method_3760().players) o.method_7353(class_2561.method_43470("<" + p.method_7334().name() + "> " + text), false);
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(message, p, null);
    }

    void status() {
        for (class_3222 p : server.method_3760().players)
            System.out.printf("%s at %s health %.1f effects %s inventory %s%n", p.method_7334().name(), p.method_73189(), p.method_6032(), p.method_6026(), p.inventory);
        for (MimicEntity m : mimics())
            System.out.printf("mimic at %s name %s%s%s%s%n", m.method_73189(), m.method_5797(), m.isRevealed() ? " revealed" : "",
                    m.isStalkerForm() ? " stalker pose " + m.getStalkPose() : "", m.isImpersonating() ? " impersonating" : "");
    }

    /** Each mimic is written through its WriteView and read back into a fresh entity that takes its place. */
    void save() {
        // The list is taken before the loop, so the copies spawned inside it are not visited
        // again.
        for (MimicEntity m : mimics()) {
            class_11372 out = new class_11372();
            m.method_5647(out);
            MimicEntity fresh = ModEntities.MIMIC.method_5883(world, class_3730.field_16467);
            fresh.method_5651(new class_11368(out));
            m.method_31745(class_1297.class_5529.field_27001);
            world.method_8649(fresh);
        }
    }

    /** One frame of the mimic's renderer; prints what was drawn and returns the mesh vertices. */
    @SuppressWarnings("unchecked")
    public List<Vector3f> draw(MimicEntity m) {
        return draw(((class_5617<MimicEntity>) EntityRendererRegistry.FACTORIES.get(ModEntities.MIMIC)).method_32166(new class_5617.class_5618()), m);
    }

    <S extends class_10034> List<Vector3f> draw(class_909<MimicEntity, S, ?> renderer, MimicEntity m) {
        S state = renderer.method_55269();
        renderer.method_62366(m, state, 1.0f);
        class_11659 queue = new class_11659();
        renderer.method_4054(state, new class_4587(), queue, new class_12075());
        // One mesh gathers every custom submission, so each printed vertex count is a running
        // total for the frame.
        class_4588 mesh = new class_4588();
        for (class_11785.Submission s : queue.submitted) {
            if (s.custom() != null) s.custom().render(s.entry(), mesh);
            System.out.println("mimic " + m.method_5797() + ": " + (s.model() != null ? "player model" : "skinned mesh") + " texture " + s.layer().texture()
                    + (s.custom() != null ? " vertices " + mesh.vertices.size() : ""));
        }
        return mesh.vertices;
    }

    public class_3222 player(String name) { return server.method_3760().method_14566(name); }

    /**
     * The box spans ±3.0E7 across and ±1.0E4 up, and the predicate is always true, so every mimic
     * in the world is returned.
     */
    public List<MimicEntity> mimics() { return world.method_8390(MimicEntity.class, new class_238(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), m -> true); }

    /**
     * Throws NoSuchElementException when there is no mimic.
     */
    MimicEntity nearestMimic(class_3222 p) { return mimics().stream().min(Comparator.comparingDouble(m -> m.method_5858(p))).orElseThrow(); }

    static double d(String s) { return Double.parseDouble(s); }
}
