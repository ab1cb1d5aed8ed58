package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.PrintStream;

/**
 * The stand-in server under the package of a revision AntiBow does not support.
 */
public class CraftServer extends org.bukkit.craftbukkit.v1_16_R3.CraftServer {

    /**
     * Only the package name differs; behaviour is the v1_16_R3 server's.
     */
    public CraftServer(File folder, PrintStream out) {
        super(folder, out);
    }
}
