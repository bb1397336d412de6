package com.installshield.product;

/**
 * A bean under a component that does part of its install, replace and uninstall; by default
 * each does nothing.
 */
public class ProductAction extends ProductBean {
	public void install(ProductActionSupport support) throws ProductException {
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
	}

	public void replace(ProductAction previousBean, ProductActionSupport support) throws ProductException {
	}
}
