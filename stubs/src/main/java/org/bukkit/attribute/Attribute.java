// Stand-in for Bukkit's Attribute: only the one the plugin reads.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
