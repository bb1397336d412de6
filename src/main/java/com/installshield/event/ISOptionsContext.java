package com.installshield.event;

import com.installshield.wizard.OptionsTemplateEntry;

import java.util.Vector;

/**
 * Collects a dialog's options file entries: type 1 a template, type 2 a record of the current
 * values.
 */
public class ISOptionsContext {
	private int type;
	private Vector entries = new Vector();

	public ISOptionsContext(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void addEntry(OptionsTemplateEntry entry) {
		entries.addElement(entry);
	}

	public OptionsTemplateEntry[] getEntries() {
		OptionsTemplateEntry[] result = new OptionsTemplateEntry[entries.size()];
		entries.copyInto(result);
		return result;
	}
}
