package com.installshield.wizard;

/**
 * Walks beans in wizard order. begin() and end() are markers outside the tree:
 * getNext(begin()) is the first bean and end() follows the last.
 */
public interface WizardTreeIterator {
	WizardBean begin();

	WizardBean end();

	WizardBean getNext(WizardBean bean);

	WizardBean getPrevious(WizardBean bean);
}
