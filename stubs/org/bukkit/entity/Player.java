package org.bukkit.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for the Bukkit API's Player. It keeps every message sent to it and prints each as
 * "[NAME] text" with its colour codes stripped. An op has every permission; others have none of
 * the plug-in's, as undeclared permissions are op-only on a server.
 */
public class Player {
    private final String name;
    private Location location;
    private boolean op = false;
    private final List<String> messages = new CopyOnWriteArrayList<String>();

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public void teleport(Location location) { this.location = location; }
    public void setOp(boolean op) { this.op = op; }
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    /** Stand-in only: what the player was sent, in order. */
    public List<String> getMessages() { return messages; }
}
