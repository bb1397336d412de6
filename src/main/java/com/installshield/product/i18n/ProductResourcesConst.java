package com.installshield.product.i18n;

/**
 * Goes into every built installer with a product, beside the ProductResources bundle of this
 * package.
 */
public class ProductResourcesConst {
}
