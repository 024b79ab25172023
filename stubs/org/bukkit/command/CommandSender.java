// Stand-in of the Bukkit API, only what EasyMessenger calls; a real server brings its own.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);

	String getName();
}
