// Stand-in of a game server, not a real one: it loads the plug-in named by plugin.yml, keeps the
// players that a person joins at its console, and hands their commands, chat and moves to the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private static final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<Player> players = new ArrayList<>();
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/** Loads the plug-in that plugin.yml on the class path names, with its data in plugins/NAME, and enables it. */
	public Server() throws ReflectiveOperationException {
		Bukkit.setServer(this);
		description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Returns the live, modifiable list, whereas Bukkit's getOnlinePlayers returns an unmodifiable
	 * collection.
	 */
	public List<Player> getOnlinePlayers() {
		return players;
	}

	/**
	 * Returns nothing, unlike Bukkit, where broadcastMessage returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players) {
			player.sendMessage(message);
		}
	}

	public void tick() {
		scheduler.tick();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Runs a typed command such as "/emm Steve hi" for the player. */
	public void dispatch(Player sender, String line) {
		String[] words = line.substring(1).split(" +");
		String label = words[0].toLowerCase();
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			Object aliases = command.getValue().get("aliases");
			if (command.getKey().equals(label) || aliases instanceof List && ((List<?>) aliases).contains(label)) {
				try {
					if (!plugin.onCommand(sender, new Command(command.getKey()), label, args)) {
						sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", label));
					}
				} catch (RuntimeException e) {
					sender.sendMessage("An internal error occurred while attempting to perform this command");
					logger.log(Level.SEVERE, "Exception executing command '" + label + "'", e);
				}
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	/** Handles one console line; false once the server stops. */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) {
			stop();
			return false;
		}
		if (words[0].equals("join")) {
			players.add(new Player(words[1], words.length > 2 && words[2].equals("op")));
			System.out.println(words[1] + " joined the game");
			return true;
		}
		boolean action = List.of("move", "gamemode", "world").contains(words[0]);
		Player player = Objects.requireNonNull(Bukkit.getPlayerExact(words[action ? 1 : 0]), "no such player online");
		switch (words[0]) {
		case "move":
			// This PlayerMoveEvent cannot be cancelled, so a move is undone only if a listener
			// teleports the player during the event; in Bukkit a listener can cancel
			// PlayerMoveEvent.
			player.teleported = false;
			pluginManager.callEvent(new PlayerMoveEvent(player));
			if (!player.teleported) {
				player.setPosition(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			}
			System.out.println(player.getName() + " is at " + player.getPosition());
			break;
		case "gamemode":
			GameMode mode = GameMode.valueOf(words[2].toUpperCase());
			// The new mode is applied whatever listeners do, whereas Bukkit's
			// PlayerGameModeChangeEvent can be cancelled to keep the old mode.
			pluginManager.callEvent(new PlayerGameModeChangeEvent(player, mode));
			player.setGameMode(mode);
			break;
		case "world":
			player.setWorld(new World(words[2]));
			pluginManager.callEvent(new PlayerChangedWorldEvent(player));
			break;
		default:
			String text = line.trim().substring(words[0].length()).trim();
			if (text.startsWith("/")) {
				dispatch(player, text);
			} else {
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player);
				pluginManager.callEvent(chat);
				if (!chat.isCancelled()) {
					broadcastMessage("<" + player.getName() + "> " + text);
				}
			}
		}
		return true;
	}

	/** The console: ticks 20 times a second and handles each typed line between ticks. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (java.io.IOException e) {
				logger.log(Level.WARNING, "Console closed", e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		Server server = new Server();
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null) {
				server.tick();
			} else if (!line.isBlank()) {
				try {
					if (!server.handle(line)) {
						return;
					}
				} catch (RuntimeException e) {
					System.out.println("Not understood: " + line + " (" + e + ")");
				}
			}
		}
	}
}
