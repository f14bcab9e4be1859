package com.renneria.addhearts;

import com.renneria.commands.Commands;
import com.renneria.listeners.JoinListener;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {

        // Plugin startup logic
        getLogger().info("Has Started");
        // This registers itself as listener; the join handler is in JoinListener, which registers itself.
        getServer().getPluginManager().registerEvents(this, this);
        new JoinListener(this);
        // Events Registered

        // Commands Registered
        Bukkit.getPluginManager();
        this.getCommand("addhearts").setExecutor(new Commands());
        // Commands Registered

        // Metrics
        int pluginId = 14710;
        // The command must be declared in plugin.yml, because getCommand returns null for
        // undeclared names and enabling would stop here.
        Metrics metrics = new Metrics(this, pluginId);

        // Custom chart
        metrics.addCustomChart(new SimplePie("chart_id", () -> "My value"));
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        getLogger().info("Has Stopped");
    }
}
