package com.installshield.product;

/**
 * A bean with an install location of its own; a relative one is taken relative to its parent's.
 */
public interface Locatable {
	String getInstallLocation();
}
