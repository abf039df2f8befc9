// Stand-in for the Minecraft server's Bukkit API: the command a player typed; its label goes beside it.
package org.bukkit.command;

public class Command {
}
