package com.installshield.product;

/**
 * A product bean, or a value kept in one, that puts what it needs at run time into the
 * installer when the product is built.
 */
public interface ProductBuilder {
	void build(ProductBuilderSupport support);
}
