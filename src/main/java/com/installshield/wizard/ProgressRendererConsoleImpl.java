package com.installshield.wizard;

import com.installshield.util.Progress;
import com.installshield.wizard.console.ConsoleProgressRendererImpl;

/**
 * The console view of a plain ProgressRenderer: prints each message on the UI's terminal.
 */
public class ProgressRendererConsoleImpl extends ConsoleProgressRendererImpl {
	public void updateProgress(Progress progress) {
		getConsoleWizardUI().getTTY().printLine(progress.getLastMessage());
	}
}
