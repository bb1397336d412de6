package com.installshield.product;

/**
 * Stands in the tree for a software object held elsewhere in it, found by key.
 */
public class SoftwareObjectReference extends ProductBean {
	private SoftwareObjectKey key = new SoftwareObjectKey();
	private String name;

	public SoftwareObjectReference() {
	}

	public SoftwareObjectReference(GenericSoftwareObject object) {
		key = object.getKey();
		name = object.getName();
		setDisplayName(object.getDisplayName());
	}

	public SoftwareObjectKey getKey() {
		return key;
	}

	public void setKey(SoftwareObjectKey key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
