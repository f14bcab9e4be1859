// Stand-in for Bukkit's Player: only the members that the plugin calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {

    AttributeInstance getAttribute(Attribute attribute);

    void setHealth(double health);

    void setMaxHealth(double health);

    void setFoodLevel(int value);
}
