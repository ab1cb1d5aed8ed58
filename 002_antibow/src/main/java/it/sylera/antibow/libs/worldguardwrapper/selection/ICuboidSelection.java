/*
 * Region selection bounded by a box with two corner locations.
 */
package it.sylera.antibow.libs.worldguardwrapper.selection;

import org.bukkit.Location;

public interface ICuboidSelection extends ISelection {

    Location getMinimumPoint();

    Location getMaximumPoint();
}
