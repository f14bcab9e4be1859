// Stand-in for Bukkit's OfflinePlayer: a player who has joined at least once.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    boolean hasPlayedBefore();
}
