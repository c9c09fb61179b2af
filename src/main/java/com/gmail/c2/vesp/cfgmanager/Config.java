package com.gmail.c2.vesp.cfgmanager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML config file, read on creation and by reloadConfig, written by saveConfig with its
 * header lines first as comments.
 */
public class Config
{
    private File file = null;
    private String[] header = null;
    private YamlConfiguration config = null;
    
    public Config(File file, String[] header)
    {
        this.file = file;
        this.header = header;
        reloadConfig();
    }
    
    public void reloadConfig()
    {
        config = YamlConfiguration.loadConfiguration(file);
    }
    
    public void saveConfig()
    {
        String text = "";
        for (String line : header)
        {
            text += "# " + line + "\n";
        }
        try
        {
            Files.writeString(file.toPath(), text + config.saveToString());
        }
        catch (IOException e)
        {
            System.err.println("Cannot save " + file + ": " + e.getMessage());
        }
    }
    
    public boolean contains(String path)
    {
        return config.contains(path);
    }
    
    public void createSection(String path)
    {
        config.createSection(path);
    }
    
    /** A null value removes the key. */
    public void set(String path, Object value)
    {
        config.set(path, value);
    }
    
    public void removeKey(String path)
    {
        config.set(path, null);
    }
    
    /** Sets the value only where the path is missing, so a user's value is kept. */
    public void add(String path, Object value)
    {
        if (!config.contains(path))
        {
            config.set(path, value);
        }
    }
    
    public int getInt(String path)
    {
        return config.getInt(path);
    }
    
    public double getDouble(String path)
    {
        return config.getDouble(path);
    }
    
    public String getString(String path)
    {
        return config.getString(path);
    }
    
    public ConfigurationSection getConfigurationSection(String path)
    {
        return config.getConfigurationSection(path);
    }
    
    //Alias look-ups over plugin.commands, as SettingsInitializer writes them.
    
    public String getCommandFromAlias(String alias)
    {
        return getKeyFromAlias("plugin.commands", alias);
    }
    
    public String getParamFromAlias(String command, String alias)
    {
        return getKeyFromAlias("plugin.commands." + command + ".params", alias);
    }
    
    public List<String> getCommandAliases(String command)
    {
        return config.getStringList("plugin.commands." + command + ".aliases");
    }
    
    public List<String> getParamAliases(String command, String param)
    {
        return config.getStringList("plugin.commands." + command + ".params." + param + ".aliases");
    }
    
    public String getFirstCommandAlias(String command)
    {
        return getFirst(getCommandAliases(command));
    }
    
    public String getFirstParamAlias(String command, String param)
    {
        return getFirst(getParamAliases(command, param));
    }
    
    /**
     * Returns the key under path whose aliases list holds the alias, in any case. A word that is
     * no alias gives "", so no command branch matches it.
     */
    private String getKeyFromAlias(String path, String alias)
    {
        ConfigurationSection section = config.getConfigurationSection(path);
        if (section != null)
        {
            for (String key : section.getKeys(false))
            {
                for (String entry : section.getStringList(key + ".aliases"))
                {
                    if (entry.equalsIgnoreCase(alias))
                    {
                        return key;
                    }
                }
            }
        }
        return "";
    }
    
    private String getFirst(List<String> aliases)
    {
        return aliases.isEmpty() ? "" : aliases.get(0);
    }
}
