// Stand-in of the Bukkit API, only what EasyMessenger calls; a real server brings its own.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	/** Every text this player was sent, for tests to read. */
	public final List<String> received = new ArrayList<>();
	/** What a permissions plug-in would grant or deny; set by tests. */
	public final Map<String, Boolean> permissions = new HashMap<>();
	/** Set by teleport, so the server knows a listener moved the player during an event. */
	public boolean teleported;
	private final String name;
	private final boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private World world = new World("world");
	private double[] position = new double[3];

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	@Override
	public void sendMessage(String message) {
		received.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	/** Without an entry in permissions, ops have every permission and other players none. */
	@Override
	public boolean hasPermission(String permission) {
		return permissions.getOrDefault(permission, op);
	}

	@Override
	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean isOnline() {
		return true;
	}

	public boolean isFlying() {
		return false;
	}

	public boolean isBanned() {
		return false;
	}

	public float getExp() {
		return 0;
	}

	public float getFlySpeed() {
		return 0.1f;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public String getPosition() {
		return position[0] + " " + position[1] + " " + position[2];
	}

	public void setPosition(double x, double y, double z) {
		position = new double[] {x, y, z};
	}

	/** Moves this player to where the other one stands. */
	public void teleport(Player destination) {
		position = destination.position.clone();
		world = destination.world;
		teleported = true;
	}
}
