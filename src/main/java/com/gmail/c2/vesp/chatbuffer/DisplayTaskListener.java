/*
 * Callback that DisplayTask invokes with its player just before cancelling.
 */
package com.gmail.c2.vesp.chatbuffer;

import org.bukkit.entity.Player;

public interface DisplayTaskListener
{
    public void onCancel(Player player);
}
