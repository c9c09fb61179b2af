package com.gmail.c2.vesp.regions;

import com.gmail.c2.vesp.cfgmanager.Config;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Region
{
	public enum e_RegionDir
	{
		UP, DOWN,
		WEST, NORTH,
		EAST, SOUTH,
		ALL,
	}

	public enum e_RegionLoc
	{
		LOC_FIRST,
		LOC_SECOND,
	}

	// Config informations
	private String name = "";
	private String world = "";
	private String enterMessage = "";
	private String leaveMessage = "";

	Location loc0 = new Location(null, 0.0, 0.0, 0.0);
	Location loc1 = new Location(null, 0.0, 0.0, 0.0);

	private List<Player> players = new ArrayList<Player>();

	// Region listeners
	private List<RegionListener> listeners = new ArrayList<RegionListener>();

	public void loadFromCfg(Config cfg, String regionName)
	{
		// If the section is missing, nothing changes and the name stays empty. Missing keys keep
		// their current values.
		if (cfg.contains("regions." + regionName))
		{
			String path = "regions." + regionName + ".settings.";
			name = regionName;

			// Set region world
			if (cfg.contains(path + "world"))
				world = cfg.getString(path + "world");

			// If some message can't be found skip
			if (cfg.contains(path + "entermessage"))
				enterMessage = cfg.getString(path + "entermessage");

			if (cfg.contains(path + "leavemessage"))
				leaveMessage = cfg.getString(path + "leavemessage");

			// Load the locations
			if (cfg.contains(path + "loc0.x"))
				loc0.setX(cfg.getDouble(path + "loc0.x"));

			if (cfg.contains(path + "loc0.y"))
				loc0.setY(cfg.getDouble(path + "loc0.y"));

			if (cfg.contains(path + "loc0.z"))
				loc0.setZ(cfg.getDouble(path + "loc0.z"));

			if (cfg.contains(path + "loc1.x"))
				loc1.setX(cfg.getDouble(path + "loc1.x"));

			if (cfg.contains(path + "loc1.y"))
				loc1.setY(cfg.getDouble(path + "loc1.y"));

			if (cfg.contains(path + "loc1.z"))
				loc1.setZ(cfg.getDouble(path + "loc1.z"));
		}
	}

	public String getName()
	{
		return name;
	}

	public String getWorld()
	{
		return world;
	}

	public String getEnterMessage()
	{
		return enterMessage;
	}

	public String getLeaveMessage()
	{
		return leaveMessage;
	}

	public Location getLocation(e_RegionLoc location)
	{
		// Any value other than LOC_FIRST gives loc1. The live Location is returned, so changing it
		// moves the region.
		if (location.equals(e_RegionLoc.LOC_FIRST))
			return loc0;
		return loc1;
	}

	/**
	 * Returns true if the given {@link Location} is inside the current region.
	 * 
	 * @param location the location to test
	 */
	public boolean isLocInside(Location location)
	{
		// Block coordinates are used, so x = 7.9 is tested as 7.
		double x = location.getBlockX();
		double y = location.getBlockY();
		double z = location.getBlockZ();

		double first_x = loc0.getX();
		double first_y = loc0.getY();
		double first_z = loc0.getZ();

		double last_x = loc1.getX();
		double last_y = loc1.getY();
		double last_z = loc1.getZ();
		
		// Each axis accepts either corner order with both ends inclusive, so with loc0.x = 10 and
		// loc1.x = 5 any block x from 5 to 10 passes. The world is not compared.
		if ((((x >= first_x && x <= last_x) || (x <= first_x && x >= last_x)) && 
			((y >= first_y && y <= last_y) || (y <= first_y && y >= last_y)) && 
			((z >= first_z && z <= last_z) || (z <= first_z && z >= last_z))))
		{
			return true;
		}
			
		return false;
	}

	public List<Location> getBorderLocations()
	{
		List<Location> locations = new ArrayList<Location>();
		// Every border location gets loc0's world.
		World world = loc0.getWorld();

		// Loops below step by 1 from the "first" end, so each axis takes its lower end there, even
		// when one corner is lower on one axis and higher on another.
		double first_x = Math.min(loc0.getX(), loc1.getX());
		double first_y = Math.min(loc0.getY(), loc1.getY());
		double first_z = Math.min(loc0.getZ(), loc1.getZ());

		double last_x = Math.max(loc0.getX(), loc1.getX());
		double last_y = Math.max(loc0.getY(), loc1.getY());
		double last_z = Math.max(loc0.getZ(), loc1.getZ());
		// Walk the whole box and keep only the blocks lying on one of its faces
		for (double i = first_x; i <= last_x; ++i)
			for (double j = first_y; j <= last_y; ++j)
				for (double k = first_z; k <= last_z; ++k)
					if (i == first_x || i == last_x || j == first_y || j == last_y || k == first_z || k == last_z)
						locations.add(new Location(world, i, j, k));

		return locations;
	}

	public void addPlayer(Player player)
	{
		// This duplicate guard makes the message and the listeners fire only once per entry.
		if (players.contains(player))
			return;

		// TODO: Send the message with this syntax
		if (!enterMessage.equals(""))
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', enterMessage));

		// Add the player to the list and inform listeners
		players.add(player);
		notifyEnter(player);
	}

	public void removePlayer(Player player)
	{
		// Only players already inside get the leave message and the listener callbacks.
		if (!players.contains(player))
			return;

		// TODO: Send the message with this syntax
		if (!leaveMessage.equals(""))
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', leaveMessage));

		// Remove the player and inform listeners
		players.remove(player);
		notifyLeave(player);
	}

	public boolean contains(Player player)
	{
		return players.contains(player);
	}

	// Functions related to listeners
	public void register(RegionListener listener)
	{
		// Duplicates are ignored, so a listener is never notified twice for one event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unregister(RegionListener listener)
	{
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	private void notifyEnter(Player player)
	{
		// Listeners must not register or unregister inside a callback, because the ArrayList
		// iterator would throw ConcurrentModificationException.
		for (RegionListener listener : listeners)
			listener.regionEnterEvent(this, player);
	}

	private void notifyLeave(Player player)
	{
		for (RegionListener listener : listeners)
			listener.regionLeaveEvent(this, player);
	}
}
