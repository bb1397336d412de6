package com.installshield.wizard;

/**
 * A bean that describes how the progress of a running action is shown. Its view in a UI is the
 * class named like the renderer (or its nearest superclass that has one) plus "SwingImpl" or
 * "ConsoleImpl"; the views of this plain renderer show each message a line.
 */
public class ProgressRenderer extends WizardBean {
	public Class getProgressRendererImpl(String uiType) {
		String suffix = uiType.equals("swing") ? "SwingImpl" : "ConsoleImpl";
		for (Class c = getClass(); c != WizardBean.class; c = c.getSuperclass()) {
			try {
				return Class.forName(c.getName() + suffix, true, c.getClassLoader());
			}
			catch (ClassNotFoundException e) {
			}
		}
		return null;
	}
}
