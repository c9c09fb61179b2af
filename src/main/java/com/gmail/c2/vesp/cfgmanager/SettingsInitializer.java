/*
 * Fills config.yml, obtained from the plugin's config manager, with the words accepted for the
 * chatbuffer and region commands and for each of their subcommands, a permission-denied message
 * per command, and the default region enter and leave messages, then saves it. Alias lists sit
 * under plugin.commands.<command>.params.<subcommand>.aliases, and the first word of each list
 * repeats the subcommand's key name.
 */
package com.gmail.c2.vesp.cfgmanager;

import com.gmail.c2.vesp.core.Main;

import java.util.Arrays;
import java.util.List;

public class SettingsInitializer
{
    public static void initialize(Main plugin)
    {
        Config cfg = plugin.getCfgManager().getNewConfig("config.yml");
        
        //ChatBuffer plugin commands.
        List<String> strList = Arrays.asList("chatbuffer");
        cfg.add("plugin.commands.chatbuffer.aliases", strList);
        // Reusing strList is harmless: each Arrays.asList call builds a new fixed-size list, so
        // lists already passed to cfg.add are not changed.
        strList = Arrays.asList("help");
        cfg.add("plugin.commands.chatbuffer.params.help.aliases", strList);
        strList = Arrays.asList("reload");
        cfg.add("plugin.commands.chatbuffer.params.reload.aliases", strList);
        cfg.add("plugin.commands.chatbuffer.denied", "You don't have permission to use this command.");
        
        //ChatBuffer region commands.
        strList = Arrays.asList("region");
        cfg.add("plugin.commands.region.aliases", strList);
        // Subcommands with several words list each accepted spelling, for example both new and
        // create map to the params.new entry.
        strList = Arrays.asList("new", "create");
        cfg.add("plugin.commands.region.params.new.aliases", strList);
        strList = Arrays.asList("remove", "delete");
        cfg.add("plugin.commands.region.params.remove.aliases", strList);
        strList = Arrays.asList("rename");
        cfg.add("plugin.commands.region.params.rename.aliases", strList);
        strList = Arrays.asList("setloc");
        cfg.add("plugin.commands.region.params.setloc.aliases", strList);
        strList = Arrays.asList("setentermessage", "setentermsg");
        cfg.add("plugin.commands.region.params.setentermessage.aliases", strList);
        strList = Arrays.asList("setleavemessage", "setleavemsg");
        cfg.add("plugin.commands.region.params.setleavemessage.aliases", strList);
        strList = Arrays.asList("info", "showinfo");
        cfg.add("plugin.commands.region.params.info.aliases", strList);
        strList = Arrays.asList("list");
        cfg.add("plugin.commands.region.params.list.aliases", strList);
        strList = Arrays.asList("reload");
        cfg.add("plugin.commands.region.params.reload.aliases", strList);
        strList = Arrays.asList("help");
        cfg.add("plugin.commands.region.params.help.aliases", strList);
        cfg.add("plugin.commands.region.denied", "You don't have permission to use this command.");
        
        //Plugin defaults
        cfg.add("plugin.region.defaults.entermessage", "&6You have entered a ChatBuffer region.");
        cfg.add("plugin.region.defaults.leavemessage", "&6You have left a ChatBuffer region.");
        
        // saveConfig comes after every add so that the file on disk holds all of the values set
        // above.
        cfg.saveConfig();
    }
}
