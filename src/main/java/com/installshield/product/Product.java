package com.installshield.product;

/**
 * The root of a product tree: the product that is installed.
 */
public class Product extends GenericSoftwareObject {
}
