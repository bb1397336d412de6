package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;

import java.util.Hashtable;

/**
 * Visits a component once: a later component with the same key (the same component read from
 * another installer's tree) is skipped with its actions.
 */
public class VisitOnceComponentTreeIterator extends WrappingProductTreeIterator {
	private Hashtable visited = new Hashtable();

	public VisitOnceComponentTreeIterator(FilteredProductTreeIterator iterator) {
		super(iterator, true);
	}

	/**
	 * A component without a UID is never taken for another.
	 */
	public boolean accept(ProductBean bean) {
		if (!(bean instanceof ProductComponent) || ((ProductComponent)bean).getKey().getUID() == null)
			return true;
		Object first = visited.get(((ProductComponent)bean).getKey());
		if (first == null)
			visited.put(((ProductComponent)bean).getKey(), bean);
		return first == null || first == bean;
	}
}
