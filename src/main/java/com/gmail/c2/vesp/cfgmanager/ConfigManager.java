package com.gmail.c2.vesp.cfgmanager;

import com.gmail.c2.vesp.core.Main;

import java.io.File;

/**
 * Hands out the plugin's config files, each a Config for one file in the plugin's data folder.
 */
public class ConfigManager
{
    Main plugin = null;
    
    public ConfigManager(Main plugin)
    {
        this.plugin = plugin;
    }
    
    public Config getNewConfig(String fileName)
    {
        return getNewConfig(fileName, new String[0]);
    }
    
    /**
     * The file is loaded when it exists. The data folder is read here, not at construction,
     * because Main builds this manager before onEnable.
     */
    public Config getNewConfig(String fileName, String[] header)
    {
        File folder = plugin.getDataFolder();
        folder.mkdirs();
        return new Config(new File(folder, fileName), header);
    }
}
