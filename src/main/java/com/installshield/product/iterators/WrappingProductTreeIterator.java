package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanFilter;

/**
 * Passes every call to the iterator it wraps. A subclass either adds itself to that iterator as
 * a filter (accept; a rejected bean is skipped with everything under it) or only steps over the
 * beans that show rejects.
 */
abstract class WrappingProductTreeIterator implements FilteredProductTreeIterator, ProductBeanFilter {
	private FilteredProductTreeIterator iter;

	WrappingProductTreeIterator(FilteredProductTreeIterator iterator, boolean filter) {
		iter = iterator;
		if (filter)
			iterator.addFilter(this);
	}

	public boolean accept(ProductBean bean) {
		return true;
	}

	boolean show(ProductBean bean) {
		return true;
	}

	public void addFilter(ProductBeanFilter filter) {
		iter.addFilter(filter);
	}

	public void removeFilter(ProductBeanFilter filter) {
		iter.removeFilter(filter);
	}

	public ProductBean begin() {
		return iter.begin();
	}

	public ProductBean end() {
		return iter.end();
	}

	public ProductBean getNext(ProductBean current) {
		ProductBean bean = iter.getNext(current);
		while (bean != null && bean != end() && !show(bean))
			bean = iter.getNext(bean);
		return bean;
	}

	public ProductBean getPrevious(ProductBean current) {
		ProductBean bean = iter.getPrevious(current);
		while (bean != null && bean != begin() && !show(bean))
			bean = iter.getPrevious(bean);
		return bean;
	}
}
