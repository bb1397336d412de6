package com.installshield.product;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A condition on a software object. An immutable one is evaluated once, before the others.
 */
public abstract class ProductBeanCondition {
	private GenericSoftwareObject productBean;

	public GenericSoftwareObject getProductBean() {
		return productBean;
	}

	public void setProductBean(GenericSoftwareObject productBean) {
		this.productBean = productBean;
	}

	public boolean isImmutable() {
		return false;
	}

	public abstract boolean evaluate();

	/**
	 * The internal category names this condition needs; none here.
	 */
	public Dictionary buildCategories() {
		return new Hashtable();
	}

	/**
	 * Puts what the condition needs at run time; the builder has already put its class.
	 */
	public void build(ProductBuilderSupport support) {
	}
}
