package com.installshield.product;

import com.installshield.product.iterators.OrderedProductTreeIterator;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.Log;

/**
 * The iterators the product runtime walks trees with.
 */
public class ProductTreeIteratorFactory {
	/**
	 * The direct children of the bean, in order.
	 */
	public static ProductTreeIterator createChildIterator(final ProductBean parent) {
		StandardProductTreeIterator iter = new StandardProductTreeIterator(parent, false);
		iter.addFilter(new ProductBeanFilter() {
			public boolean accept(ProductBean bean) {
				return bean.getProductTree().getParent(bean) == parent;
			}
		});
		return iter;
	}

	/**
	 * The components under root in install order; see OrderedProductTreeIterator.
	 */
	public static ProductTreeIterator createOrderedComponentIterator(ProductBean root, ProductTreeSource source, Log log, boolean inclMultiIter) {
		return new OrderedProductTreeIterator(root, source, log, inclMultiIter);
	}

	/**
	 * The RequiredAssembly beans of the tree, in tree order.
	 */
	public static ProductTreeIterator createStandardAssemblyIterator(ProductTree tree) {
		return new StandardProductTreeIterator(tree) {
			public ProductBean getNext(ProductBean bean) {
				ProductBean next = super.getNext(bean);
				while (next != null && next != end() && !(next instanceof RequiredAssembly))
					next = super.getNext(next);
				return next;
			}

			public ProductBean getPrevious(ProductBean bean) {
				ProductBean prev = super.getPrevious(bean);
				while (prev != null && prev != begin() && !(prev instanceof RequiredAssembly))
					prev = super.getPrevious(prev);
				return prev;
			}
		};
	}
}
