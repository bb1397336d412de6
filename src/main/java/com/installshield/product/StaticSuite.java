package com.installshield.product;

/**
 * The root of a product tree that installs several products together, as one.
 */
public class StaticSuite extends GenericSoftwareObject {
}
