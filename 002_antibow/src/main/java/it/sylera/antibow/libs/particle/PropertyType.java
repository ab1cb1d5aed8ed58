/*
 * Kinds of extra properties or data a particle type supports.
 */
package it.sylera.antibow.libs.particle;

/**
 * Particle Property Type
 *
 */
public enum PropertyType {

    DIRECTIONAL, COLORABLE, REQUIRES_BLOCK, REQUIRES_ITEM, REQUIRES_WATER, RESIZEABLE, DUST;
}
