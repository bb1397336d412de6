/*
 * Tests one wizard bean at a time and answers whether it is accepted.
 */
package com.installshield.wizard;

public interface WizardBeanFilter {
	boolean accept(WizardBean bean);
}
