package it.sylera.antibow.libs.worldguardwrapper.flag;

/**
 * WorldGuard Flag representing a state (either {@link WrappedState#ALLOW} or {@link WrappedState#DENY}).
 *
 */
public interface IWrappedStatusFlag extends IWrappedFlag<WrappedState> {}
