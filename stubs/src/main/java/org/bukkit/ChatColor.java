// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit;

public enum ChatColor {
	RESET('r'), BOLD('l'), AQUA('b'), DARK_RED('4'), GOLD('6'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
