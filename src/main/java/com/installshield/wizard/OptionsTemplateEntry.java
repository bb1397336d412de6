package com.installshield.wizard;

/**
 * One block of an options file: a title, its documentation and the option lines.
 */
public class OptionsTemplateEntry {
	private String title;
	private String documentation;
	private String value;

	public OptionsTemplateEntry(String title, String documentation, String value) {
		this.title = title;
		this.documentation = documentation;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getDocumentation() {
		return documentation;
	}

	public String getValue() {
		return value;
	}
}
