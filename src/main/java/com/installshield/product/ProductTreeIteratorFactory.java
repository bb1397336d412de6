package com.installshield.product;

import com.installshield.product.iterators.ActiveProductTreeIterator;
import com.installshield.product.iterators.ConditionalProductTreeIterator;
import com.installshield.product.iterators.MultiProductTreeIterator;
import com.installshield.product.iterators.OrderedProductTreeIterator;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;

import java.util.Hashtable;
import java.util.Vector;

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

	/**
	 * The software objects and references under root, root first, that an install takes in:
	 * the active ones whose conditions are met, under parents that are too. With resolveRefs the
	 * trees of the installers that dynamic references name are entered; with excludeRoot the
	 * root is left out. The registry is not consulted here: the visitor checks each object.
	 */
	public static ProductTreeIterator createInstallableComponentIterator(ProductBean root, RegistryService registry, ProductTreeSource source, Log log, boolean resolveRefs, boolean excludeRoot) {
		FilteredProductTreeIterator iter = new StandardProductTreeIterator(root, !excludeRoot);
		if (resolveRefs)
			iter = new MultiProductTreeIterator((BaseProductTreeIterator)iter, source, log);
		return new SoftwareObjectTreeIterator(new ConditionalProductTreeIterator(new ActiveProductTreeIterator(iter)));
	}

	/**
	 * The software objects and references under root whose bean ids the table holds, active or
	 * not: the table says what an install takes in. The beans under one that is not in it are
	 * still walked.
	 */
	public static ProductTreeIterator createVirtualInstallableComponentIterator(ProductBean root, ProductTreeSource source, Log log, boolean resolveRefs, boolean excludeRoot, final Hashtable virtualStates) {
		BaseProductTreeIterator base = new StandardProductTreeIterator(root, !excludeRoot);
		final ProductTreeIterator iter = resolveRefs ? (ProductTreeIterator)new MultiProductTreeIterator(base, source, log) : base;
		return new ProductTreeIterator() {
			public ProductBean begin() {
				return iter.begin();
			}

			public ProductBean end() {
				return iter.end();
			}

			public ProductBean getNext(ProductBean bean) {
				ProductBean next = iter.getNext(bean);
				while (next != null && next != end() && !taken(next))
					next = iter.getNext(next);
				return next;
			}

			public ProductBean getPrevious(ProductBean bean) {
				ProductBean prev = iter.getPrevious(bean);
				while (prev != null && prev != begin() && !taken(prev))
					prev = iter.getPrevious(prev);
				return prev;
			}

			private boolean taken(ProductBean bean) {
				return (bean instanceof SoftwareObject || bean instanceof SoftwareObjectReference) && virtualStates.containsKey(bean.getBeanId());
			}
		};
	}

	/**
	 * The references the object requires, in order; with recursive also those that the objects
	 * they name require. Each key comes once.
	 */
	public static ProductTreeIterator createProductBeansRequiredBySoftwareObjectIterator(GenericSoftwareObject obj, boolean recursive) {
		final Vector list = new Vector();
		list.addElement(new ProductBean());
		addRequired(obj, recursive, list);
		list.addElement(new ProductBean());
		return new ProductTreeIterator() {
			public ProductBean begin() {
				return (ProductBean)list.firstElement();
			}

			public ProductBean end() {
				return (ProductBean)list.lastElement();
			}

			public ProductBean getNext(ProductBean bean) {
				int i = list.indexOf(bean);
				return i >= 0 && bean != end() ? (ProductBean)list.elementAt(i + 1) : null;
			}

			public ProductBean getPrevious(ProductBean bean) {
				int i = list.indexOf(bean);
				return i > 0 ? (ProductBean)list.elementAt(i - 1) : null;
			}
		};
	}

	private static void addRequired(GenericSoftwareObject obj, boolean recursive, Vector list) {
		SoftwareObjectReference[] refs = obj.getRequired();
		for (int i = 0; i < refs.length; i++) {
			boolean listed = false;
			for (int j = 1; j < list.size(); j++)
				listed |= ((SoftwareObjectReference)list.elementAt(j)).getKey().equals(refs[i].getKey());
			if (listed)
				continue;
			list.addElement(refs[i]);
			SoftwareObject required = obj.getProductTree() != null ? obj.getProductTree().resolveKey(refs[i].getKey()) : null;
			if (recursive && required instanceof GenericSoftwareObject)
				addRequired((GenericSoftwareObject)required, true, list);
		}
	}
}
