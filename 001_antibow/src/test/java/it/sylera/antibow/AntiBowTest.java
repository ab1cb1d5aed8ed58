/*
 * Starts a server for each run from scripted console lines over a temporary folder and returns
 * everything it printed. console cuts away the start-up lines, and kept filters the output down to
 * chosen lines in their order. Tests write files before, between or during runs to steer the
 * plugin, and read its saved files afterwards.
 */
package it.sylera.antibow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntiBowTest {

    private static final String CANCELLED = "steve shot a bow: cancelled";
    private static final String ALLOWED = "steve shot a bow: not cancelled";

    /**
     * Each test gets a fresh root, so plugin files are absent unless the test writes them.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(bytes, true);

    @Test
    public void startsWithCommandMetricsAndTheDevelopedByLine() throws Exception {
        // The list reply comes right after start-up, which shows the command works with an empty
        // database.
        assertEquals(Arrays.asList("[AntiBow] No region or world is denied."), console(run("antibow list")));
        assertTrue(read("plugins/bStats/config.yml").contains("serverUuid:"));
    }

    @Test
    public void unsupportedRevisionDisablesThePlugin() throws Exception {
        // This server class differs from the default one only by its package, so the revision in
        // the expected message can come only from that package name.
        String output = run(new org.bukkit.craftbukkit.v1_12_R1.CraftServer(folder.getRoot(), out), input("antibow list"));
        assertTrue(output.contains("[AntiBow] Unsupported version detected: v1_12_R1\n[AntiBow] If your Minecraft server runs on 1.8 to 1.12"));
        assertTrue(output.contains("Cannot execute command 'antibow' in plugin AntiBow - plugin is disabled."));
    }

    @Test
    public void deniedWorldCancelsTheShotWithEveryPenalty() throws Exception {
        // One denied shot expects, in order: chat, action bar, sound, 2.0 damage leaving health
        // 18.0, 25 particles, the cancel, and the bow and both arrow stacks gone.
        String output = run("antibow add world world", "join steve", "give steve BOW", "give steve ARROW 64", "give steve TIPPED_ARROW", "shoot steve", "inv steve");
        assertEquals(Arrays.asList("[AntiBow] World added.", "[steve] [AntiBow] You cannot shoot here, steve!", "[steve actionbar] Bows are denied here",
                "[steve sound] ENTITY_VILLAGER_NO", "[steve damage] 2.0 -> health 18.0", "[steve particle] VILLAGER_ANGRY x25", CANCELLED, "steve: {}, health 18.0"), console(output));
        // Edits the config that the first run saved, so it must come after that run; with the
        // sound and particle names swapped, the shot is still expected to be cancelled and the
        // inventory emptied.
        write("plugins/AntiBow/config.yml", read("plugins/AntiBow/config.yml").replace("ENTITY_VILLAGER_NO", "ENTITY_VILLAGER_NOPE").replace("VILLAGER_ANGRY", "ANGRY_VILLAGER"));
        assertTrue(run("join steve", "give steve BOW", "shoot steve", "inv steve").contains(CANCELLED + "\nsteve: {}, health 18.0"));
    }

    @Test
    public void chatMessageWaitsForTheCooldownToRunOut() throws Exception {
        // The chat line shows for the first and third shots, because the wait lets the cooldown
        // run out; the action bar shows for all three.
        List<String> lines = console(run("antibow add world world", "join steve", "shoot steve", "shoot steve", "wait 100", "shoot steve"));
        assertEquals(2, Collections.frequency(lines, "[steve] [AntiBow] You cannot shoot here, steve!"));
        assertEquals(3, Collections.frequency(lines, "[steve actionbar] Bows are denied here"));
    }

    @Test
    public void listedRegionDeniesUnlessAHigherPriorityPvpAllowRegionOverlaps() throws Exception {
        String output = run("rg define world arena 100 0 100 120 100 120", "rg define world safe 105 0 105 110 100 110", "rg flag world safe pvp allow",
                "antibow add region arena", "join steve world 101 64 101", "shoot steve", "tp steve world 106 64 106", "shoot steve",
                "rg priority world safe 1", "shoot steve", "tp steve world 0 64 0", "shoot steve");
        // arena spans 100 to 120 on x and z, and safe spans 105 to 110 inside it. At 106 arena
        // still denies while both regions have priority 0; with safe at priority 1 the shot is
        // allowed, as it is outside both.
        assertEquals(Arrays.asList(CANCELLED, CANCELLED, ALLOWED, ALLOWED), kept(output, CANCELLED, ALLOWED));
    }

    @Test
    public void bypassShootsFreelyAndAPermittedShotClearsTheAttempts() throws Exception {
        String output = run("antibow add world world", "join steve", "shoot steve", "shoot steve", "tp steve world_nether 0 64 0", "shoot steve",
                "tp steve world 0 64 0", "shoot steve", "shoot steve", "perm steve antibow.bypass", "shoot steve");
        // No player-command line appears. The allowed nether shot cleared the count at 2, so it
        // only reaches 2 again before bypass, while the next test runs the commands on the third
        // blocked shot.
        assertEquals(Arrays.asList(CANCELLED, CANCELLED, ALLOWED, CANCELLED, CANCELLED, ALLOWED), kept(output, CANCELLED, ALLOWED, "[steve] I will put my bow away"));
    }

    @Test
    public void commandsRunOnTheConfiguredAttemptAndTheCountRestarts() throws Exception {
        String console = "[Server] steve keeps shooting where bows are denied";
        String player = "[steve] I will put my bow away";
        String output = run("antibow add world world", "join steve", "shoot steve", "shoot steve", "shoot steve", "shoot steve", "shoot steve", "shoot steve");
        // The commands print before the cancel line of shots 3 and 6, so the count restarts after
        // firing.
        assertEquals(Arrays.asList(CANCELLED, CANCELLED, console, player, CANCELLED, CANCELLED, CANCELLED, console, player, CANCELLED), kept(output, CANCELLED, console, player));
    }

    @Test
    public void listShowsTheDeniedRegionsAndWorlds() throws Exception {
        // The reply lists regions, then worlds, each under a heading after a blank line, and ends
        // with a dashed line.
        String output = run("rg define world arena 0 0 0 1 1 1", "antibow add region arena", "antibow add world world_nether", "antibow list");
        assertEquals(Arrays.asList("[AntiBow] Region added.", "[AntiBow] World added.", "[AntiBow] Bows are denied in:", "", "Regions:", "- arena", "", "Worlds:",
                "- world_nether", "--------------------"), console(output));
    }

    @Test
    public void addByNameOrPlaceRefusesWhatItCannotAddAndSavesTheDatabase() throws Exception {
        // steve stands inside arena, so adding by place takes his world and arena; the console,
        // having no place, gets the usage line when it names nothing.
        String output = run("rg define world arena 0 0 0 10 100 10", "antibow add world nowhere", "antibow add region nowhere", "antibow add world",
                "join steve world 5 64 5", "as steve antibow add world", "perm steve antibow.add.world", "perm steve antibow.add.region",
                "as steve antibow add world", "as steve antibow add world", "as steve antibow add region", "antibow add region arena");
        assertEquals(Arrays.asList("[AntiBow] That world is unknown or not listed.", "[AntiBow] That region is unknown or not listed.",
                "[AntiBow] Usage: /antibow add <region|world> [name]", "[steve] [AntiBow] You do not have permission.", "[steve] [AntiBow] World added.",
                "[steve] [AntiBow] That world is already listed.", "[steve] [AntiBow] Region added.", "[AntiBow] That region is already listed."), console(output));
        // Duplicates were refused, so each name appears once in the saved database.
        assertEquals("regions:\n- arena\nworlds:\n- world\n", read("plugins/AntiBow/database.yml"));
    }

    @Test
    public void removeByNameOrPlaceRefusesWhatIsNotListedAndSavesTheDatabase() throws Exception {
        // Written before any run, so write must create the plugin folder that does not yet exist.
        write("plugins/AntiBow/database.yml", "regions: [arena]\nworlds: [world]\n");
        String output = run("rg define world arena 0 0 0 10 100 10", "antibow remove world world_nether", "antibow remove region other", "antibow remove world",
                "join steve world 5 64 5", "as steve antibow remove world", "op steve", "as steve antibow remove world", "as steve antibow remove region");
        // Unlisted names get the same replies as unknown ones; op lets steve remove his world and
        // arena by place.
        assertEquals(Arrays.asList("[AntiBow] That world is unknown or not listed.", "[AntiBow] That region is unknown or not listed.",
                "[AntiBow] Usage: /antibow remove <region|world> [name]", "[steve] [AntiBow] You do not have permission.", "[steve] [AntiBow] World removed.",
                "[steve] [AntiBow] Region removed."), console(output));
        assertEquals("regions: []\nworlds: []\n", read("plugins/AntiBow/database.yml"));
    }

    @Test
    public void reloadRereadsTheDatabase() throws Exception {
        // Writes the new database when the server reads the reload line: after the first list and
        // before reload runs.
        BufferedReader input = new BufferedReader(new StringReader("antibow list\nantibow reload\nantibow list")) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                if ("antibow reload".equals(line)) {
                    write("plugins/AntiBow/database.yml", "regions: []\nworlds: [world]\n");
                }
                return line;
            }
        };
        // The second list drops the Regions heading when no region is listed.
        assertEquals(Arrays.asList("[AntiBow] No region or world is denied.", "[AntiBow] Files reloaded.", "[AntiBow] Bows are denied in:", "", "Worlds:",
                "- world", "--------------------"), console(run(new CraftServer(folder.getRoot(), out), input)));
    }

    @Test
    public void helpAnswersHelpAndNoArgumentsWithTheVersion() throws Exception {
        List<String> lines = console(run("antibow help", "antibow", "join steve", "as steve antibow"));
        // Help and the bare command both answer the console with the version line.
        assertEquals(2, Collections.frequency(lines, "[AntiBow] AntiBow 1.0"));
        assertEquals("[steve] [AntiBow] You do not have permission.", lines.get(lines.size() - 1));
    }

    @Test
    public void tabCompletesSubcommandsTypesAndNames() throws Exception {
        String output = run("rg define world arena 0 0 0 1 1 1", "rg define world_nether pit 0 0 0 1 1 1", "antibow add region pit", "antibow add world world",
                "tab console antibow ", "tab console antibow r", "tab console antibow rel", "tab console antibow add ", "tab console antibow add world ",
                "tab console antibow add world world_n", "tab console antibow add region ", "tab console antibow remove region ", "tab console antibow remove world ");
        // subList skips the two add replies. add offers only unlisted names, so world and pit drop
        // out; remove offers only listed ones; a partial word filters by prefix.
        assertEquals(Arrays.asList("[list, add, remove, reload, help]", "[remove, reload]", "[reload]", "[region, world]", "[world_nether, world_the_end]",
                "[world_nether]", "[arena]", "[pit]", "[world]"), console(output).subList(2, 11));
    }

    @Test
    public void updateCheckReportsLatestNewerOrUnreachable() throws Exception {
        // Each run starts after the file is written, so the check sees that value: 1.0 gives
        // latest, 1.1 gives newer, and an entry only under key 1 gives a connection error.
        write("spigotmc.properties", "62703=1.0");
        assertTrue(run().contains("You are running the latest version!"));
        write("spigotmc.properties", "62703=1.1");
        assertTrue(run().contains("Latest version: 1.1\n"));
        write("spigotmc.properties", "1=1.0");
        assertTrue(run().contains("[AntiBow] ERROR: Could not make connection to SpigotMC.org"));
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
        // Without the start-up line, indexOf gives -1 and the whole output is returned.
        return lines.subList(lines.indexOf("[AntiBow] Developed by ExampleStudio.") + 1, lines.size());
    }

    private static List<String> kept(String output, String... kept) {
        List<String> lines = new ArrayList<>(Arrays.asList(output.split("\n")));
        // retainAll keeps repeated lines in order, so each occurrence counts.
        lines.retainAll(Arrays.asList(kept));
        return lines;
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()));
    }

    private void write(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }
}
