// Stand-in for the Minecraft server's Bukkit API: runs no game; it loads the plugin named by plugin.yml,
// plays its players from console lines and prints the commands that the plugin dispatches.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	/** The server thread: the one that made the server and plays its ticks. */
	private final Thread primaryThread = Thread.currentThread();
	private final CommandSender console = new CommandSender("console");
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Player> onlinePlayers = new CopyOnWriteArrayList<Player>();
	private final List<String> dispatched = new CopyOnWriteArrayList<String>();
	private volatile boolean whitelist;
	private Set<String> commands;
	private JavaPlugin plugin;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * The live list is handed out, so callers can change it, unlike Bukkit, whose collection of
	 * online players cannot be modified.
	 */
	public Collection<Player> getOnlinePlayers() {
		return onlinePlayers;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Every line is only printed and recorded, and the call gives true whether or not a command by
	 * that name exists, unlike Bukkit, which runs the matching command and gives false when none
	 * matches.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (Thread.currentThread() != primaryThread) {
			throw new IllegalStateException("A command was dispatched off the server thread");
		}
		System.out.println("[" + sender.getName() + "] " + commandLine);
		dispatched.add(commandLine);
		return true;
	}

	public List<String> getDispatched() {
		return dispatched;
	}

	public boolean hasWhitelist() {
		return whitelist;
	}

	public void setWhitelist(boolean whitelist) {
		this.whitelist = whitelist;
	}

	/** Creates the class that plugin.yml names, with its data folder under pluginsFolder, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	/**
	 * A player is made for any name not seen before, online or not, unlike Bukkit, which gives
	 * null when no online player matches the name.
	 */
	public Player getPlayer(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	/** The login event reaches the listeners; a banned player, or one not whitelisted, is then turned away. */
	public Player join(String name) throws ReflectiveOperationException {
		Player player = getPlayer(name);
		pluginManager.callEvent(new PlayerLoginEvent(player));
		if (!player.isBanned() && (player.isWhitelisted() || !whitelist) && !onlinePlayers.contains(player)) {
			onlinePlayers.add(player);
		}
		return player;
	}

	public boolean command(String name, String label, String... args) {
		Player player = getPlayer(name);
		if (commands.contains(label)) {
			return plugin.onCommand(player, new Command(), label, args);
		}
		player.sendMessage("Unknown command");
		return false;
	}

	/** Reads console lines on another thread and handles them between the ticks, every 50 ms, of this one. */
	public static void main(String[] args) throws ReflectiveOperationException, InterruptedException {
		Server server = new Server();
		JavaPlugin plugin = server.load(new File("plugins"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		console: while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null) {
				server.getScheduler().tick();
				continue;
			}
			String[] words = line.trim().split("\\s+");
			String name = words.length > 1 ? words[1] : "";
			switch (words[0]) {
				case "stop" -> {
					break console;
				}
				case "join" -> server.join(name);
				case "move" -> server.getPlayer(name).move();
				case "perm" -> server.getPlayer(name).addPermission(words[2]);
				case "ban" -> server.getPlayer(name).setBanned(true);
				case "whitelist" -> {
					if (name.equals("add")) {
						server.getPlayer(words[2]).setWhitelisted(true);
					} else {
						server.setWhitelist(name.equals("on"));
					}
				}
				case "cmd" -> server.command(name, words[2], Arrays.copyOfRange(words, 3, words.length));
				case "" -> {
				}
				default -> System.out.println("Lines: join|move|ban <name>, perm <name> <node>, whitelist on|off|add <name>, cmd <name> <command> [args], stop");
			}
		}
		plugin.onDisable();
	}
}
