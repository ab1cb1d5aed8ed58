package it.sylera.antibow.libs.worldguardwrapper.selection;

import java.util.Set;

import org.bukkit.Location;

/**
 * A polygonal selection made of points between a minimum and maximum Y.
 *
 */
public interface IPolygonalSelection extends ISelection {

    Set<Location> getPoints();

    /**
     * The Y bounds apply to the whole polygon, not per point.
     */
    int getMinimumY();

    int getMaximumY();

}
