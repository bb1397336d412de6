package com.installshield.wizard.service;

/**
 * A string resolver method named in /services.xml: its class and the context it serves in.
 */
public class StringResolverMethodDef {
	private String className;
	private int context;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getContext() {
		return context;
	}

	public void setContext(int context) {
		this.context = context;
	}
}
