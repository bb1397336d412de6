/*
 * A tree iterator whose walk can be narrowed by adding or removing bean filters.
 */
package com.installshield.wizard;

public interface FilteredWizardTreeIterator extends WizardTreeIterator {
	void addFilter(WizardBeanFilter filter);

	void removeFilter(WizardBeanFilter filter);
}
