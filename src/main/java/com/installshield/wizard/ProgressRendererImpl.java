package com.installshield.wizard;

import com.installshield.util.Progress;

/**
 * The view of a ProgressRenderer in one kind of UI, made by WizardUI.showProgress. The action
 * that runs sends it its Progress each time that changes, from the wizard's thread.
 */
public interface ProgressRendererImpl {
	void setProgressRenderer(ProgressRenderer renderer);

	ProgressRenderer getProgressRenderer();

	void initialize();

	void updateProgress(Progress progress);
}
