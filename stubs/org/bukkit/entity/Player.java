// Stand-in for the Minecraft server's Bukkit API: a player, who keeps their UUID across runs.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private volatile Location location = new Location(0, 64, 0);
	private volatile boolean whitelisted;
	private volatile boolean banned;

	public Player(String name) {
		super(name);
	}

	public UUID getUniqueId() {
		// Made from the name's bytes alone, unlike Bukkit, where the server gives the UUID at
		// login.
		return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
	}

	public String getDisplayName() {
		return getName();
	}

	public Location getLocation() {
		return location;
	}

	public void move() {
		location = new Location(location.x() + 1, location.y(), location.z());
	}

	public boolean isWhitelisted() {
		return whitelisted;
	}

	public void setWhitelisted(boolean whitelisted) {
		this.whitelisted = whitelisted;
	}

	public boolean isBanned() {
		return banned;
	}

	public void setBanned(boolean banned) {
		this.banned = banned;
	}
}
