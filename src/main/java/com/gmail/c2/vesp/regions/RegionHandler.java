/*
 * Keeps an in-memory list of Region objects matched to the sections of regionConfig.yml. Each
 * change to a region's name, corners or messages is first written to the config and saved, and
 * then loaded back into the same Region object through loadFromCfg. Move, join and quit events
 * update each region's player set, but only for regions whose world name matches the player's
 * world. A map from players to LocationModifier entries lets left-clicked blocks set one or both
 * corners. initialize must run before the other methods, because it creates regionConfig.
 */
package com.gmail.c2.vesp.regions;

import com.gmail.c2.vesp.cfgmanager.Config;
import com.gmail.c2.vesp.core.Main;
import com.gmail.c2.vesp.regions.Region.e_RegionDir;
import com.gmail.c2.vesp.regions.Region.e_RegionLoc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class RegionHandler
{
	/** Our list of all regions. */
	private List<Region> regionList = new ArrayList<Region>();
	
	/**
	 * Stays null until initialize runs, and nearly every method here reads or writes it.
	 */
	Config regionConfig = null;
	
	/**
	 * Supplies the config manager and the chat buffer that every region is registered with.
	 */
	Main plugin = null;
	
	/** Players and the region they are modifying. */
	Map<Player, LocationModifier> playersModifying = new HashMap<Player, LocationModifier>();
	
	/**
	 * Only stores the plugin; the config and region list are loaded later by initialize.
	 */
	public RegionHandler(Main plugin)
	{
		this.plugin = plugin;
	}
	
	public void initialize()
	{
		String[] header = {"Region config file"};
		// Loads the region file through the plugin's config manager, giving it a one-line header.
		regionConfig = plugin.getCfgManager().getNewConfig("regionConfig.yml", header);
		
		// Creates an empty "regions" root so that a new file still has a section for
		// getAllCfgRegions to read.
		if (!regionConfig.contains("regions"))
		{
			regionConfig.createSection("regions");
		}
		
		// Create a new list to hold region objects.
		regionList = this.getAllCfgRegions();
	}
	
	/****************************************************************************************************/
	//												Events
	/****************************************************************************************************/
	
	public void onPlayerMove(PlayerMoveEvent event)
	{
		// Try to cut down on some extra calls by checking the blocks first instead of both location coordinates.
		if (event.getFrom().getBlockX() == event.getTo().getBlockX() && event.getFrom().getBlockZ() == event.getTo().getBlockZ())
		{
			// Moves that stay in the same block column are ignored, even if Y changes: from (10.2,
			// 64, 5.9) to (10.8, 70, 5.1), the block X stays 10 and the block Z stays 5, so
			// membership is not updated.
			return;
		}
		
		// Each region is tested on its own, so a player can belong to several overlapping regions
		// at once.
		for (int i = 0; i < regionList.size() ; i++)
		{
			Region region = regionList.get(i);
			
			// Uses the player's current world name, not the world of the destination location.
			if (event.getPlayer().getWorld().getName().equals(region.getWorld()))
			{
				// Adds the player whenever the destination is inside, including on repeated moves
				// within the region.
				if (region.isLocInside(event.getTo()))
				{
					region.addPlayer(event.getPlayer());
				}
				// Removes the player only if the region is tracking them and the destination is
				// outside; for a given destination, this test and the one above cannot both pass.
				if (region.contains(event.getPlayer()) && !region.isLocInside(event.getTo()))
				{
					region.removePlayer(event.getPlayer());
				}
			}
		}
	}
	
	/** NOTE: Also catches players logging in. */
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		// Join only adds the player to regions; the test uses the player's location at the moment
		// of joining.
		for (int i = 0; i < regionList.size() ; i++)
		{
			Region region = regionList.get(i);
			
			if (event.getPlayer().getWorld().getName().equals(region.getWorld()))
			{
				if (region.isLocInside(event.getPlayer().getLocation()))
				{
					region.addPlayer(event.getPlayer());
				}
			}
		}
	}
	
	/** Is called when a player "left clicks", we check to see if the logged player should modify the location of a region. */
	public boolean onInteract(PlayerInteractEvent event)
	{
		// Only a LEFT_CLICK_BLOCK by a player with a pending modifier is handled; the method
		// returns true in that case and false for every other interaction.
		if (playersModifying.containsKey(event.getPlayer()) && event.getAction() == Action.LEFT_CLICK_BLOCK)
		{
			LocationModifier modifier = playersModifying.get(event.getPlayer());
			
			// In two-corner mode, the first click lands here and then advances currentLoc, so the
			// next click goes to the else branch and sets loc1.
			if (modifier.currentLoc == e_RegionLoc.LOC_FIRST)
			{
				// Block locations have whole-number coordinates, e.g. 12.0, 64.0, -3.0, and these
				// are what get stored.
				Location regionLoc = event.getClickedBlock().getLocation();
				// The in-memory corner is set directly instead of through loadFromCfg, so the
				// object and the file are updated separately.
				modifier.region.loc0 = regionLoc;
				modifier.currentLoc = e_RegionLoc.LOC_SECOND;
				
				regionConfig.set(("regions." + modifier.region.getName() + ".settings.loc0.x"), regionLoc.getX());
				regionConfig.set(("regions." + modifier.region.getName() + ".settings.loc0.y"), regionLoc.getY());
				regionConfig.set(("regions." + modifier.region.getName() + ".settings.loc0.z"), regionLoc.getZ());
				regionConfig.saveConfig();
				// getRegionCoords reads back the loc0 that was just assigned, so the message shows
				// the new value.
				event.getPlayer().sendMessage("Region \"" + ChatColor.AQUA + modifier.region.getName() + ChatColor.RESET + "\" first coordinates set to " + this.getRegionCoords(modifier.region.getName(), e_RegionLoc.LOC_FIRST));
				
				// Single-corner mode ends after this click; two-corner mode keeps the entry for
				// the second click.
				if (!modifier.modifyBothLoc)
				{
					playersModifying.remove(event.getPlayer());
				}
			}
			else
			{
				// Reached on the second click of two-corner mode, or in single-corner mode started
				// with a loc other than LOC_FIRST.
				Location regionLoc = event.getClickedBlock().getLocation();
				modifier.region.loc1 = regionLoc;
				
				regionConfig.set(("regions." + modifier.region.getName() + ".settings.loc1.x"), regionLoc.getX());
				regionConfig.set(("regions." + modifier.region.getName() + ".settings.loc1.y"), regionLoc.getY());
				regionConfig.set(("regions." + modifier.region.getName() + ".settings.loc1.z"), regionLoc.getZ());
				regionConfig.saveConfig();
				event.getPlayer().sendMessage("Region \"" + ChatColor.AQUA + modifier.region.getName() + ChatColor.RESET + "\" second coordinates set to " + this.getRegionCoords(modifier.region.getName(), e_RegionLoc.LOC_SECOND));
				
				// Modification ends after the second corner in either mode.
				playersModifying.remove(event.getPlayer());
			}
			return true;
		}
		return false;
	}
	
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		// Quitting players no longer modify coordinates.
		if (playersModifying.containsKey(event.getPlayer()))
		{
			// Drops a pending corner edit so that the map does not keep the departed player.
			playersModifying.remove(event.getPlayer());
		}
		
		// Assuming the player is in a region we need to remove them.
		for (int i = 0; i < regionList.size() ; i++)
		{
			// Checks every region, so a player inside overlapping regions is removed from each of
			// them.
			if (regionList.get(i).contains(event.getPlayer()))
			{
				regionList.get(i).removePlayer(event.getPlayer());
			}
		}
	}
	
	
	
	/****************************************************************************************************/
	//											Region Handling
	/****************************************************************************************************/
	
	public List<Region> getAllCfgRegions()
	{
		// Builds a fresh list; if the "regions" section is missing, the result is empty.
		List<Region> regionListTemp = new ArrayList<Region>();
		
		// Initial region handling initialization.
		if (regionConfig.contains("regions"))
		{
			// Going through the config's sections in order to pull all the region names from them.
			for (String regionName : regionConfig.getConfigurationSection("regions").getKeys(false))
			{
				// A blank Region gets all of its settings from "regions.<name>" through
				// loadFromCfg.
				Region newRegion = new Region();
				newRegion.loadFromCfg(regionConfig, regionName);
				// Each loaded region is registered with the plugin's chat buffer, on start and on reload.
				newRegion.register(plugin.getChatBuffer());
				regionListTemp.add(newRegion);
			}
			
			// Both return paths hand back the same list, filled or empty.
			return regionListTemp;
		}
		return regionListTemp;
	}
	
	
	/**
	 * Returns the live list, not a copy, so callers that change it change the handler's regions.
	 */
	public List<Region> getAllRegions()
	{
		return regionList;
	}
	
	/**
	 * Linear search on an exact, case-sensitive name; returns null when no region matches.
	 */
	public Region getRegion(String name)
	{
		for (Region region : regionList)
		{
			if (region.getName().equals(name))
			{
				return region;
			}
		}
		return null;
	}
	
	public boolean addNewRegion(World world, String name)
	{
		// If we've found a match, the name is already in use.
		if (this.getRegion(name) != null)
		{
			// A name that is already used is rejected, which keeps names unique within regionList.
			return false;
		}
		else
		{
			this.initializeNewRegion(world, name);
			return true;
		}
	}
	
	private void initializeNewRegion(World world, String name)
	{
		// Default enter and leave messages come from the main config.yml, under
		// plugin.region.defaults.
		Config cfg = plugin.getCfgManager().getNewConfig("config.yml");
		
		String path = ("regions." + name + ".settings.");
		regionConfig.set((path + "world"), world.getName());
		regionConfig.set((path + "entermessage"), cfg.getString("plugin.region.defaults.entermessage"));
		regionConfig.set((path + "leavemessage"), cfg.getString("plugin.region.defaults.leavemessage"));
		// Both corners start at 0, 0, 0, so a new region is a single point until its corners are
		// set.
		regionConfig.set((path + "loc0.x"), 0);
		regionConfig.set((path + "loc0.y"), 0);
		regionConfig.set((path + "loc0.z"), 0);
		regionConfig.set((path + "loc1.x"), 0);
		regionConfig.set((path + "loc1.y"), 0);
		regionConfig.set((path + "loc1.z"), 0);
		// Saved to disk first; the Region is then built from the same section that was just
		// written.
		regionConfig.saveConfig();
		
		// We now want to create a new region object, load it from the created region's config section, and register the new region.
		Region newRegion = new Region();
		newRegion.loadFromCfg(regionConfig, name);
		newRegion.register(plugin.getChatBuffer());
		// Adding the region to the list makes move and join events check it straight away.
		regionList.add(newRegion);
	}
	
	public boolean removeRegion(String name)
	{
		Region region = this.getRegion(name);
		if (region != null)
		{
			// Nulls the region's whole config path, which covers its settings and both corners.
			regionConfig.set("regions." + name, null);
			regionConfig.saveConfig();
			removeRegionFromList(name);
			
			// If any players were modifying this region at the time of deletion, notify them the operation has been cancelled.
			List<Player> players = new ArrayList<Player>();
			// Matching players are collected first and removed after the loop, because removing
			// from a HashMap while iterating its entrySet throws ConcurrentModificationException.
			for (Entry<Player, LocationModifier> entry : playersModifying.entrySet())
			{
				Player key = entry.getKey();
				LocationModifier value = entry.getValue();
				
				// Matches pending modifiers whose region is the one found by getRegion above.
				if (value.region.equals(region))
				{
					key.sendMessage(ChatColor.RED + "The region \"" + ChatColor.AQUA + name + ChatColor.RED + "\" that you were modifying was removed.");
					players.add(key);
				}
			}
			
			for (int i = 0; i < players.size() ; i++)
			{
				playersModifying.remove(players.get(i));
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Removes only the first match; the duplicate checks in addNewRegion and modifyName keep names
	 * unique.
	 */
	private boolean removeRegionFromList(String name)
	{
		for (int i = 0; i < regionList.size() ; i++)
		{
			if (regionList.get(i).getName().equals(name))
			{
				regionList.remove(i);
				return true;
			}
		}
		return false;
	}
	
	public boolean modifyName(String name, String newName)
	{
		// Check to see if the name is already in use.
		if (this.getRegion(newName) != null)
		{
			return false;
		}
		else
		{
			// Copies the old section under the new key, then deletes the old key, so the file
			// holds one copy under the new name.
			regionConfig.set(("regions." + newName), regionConfig.getConfigurationSection("regions." + name));
			regionConfig.removeKey("regions." + name);
			regionConfig.saveConfig();
			
			// Though this region will either have the new name or old name in the list depending on when this is called, this can remain the same.
			// All that needs to happen is updating the settings.
			Region region = this.getRegion(name);
			// Reloads the same Region object from the new path, so it keeps its position in
			// regionList.
			region.loadFromCfg(regionConfig, newName);
			
			return true;
		}
	}
	
	public boolean modifyLocation(String name, e_RegionLoc location, double x, double y, double z)
	{
		Region region = this.getRegion(name);
		if (region != null)
		{
			String path = "";
			// LOC_FIRST maps to the loc0 keys and any other value maps to loc1, matching
			// onInteract.
			if (location.equals(e_RegionLoc.LOC_FIRST))
			{
				path = ("regions." + name + ".settings.loc0");
			}
			else
			{
				path = ("regions." + name + ".settings.loc1");
			}
			regionConfig.set((path + ".x"), x);
			regionConfig.set((path + ".y"), y);
			regionConfig.set((path + ".z"), z);
			regionConfig.saveConfig();
			
			// Reloading from the config makes the in-memory corner match what was just saved.
			region.loadFromCfg(regionConfig, name);
			
			return true;
		}
		return false;
	}
	
	public boolean modifyEnterMessage(String name, String message)
	{
		Region region = this.getRegion(name);
		if (region != null)
		{
			regionConfig.set(("regions." + name + ".settings.entermessage"), message);
			regionConfig.saveConfig();
			
			// The message is stored first and then pulled into the Region through loadFromCfg.
			region.loadFromCfg(regionConfig, name);
			
			return true;
		}
		return false;
	}
	
	public boolean modifyLeaveMessage(String name, String message)
	{
		Region region = this.getRegion(name);
		if (region != null)
		{
			regionConfig.set(("regions." + name + ".settings.leavemessage"), message);
			regionConfig.saveConfig();
			
			// Same write, save and reload sequence as modifyEnterMessage, applied to the leave
			// message.
			region.loadFromCfg(regionConfig, name);
			
			return true;
		}
		return false;
	}
	
	/** Only takes in a region object, no validation is done in this method. */
	private void modifyLocation(Region region, e_RegionLoc location, double x, double y, double z)
	{
		// This private overload skips the name lookup; the caller must pass a region taken from
		// regionList.
		String name = region.getName();
		String path = "";
		if (location.equals(e_RegionLoc.LOC_FIRST))
		{
			path = ("regions." + name + ".settings.loc0");
		}
		else
		{
			path = ("regions." + name + ".settings.loc1");
		}
		
		if (path != "")
		{
			regionConfig.set((path + ".x"), x);
			regionConfig.set((path + ".y"), y);
			regionConfig.set((path + ".z"), z);
			regionConfig.saveConfig();
			
			region.loadFromCfg(regionConfig, name);
		}
	}
	
	public boolean expand(String name, e_RegionDir direction, double amount)
	{
		// Zero or negative amounts are rejected with false, and nothing is changed.
		if (amount > 0)
		{
			Region region = this.getRegion(name);
			if (region != null)
			{
				Location loc0 = region.getLocation(e_RegionLoc.LOC_FIRST);
				Location loc1 = region.getLocation(e_RegionLoc.LOC_SECOND);
				
				double first_x = loc0.getX();
				double first_y = loc0.getY();
				double first_z = loc0.getZ();
				double last_x = loc1.getX();
				double last_y = loc1.getY();
				double last_z = loc1.getZ();
				
				// Moves whichever corner is on the requested side outward: with loc0.y 60, loc1.y
				// 70 and amount 5, loc1 becomes 75; with loc0.y 80, loc1.y 70, loc0 becomes 85.
				if (direction.equals(e_RegionDir.UP))
				{
					if (first_y <= last_y)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, (last_y + amount), last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, (first_y + amount), first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.DOWN))
				{
					// When both Y values are equal, UP and DOWN both move loc1.
					if (first_y >= last_y)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, (last_y - amount), last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, (first_y - amount), first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.WEST))
				{
					// WEST is the -X side and EAST is +X; the corner with the smaller X is pushed
					// further down, the larger one further up.
					if (first_x >= last_x)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, (last_x - amount), last_y, last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, (first_x - amount), first_y, first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.EAST))
				{
					if (first_x <= last_x)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, (last_x + amount), last_y, last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, (first_x + amount), first_y, first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.SOUTH))
				{
					// SOUTH is +Z and NORTH is -Z, handled in the same way as the X directions.
					if (first_z <= last_z)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, last_y, (last_z + amount));
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, first_y, (first_z + amount));
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.NORTH))
				{
					if (first_z >= last_z)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, last_y, (last_z - amount));
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, first_y, (first_z - amount));
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.ALL))
				{
					// Pushes both corners apart on every axis: X from 0..10 with amount 2 becomes
					// -2..12, with the same change on Y and Z.
					double newX0, newY0, newZ0, newX1, newY1, newZ1;
					if (first_x <= last_x)
					{
						newX0 = (first_x - amount);
						newX1 = (last_x + amount);
					}
					else
					{
						newX0 = (first_x + amount);
						newX1 = (last_x - amount);
					}
					if (first_y <= last_y)
					{
						newY0 = (first_y - amount);
						newY1 = (last_y + amount);
					}
					else
					{
						newY0 = (first_y + amount);
						newY1 = (last_y - amount);
					}
					if (first_z <= last_z)
					{
						newZ0 = (first_z - amount);
						newZ1 = (last_z + amount);
					}
					else
					{
						newZ0 = (first_z + amount);
						newZ1 = (last_z - amount);
					}
					
					// Each corner is saved and reloaded on its own, so the file is saved twice.
					this.modifyLocation(region, e_RegionLoc.LOC_FIRST, newX0, newY0, newZ0);
					this.modifyLocation(region, e_RegionLoc.LOC_SECOND, newX1, newY1, newZ1);
					return true;
				}
			}
		}
		// Reached for a non-positive amount, an unknown region name, or a direction that matches
		// no branch.
		return false;
	}
	
	public boolean retract(String name, e_RegionDir direction, double amount)
	{
		// Mirrors expand: the same corner is chosen, but it moves inward.
		if (amount > 0)
		{
			Region region = this.getRegion(name);
			if (region != null)
			{
				Location loc0 = region.getLocation(e_RegionLoc.LOC_FIRST);
				Location loc1 = region.getLocation(e_RegionLoc.LOC_SECOND);
				
				double first_x = loc0.getX();
				double first_y = loc0.getY();
				double first_z = loc0.getZ();
				double last_x = loc1.getX();
				double last_y = loc1.getY();
				double last_z = loc1.getZ();
				
				if (direction.equals(e_RegionDir.UP))
				{
					// With loc0.y 60, loc1.y 70 and amount 5, loc1 moves down to 65, so the top
					// face drops.
					if (first_y <= last_y)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, (last_y - amount), last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, (first_y - amount), first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.DOWN))
				{
					if (first_y >= last_y)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, (last_y + amount), last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, (first_y + amount), first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.WEST))
				{
					if (first_x >= last_x)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, (last_x + amount), last_y, last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, (first_x + amount), first_y, first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.EAST))
				{
					if (first_x <= last_x)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, (last_x - amount), last_y, last_z);
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, (first_x - amount), first_y, first_z);
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.SOUTH))
				{
					if (first_z <= last_z)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, last_y, (last_z - amount));
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, first_y, (first_z - amount));
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.NORTH))
				{
					if (first_z >= last_z)
					{
						this.modifyLocation(region, e_RegionLoc.LOC_SECOND, last_x, last_y, (last_z + amount));
					}
					else
					{
						this.modifyLocation(region, e_RegionLoc.LOC_FIRST, first_x, first_y, (first_z + amount));
					}
					return true;
				}
				else if (direction.equals(e_RegionDir.ALL))
				{
					// Moves both corners toward each other on every axis; retracting 0..10 by 6
					// gives loc0 6 and loc1 4, so which corner is the smaller one flips.
					double newX0, newY0, newZ0, newX1, newY1, newZ1;
					if (first_x <= last_x)
					{
						newX0 = (first_x + amount);
						newX1 = (last_x - amount);
					}
					else
					{
						newX0 = (first_x - amount);
						newX1 = (last_x + amount);
					}
					if (first_y <= last_y)
					{
						newY0 = (first_y + amount);
						newY1 = (last_y - amount);
					}
					else
					{
						newY0 = (first_y - amount);
						newY1 = (last_y + amount);
					}
					if (first_z <= last_z)
					{
						newZ0 = (first_z + amount);
						newZ1 = (last_z - amount);
					}
					else
					{
						newZ0 = (first_z - amount);
						newZ1 = (last_z + amount);
					}
					
					this.modifyLocation(region, e_RegionLoc.LOC_FIRST, newX0, newY0, newZ0);
					this.modifyLocation(region, e_RegionLoc.LOC_SECOND, newX1, newY1, newZ1);
					return true;
				}
			}
		}
		return false;
	}
	
	public void showBorder(Player player, String name)
	{
		// TODO
	}
	
	
	/**
	 * Replaces any pending modifier with a two-corner edit that starts at the first corner.
	 */
	public void addPlayerModifying(Player player, String regionName)
	{
		if (playersModifying.containsKey(player))
		{
			playersModifying.remove(player);
		}
		playersModifying.put(player, new LocationModifier(this.getRegion(regionName)));
		player.sendMessage("Left click two blocks to set the region coordinates.");
	}
	
	/**
	 * Starts a single-corner edit: one click sets only the chosen corner.
	 */
	public void addPlayerModifying(Player player, String regionName, e_RegionLoc loc)
	{
		if (playersModifying.containsKey(player))
		{
			playersModifying.remove(player);
		}
		playersModifying.put(player, new LocationModifier(this.getRegion(regionName), loc));
		if (loc == e_RegionLoc.LOC_FIRST)
		{
			player.sendMessage("Left click a block to set the region's first coordinates.");
		}
		else
		{
			player.sendMessage("Left click a block to set the region's second coordinates.");
		}
	}
	
	public void removePlayerModifying(Player player)
	{
		// Clears a pending edit, if any; a player without one is left unchanged.
		if (playersModifying.containsKey(player))
		{
			playersModifying.remove(player);
		}
	}
	
	/**
	 * Reads loc0 or loc1 straight from the Region and formats it as [x, y, z], in red, green and
	 * blue, e.g. [12.0, 64.0, -3.0].
	 */
	public String getRegionCoords(String regionName, e_RegionLoc loc)
	{
		Location regionLoc;
		if (loc.equals(e_RegionLoc.LOC_FIRST))
		{
			regionLoc = this.getRegion(regionName).loc0;
		}
		else
		{
			regionLoc = this.getRegion(regionName).loc1;
		}
		return (ChatColor.RESET + "[" + ChatColor.RED + Double.toString(regionLoc.getX()) + ChatColor.RESET + ", " +
					ChatColor.GREEN + Double.toString(regionLoc.getY()) + ChatColor.RESET + ", " +
					ChatColor.BLUE + Double.toString(regionLoc.getZ()) + ChatColor.RESET + "]");
	}
	
	
	
	
	
	
	public void reload()
	{
		// Players with pending edits are told before the map is cleared, because their Region
		// objects are about to be discarded.
		for (Player key : playersModifying.keySet())
		{
			key.sendMessage(ChatColor.RED + "The Regions config is reloading. Your pending modifications have been cancelled.");
		}
		playersModifying.clear();
		// The old Region objects are dropped, and with them any player membership they held.
		regionList.clear();
		// The file is re-read before the list is rebuilt, so the new regions reflect its current
		// contents.
		regionConfig.reloadConfig();
		// The region list is rebuilt from the reloaded file, and its new regions hold chat again.
		regionList = this.getAllCfgRegions();
	}
	
	
	
	
	
	/**
	 * Holds one player's pending corner edit: the region being edited, whether both corners are
	 * being set, and which corner the next click sets.
	 */
	private class LocationModifier
	{
		public Region region;
		public boolean modifyBothLoc;
		public e_RegionLoc currentLoc;
		
		/**
		 * Two-corner mode, which always begins at the first corner.
		 */
		LocationModifier(Region region)
		{
			this.region = region;
			this.modifyBothLoc = true;
			this.currentLoc = e_RegionLoc.LOC_FIRST;
		}
		
		/**
		 * Single-corner mode, aimed at the given corner.
		 */
		LocationModifier(Region region, e_RegionLoc loc)
		{
			this.region = region;
			this.modifyBothLoc = false;
			this.currentLoc = loc;
		}
	}
}
