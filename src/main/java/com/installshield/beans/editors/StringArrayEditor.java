package com.installshield.beans.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for String[] properties. Its custom editor is a StringArrayEditorUI holding
 * the current value; the host calls that UI's writeToEditor(this) to store the edited array.
 */
public class StringArrayEditor extends PropertyEditorSupport {

	public boolean supportsCustomEditor() {
		return true;
	}

	/**
	 * A null value opens an empty list.
	 */
	public Component getCustomEditor() {
		StringArrayEditorUI ui = new StringArrayEditorUI();
		if (getValue() != null) {
			ui.readFromEditor(this);
		}
		return ui;
	}
}
