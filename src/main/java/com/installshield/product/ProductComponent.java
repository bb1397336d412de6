package com.installshield.product;

/**
 * The unit that is installed: its children are the product actions that install it.
 */
public class ProductComponent extends GenericSoftwareObject {
}
