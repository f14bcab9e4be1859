// Stand-in for Bukkit's PluginCommand: the stand-in server keeps the executor that is set.
package org.bukkit.command;

public abstract class PluginCommand extends Command {

    public abstract void setExecutor(CommandExecutor executor);
}
