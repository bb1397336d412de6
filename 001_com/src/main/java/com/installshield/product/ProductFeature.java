package com.installshield.product;

/**
 * A part of a product that the user can choose; it holds components or references to them.
 */
public class ProductFeature extends GenericSoftwareObject {
}
