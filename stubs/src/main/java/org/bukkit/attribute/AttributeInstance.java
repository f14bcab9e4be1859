// Stand-in for Bukkit's AttributeInstance: an attribute's base value.
package org.bukkit.attribute;

public interface AttributeInstance {

    double getBaseValue();
}
