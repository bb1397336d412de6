package com.installshield.product;

/**
 * The references a software object requires, held as the children of the object itself. The
 * object stays in its own tree, and keys resolve there.
 */
class RequiredTree extends ProductTree {
	private GenericSoftwareObject owner;

	RequiredTree(GenericSoftwareObject owner, ProductBean root) {
		this.owner = owner;
		this.root = root;
	}

	public SoftwareObject resolveKey(SoftwareObjectKey key) {
		return owner.getProductTree() != null ? owner.getProductTree().resolveKey(key) : null;
	}
}
