package com.installshield.wizard;

public class WizardTreeIteratorFactory {
	/**
	 * Walks the beans that are instances of the given class. Other beans are passed over but
	 * their children are still walked.
	 */
	public static WizardTreeIterator createClassTypeIterator(final WizardTree tree, final Class type) {
		final StandardWizardTreeIterator all = new StandardWizardTreeIterator(tree);
		return new WizardTreeIterator() {
			public WizardBean begin() {
				return all.begin();
			}

			public WizardBean end() {
				return all.end();
			}

			public WizardBean getNext(WizardBean bean) {
				do
					bean = all.getNext(bean);
				while (bean != null && bean != all.end() && !type.isInstance(bean));
				return bean;
			}

			public WizardBean getPrevious(WizardBean bean) {
				do
					bean = all.getPrevious(bean);
				while (bean != null && bean != all.begin() && !type.isInstance(bean));
				return bean;
			}
		};
	}
}
