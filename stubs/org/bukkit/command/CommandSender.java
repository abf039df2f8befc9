// Stand-in for the Minecraft server's Bukkit API: the console or a player; keeps what it is sent.
package org.bukkit.command;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandSender {

	private final String name;
	private final Set<String> permissions = ConcurrentHashMap.newKeySet();
	private final List<String> messages = new CopyOnWriteArrayList<String>();

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}
}
