package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanFilter;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;

/**
 * This ProductTreeIterator returns only those beans that are marked as active.
 */
public class ActiveProductTreeIterator implements FilteredProductTreeIterator, ProductBeanFilter {
	private FilteredProductTreeIterator iter;

	/**
	 * @param iterator the iterator to filter
	 */
	public ActiveProductTreeIterator(FilteredProductTreeIterator iterator) {
		iter = iterator;
		iterator.addFilter(this);
	}
	/**
	 * Return true if this bean should be included in the iterator.
	 * 
	 * @return boolean
	 * @param bean com.installshield.product.ProductBean
	 */
	public boolean accept(ProductBean bean) {
		//if this is a reference, and it refers to an active object, let it pass
		//otherwise, only the "active" status of the bean will determine if it should be visited
		boolean accept = true;
		// A reference whose key does not resolve is accepted, because accept stays true. Only the
		// referenced object's active flag counts, never the reference's own.
		if (bean instanceof SoftwareObjectReference) {
			SoftwareObjectReference ref = (SoftwareObjectReference)bean;
			SoftwareObject obj = bean.getProductTree().resolveKey(ref.getKey());
			if (obj != null) {
				accept = obj.isActive();
			}
		}
		else {
			accept = bean.isActive();
		}
		return accept;
	}
	public void addFilter(ProductBeanFilter filter) {
		iter.addFilter(filter);
	}
	public ProductBean begin() {
		return ((ProductTreeIterator)iter).begin();
	}
	public ProductBean end() {
		return ((ProductTreeIterator)iter).end();
	}
	public ProductBean getNext(ProductBean current) {
		return ((ProductTreeIterator)iter).getNext(current);
	}
	public ProductBean getPrevious(ProductBean current) {
		return ((ProductTreeIterator)iter).getPrevious(current);
	}
	public void removeFilter(ProductBeanFilter filter) {
		iter.removeFilter(filter);
	}
}
