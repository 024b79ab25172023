/*
 * Two team colours that Teams.addToTeam uses to choose a list.
 */
package me.lanriLix;

public enum TeamType {
	RED, BLUE;
}
