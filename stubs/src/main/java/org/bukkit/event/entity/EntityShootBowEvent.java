package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's EntityShootBowEvent: a player shoots a bow; a listener may cancel it.
 */
public class EntityShootBowEvent extends Event {

    private final Player entity;
    private boolean cancelled;

    public EntityShootBowEvent(Player entity) {
        this.entity = entity;
    }

    /**
     * Only players here, where Bukkit's getEntity gives a LivingEntity.
     */
    public Player getEntity() {
        return entity;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
