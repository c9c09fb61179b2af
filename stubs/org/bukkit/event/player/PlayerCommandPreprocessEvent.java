package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for the Bukkit API's PlayerCommandPreprocessEvent: a command before the server runs it. */
public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() { return message; }
}
