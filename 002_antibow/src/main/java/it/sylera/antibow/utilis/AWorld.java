package it.sylera.antibow.utilis;

/**
 * A world and whether AntiBow is toggled on in it.
 */
public class AWorld {

    private final String name;
    /**
     * Not final, so the state can change without replacing the AWorld.
     */
    private boolean enabled;

    public AWorld(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
