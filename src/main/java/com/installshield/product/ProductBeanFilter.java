/*
 * Accepts or rejects a bean; filtered iterators need every filter's yes.
 */
package com.installshield.product;

public interface ProductBeanFilter {
	boolean accept(ProductBean bean);
}
