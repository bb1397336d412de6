package com.installshield.wizardx.ui;

import java.util.EventObject;

/**
 * An option of a choice was selected or cleared: its text, its index and its new state.
 */
public class ChoiceComponentEvent extends EventObject {
	private String text;
	private int index;
	private boolean selected;

	public ChoiceComponentEvent(Object source, String text, int index, boolean selected) {
		super(source);
		this.text = text;
		this.index = index;
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public int getIndex() {
		return index;
	}

	public boolean isSelected() {
		return selected;
	}
}
