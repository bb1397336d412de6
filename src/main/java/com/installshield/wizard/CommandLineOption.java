package com.installshield.wizard;

/**
 * A command-line switch: "-" followed by the name.
 */
public class CommandLineOption {
	private String name;

	public CommandLineOption(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
