// Stand-in for a player on a Bukkit server: health, food and operator status kept in memory.
package standin;

import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

class StandInPlayer implements Player {

    final String name;
    private final StandInServer server;
    private final UUID uniqueId = UUID.randomUUID();
    double health = 20.0;
    double maxHealth = 20.0;
    int foodLevel = 20;
    boolean op;
    boolean playedBefore;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** The maximum health is the only attribute: its base value. */
    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return () -> maxHealth;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth)
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", not " + health);
        this.health = health;
    }

    @Override
    public void setMaxHealth(double health) {
        if (health <= 0)
            throw new IllegalArgumentException("Max health must be greater than 0, not " + health);
        maxHealth = health;
        this.health = Math.min(this.health, health);
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    @Override
    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }

    /** A node follows its default in plugin.yml; an undeclared node is an operator's only. */
    @Override
    public boolean hasPermission(String name) {
        String value = server.permissionDefaults.getOrDefault(name, "op");
        return value.equals("true") || value.equals(op ? "op" : "not op");
    }
}
