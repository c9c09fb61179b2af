package org.bukkit.event;

/** Stand-in for the Bukkit API's Event: what the server hands to listeners. */
public abstract class Event {
}
