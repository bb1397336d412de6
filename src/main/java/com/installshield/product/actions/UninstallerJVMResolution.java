/*
 * A JVM resolution action for the product uninstaller that starts inactive. When built, it also
 * puts its bean info class and its parent class into the archive; its resolve-on-reinstalls flag
 * defaults to true and is only stored here.
 */
package com.installshield.product.actions;

public class UninstallerJVMResolution extends JVMResolution {
	private boolean resolveOnReinstalls = true;
	static Class uninstallerJVMResolutionBeanInfoClass;
	static Class jvmResolutionClass;


	public UninstallerJVMResolution() {
		super();
		// The action stays inactive until setActive(true) is called.
		setActive(false);
		setDisplayName("Product Uninstaller JVM Resolution");
	}

	public void build( com.installshield.product.ProductBuilderSupport support) {
		super.build(support);
		// Each Class is looked up on first use and cached in its static field. Exceptions here are
		// logged as errors, not thrown, but a NoClassDefFoundError from a missing class is not
		// caught.
		try {
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass(((uninstallerJVMResolutionBeanInfoClass != null) ? uninstallerJVMResolutionBeanInfoClass : (uninstallerJVMResolutionBeanInfoClass = classForName("com.installshield.product.actions.UninstallerJVMResolutionBeanInfo"))).getName());
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass(((jvmResolutionClass != null) ? jvmResolutionClass : (jvmResolutionClass = classForName("com.installshield.product.actions.JVMResolution"))).getName());
		}
		catch ( Exception e ) {
			((com.installshield.archive.ArchiveBuilderSupport)support).logEvent(this, "err", e);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no throws clause.
	 */
	static java.lang.Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	public boolean getResolveOnReinstalls() {
		return resolveOnReinstalls;
	}

	public void setResolveOnReinstalls( boolean resolveOnReinstalls ) {
		this.resolveOnReinstalls = resolveOnReinstalls;
	}

	public String toString() {
		return "Product Uninstaller JVM Resolution";
	}
}
