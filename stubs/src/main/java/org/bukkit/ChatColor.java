// Stand-in for Bukkit's ChatColor: the colours the plugin uses, each written as § and its code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GRAY('7'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
