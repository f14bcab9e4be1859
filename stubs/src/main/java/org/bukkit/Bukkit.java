// Stand-in for Bukkit's Bukkit class: it hands out the stand-in server of standin/.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {

    public static Server getServer() {
        return StandInServer.current;
    }

    public static PluginManager getPluginManager() {
        return getServer().getPluginManager();
    }
}
