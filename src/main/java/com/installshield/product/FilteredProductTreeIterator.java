package com.installshield.product;

/**
 * An iterator that skips the beans one of its filters rejects.
 */
public interface FilteredProductTreeIterator extends ProductTreeIterator {
	void addFilter(ProductBeanFilter filter);

	void removeFilter(ProductBeanFilter filter);
}
