/*
 * Answers structural questions about a bean tree known only through its root. Beans keep no link
 * to their parent, so parent, sibling, index and id lookups are each a depth-first walk from the
 * root. Only WizardSequence nodes have children; any other bean is a leaf. Edits swap in a new
 * child array through setBeans.
 */
package com.installshield.wizard;

import com.installshield.util.OperationRejectedException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The beans of a wizard. Sequences hold the children; the root is the first bean walked.
 */
public class WizardTree {
	private WizardBean root;

	public WizardBean getRoot() {
		return root;
	}

	public void setRoot(WizardBean root) {
		this.root = root;
	}

	private static WizardBean[] childrenOf(WizardBean bean) {
		// An empty array for leaves lets callers loop without null checks.
		return bean instanceof WizardSequence ? ((WizardSequence)bean).getBeans() : new WizardBean[0];
	}

	public WizardSequence getParent(WizardBean bean) {
		return findParent(root, bean);
	}

	/**
	 * Compares by identity; the root is never anyone's child, so it gets null, as does a bean
	 * outside the tree.
	 */
	private WizardSequence findParent(WizardBean node, WizardBean bean) {
		WizardBean[] children = childrenOf(node);
		for (int i = 0; i < children.length; i++) {
			if (children[i] == bean)
				return (WizardSequence)node;
			WizardSequence found = findParent(children[i], bean);
			if (found != null)
				return found;
		}
		return null;
	}

	public WizardBean getFirstChild(WizardBean bean) {
		WizardBean[] children = childrenOf(bean);
		return children.length > 0 ? children[0] : null;
	}

	public WizardBean getLastChild(WizardBean bean) {
		WizardBean[] children = childrenOf(bean);
		return children.length > 0 ? children[children.length - 1] : null;
	}

	public WizardBean getNextSibling(WizardBean bean) {
		return sibling(bean, 1);
	}

	public WizardBean getPreviousSibling(WizardBean bean) {
		return sibling(bean, -1);
	}

	/**
	 * The ends of the parent's array give null rather than wrapping: with three children, the last
	 * (i = 2) plus 1 is 3, which is outside, so the result is null.
	 */
	private WizardBean sibling(WizardBean bean, int step) {
		WizardSequence parent = getParent(bean);
		if (parent == null)
			return null;
		WizardBean[] children = parent.getBeans();
		for (int i = 0; i < children.length; i++) {
			if (children[i] == bean)
				return (i + step >= 0 && i + step < children.length) ? children[i + step] : null;
		}
		return null;
	}

	public Enumeration children(WizardBean bean) {
		Vector v = new Vector();
		WizardBean[] children = childrenOf(bean);
		for (int i = 0; i < children.length; i++)
			v.addElement(children[i]);
		return v.elements();
	}

	public int getChildCount(WizardBean bean) {
		return childrenOf(bean).length;
	}

	public void add(WizardSequence parent, WizardBean child) {
		WizardBean[] old = parent.getBeans();
		// A new array one longer is built, and the old one is left unchanged.
		WizardBean[] beans = new WizardBean[old.length + 1];
		System.arraycopy(old, 0, beans, 0, old.length);
		beans[old.length] = child;
		parent.setBeans(beans);
		// Once the tree is attached to a wizard, the added child receives it; while the root or
		// its wizard is null, nothing is set.
		if (root != null && root.getWizard() != null)
			child.setWizard(root.getWizard());
	}

	/**
	 * Puts child at index among parent's children; an index outside 0..count is rejected.
	 */
	public void insert(WizardSequence parent, int index, WizardBean child) throws OperationRejectedException {
		WizardBean[] old = parent.getBeans();
		// An index equal to the count appends: index 3 on a three-child sequence puts the bean
		// last.
		if (index < 0 || index > old.length)
			throw new OperationRejectedException("no place " + index + " in " + parent.getBeanId());
		WizardBean[] beans = new WizardBean[old.length + 1];
		System.arraycopy(old, 0, beans, 0, index);
		beans[index] = child;
		System.arraycopy(old, index, beans, index + 1, old.length - index);
		parent.setBeans(beans);
		// The recursive helper gives the wizard to the whole inserted subtree.
		if (root != null && root.getWizard() != null)
			setWizard(child, root.getWizard());
	}

	/**
	 * Takes the bean, with what it holds, out of its sequence; a bean not in the tree is rejected.
	 */
	public void remove(WizardBean bean) throws OperationRejectedException {
		WizardSequence parent = getParent(bean);
		if (parent == null)
			throw new OperationRejectedException("not in the tree: " + bean.getBeanId());
		WizardBean[] old = parent.getBeans();
		// Sized for exactly one removal, because a found parent means the bean is present.
		WizardBean[] rest = new WizardBean[old.length - 1];
		for (int i = 0, n = 0; i < old.length; i++) {
			if (old[i] != bean)
				rest[n++] = old[i];
		}
		parent.setBeans(rest);
	}

	/**
	 * The bean's place among its sequence's children; -1 for the root or a bean not in the tree.
	 */
	public int getChildIndex(WizardBean bean) {
		WizardSequence parent = getParent(bean);
		// A parentless bean scans an empty array and falls through to -1.
		WizardBean[] children = parent != null ? parent.getBeans() : new WizardBean[0];
		for (int i = 0; i < children.length; i++) {
			if (children[i] == bean)
				return i;
		}
		return -1;
	}

	/**
	 * The first bean, in tree order, with the given id; null if there is none.
	 */
	public WizardBean findWizardBean(String beanId) {
		return find(root, beanId);
	}

	private WizardBean find(WizardBean node, String beanId) {
		if (node == null)
			return null;
		// Walks preorder, so a parent wins over its children. A bean whose id is null never
		// matches, and a null beanId argument throws NullPointerException.
		if (beanId.equals(node.getBeanId()))
			return node;
		WizardBean[] children = childrenOf(node);
		for (int i = 0; i < children.length; i++) {
			WizardBean found = find(children[i], beanId);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Sets the wizard on the node and then on each descendant, preorder.
	 */
	void setWizard(WizardBean node, Wizard wizard) {
		node.setWizard(wizard);
		WizardBean[] children = childrenOf(node);
		for (int i = 0; i < children.length; i++)
			setWizard(children[i], wizard);
	}
}
