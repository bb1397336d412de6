package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A component of an extended panel. In the window createComponentUI builds what it shows; in
 * console mode it is never built and the panel hands it the TTY instead.
 */
public abstract class AbstractUIComponent extends JPanel {
	private TTYDisplay tty = null;

	public AbstractUIComponent() {
		super(new BorderLayout());
		setOpaque(false);
	}

	public TTYDisplay getTTYDisplay() {
		return tty;
	}

	public void setTTYDisplay(TTYDisplay tty) {
		this.tty = tty;
	}

	public abstract void createComponentUI();
}
