package com.installshield.beans.editors;

import java.awt.Component;
import java.beans.PropertyEditor;

/**
 * A control that edits the value of a PropertyEditor. The host shows getComponent() under
 * getTitle(), fills it with readFromEditor and stores the edit with writeToEditor.
 */
public interface EditorUI {

	Component getComponent();

	String getTitle();

	void readFromEditor(PropertyEditor pe);

	void writeToEditor(PropertyEditor pe);

	/**
	 * True when the host may drop the edit without calling writeToEditor.
	 */
	boolean supportsCancel();
}
