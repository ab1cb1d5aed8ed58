package it.sylera.antibow.libs.worldguardwrapper.region;

import java.util.Set;
import java.util.UUID;

/**
 * A collection of player UUIDs and group names.
 *
 */
public interface IWrappedDomain {

    /**
     * Players are tracked by UUID, and groups separately by name.
     */
    Set<UUID> getPlayers();

    void addPlayer(UUID uuid);

    void removePlayer(UUID uuid);

    Set<String> getGroups();

    void addGroup(String group);

    void removeGroup(String group);
}
