package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;

/**
 * Skips the software objects whose conditions are not met, with everything under them.
 */
public class ConditionalProductTreeIterator extends WrappingProductTreeIterator {
	public ConditionalProductTreeIterator(FilteredProductTreeIterator iterator) {
		super(iterator, true);
	}

	public boolean accept(ProductBean bean) {
		return !(bean instanceof GenericSoftwareObject) || ((GenericSoftwareObject)bean).conditionsMet();
	}
}
