/*
 * Adjusts a joining player's max health: a first-time player gets Commands.newMaxHeartsValue, and
 * a player listed in the shared static Commands.toReset array gets Commands.maxHeartsValue and is
 * then removed from that array. After each change, the player is told their new base max-health
 * value in chat.
 */
package com.renneria.listeners;

import com.renneria.addhearts.Main;
import com.renneria.commands.Commands;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private static Main plugin;
    public JoinListener(Main plugin) {
        JoinListener.plugin = plugin;
        // Constructing the listener is enough to start receiving join events, because it registers
        // itself here.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if(!player.hasPlayedBefore()) {
            player.setMaxHealth(Commands.newMaxHeartsValue);
            player.sendMessage(ChatColor.GOLD + "You Now Have " + String.valueOf(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()) + " Hearts!");
        }
        if(Commands.toReset != null && Commands.toReset.length > 0) {
            for(int toRes = 0; toRes < Commands.toReset.length; toRes ++) {
                OfflinePlayer playerToReset = Commands.toReset[toRes];
                if(player.getUniqueId().equals(playerToReset.getUniqueId())) {
                    player.setMaxHealth(Commands.maxHeartsValue);
                    // Entries are compared by reference here, not by UUID, so this removes only
                    // entries that are this exact object.
                    Commands.toReset = Arrays.stream(Commands.toReset).filter(i -> i != playerToReset).toArray(OfflinePlayer[]::new);
                    player.sendMessage(ChatColor.GOLD + "You Now Have " + String.valueOf(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()) + " Hearts!");
                }
            }
        }
    }

}
