/*
 * Holds the renderer and the console UI that ConsoleWizardUI.showProgress sets on each new
 * instance before it calls initialize, so a subclass's updateProgress can print each Progress
 * through getConsoleWizardUI().getTTY().
 */
package com.installshield.wizard.console;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;

/**
 * The console view of a ProgressRenderer; subclasses print the progress on the UI's terminal.
 */
public abstract class ConsoleProgressRendererImpl implements ProgressRendererImpl {
	private ProgressRenderer renderer;
	private ConsoleWizardUI ui;

	public void setProgressRenderer(ProgressRenderer renderer) {
		this.renderer = renderer;
	}

	public ProgressRenderer getProgressRenderer() {
		return renderer;
	}

	public void setConsoleWizardUI(ConsoleWizardUI ui) {
		this.ui = ui;
	}

	public ConsoleWizardUI getConsoleWizardUI() {
		return ui;
	}

	/**
	 * Empty here; a subclass may override it, and both fields are already set when it runs.
	 */
	public void initialize() {
	}

	public abstract void updateProgress(Progress progress);
}
