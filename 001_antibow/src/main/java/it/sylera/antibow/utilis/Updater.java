/*
 * Checks at construction time whether a newer plugin release is listed on SpigotMC and prints a
 * console banner with the result. The HTTP request runs synchronously inside the constructor, so
 * it blocks the creating thread. The installed version comes from the plugin description and the
 * remote one from the first line of the API response. A plain equality test between the two picks
 * the banner.
 */
package it.sylera.antibow.utilis;

import it.sylera.antibow.AntiBow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Updater {

    private AntiBow instance;
    /**
     * Resource id sent as the query parameter of the update request.
     */
    private String pluginId = "62703";
    private String currentVersion;
    private String latestVersion;

    public Updater(AntiBow instance) {
        this.instance = instance;

        check();
    }

    private void getVersions() {
        currentVersion = instance.getDescription().getVersion();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + pluginId).openConnection();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                // Only the first line of the response is used as the version string.
                latestVersion = reader.readLine();
            }
        } catch (Exception e) {
            instance.getServer().getConsoleSender().sendMessage("§8§l[§9§lAntiBow§8§l] §4ERROR: Could not make connection to SpigotMC.org");
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private void check() {
        getVersions();
        // Null is replaced so the comparison below cannot throw, and a failed lookup then normally
        // shows the update banner with ERROR as the latest version.
        if (latestVersion == null)
            latestVersion = "ERROR";
        // Left padding placed before each banner line.
        String space = "                ";
        // Case-insensitive equality only, with no ordering, so any mismatch triggers the update
        // banner, including a remote version that is older.
        if (!(latestVersion.equalsIgnoreCase(currentVersion))) {



            instance.getServer().getConsoleSender().sendMessage("\n\n" + space + "§8§l§m====================================================================" +
                    "\n" + space + "§9§l                              AntiBow" +
                    "\n" + space + "§8§l§m====================================================================\n\n" + space + "§c                       Current version: §c" + currentVersion + "" + "\n" + space + "§a                        Latest version: " + latestVersion + "\n" + space + "§e             A new version is available! Download it at:" + "\n" + space + "§e           https://www.spigotmc.org/resources/antibow.62703/\n\n" + space + "§8§l§m====================================================================\n");
        } else {
            instance.getServer().getConsoleSender().sendMessage("\n\n" + space + "§8§l§m===================================================" + "\n" + space + "§9§l                      AntiBow" + "\n" + space + "§8§l§m===================================================\n\n" + space + "§a              Current version: " + currentVersion + "\n" + space + "§a        You are running the latest version!\n\n" + space + "§8§l§m===================================================\n");
        }
    }
}
