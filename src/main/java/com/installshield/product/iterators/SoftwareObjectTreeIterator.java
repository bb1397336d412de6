package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;

/**
 * Returns only software objects and references to them; the beans under other beans are still
 * walked.
 */
public class SoftwareObjectTreeIterator extends WrappingProductTreeIterator {
	public SoftwareObjectTreeIterator(FilteredProductTreeIterator iterator) {
		super(iterator, false);
	}

	boolean show(ProductBean bean) {
		return bean instanceof SoftwareObject || bean instanceof SoftwareObjectReference;
	}
}
