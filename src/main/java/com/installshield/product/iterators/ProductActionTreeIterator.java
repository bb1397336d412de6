package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;

/**
 * Returns only product actions; the beans under other beans are still walked.
 */
public class ProductActionTreeIterator extends WrappingProductTreeIterator {
	public ProductActionTreeIterator(FilteredProductTreeIterator iterator) {
		super(iterator, false);
	}

	boolean show(ProductBean bean) {
		return bean instanceof ProductAction;
	}
}
