// Stand-in of the Bukkit API, only what EasyMessenger calls; a real server brings its own.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
