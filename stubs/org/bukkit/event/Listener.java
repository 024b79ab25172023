// Stand-in of the Bukkit API, only what EasyMessenger calls; a real server brings its own.
package org.bukkit.event;

public interface Listener {
}
