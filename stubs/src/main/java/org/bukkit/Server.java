// Stand-in for Bukkit's Server: only the members that the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    Player getPlayer(String name);

    OfflinePlayer[] getOfflinePlayers();

    Collection<? extends Player> getOnlinePlayers();

    Logger getLogger();
}
