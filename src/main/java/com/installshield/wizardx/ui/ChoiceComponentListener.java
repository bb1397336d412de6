/*
 * Receives a ChoiceComponentEvent each time an option of a choice is selected or cleared.
 */
package com.installshield.wizardx.ui;

import java.util.EventListener;

public interface ChoiceComponentListener extends EventListener {
	void choiceComponentStateChanged(ChoiceComponentEvent event);
}
