package com.installshield.product;

/**
 * Walks product beans in some order. begin() and end() are markers outside the tree:
 * getNext(begin()) is the first bean and end() follows the last.
 */
public interface ProductTreeIterator {
	ProductBean begin();

	ProductBean end();

	ProductBean getNext(ProductBean bean);

	ProductBean getPrevious(ProductBean bean);
}
