/*
 * Keeps static red and blue lists of player names, shared by all code in the process. addToTeam
 * appends the name to the list picked by the team type, and it does not check for duplicates.
 */
package me.lanriLix;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class Teams {
	
	private static List<String> redTeam = new ArrayList<>();
	private static List<String> blueTeam = new ArrayList<>();
	
	public static void addToTeam(TeamType type, Player player) {
		switch(type) {
		case BLUE:
			blueTeam.add(player.getName());
			break;
		case RED:
			redTeam.add(player.getName());
			break;
		default:
			break;
		}
	}

}
