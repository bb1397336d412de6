package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanFilter;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;

/**
 * This iterator visits beans that specify a locale 
 * but not those under a bean that specifies a locale.
 */

public class HasLocaleTreeIterator implements FilteredProductTreeIterator, ProductBeanFilter {
	private FilteredProductTreeIterator iter;
	
	/**
	 * Two rules combine. accept() drops beans that have an ancestor with a locale, and
	 * getNext()/getPrevious() also skip beans that have no locale of their own.
	 */
	public HasLocaleTreeIterator(FilteredProductTreeIterator iterator) {
		iter = iterator;
		iterator.addFilter(this);
	}
	/** 
	 * Return true if this bean should be included in the iterator.
	 */
	public boolean accept(ProductBean bean) {
		return(!ancestorHasLocale(bean));
	}
	/** 
	 * @param filter com.installshield.product.ProductBeanFilter
	 */
	public void addFilter(ProductBeanFilter filter) {
		iter.addFilter(filter);
	}
	/** 
	 * Determines if an ancestor of this bean has a locale specified.
	 */
	private boolean ancestorHasLocale(ProductBean bean) {
		boolean ancestorHasLocale = false;

		ProductTree tree = bean.getProductTree();
		ProductBean parent = tree.getParent(bean);
		// Stops at the first ancestor with a locale. The bean itself is never checked here. Each
		// parent's own tree is used to find the next parent.
		while (parent != null && !ancestorHasLocale) {
			ancestorHasLocale = hasLocale(parent);
			tree = parent.getProductTree();
			parent = tree.getParent(parent);
		}
		 
		return ancestorHasLocale;
	}
	public ProductBean begin() {
		return ((ProductTreeIterator)iter).begin();
	}
	public ProductBean end() {
		return ((ProductTreeIterator)iter).end();
	}
	public ProductBean getNext(ProductBean current) {
		// pass to contained iterator
		ProductBean bean = ((ProductTreeIterator)iter).getNext(current);

		// loop while not end and bean does not have locale
		while ((bean != end()) && !hasLocale(bean)) {
			// get the next
			bean = ((ProductTreeIterator)iter).getNext(bean);
		}
		
		return bean;
	}
	public ProductBean getPrevious(ProductBean current) {
		// pass to contained iterator
		ProductBean bean = ((ProductTreeIterator)iter).getPrevious(current);

		// loop while not begin and bean does not have locale
		while ((bean != begin()) && !hasLocale(bean)) {
			// get the previous
			bean = ((ProductTreeIterator)iter).getPrevious(bean);
		}
		
		return bean;
	}
	/** 
	 * Determines if this bean, or the object it references, has a locale specified.
	 * @return boolean
	 * @param bean com.installshield.product.ProductBean
	 */
	private boolean hasLocale(ProductBean bean) {
		boolean hasLocale = false;
		// A reference whose key does not resolve counts as having no locale, and so does any bean
		// that is neither an object nor a reference.
		if (bean instanceof SoftwareObject) {
			hasLocale = (((SoftwareObject)bean).getLocale() != null);
		}
		else if (bean instanceof SoftwareObjectReference) { 
			SoftwareObjectReference ref = (SoftwareObjectReference)bean;
			SoftwareObject obj = bean.getProductTree().resolveKey(ref.getKey());
			if (obj != null) {
				hasLocale = (obj.getLocale() != null);
			}
		}
		return hasLocale;
	}
	/** 
	 * @param filter com.installshield.product.ProductBeanFilter
	 */
	public void removeFilter(ProductBeanFilter filter) {
		iter.removeFilter(filter);
	}
}
