package com.gmail.c2.vesp.chatbuffer;

import com.gmail.c2.vesp.cfgmanager.Config;
import com.gmail.c2.vesp.core.Main;
import com.gmail.c2.vesp.regions.Region;
import com.gmail.c2.vesp.regions.RegionListener;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Holds chat back from players inside regions and replays it to them once they have left every
 * region.
 */
public class ChatBuffer implements RegionListener, DisplayTaskListener
{
    Main plugin = null;
    Config config = null;
    /**
     * A player has an entry from their first region entry until delivery finishes or is cancelled
     * outside every region. Chat, region events and display tasks run on different threads, so the
     * methods that use it are synchronized.
     */
    volatile HashMap<Player, PlayerInfo> players  = new HashMap <Player, PlayerInfo> ();
    
    //Configuration settings
    int maxMessages = 32;
    int mode = 0;
    int amount = 5;
    int min = 2;
    int max = 8;
    
    public ChatBuffer(Main plugin)
    {
        this.plugin = plugin;
    }
    
    public void initialize()
    {
        String[] header = {"ChatBuffer config file"};
        config = plugin.getCfgManager().getNewConfig("chatBufferConfig.yml", header);
        if(!config.contains("settings"))
        {
            config.createSection("settings");
        }
        
        config.add("settings.buffer.maxmessages", maxMessages);
        config.add("settings.buffer.display.mode", mode);
        config.add("settings.buffer.display.amount", amount);
        config.add("settings.buffer.display.minimum", min);
        config.add("settings.buffer.display.maximum", max);
        config.saveConfig();
        
        reload();
    }
    
    public void reload()
    {
        config.reloadConfig();
        if(config.contains("settings.buffer.maxmessages"))
        {
            maxMessages = config.getInt("settings.buffer.maxmessages");
        }
        
        if(config.contains("settings.buffer.display.mode"))
        {
            mode = config.getInt("settings.buffer.display.mode");
        }
        
        if(config.contains("settings.buffer.display.amount"))
        {
            amount = config.getInt("settings.buffer.display.amount");
        }
        
        if(config.contains("settings.buffer.display.minimum"))
        {
            min = config.getInt("settings.buffer.display.minimum");
        }
        
        if(config.contains("settings.buffer.display.maximum"))
        {
            max = config.getInt("settings.buffer.display.maximum");
        }
        
        //Clean up variables in case they aren't set properly by the user.
        if(maxMessages < 0) { maxMessages = 0; }
        // Mode 0 caps amount at 20, so 20 / amount gives a period of at least 1 tick.
        if(!(mode == 0 || mode == 1)) { mode = 0; }
        if(amount < 0) { amount = 0; }
        if((mode == 0)&&(amount > 20)) { amount = 20; }
        // Mode 1 divides 20 by a rate kept within min..max, so the rate is at least 1.
        if(min < 1) { min = 1; }
        if(min > 20) { min = 20; }
        if(max < 0) { max = 0; }
        if(max > 20) { max = 20; }
        // Raises max so the range min..max is never empty.
        if(min > max) { max = min; }
    }

    @Override
    public synchronized void regionEnterEvent(Region region, Player player)
    {
        if(players.containsKey(player))
        {
            // Counts overlapping regions, so leaving one region while still in another keeps
            // holding chat.
            players.get(player).numberOfRegions++;
        }
        else
        {
            players.put(player, new PlayerInfo());
        }
    }

    @Override
    public synchronized void regionLeaveEvent(Region region, Player player)
    {
        if(players.containsKey(player))
        {
            PlayerInfo info = players.get(player);
            info.numberOfRegions--;
            
            // Delivery starts only when the last region is left, and beingDisplayed stops it from
            // starting twice.
            if(info.numberOfRegions == 0)
            {
                if(!info.beingDisplayed)
                {
                    info.beingDisplayed = true;
                    deliverMessages(player);
                }
            }
        }
    }
    
    public synchronized void onPlayerChat(AsyncPlayerChatEvent event)
    {
        for(Player player : players.keySet())
        {
            PlayerInfo info = players.get(player);
            // Every tracked player gets their own copy of each formatted message.
            info.messagesOnHold.add(String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage()));
            if(maxMessages != 0)
            {
                //remove an old message if we have too many.
                if(info.messagesOnHold.size() > maxMessages)
                {
                    // Trimming is skipped during display because DisplayTask reads the list by
                    // index.
                    if(!info.beingDisplayed)
                    {
                        info.messagesOnHold.remove(0);
                    }
                }
            }
        }
        // Tracked players see held chat only through delivery.
        event.getRecipients().removeAll(players.keySet());
    }
    
    private void deliverMessages(Player player)
    {
        PlayerInfo info = players.get(player);
        // reload() never leaves amount below 0, so this branch is the amount == 0 case.
        if(amount <= 0)
        {
            //If the amount is supposed to be 0 or less, send all messages immediately.
            for(int i = 0; i < info.messagesOnHold.size(); i++)
            {
                player.sendMessage(info.messagesOnHold.get(i));
            }
            players.remove(player);
        }
        else
        {
            //Send the messages on a timer whose period depends on the display mode.
            int delay = 0;
            if(mode == 0)
            {
                //If user has selected amount mode, delay = 1 second / amount
                delay = 20 / amount;
            }
            else if(mode == 1)
            {
                // Amount is a percentage of the backlog per second. For example, 40 messages at
                // amount 10 gives 4, which lies within 2..8, so the period is 20 / 4 = 5 ticks.
                delay = info.messagesOnHold.size() * amount / 100;
                if(delay < min) { delay = min; }
                if(delay > max) { delay = max; }
                delay = 20 / delay;
            }
            new DisplayTask(player, info, this).runTaskTimerAsynchronously(plugin, 0, delay);
        }
    }

    @Override
    public synchronized void onCancel(Player player)
    {
        PlayerInfo info = players.get(player);
        if(info.numberOfRegions == 0)
        {
            players.remove(player);
        }
        else
        {
            // The player entered a region again during delivery, so later chat is held anew.
            PlayerInfo held = new PlayerInfo();
            held.numberOfRegions = info.numberOfRegions;
            players.put(player, held);
        }
    }
    
    public class PlayerInfo
    {
        /**
         * Starts at 1 because the entry is created on the first region entry.
         */
        int numberOfRegions = 1;
        int currentMessage = 0;
        boolean beingDisplayed = false;
        volatile List<String> messagesOnHold = new CopyOnWriteArrayList<String>();
    }
}
