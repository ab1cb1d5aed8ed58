package org.bukkit.craftbukkit.v1_16_R3;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.bukkit.Bukkit;

/**
 * Stand-in for the SpigotMC update API, https://api.spigotmc.org/legacy/update.php?resource=N,
 * answered inside this JVM from spigotmc.properties ("N=version" lines) in the server folder; a
 * resource it does not list answers 404. No https request leaves the machine.
 */
final class SpigotMC extends URLStreamHandler {

    private static boolean installed;

    static synchronized void install() {
        if (!installed) {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new SpigotMC() : null);
            installed = true;
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (!url.getHost().equals("api.spigotmc.org")) {
            // Unlike the JDK handler it replaces, this handler opens no socket for any https host:
            // hosts other than the update API fail here at once.
            throw new UnknownHostException(url.getHost() + ": the stand-in server reaches no network");
        }
        Properties versions = new Properties();
        File file = new File(Bukkit.getServer().folder, "spigotmc.properties");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                versions.load(reader);
            }
        }
        String query = String.valueOf(url.getQuery());
        String version = url.getPath().equals("/legacy/update.php") && query.startsWith("resource=") ? versions.getProperty(query.substring(9)) : null;
        return new HttpURLConnection(url) {

            // Connecting and disconnecting do nothing, unlike a real HttpURLConnection; the
            // response code and body come only from the properties file as read when the
            // connection was opened.
            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public int getResponseCode() {
                return version == null ? HTTP_NOT_FOUND : HTTP_OK;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                if (version == null) {
                    throw new FileNotFoundException(url.toString());
                }
                return new ByteArrayInputStream(version.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
