package org.bukkit;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit API's Server: its plug-in manager and the timer that runs scheduled
 * tasks, one tick being 50 ms.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task, "Server timer");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<Runnable> running = new HashSet<Runnable>();

    public PluginManager getPluginManager() { return pluginManager; }

    /** Stand-in only: runs the task every period ticks after delay ticks until taskEnded. */
    public ScheduledFuture<?> schedule(Runnable task, long delay, long period) {
        synchronized (running) {
            running.add(task);
        }
        return timer.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                taskEnded(task);
                throw e;
            }
        }, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    /** Stand-in only: a scheduled task was cancelled. */
    public void taskEnded(Runnable task) {
        synchronized (running) {
            running.remove(task);
            running.notifyAll();
        }
    }

    /** Stand-in only: waits until every scheduled task is cancelled. */
    public void awaitTasks() throws InterruptedException {
        synchronized (running) {
            while (!running.isEmpty()) {
                running.wait();
            }
        }
    }

    /** Stand-in only: waits until every scheduled task is cancelled, then stops the timer. */
    public void shutdown() throws InterruptedException {
        awaitTasks();
        timer.shutdownNow();
    }
}
