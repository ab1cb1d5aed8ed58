package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for WorldGuard's StateFlag: a flag that is allow or deny.
 */
public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY
    }

    /**
     * The default state applies where no region sets the flag; no caller of the stand-in asks for it.
     */
    public StateFlag(String name, boolean def) {
        // def is dropped, unlike WorldGuard, which keeps it as the default.
        super(name);
    }
}
