package it.sylera.antibow.libs.worldguardwrapper.selection;

/**
 * Marker for region selections.
 *
 */
public interface ISelection {

}
