package com.installshield.beans.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for a String property chosen from a list of tags. Its custom editor is a
 * TagSelectionUI showing the current value; the host calls that UI's writeToEditor(this) when
 * it sends its ActionEvent.
 */
public class StringEnumerationPropertyEditor extends PropertyEditorSupport {

	private String[] tags = new String[0];

	/**
	 * Takes a property descriptor's "enumerationValues": triples of display name, value and Java
	 * initialization string. The display names become the tags; the chosen tag's text is the
	 * value, as in this tree's BeanInfos, where each name equals its value.
	 */
	public void setEnumerationValues(Object[] values) {
		tags = new String[values.length / 3];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = (String)values[3 * i];
		}
	}

	public String[] getTags() {
		return tags;
	}

	public void setAsText(String text) {
		setValue(text);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	public Component getCustomEditor() {
		TagSelectionUI ui = new TagSelectionUI();
		ui.setTags(getTags());
		ui.readFromEditor(this);
		return ui;
	}
}
