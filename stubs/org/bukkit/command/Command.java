// Stand-in of the Bukkit API, only what EasyMessenger calls; a real server brings its own.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	/** The name in plugin.yml, whichever alias was typed. */
	public String getName() {
		return name;
	}
}
