package com.installshield.product;

/**
 * What a product bean's build step is given; the builder passes one that is also an
 * ArchiveBuilderSupport.
 */
public class ProductBuilderSupport {
}
