package com.installshield.product;

import java.util.Vector;

/**
 * An iterator over the beans under a root that can be moved to another root (for instance into
 * another installer's tree), keeping its markers and filters.
 */
public abstract class BaseProductTreeIterator implements FilteredProductTreeIterator {
	private ProductBean root;
	private Vector filters = new Vector();

	protected BaseProductTreeIterator(ProductBean root) {
		this.root = root;
	}

	public ProductBean getRoot() {
		return root;
	}

	public void setRoot(ProductBean root) {
		this.root = root;
	}

	public void addFilter(ProductBeanFilter filter) {
		filters.addElement(filter);
	}

	public void removeFilter(ProductBeanFilter filter) {
		filters.removeElement(filter);
	}

	/**
	 * A bean passes only if every filter accepts it.
	 */
	protected boolean accept(ProductBean bean) {
		synchronized (filters) {
			for (int i = 0; i < filters.size(); i++) {
				if (!((ProductBeanFilter)filters.elementAt(i)).accept(bean))
					return false;
			}
		}
		return true;
	}
}
