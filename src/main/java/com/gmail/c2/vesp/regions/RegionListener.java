/*
 * Callback contract for being told when a player enters or leaves a region.
 */
package com.gmail.c2.vesp.regions;

import org.bukkit.entity.Player;

public interface RegionListener
{
  public void regionEnterEvent(Region region, Player player);
  
  public void regionLeaveEvent(Region region, Player player);
}
