package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;

/** Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class. */
public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;

    /** Stand-in only: the server hands the plug-in its server and data folder before onEnable. */
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
