// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

	private final String name;
	private boolean op;
	private final List<String> received = new ArrayList<>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	// Only an operator has the permissions
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	// Printed and kept without colour codes
	public void sendMessage(String message) {
		String text = message.replaceAll("\u00a7.", "");
		received.add(text);
		System.out.println("to " + name + ": " + text);
	}

	public List<String> getReceived() {
		return received;
	}
}
