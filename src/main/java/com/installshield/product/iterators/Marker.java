package com.installshield.product.iterators;

import com.installshield.product.ProductBean;

/**
 * The begin() and end() beans of an OrderedProductTreeIterator: outside any tree.
 */
class Marker extends ProductBean {
	Marker(OrderedProductTreeIterator iterator) {
	}
}
