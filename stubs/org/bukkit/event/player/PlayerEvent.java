package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the Bukkit API's PlayerEvent: an event about one player. */
public abstract class PlayerEvent extends Event {
    private final Player player;
    private boolean cancelled = false;

    public PlayerEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }

    /** Kept here for the subclasses that implement Cancellable. */
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
