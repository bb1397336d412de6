package com.installshield.wizard;

import com.installshield.util.UserInputRequest;

/**
 * The user interface a wizard runs in. showPanel returns the user's move: WizardPanel.NEXT,
 * PREVIOUS or CANCEL.
 */
public interface WizardUI {
	String getName();

	/**
	 * The wizard given to initialize.
	 */
	Wizard getWizard();

	void initialize(Wizard wizard);

	int showPanel(WizardPanel panel, WizardBeanEvent event);

	/**
	 * Shows the renderer's view while an action runs and returns it, for the action to send its
	 * progress to; null when the UI has no view for it.
	 */
	ProgressRendererImpl showProgress(ProgressRenderer renderer);

	void setBusy();

	void clearBusy();

	void displayUserMessage(String title, String message, int messageType);

	UserInputRequest userInputRequested(UserInputRequest request);

	void shutdown();
}
