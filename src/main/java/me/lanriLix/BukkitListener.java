/*
 * Reacts to player events using the two flags on the shared EasyMessenger instance. While freeze
 * is set, each move puts the player back at their own location and world changes are logged. While
 * chat is set, chat from non-op players is cancelled. Game mode changes are logged whatever the
 * flags hold.
 */
package me.lanriLix;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class BukkitListener implements Listener{
	
	public static Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Static, so every listener shares the last plugin handed to the constructor; the event
	 * handlers read freeze and chat through it.
	 */
	public static EasyMessenger plugin;

	public BukkitListener(EasyMessenger instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e)
	{
		if(plugin.freeze)
		{
			final Player player = e.getPlayer();
			// Teleporting the player to their own location holds them where the event found them,
			// so a frozen move does not stick.
			player.teleport(player);
		}
    }
	
	@EventHandler
	public void onGamemodeChange(PlayerGameModeChangeEvent e) {
	    Player player = e.getPlayer();
	    logger.info(ChatColor.RED + "[EasyMessenger] " + player.getName() + " Has Changed their gamemode to: " + e.getNewGameMode());
	}
	
	@EventHandler
	public void ChangeWorldMessage(PlayerChangedWorldEvent e)
	{
		final Player player = e.getPlayer();
		if(plugin.freeze)
			logger.info(ChatColor.RED + player.getName() + "Has Changed from world to :" + player.getWorld());
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e)
	{
		if(plugin.chat)
		{
			final Player player = e.getPlayer();
			if(!player.isOp())
			{
				// The cancelled message never reaches other players; ops skip this block and chat
				// normally.
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "Admin has disabled chat.");
			}
		}
	}
	
}
