package com.installshield.product;

/**
 * A reference to a component.
 */
public class ProductComponentReference extends SoftwareObjectReference {
}
