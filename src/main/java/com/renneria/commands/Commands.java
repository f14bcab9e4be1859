/*
 * Handles the /addhearts command for players and for any other sender, such as the console, by
 * branching first on whether the sender is a Player and then on the subcommand in args[0]. Numeric
 * subcommands pass through missingNumber before args[1] is parsed, so the parse that follows
 * cannot throw. Most changes go straight to a player's max health through Bukkit, but default and
 * setall also write the public static fields, which live for the whole class and are shared by
 * every instance and any class that reads them. Only setall fills toReset, with the server's
 * offline player list.
 */
package com.renneria.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

    /**
     * Starts at 20.0 and is replaced only by setall. It is passed straight to setMaxHealth, so it
     * is in health points, the same unit the messages call hearts.
     */
    public static double maxHeartsValue = 20.0;
    /**
     * Copies 20.0 from maxHeartsValue when the class loads. After that, default changes only this
     * field, while setall sets both fields to the same number. Here it is read only to build the
     * confirmation messages.
     */
    public static double newMaxHeartsValue = maxHeartsValue;
    /**
     * Stays null until setall runs while the server knows at least one offline player. Each later
     * setall replaces it, and one with an empty list leaves the earlier array in place. Nothing in
     * this class reads it.
     */
    public static OfflinePlayer[] toReset;

    /**
     * Every subcommand test is joined with its permission check. A player who lacks the permission
     * therefore skips that branch and lands in the permission-denied branch near the end, instead
     * of getting an error.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
        // With no arguments, neither a player nor any other sender gets a reply, because both
        // branches need args.length != 0.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length != 0) {
                // The player help lists heal, but the console help further down leaves it out,
                // since the console can only heal someone else.
                if (args[0].equalsIgnoreCase("help")) {
                    player.sendMessage(ChatColor.GOLD + "AddHearts\n" +
                            "----------------------------------------------------\n" +
                            "/addhearts heal - Heals Yourself\n" +
                            "/addhearts heal <Player> - Heals Player\n" +
                            "/addhearts add <Number Of Hearts> <Player> - Adds Hearts To Given Player\n" +
                            "/addhearts subtract <Number Of Hearts> <Player> - Removes Hearts From Given Player\n" +
                            "/addhearts set <Number Of Hearts> <Player> - Sets Number Of Hearts to The Given Player\n" +
                            "/addhearts default <Number Of Hearts> - This Changes the default amount of Hearts For New Player Join With\n" +
                            "/addhearts setall <Number Of Hearts> - Sets All Online And Offline Player's Hearts to This Value");
                }

                // public heal
                else if (args[0].equalsIgnoreCase("heal") && player.hasPermission("addhearts.heal")) {
                    // Healing uses the attribute's base value, so modifiers on max health are not
                    // counted. Food is set to 20.
                    if (args.length == 1) {
                        player.sendMessage(ChatColor.GRAY + "You Have Been Healed!");
                        player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
                        player.setFoodLevel(20);
                    } else if (args.length == 2) {
                        // getPlayer finds only online players and returns null otherwise. Extra
                        // arguments past args[1] make the heal do nothing and send no reply.
                        Player user = Bukkit.getServer().getPlayer(args[1]);
                        if (user != null) {
                            user.setHealth(user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
                            user.setFoodLevel(20);
                            player.sendMessage(ChatColor.GRAY + "You Have Healed " + args[1] + "!");
                            user.sendMessage(ChatColor.GRAY + "You Have Been Healed!");
                        } else
                            player.sendMessage(ChatColor.RED + args[1] + " Is Not Online!");
                    }
                }

                // admin add
                else if (args[0].equalsIgnoreCase("add") && player.hasPermission("addhearts.add")) {
                    // A missing or non-numeric args[1] gets the usage line instead of a parse.
                    if (missingNumber(player, args, "add <Number Of Hearts> <Player>")) return true;
                    // missingNumber has already parsed this value once, so this parse cannot fail.
                    // Two arguments target the sender and three target the named player. Any other
                    // count does nothing.
                    double addHeartsValue = Double.parseDouble(args[1]);
                    if (args.length == 2) {
                        // Worked example: a base of 20.0 and "/addhearts add 4" give 24.0.
                        double oldHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                        double newHeartsValue = oldHealth + addHeartsValue;
                        // The max is raised before setHealth because Bukkit rejects a health value
                        // above the current maximum. Swapping these two calls would make the raise
                        // fail.
                        player.setMaxHealth(newHeartsValue);
                        player.sendMessage(ChatColor.GOLD + "You Now Have " + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        // Current health is then filled to the new maximum, so adding also fully
                        // heals the target.
                        player.setHealth(newHeartsValue);
                    } else if (args.length == 3) {
                        Player user = Bukkit.getServer().getPlayer(args[2]);
                        if (user != null) {
                            double oldHealth = user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                            double newHeartsValue = oldHealth + addHeartsValue;
                            user.setMaxHealth(newHeartsValue);
                            // The reply repeats the raw args[1] text, not the parsed number.
                            player.sendMessage(ChatColor.GRAY + "You Have Added " + args[1] + " Hearts to " + args[2]);
                            user.sendMessage(ChatColor.GOLD + "You Now Have " + user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                            user.setHealth(newHeartsValue);
                        } else
                            player.sendMessage(ChatColor.RED + args[2] + " Is Not Online!");
                    }
                }

                // admin subtract
                else if (args[0].equalsIgnoreCase("subtract") && player.hasPermission("addhearts.subtract")) {
                    if (missingNumber(player, args, "subtract <Number Of Hearts> <Player>")) return true;
                    double subHeartsValue = Double.parseDouble(args[1]);
                    if (args.length == 2) {
                        double oldHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                        // The difference is passed on unchecked. A base of 20.0 with "subtract 6"
                        // gives 14.0, and a larger amount gives zero or less.
                        double newHeartsValue = oldHealth - subHeartsValue;
                        // The max is lowered first, then health is set to that same value, so the
                        // target ends at full health for the new maximum even if they were lower
                        // before.
                        player.setMaxHealth(newHeartsValue);
                        player.sendMessage(ChatColor.GOLD + "You Now Have " + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        player.setHealth(newHeartsValue);
                    } else if (args.length == 3) {
                        Player user = Bukkit.getServer().getPlayer(args[2]);
                        if (user != null) {
                            double oldHealth = user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                            double newHeartsValue = oldHealth - subHeartsValue;
                            user.setMaxHealth(newHeartsValue);
                            player.sendMessage(ChatColor.GRAY + "You Have Removed " + args[1] + " Hearts to " + args[2]);
                            user.sendMessage(ChatColor.GOLD + "You Now Have " + user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                            user.setHealth(newHeartsValue);
                        } else
                            player.sendMessage(ChatColor.RED + args[2] + " Is Not Online!");
                    }
                }

                // admin set
                else if (args[0].equalsIgnoreCase("set") && player.hasPermission("addhearts.set")) {
                    if (missingNumber(player, args, "set <Number Of Hearts> <Player>")) return true;
                    // Set replaces the maximum outright instead of adding to the old base. "set
                    // 30" gives 30.0 whatever the base was.
                    double newHeartsValue = Double.parseDouble(args[1]);
                    if (args.length == 2) {
                        player.setMaxHealth(newHeartsValue);
                        player.sendMessage(ChatColor.GOLD + "You Now Have " + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        // setHealth follows setMaxHealth for the same range reason as in add.
                        player.setHealth(newHeartsValue);
                    } else if (args.length == 3) {
                        Player user = Bukkit.getServer().getPlayer(args[2]);
                        if (user != null) {
                            user.setMaxHealth(newHeartsValue);
                            player.sendMessage(ChatColor.GRAY + "You Have Set " + newHeartsValue + " Hearts to " + args[2]);
                            user.sendMessage(ChatColor.GOLD + "You Now Have " + user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                            user.setHealth(newHeartsValue);
                        } else
                            player.sendMessage(ChatColor.RED + args[2] + " Is Not Online!");
                    }
                }

                // admin default
                else if (args[0].equalsIgnoreCase("default") && player.hasPermission("addhearts.default")) {
                    if (missingNumber(player, args, "default <Number Of Hearts>")) return true;
                    // Only the default is changed here. maxHeartsValue and all current players
                    // keep their values.
                    newMaxHeartsValue = Double.parseDouble(args[1]);
                    player.sendMessage(ChatColor.GOLD + "Successfully Set The Default For New Players to " +
                            newMaxHeartsValue);
                }

                // admin setall
                else if (args[0].equalsIgnoreCase("setall") && player.hasPermission("addhearts.setall")) {
                    if (missingNumber(player, args, "setall <Number Of Hearts>")) return true;
                    // Both statics are set to the same value, so a later default can move
                    // newMaxHeartsValue away from maxHeartsValue again.
                    maxHeartsValue = Double.parseDouble(args[1]);
                    newMaxHeartsValue = maxHeartsValue;
                    // getOfflinePlayers returns every player the server has seen, online ones
                    // included.
                    OfflinePlayer[] offlinePlayers = Bukkit.getServer().getOfflinePlayers();
                    if (offlinePlayers.length > 0) {
                        // The array is stored only when it is not empty.
                        toReset = offlinePlayers;
                    }
                    // Resets Health For Online Players
                    if (Bukkit.getServer().getOnlinePlayers().toArray().length > 0) {
                        for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
                            // Only the maximum changes here. Unlike set, current health is not
                            // touched, so a player keeps their present health up to the new cap.
                            onlinePlayer.setMaxHealth(maxHeartsValue);
                            onlinePlayer.sendMessage(ChatColor.GOLD + "You Now Have " + onlinePlayer.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        }
                    }
                    // The reply shows the parsed double, so "setall 10" is reported as 10.0.
                    player.sendMessage(ChatColor.GOLD + "Successfully Set All Players Health to " + maxHeartsValue);
                }

                // Console and Permission Counter
                else if (sender instanceof Player && (!player.hasPermission("addhearts.heal")
                        || !player.hasPermission("addhearts.add")
                        || !player.hasPermission("addhearts.subtract")
                        || !player.hasPermission("addhearts.set")
                        || !player.hasPermission("addhearts.default")
                        || !player.hasPermission("addhearts.setall"))) {
                    // The condition is true if the player lacks any one of the six permissions. A
                    // player who holds only addhearts.heal and types "foo" lacks add, so they see
                    // this message. Only a player with all six permissions reaches "Command Does
                    // Not Exist".
                    player.sendMessage(ChatColor.RED + "You Do NOT Have Permission To Use This Command.");
                } else if (sender instanceof Player)
                    player.sendMessage(ChatColor.RED + "Command Does Not Exist.");
                // Console and Permission Done
            }
        }
        // In Console instead (Instead of player they're Console)

        else if (args.length != 0) {
            if (args[0].equalsIgnoreCase("help")) {
                // Console output goes to the server log, and the ChatColor codes are written into
                // the log text as they are.
                Bukkit.getServer().getLogger().info(ChatColor.GOLD + "AddHearts\n" +
                        "----------------------------------------------------\n" +
                        "/addhearts add <Number Of Hearts> <Player> - Adds Hearts To Given Player\n" +
                        "/addhearts subtract <Number Of Hearts> <Player> - Removes Hearts From Given Player\n" +
                        "/addhearts set <Number Of Hearts> <Player> - Sets Number Of Hearts to The Given Player\n" +
                        "/addhearts default <Number Of Hearts> - This Changes the default amount of Hearts For New Player Join With\n" +
                        "/addhearts setall <Number Of Hearts> - Sets All Online And Offline Player's Hearts to This Value");
            } else if (args[0].equalsIgnoreCase("heal")) {
                // The console has no health of its own, so only the two-argument form does
                // anything. "heal" alone gives no output.
                if (args.length == 2) {
                    Player user = Bukkit.getServer().getPlayer(args[1]);
                    if (user != null) {
                        user.setHealth(user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
                        user.setFoodLevel(20);
                        // The confirmation goes to the log, while the healed player still gets a
                        // chat message.
                        Bukkit.getServer().getLogger().info(ChatColor.GRAY + "You Have Healed " + args[1] + "!");
                        user.sendMessage(ChatColor.GRAY + "You Have Been Healed!");
                    } else
                        Bukkit.getServer().getLogger().warning(ChatColor.RED + args[1] + " Is Not Online!");
                }
            }

            // admin add
            else if (args[0].equalsIgnoreCase("add")) {
                // The usage line goes to the log, because missingNumber checks whether the sender
                // is a Player.
                if (missingNumber(sender, args, "add <Number Of Hearts> <Player>")) return true;
                double addHeartsValue = Double.parseDouble(args[1]);
                // Only the three-argument form acts here. With just a number, the console has no
                // target, so nothing happens and nothing is logged.
                if (args.length == 3) {
                    Player user = Bukkit.getServer().getPlayer(args[2]);
                    if (user != null) {
                        double oldHealth = user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                        double newHeartsValue = oldHealth + addHeartsValue;
                        user.setMaxHealth(newHeartsValue);
                        Bukkit.getServer().getLogger().info(ChatColor.GRAY + "You Have Added " + args[1] + " Hearts to " + args[2]);
                        user.sendMessage(ChatColor.GOLD + "You Now Have " + user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        user.setHealth(newHeartsValue);
                    } else
                        Bukkit.getServer().getLogger().warning(ChatColor.RED + args[2] + " Is Not Online!");
                }
            }

            // admin subtract
            else if (args[0].equalsIgnoreCase("subtract")) {
                if (missingNumber(sender, args, "subtract <Number Of Hearts> <Player>")) return true;
                double subHeartsValue = Double.parseDouble(args[1]);
                if (args.length == 3) {
                    Player user = Bukkit.getServer().getPlayer(args[2]);
                    if (user != null) {
                        double oldHealth = user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                        // Same arithmetic as the player branch. With a base of 20.0, "subtract 5
                        // Steve" gives 15.0, and health is then set to 15.0.
                        double newHeartsValue = oldHealth - subHeartsValue;
                        user.setMaxHealth(newHeartsValue);
                        Bukkit.getServer().getLogger().info(ChatColor.GRAY + "You Have Removed " + args[1] + " Hearts to " + args[2]);
                        user.sendMessage(ChatColor.GOLD + "You Now Have " + user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        user.setHealth(newHeartsValue);
                    } else
                        Bukkit.getServer().getLogger().warning(ChatColor.RED + args[2] + " Is Not Online!");
                }
            }

            // admin set
            else if (args[0].equalsIgnoreCase("set")) {
                if (missingNumber(sender, args, "set <Number Of Hearts> <Player>")) return true;
                // The value is parsed before the argument count is checked, so "set 30" with no
                // player name is accepted but changes nothing.
                double newHeartsValue = Double.parseDouble(args[1]);
                if (args.length == 3) {
                    Player user = Bukkit.getServer().getPlayer(args[2]);
                    if (user != null) {
                        user.setMaxHealth(newHeartsValue);
                        Bukkit.getServer().getLogger().info(ChatColor.GRAY + "You Have Set " + newHeartsValue + " Hearts to " + args[2]);
                        user.sendMessage(ChatColor.GOLD + "You Now Have " + user.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                        user.setHealth(newHeartsValue);
                    } else
                        Bukkit.getServer().getLogger().warning(ChatColor.RED + args[2] + " Is Not Online!");
                }
            }

            // admin default
            else if (args[0].equalsIgnoreCase("default")) {
                if (missingNumber(sender, args, "default <Number Of Hearts>")) return true;
                // Like the player branch, this leaves maxHeartsValue and every current player as
                // they are.
                newMaxHeartsValue = Double.parseDouble(args[1]);
                Bukkit.getServer().getLogger().info(ChatColor.GOLD + "Successfully Set The Default For New Players to " +
                        newMaxHeartsValue);
            }

            // admin setall
            else if (args[0].equalsIgnoreCase("setall")) {
                if (missingNumber(sender, args, "setall <Number Of Hearts>")) return true;
                // Runs the same steps as the player setall, so both statics and toReset end in the
                // same state whoever sent the command.
                maxHeartsValue = Double.parseDouble(args[1]);
                newMaxHeartsValue = maxHeartsValue;
                OfflinePlayer[] offlinePlayers = Bukkit.getServer().getOfflinePlayers();
                if (offlinePlayers.length > 0) {
                    toReset = offlinePlayers;
                }
                // Resets Health For Online Players
                if (Bukkit.getServer().getOnlinePlayers().toArray().length > 0) {
                    for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
                        // Online players get the new maximum at once. Offline players are only
                        // recorded in toReset.
                        onlinePlayer.setMaxHealth(maxHeartsValue);
                        onlinePlayer.sendMessage(ChatColor.GOLD + "You Now Have " + onlinePlayer.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " Hearts!");
                    }
                }
                // The count of players changed is not reported, only the value.
                Bukkit.getServer().getLogger().info(ChatColor.GOLD + "Successfully Set All Players Health to " + maxHeartsValue);
            }

            // Catching Else
            else
                Bukkit.getServer().getLogger().warning(ChatColor.RED + "Command Does Not Exist.");
        }
        // Every path returns true, here or after a usage line, including unknown subcommands and
        // unmatched argument counts.
        return true;
    }

    /**
     * True when args[1] is missing or not a number. The sender is then told the usage: a player in
     * chat, the console in the log.
     */
    private static boolean missingNumber(CommandSender sender, String[] args, String usage) {
        // The length check comes first, so args[1] is never read when it is absent.
        if (args.length > 1) {
            try {
                // This parse only tests the text and its result is thrown away. Double.parseDouble
                // also accepts forms such as "NaN", "Infinity" and "1e2", and it trims surrounding
                // whitespace, so these pass as numbers.
                Double.parseDouble(args[1]);
                return false;
            } catch (NumberFormatException e) {
                // Not a number, so the usage follows.
            }
        }
        // Both the missing case and the non-numeric case reach this point, and they get the same
        // usage line.
        if (sender instanceof Player)
            sender.sendMessage(ChatColor.RED + "Usage: /addhearts " + usage);
        else
            Bukkit.getServer().getLogger().warning(ChatColor.RED + "Usage: /addhearts " + usage);
        // Callers return true right after a true result, so the subcommand stops before its own
        // parse.
        return true;
    }
}
