package org.bukkit.scheduler;

import java.util.concurrent.ScheduledFuture;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit API's BukkitRunnable: a task the server runs on a timer. */
public abstract class BukkitRunnable implements Runnable {
    private Server server;
    private ScheduledFuture<?> future;

    /** Runs the task on another thread every period ticks after delay ticks, until cancel(). */
    public synchronized void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        server = plugin.getServer();
        future = server.schedule(this, delay, period);
    }

    public synchronized void cancel() {
        future.cancel(false);
        server.taskEnded(this);
    }
}
