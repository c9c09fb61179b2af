/*
 * Intercepts every player command before normal dispatch, maps the first word through config
 * aliases to a canonical command ("chatbuffer" or "region") and the second word to a canonical
 * parameter, then branches on the argument count and that parameter. Region work is passed to
 * plugin.regionHandler, and the chat buffer reload goes to plugin.chatBuffer. Help pages are built
 * from the first configured alias of each command and parameter, plus alias lists joined by
 * getFormattedList. A branch that acts cancels the event so the server does not process the
 * command further. Input that matches no branch, or a sender lacking the permission, leaves the
 * event untouched.
 */
package com.gmail.c2.vesp.core;

import com.gmail.c2.vesp.cfgmanager.Config;
import com.gmail.c2.vesp.regions.Region;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandHandler {

    /**
     * Owning plugin, used to reach its package-visible configManager, chatBuffer and regionHandler
     * fields.
     */
    Main plugin;

    public CommandHandler(Main pMain) {
        this.plugin = pMain;
    }

    /**
     * Called by Main for every PlayerCommandPreprocessEvent, including commands meant for other
     * plugins, so it must not cancel anything it does not recognise. The size checks below are
     * separate ifs, not else-ifs, so one call can pass through more than one of them.
     */
    public void HandleCommand(PlayerCommandPreprocessEvent pEvent) {

        // A Config for config.yml is requested from the config manager on each call, and it is
        // used for both alias resolution and help text.
        Config cfg = plugin.configManager.getNewConfig("config.yml");
        Player sender = pEvent.getPlayer();
        // getFirstWord drops a leading "/" and cuts at the first space; the lowercased word is
        // turned into the canonical command name that the branches below compare against, e.g.
        // "/CB reload" gives "cb" before lookup.
        String command = cfg.getCommandFromAlias(getFirstWord(pEvent.getMessage()).toLowerCase());
        // The split is on runs of whitespace, and it is wrapped in a LinkedList because
        // Arrays.asList is fixed-size and the remove and add calls below would throw
        // UnsupportedOperationException. For "/region new spawn" the list becomes ["/region",
        // "new", "spawn"].
        List<String> args = new LinkedList<String> (Arrays.asList(pEvent.getMessage().split("\\s+")));
        // Dropping the command token leaves args holding only the parameters, so args.get(0) is
        // the parameter and args.get(1) the first value.
        args.remove(0);

        // With no parameters param stays empty, so no equals check below matches and the event
        // passes through uncancelled.
        String param = "";
        if (args.size() > 0) {
            param = cfg.getParamFromAlias(command, args.get(0)).toLowerCase();
        }

        // Without the ChatBuffer.main permission nothing runs and the event is not cancelled, so
        // the command reaches the server as usual.
        if (command.equalsIgnoreCase("chatbuffer") && sender.hasPermission("ChatBuffer.main")) {

            if (args.size() == 1) {

                // A bare "help" gets page "1" appended, which makes args.size() 2 so the size-2
                // block below, reached later in this same call, prints page 1; this block must
                // stay above that one.
                if (param.equals("help")) {
                    args.add("1");
                }

                if (param.equals("reload")) {
                    plugin.chatBuffer.reload();
                    sender.sendMessage(ChatColor.GREEN + "ChatBuffer config has been reloaded.");
                    pEvent.setCancelled(true);
                }
            }

            if (args.size() == 2) {

                // Only page 1 exists; "help 2" or any other page matches nothing here and the
                // event is left uncancelled.
                if (param.equals("help") && args.get(1).equals("1")) {
                    // The trailing space lets a parameter alias be appended directly, e.g. "cb " +
                    // "help".
                    String chatBufferAlias = cfg.getFirstCommandAlias("chatbuffer") + " ";
                    String regionAlias = cfg.getFirstCommandAlias("region") + " ";

                    sender.sendMessage(ChatColor.GOLD + "==============||" + ChatColor.BLUE + "ChatBuffer Help 1/1"
                            + ChatColor.GOLD + "||===============");
                    sender.sendMessage("Parameters: " + ChatColor.GOLD + "[ ]" + ChatColor.RESET + " is required, "
                            + ChatColor.BLUE + "( )" + ChatColor.RESET + " is not.");
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.GREEN + "/" + chatBufferAlias + ChatColor.RESET + "aliases: "
                            + getFormattedList(cfg.getCommandAliases("chatbuffer")));
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.GREEN + chatBufferAlias + cfg.getFirstParamAlias("chatbuffer", "help"));
                    sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("chatbuffer", "help")));
                    sender.sendMessage("Description: Opens a page of this help menu.");
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.GREEN + chatBufferAlias + cfg.getFirstParamAlias("chatbuffer", "reload"));
                    sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("chatbuffer", "reload")));
                    sender.sendMessage("Description: Reloads the ChatBuffer config.");
                    sender.sendMessage("");
                    // The region help entry is listed here too, so the chatbuffer page also points
                    // to the region menu.
                    sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "help")
                            + ChatColor.BLUE + " (1,2,3)");
                    sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "help")));
                    sender.sendMessage("Description: Opens a page of the region help menu, defaulted to page 1.");
                    sender.sendMessage(ChatColor.GOLD + "===============================================");
                    pEvent.setCancelled(true);
                }

            }
        }


        // Same pattern as above under the ChatBuffer.region permission; the two command branches
        // cannot both run because command equals only one canonical name.
        if (command.equalsIgnoreCase("region") && sender.hasPermission("ChatBuffer.region")) {

            if (args.size() == 1) {

                // Same page-defaulting trick as the chatbuffer branch: "help" alone becomes "help
                // 1" before the size-2 block runs.
                if (param.equals("help")) {
                    args.add("1");
                }

                if (param.equals("list")) {
                    List<Region> regions = plugin.regionHandler.getAllRegions();

                    // Builds "[a, b, c]" with names in aqua: each name is followed by ", " except
                    // the last, which gets the closing bracket, e.g. regions spawn and mine give
                    // "[spawn, mine]".
                    if (regions.size() != 0) {
                        String list = "[" + ChatColor.AQUA;
                        for (int i = 0; i < regions.size(); i++) {
                            list += regions.get(i).getName();
                            if (i == regions.size() - 1) {
                                list += ChatColor.RESET + "]";
                            } else {
                                list += ", ";
                            }
                        }

                        sender.sendMessage(list);
                    } else {
                        sender.sendMessage(ChatColor.RED + "No regions exist yet!");
                    }
                    pEvent.setCancelled(true);
                }

                if (param.equals("reload")) {
                    plugin.regionHandler.reload();
                    sender.sendMessage(ChatColor.GREEN + "All regions have been reloaded.");
                    pEvent.setCancelled(true);
                }
            }

            if (args.size() == 2) {

                // The event is cancelled for any page value, so a page outside 1 to 3, such as
                // "help 4", prints nothing and still stops the command.
                if (param.equals("help")) {
                    String regionAlias = cfg.getFirstCommandAlias("region") + " ";

                    if (args.get(1).equals("1")) {

                        sender.sendMessage(ChatColor.GOLD + "================||" + ChatColor.BLUE + "Region Help 1/3"
                                + ChatColor.GOLD + "||================");
                        sender.sendMessage("Parameters: " + ChatColor.GOLD + "[ ]" + ChatColor.RESET + " is required, "
                                + ChatColor.BLUE + "( )" + ChatColor.RESET + " is not.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + "/" + regionAlias + ChatColor.RESET + "aliases: "
                                + getFormattedList(cfg.getCommandAliases("region")));
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "help")
                                + ChatColor.BLUE + " (1,2,3)");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "help")));
                        sender.sendMessage("Description: Opens a page of this help menu.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "new")
                                + ChatColor.GOLD + " [name]");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "new")));
                        sender.sendMessage("Description: Creates a new region.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "remove")
                                + ChatColor.GOLD + " [region]" + ChatColor.RESET + " --- Removes a region");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "remove")));
                        sender.sendMessage("Description: Removes a region.");
                        sender.sendMessage(ChatColor.GOLD + "===============================================");

                    }

                    if (args.get(1).equals("2")) {

                        sender.sendMessage(ChatColor.GOLD + "================||" + ChatColor.BLUE + "Region Help 2/3"
                                + ChatColor.GOLD + "||================");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "setloc")
                                + ChatColor.GOLD + " [region]" + ChatColor.BLUE + " (0 | 1)");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "setloc")));
                        sender.sendMessage("Description: Allows the user to set the locations of a region's corners.");
                        sender.sendMessage("Optional: By default, sets both corners. 0 sets only the first and 1 only the second.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "setentermessage")
                                + ChatColor.GOLD + " [region] [message]");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "setentermessage")));
                        sender.sendMessage("Description: Sets the enter message for a region. Set to null for no message.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "setleavemessage")
                                + ChatColor.GOLD + " [region] [message]");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "setleavemessage")));
                        sender.sendMessage("Description: Sets the leave message for a region. Set to null for no message");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "rename")
                                + ChatColor.GOLD + " [region] [new name]");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "rename")));
                        sender.sendMessage("Description: Renames a region.");
                        sender.sendMessage(ChatColor.GOLD + "===============================================");

                    }

                    if (args.get(1).equals("3")) {

                        sender.sendMessage(ChatColor.GOLD + "================||" + ChatColor.BLUE + "Region Help 3/3"
                                + ChatColor.GOLD + "||================");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "info")
                                + ChatColor.GOLD + " [region]");
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "info")));
                        sender.sendMessage("Description: Displays the information for a region.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "list"));
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "list")));
                        sender.sendMessage("Description: Displays a list of all regions.");
                        sender.sendMessage("");
                        sender.sendMessage(ChatColor.GREEN + regionAlias + cfg.getFirstParamAlias("region", "reload"));
                        sender.sendMessage("Aliases: " + getFormattedList(cfg.getParamAliases("region", "reload")));
                        sender.sendMessage("Description: Reloads the regions from the config.");
                        sender.sendMessage(ChatColor.GOLD + "===============================================");

                    }
                    pEvent.setCancelled(true);
                }

                if (param.equals("new")) {

                    // The new region is placed in the sender's current world; a false return is
                    // reported as the name being in use. On success addPlayerModifying is called
                    // with the new name, and no confirmation is sent from here.
                    if (!plugin.regionHandler.addNewRegion(sender.getWorld(), args.get(1))) {
                        sender.sendMessage(ChatColor.RED + "The name \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" is already in use!");
                    } else {
                        plugin.regionHandler.addPlayerModifying(sender, args.get(1));
                    }
                    pEvent.setCancelled(true);
                }

                if (param.equals("remove")) {

                    // A false return from removeRegion is reported as the region not existing.
                    if (!plugin.regionHandler.removeRegion(args.get(1))) {
                        sender.sendMessage(ChatColor.RED + "Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" does not exist!");
                    } else {
                        sender.sendMessage("Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RESET + "\" has been removed!");
                    }
                    pEvent.setCancelled(true);
                }

                if (param.equals("info")) {

                    // The region is looked up by name again for each line printed; a null first
                    // lookup means the name is unknown.
                    if (plugin.regionHandler.getRegion(args.get(1)) != null) {

                        sender.sendMessage(ChatColor.GOLD + "===========================================");
                        sender.sendMessage("Region: " + ChatColor.AQUA + args.get(1));
                        sender.sendMessage("World: " + ChatColor.GOLD + plugin.regionHandler.getRegion(args.get(1)).getWorld());
                        sender.sendMessage("First coordinates: "
                                + plugin.regionHandler.getRegionCoords(args.get(1), Region.e_RegionLoc.LOC_FIRST));
                        sender.sendMessage("Second coordinates: "
                                + plugin.regionHandler.getRegionCoords(args.get(1), Region.e_RegionLoc.LOC_SECOND));
                        // Stored messages keep their '&' colour codes, which are translated only
                        // for display.
                        sender.sendMessage("Enter message: "
                                + ChatColor.translateAlternateColorCodes('&',
                                        plugin.regionHandler.getRegion(args.get(1)).getEnterMessage()));
                        sender.sendMessage("Leave message: "
                                + ChatColor.translateAlternateColorCodes('&',
                                        plugin.regionHandler.getRegion(args.get(1)).getLeaveMessage()));
                        sender.sendMessage(ChatColor.GOLD + "===========================================");

                    } else {
                        sender.sendMessage(ChatColor.RED + "Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" does not exist!");
                    }
                    pEvent.setCancelled(true);
                }
            }

            // Rename takes exactly a region and a new name; because args were split on whitespace,
            // a new name with spaces gives more than three args and matches nothing.
            if (args.size() == 3) {

                if (param.equals("rename")) {

                    // Existence is checked first so that a false return from modifyName can be
                    // reported as a name clash and not as a missing region.
                    if (plugin.regionHandler.getRegion(args.get(1)) != null) {

                        if (plugin.regionHandler.modifyName(args.get(1), args.get(2))) {
                            sender.sendMessage("Region \"" + ChatColor.AQUA + args.get(1)
                                    + ChatColor.RESET + "\" has been changed to \"" + ChatColor.GREEN + args.get(2)
                                    + ChatColor.RESET + "\".");
                        } else {
                            sender.sendMessage(ChatColor.RED + "The name \"" + ChatColor.AQUA + args.get(2)
                                    + ChatColor.RED + "\" is already in use!");
                        }

                    } else {
                        sender.sendMessage(ChatColor.RED + "Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" does not exist!");
                    }
                    pEvent.setCancelled(true);
                }
            }

            // setloc accepts an optional mode: with two args both corners are set, "0" sets only
            // the first, "1" only the second, and any other value gets an error while the event is
            // still cancelled.
            if (args.size() == 2 || args.size() == 3) {

                if (param.equals("setloc")) {

                    if (plugin.regionHandler.getRegion(args.get(1)) != null) {

                        if (args.size() == 2) {
                            plugin.regionHandler.addPlayerModifying(sender, args.get(1));
                        } else if (args.get(2).equals("0")) {
                            plugin.regionHandler.addPlayerModifying(sender, args.get(1),
                                    Region.e_RegionLoc.LOC_FIRST);
                        } else if (args.get(2).equals("1")) {
                            plugin.regionHandler.addPlayerModifying(sender, args.get(1),
                                    Region.e_RegionLoc.LOC_SECOND);
                        } else {
                            sender.sendMessage(ChatColor.RED + "Invalid setloc mode. "
                                    + "0 == First coordinates | 1 == Second coordinates.");
                        }

                    } else {
                        sender.sendMessage(ChatColor.RED + "Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" does not exist!");
                    }
                    pEvent.setCancelled(true);
                }
            }

            // Enter and leave messages take every token after the region name, joined with single
            // spaces, so runs of spaces in the typed text collapse: "setentermessage spawn &aHi
            // there" stores "&aHi there".
            if (args.size() >= 3) {

                if (param.equals("setentermessage")) {

                    String str = "";
                    for (int i = 2; i < args.size(); i++) {
                        str += args.get(i);
                        if (i != args.size() - 1) {
                            str += " ";
                        }
                    }
                    // The word "null" in any letter case clears the message to an empty string.
                    if (str.toLowerCase().equals("null")) {
                        str = "";
                    }

                    // A false return is reported as a missing region; on success the stored
                    // message is read back and shown with '&' codes translated.
                    if (plugin.regionHandler.modifyEnterMessage(args.get(1), str)) {
                        sender.sendMessage("Region \"" + ChatColor.AQUA + args.get(1) + ChatColor.RESET
                                + "\" enter message set to: " + ChatColor.translateAlternateColorCodes('&',
                                        plugin.regionHandler.getRegion(args.get(1)).getEnterMessage()));
                    } else {
                        sender.sendMessage(ChatColor.RED + "Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" does not exist!");
                    }
                    pEvent.setCancelled(true);
                }

                if (param.equals("setleavemessage")) {

                    String str = "";
                    for (int i = 2; i < args.size(); i++) {
                        str += args.get(i);
                        if (i != args.size() - 1) {
                            str += " ";
                        }
                    }
                    if (str.toLowerCase().equals("null")) {
                        str = "";
                    }

                    // Mirrors the enter-message branch: the same joining and "null" clearing, with
                    // modifyLeaveMessage and the leave message read back.
                    if (plugin.regionHandler.modifyLeaveMessage(args.get(1), str)) {
                        sender.sendMessage("Region \"" + ChatColor.AQUA + args.get(1) + ChatColor.RESET + "\" leave message set to: "
                                + ChatColor.translateAlternateColorCodes('&',
                                        plugin.regionHandler.getRegion(args.get(1)).getLeaveMessage()));
                    } else {
                        sender.sendMessage(ChatColor.RED + "Region \"" + ChatColor.AQUA + args.get(1)
                                + ChatColor.RED + "\" does not exist!");
                    }
                    pEvent.setCancelled(true);

                }
            }
        }
    }

    /**
     * Joins items as green names separated by a reset plus ", ", with no separator after the last,
     * e.g. ["cb", "chatbuffer"] gives green "cb", ", ", then green "chatbuffer"; an empty list
     * returns "".
     */
    private String getFormattedList(List<String> items) {

        String finalString = "";

        for (int i = 0; i < items.size(); i++) {
            finalString += ChatColor.GREEN + items.get(i);
            if (i != items.size() - 1) {
                finalString += ChatColor.RESET + ", ";
            }
        }

        return finalString;
    }

    /**
     * Removes one leading "/" and returns everything up to the first space, or the whole string if
     * there is none: "/cb reload" gives "cb" and "/cb" gives "cb". Only a space ends the word
     * here, unlike the whitespace split used for args.
     */
    private String getFirstWord(String s) {

        if (s.startsWith("/")) {
            s = s.substring(1);
        }

        if (s.indexOf(' ') > -1) {
            return s.substring(0, s.indexOf(' '));
        } else {
            return s;
        }
    }
}
