package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

/**
 * A wizard UI that shows its panels in a window with Back and Next buttons. Panels that want the
 * buttons themselves reach them through the navigation controller.
 */
public abstract class AWTWizardUI implements WizardUI {
	public abstract NavigationController getNavigationController();
}
