/*
 * Runs repeatedly, sending the player one held message per run at info.currentMessage and
 * advancing that index, and cancels itself once the last held message is sent, when nothing is
 * held, or when the player is null.
 */
package com.gmail.c2.vesp.chatbuffer;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DisplayTask extends BukkitRunnable
{
    private final Player player;
    private final ChatBuffer.PlayerInfo info;
    private final DisplayTaskListener listener;
    
    public DisplayTask(Player player, ChatBuffer.PlayerInfo info, DisplayTaskListener listener)
    {
        this.player = player;
        this.info = info;
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        if(player != null)
        {
            if(info.messagesOnHold.size() != 0)
            {
                player.sendMessage(info.messagesOnHold.get(info.currentMessage));
                info.currentMessage++;
                // Size is read anew each run, so chat added during delivery extends it; with 3
                // messages, the third run makes currentMessage 3 and cancels.
                if(info.currentMessage == info.messagesOnHold.size())
                {
                    cancelTask();
                }
            }
            else
            {
                cancelTask();
            }
        }
        else
        {
            cancelTask();
        }
    }
    
    private void cancelTask()
    {
        // Notifies the listener before cancelling, so the player's entry is dropped, or held anew
        // if they are back inside a region.
        listener.onCancel(player);
        cancel();
    }
}
