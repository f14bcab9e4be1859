// Stand-in for Bukkit's JavaPlugin: the stand-in server of standin/ loads one plugin and keeps
// its state.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {

    private final StandInServer server = StandInServer.current;

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public Logger getLogger() {
        return server.pluginLogger;
    }

    public Server getServer() {
        return server;
    }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return server.commands.get(name);
    }

    @Override
    public File getDataFolder() {
        return server.dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return server.enabled;
    }
}
