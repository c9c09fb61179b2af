/*
 * Bukkit plugin entry point that registers itself as an event listener and forwards each event to
 * one helper: command preprocessing to CommandHandler, movement, interaction, join and quit to
 * RegionHandler, and chat to ChatBuffer. The helpers are created with the fields, each given this
 * plugin. onEnable registers the listeners, then initializes settings, regions and the chat buffer
 * in that order.
 */
package com.gmail.c2.vesp.core;

import com.gmail.c2.vesp.cfgmanager.ConfigManager;
import com.gmail.c2.vesp.cfgmanager.SettingsInitializer;
import com.gmail.c2.vesp.chatbuffer.ChatBuffer;
import com.gmail.c2.vesp.regions.RegionHandler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * Main class. Required for listeners and plugin features.
 */

public class Main extends JavaPlugin implements Listener {

    /**
     * These helpers are built when the plugin object is constructed, before onEnable; they are
     * package-visible so CommandHandler can reach them through its plugin reference.
     */
    CommandHandler commandHandler = new CommandHandler(this);
    RegionHandler regionHandler = new RegionHandler(this);
    ConfigManager configManager = new ConfigManager(this);
    ChatBuffer chatBuffer = new ChatBuffer(this);


    @Override
    public void onEnable() {
        // This one object serves as both the listener and the owning plugin.
        this.getServer().getPluginManager().registerEvents(this, this);
        initialize();
    }

    @Override
    public void onDisable() {
        return;
    }

    @EventHandler
    public void PlayerCommand(PlayerCommandPreprocessEvent event) {
        commandHandler.HandleCommand(event);
    }

    private void initialize() {

        // Settings are initialized before the region handler and chat buffer.
        SettingsInitializer.initialize(this);
        regionHandler.initialize();
        chatBuffer.initialize();

        return;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        regionHandler.onPlayerMove(e);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // An interaction is cancelled only when the region handler returns true.
        if (regionHandler.onInteract(e)) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        regionHandler.onPlayerJoin(e);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        regionHandler.onPlayerQuit(e);
    }
    
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        // AsyncPlayerChatEvent may fire off the main server thread, so ChatBuffer.onPlayerChat can
        // run while other handlers are running.
        chatBuffer.onPlayerChat(e);
    }

    public ConfigManager getCfgManager() {
        return configManager;
    }
    
    public ChatBuffer getChatBuffer() {
        return chatBuffer;
    }
}
