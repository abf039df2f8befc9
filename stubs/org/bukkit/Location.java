// Stand-in for the Minecraft server's Bukkit API: a player's place, compared by value.
package org.bukkit;

public record Location(double x, double y, double z) {
}
