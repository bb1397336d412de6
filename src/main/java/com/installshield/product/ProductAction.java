package com.installshield.product;

/**
 * A bean under a component that does part of its install, replace and uninstall; by default
 * each does nothing, and so does its build, and it needs no bytes on disk.
 */
public class ProductAction extends ProductBean implements ProductBuilder {
	public void build(ProductBuilderSupport support) {
	}

	public void install(ProductActionSupport support) throws ProductException {
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
	}

	public void replace(ProductAction previousBean, ProductActionSupport support) throws ProductException {
	}

	public RequiredBytesTable getRequiredBytes() throws ProductException {
		return new RequiredBytesTable();
	}

	public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {
		return new RequiredBytesTable();
	}
}
