package com.installshield.product;

/**
 * Walks the beans under a root depth first, parent before children, skipping the beans a filter
 * rejects together with everything under them. begin() and end() are marker beans outside the
 * tree; they stay the same when the iterator is moved to another root.
 */
public class StandardProductTreeIterator extends BaseProductTreeIterator {
	private ProductBean begin = new ProductBean();
	private ProductBean end = new ProductBean();
	private boolean includeRoot;

	public StandardProductTreeIterator(ProductTree tree) {
		this(tree.getRoot());
	}

	public StandardProductTreeIterator(ProductBean root) {
		this(root, true);
	}

	/**
	 * With includeRoot false only the beans under the root are walked, whether the filters
	 * accept the root or not.
	 */
	public StandardProductTreeIterator(ProductBean root, boolean includeRoot) {
		super(root);
		this.includeRoot = includeRoot;
	}

	public ProductBean begin() {
		return begin;
	}

	public ProductBean end() {
		return end;
	}

	/**
	 * Null for null and end().
	 */
	public ProductBean getNext(ProductBean source) {
		if (source == null || source == end)
			return null;
		ProductBean root = getRoot();
		if (source == begin) {
			if (includeRoot)
				return accept(root) ? root : end;
			source = root;
		}
		ProductBean next = nextAccepted(child(source, true));
		while (next == null && source != root && source != null) {
			next = nextAccepted(sibling(source, true));
			source = parent(source);
		}
		return next != null ? next : end;
	}

	/**
	 * Null for null and begin().
	 */
	public ProductBean getPrevious(ProductBean source) {
		if (source == null || source == begin)
			return null;
		ProductBean root = getRoot();
		ProductBean prev;
		if (source == end) {
			if (includeRoot && !accept(root))
				return begin;
			prev = lastUnder(includeRoot ? root : null, root);
		}
		else if (source == root) {
			prev = null;
		}
		else {
			prev = previousAccepted(sibling(source, false));
			if (prev != null)
				prev = lastUnder(prev, prev);
			else if (parent(source) != root || includeRoot)
				prev = parent(source);
		}
		return prev != null ? prev : begin;
	}

	/**
	 * The last accepted bean under bean, or last when there is none.
	 */
	private ProductBean lastUnder(ProductBean last, ProductBean bean) {
		for (ProductBean b = previousAccepted(child(bean, false)); b != null; b = previousAccepted(child(b, false)))
			last = b;
		return last;
	}

	private ProductBean nextAccepted(ProductBean bean) {
		while (bean != null && !accept(bean))
			bean = sibling(bean, true);
		return bean;
	}

	private ProductBean previousAccepted(ProductBean bean) {
		while (bean != null && !accept(bean))
			bean = sibling(bean, false);
		return bean;
	}

	private static ProductBean child(ProductBean bean, boolean first) {
		ProductTree tree = bean.getProductTree();
		return tree == null ? null : first ? tree.getFirstChild(bean) : tree.getLastChild(bean);
	}

	private static ProductBean sibling(ProductBean bean, boolean next) {
		ProductTree tree = bean.getProductTree();
		return tree == null ? null : next ? tree.getNextSibling(bean) : tree.getPreviousSibling(bean);
	}

	private static ProductBean parent(ProductBean bean) {
		ProductTree tree = bean.getProductTree();
		return tree == null ? null : tree.getParent(bean);
	}
}
