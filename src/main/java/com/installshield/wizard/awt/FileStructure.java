package com.installshield.wizard.awt;

/**
 * One row of an AWTIconListBox: a name and whether it is a directory, which picks the folder or
 * the file icon.
 */
public class FileStructure {
	private String name;
	private boolean directory;

	public FileStructure(String name, boolean directory) {
		this.name = name;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() {
		return directory;
	}
}
