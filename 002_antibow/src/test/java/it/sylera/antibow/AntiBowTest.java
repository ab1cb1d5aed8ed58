/*
 * Starts a server per run from scripted console lines over a temporary folder and returns its
 * output; console strips the start-up lines and kept filters chosen lines in order. Some tests
 * reach WorldGuard's flag registry directly, to check the flag after start or to take its name
 * before the plugin loads.
 */
package it.sylera.antibow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntiBowTest {

    private static final String CANCELLED = "steve shot a bow: cancelled";
    private static final String ALLOWED = "steve shot a bow: not cancelled";
    private static final String ON = "[steve] [AntiBow] AntiBow is on in that world.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(bytes, true);

    @Test
    public void startsWithTheFlagTheCommandTheUpdateCheckAndTheDevelopedByLine() throws Exception {
        // 2.0 matches the version the help line shows, so the check reports latest; the list reply
        // shows that no world starts toggled on.
        write("spigotmc.properties", "62703=2.0");
        String output = run("antibow list");
        assertTrue(output.contains("You are running the latest version!"));
        assertEquals(Arrays.asList("[AntiBow] AntiBow is off in every world."), console(output));
        assertTrue(WorldGuard.getInstance().getFlagRegistry().get("antibow") instanceof StateFlag);
    }

    @Test
    public void toggledOnWorldCancelsTheShotUnlessThePlayerMayBypass() throws Exception {
        String output = run("antibow toggle world", "join steve", "shoot steve", "perm steve antibow.bypass", "shoot steve");
        // toggle world from the console turns the world on; steve's shot is cancelled until he
        // gets antibow.bypass.
        assertEquals(Arrays.asList("[AntiBow] AntiBow is on in that world.", "[steve] [AntiBow] You cannot shoot here, steve!", CANCELLED, ALLOWED), console(output));
    }

    @Test
    public void regionWithTheFlagAllowCancelsWhetherOnLoadRegistersOrTakesTheFlag() throws Exception {
        String[] lines = {"rg define world zone 0 0 0 10 100 10", "rg flag world zone antibow allow", "join steve world 5 64 5", "shoot steve", "tp steve world 50 64 5", "shoot steve"};
        // zone covers 0 to 10 on x and z with antibow allow, so the shot at 5,64,5 is cancelled
        // and the one at 50,64,5 is allowed.
        assertEquals(Arrays.asList(CANCELLED, ALLOWED), kept(run(lines), CANCELLED, ALLOWED));
        CraftServer server = new CraftServer(folder.getRoot(), out);
        // Registered after the server is built and before run loads the plugin, so the name is
        // already taken at load; the same result shows the plugin still ends up with a working
        // flag.
        WorldGuard.getInstance().getFlagRegistry().register(new StateFlag("antibow", false));
        assertEquals(Arrays.asList(CANCELLED, ALLOWED), kept(run(server, input(lines)), CANCELLED, ALLOWED));
    }

    @Test
    public void blockedShotCountRunsTheCommandsOfEachKeyAndAPermittedShotClearsIt() throws Exception {
        String third = "[Server] steve keeps shooting where bows are denied";
        String fifth = "[Server] steve was warned twice";
        String player = "[steve] I will put my bow away";
        String output = run("antibow toggle world", "join steve", "shoot steve", "shoot steve", "tp steve world_nether 0 64 0", "shoot steve",
                "tp steve world 0 64 0", "shoot steve", "shoot steve", "shoot steve", "shoot steve", "shoot steve");
        // The nether shot clears the count after 2. Back in world, blocked shots 1 to 5 follow:
        // key 3's command prints before the third's cancel line, and key 5's console and player
        // commands print before the fifth's; keys 1, 2 and 4 run nothing.
        assertEquals(Arrays.asList(CANCELLED, CANCELLED, ALLOWED, CANCELLED, CANCELLED, third, CANCELLED, CANCELLED, fifth, player, CANCELLED),
                kept(output, CANCELLED, ALLOWED, third, fifth, player));
    }

    @Test
    public void toggleTakesThePlayersOwnWorldOrANamedOneAndTheConsoleMustNameOne() throws Exception {
        String output = run("antibow toggle", "antibow toggle nowhere", "join steve", "perm steve antibow.toggle", "as steve antibow toggle",
                "as steve antibow toggle WORLD_NETHER", "as steve antibow toggle", "antibow list", "as steve antibow toggle");
        // The console's bare toggle, naming no world, gets the four help lines. steve then turns
        // his own world on, WORLD_NETHER on and his world off again, so the list shows only
        // world_nether, and the last toggle turns his world back on.
        assertEquals(Arrays.asList("[AntiBow] AntiBow 2.0", "/antibow list - worlds with AntiBow on", "/antibow toggle [world] - AntiBow on or off in a world",
                "/antibow reload - reload the files", "[AntiBow] That world does not exist.", ON, ON, "[steve] [AntiBow] AntiBow is off in that world.",
                "[AntiBow] AntiBow is on in:", "Worlds:", "- world_nether", "--------------------", ON), console(output));
    }

    @Test
    public void helpNeedsItsPermission() throws Exception {
        String output = run("antibow help", "join steve", "as steve antibow help");
        assertEquals("[AntiBow] AntiBow 2.0", console(output).get(0));
        // Index 4, because the console's help takes four lines, the version and three commands,
        // before steve's refusal.
        assertEquals("[steve] [AntiBow] You do not have permission, steve.", console(output).get(4));
    }

    @Test
    public void reloadRereadsTheDatabase() throws Exception {
        BufferedReader input = new BufferedReader(new StringReader("antibow list\nantibow reload\nantibow list")) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                if ("antibow reload".equals(line)) {
                    // Each world's setting is nested under its name; the file is written after the
                    // first list reads the old database and before reload runs.
                    write("plugins/AntiBow/database.yml", "worlds:\n  world_the_end:\n    enabled: true\n");
                }
                return line;
            }
        };
        assertEquals(Arrays.asList("[AntiBow] AntiBow is off in every world.", "[AntiBow] Files reloaded.", "[AntiBow] AntiBow is on in:", "Worlds:",
                "- world_the_end", "--------------------"), console(run(new CraftServer(folder.getRoot(), out), input)));
    }

    @Test
    public void tabCompletesSubcommandsAndWorldNamesAfterToggle() throws Exception {
        String output = run("tab console antibow ", "tab console antibow r", "tab console antibow toggle ", "tab console antibow toggle WORLD_N");
        // With nothing added, the tab replies are the first console lines; toggle offers all three
        // worlds, and WORLD_N matches regardless of case.
        assertEquals(Arrays.asList("[list, toggle, reload, help]", "[reload]", "[world, world_nether, world_the_end]", "[world_nether]"), console(output));
    }

    private String run(String... lines) throws Exception {
        // Builds a new server over the same folder on each call, so saved files carry over.
        return run(new CraftServer(folder.getRoot(), out), input(lines));
    }

    private String run(CraftServer server, BufferedReader input) throws Exception {
        // Reset first so the text is only this run's output.
        bytes.reset();
        server.load(getClass().getClassLoader());
        server.run(input);
        return bytes.toString();
    }

    private static BufferedReader input(String... lines) {
        return new BufferedReader(new StringReader(String.join("\n", lines)));
    }

    /**
     * The console lines after the plugin's start-up.
     */
    private static List<String> console(String output) {
        List<String> lines = Arrays.asList(output.split("\n"));
        // Without this start-up line, indexOf gives -1, so the whole output is returned.
        return lines.subList(lines.indexOf("[AntiBow] Developed by ExampleDev.") + 1, lines.size());
    }

    private static List<String> kept(String output, String... kept) {
        List<String> lines = new ArrayList<>(Arrays.asList(output.split("\n")));
        // retainAll keeps repeated lines in order, so each occurrence counts.
        lines.retainAll(Arrays.asList(kept));
        return lines;
    }

    private void write(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }
}
