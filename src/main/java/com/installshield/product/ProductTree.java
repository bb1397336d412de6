package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.util.FileUtils;
import com.installshield.util.OperationRejectedException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The beans of a product: a root and, under each bean, its children in order. /product.xml sets
 * the root and then adds each bean under its parent with add; the tree sets itself on each bean
 * it takes.
 */
public class ProductTree {
	ProductBean root;
	private Hashtable children = new Hashtable();
	private Hashtable parents = new Hashtable();
	/**
	 * The beans that make the uninstaller, built before the tree's own and run after them. A tree
	 * whose definition gives no uninstaller archive has an inactive one: it gets no uninstaller.
	 */
	private UninstallerArchive uninstallerArchive;
	private UninstallerJVMResolution uninstallerJVMResolution;
	private UninstallerLauncher uninstallerLauncher;
	private ProductTree uninstallTree;
	private String logFile = "";

	public ProductTree() {
		UninstallerArchive archive = new UninstallerArchive();
		archive.setActive(false);
		setUninstallerArchive(archive);
		setUninstallerJVMResolution(new UninstallerJVMResolution());
		setUninstallerLauncher(new UninstallerLauncher());
	}

	/**
	 * A tree of the root alone.
	 */
	public ProductTree(Product root) throws OperationRejectedException {
		this();
		if (root == null)
			throw new OperationRejectedException("a tree needs a root");
		setRoot(root);
	}

	public ProductBean getRoot() {
		return root;
	}

	public void setRoot(ProductBean root) {
		this.root = root;
		root.setProductTree(this);
	}

	public ProductBean getParent(ProductBean bean) {
		return (ProductBean)parents.get(bean);
	}

	private Vector childrenOf(ProductBean bean) {
		Vector v = (Vector)children.get(bean);
		return v != null ? v : new Vector();
	}

	public int getChildCount(ProductBean bean) {
		return childrenOf(bean).size();
	}

	public ProductBean getChild(ProductBean bean, int index) {
		return (ProductBean)childrenOf(bean).elementAt(index);
	}

	/**
	 * The bean's place among its parent's children; -1 for the root or a bean not in the tree.
	 */
	public int getChildIndex(ProductBean bean) {
		ProductBean parent = getParent(bean);
		return parent != null ? childrenOf(parent).indexOf(bean) : -1;
	}

	public Enumeration children(ProductBean bean) {
		return childrenOf(bean).elements();
	}

	public ProductBean getFirstChild(ProductBean bean) {
		Vector v = childrenOf(bean);
		return v.isEmpty() ? null : (ProductBean)v.firstElement();
	}

	public ProductBean getLastChild(ProductBean bean) {
		Vector v = childrenOf(bean);
		return v.isEmpty() ? null : (ProductBean)v.lastElement();
	}

	public ProductBean getNextSibling(ProductBean bean) {
		return sibling(bean, 1);
	}

	public ProductBean getPreviousSibling(ProductBean bean) {
		return sibling(bean, -1);
	}

	private ProductBean sibling(ProductBean bean, int step) {
		ProductBean parent = getParent(bean);
		if (parent == null)
			return null;
		Vector v = childrenOf(parent);
		int i = v.indexOf(bean) + step;
		return i >= 0 && i < v.size() ? (ProductBean)v.elementAt(i) : null;
	}

	/**
	 * Adds child as the last child of parent. A bean is in a tree once: a child that is already
	 * in it, or a parent that is not, is rejected.
	 */
	public void add(ProductBean parent, ProductBean child) throws OperationRejectedException {
		if (child == null || child == root || parents.containsKey(child))
			throw new OperationRejectedException("the bean is already in the tree: " + (child != null ? child.getBeanId() : null));
		if (parent == null || (parent != root && !parents.containsKey(parent)))
			throw new OperationRejectedException("the parent is not in the tree: " + (parent != null ? parent.getBeanId() : null));
		Vector v = (Vector)children.get(parent);
		if (v == null)
			children.put(parent, v = new Vector());
		v.addElement(child);
		parents.put(child, parent);
		child.setProductTree(this);
	}

	/**
	 * The software object in this tree with the given key; references are not matched.
	 */
	public SoftwareObject resolveKey(SoftwareObjectKey key) {
		Vector beans = new Vector();
		collect(root, beans);
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.elementAt(i);
			if (bean instanceof SoftwareObject && ((SoftwareObject)bean).getKey().equals(key))
				return (SoftwareObject)bean;
		}
		return null;
	}

	private void collect(ProductBean bean, Vector beans) {
		if (bean == null)
			return;
		beans.addElement(bean);
		for (Enumeration e = children(bean); e.hasMoreElements();)
			collect((ProductBean)e.nextElement(), beans);
	}

	/**
	 * The bean's own location, taken relative to its parent's when it is relative; a bean
	 * without one has its parent's. A bean outside the tree counts as a child of the root.
	 */
	public String getInstallLocation(ProductBean bean) {
		String own = bean instanceof Locatable ? ((Locatable)bean).getInstallLocation() : null;
		ProductBean parent = getParent(bean);
		if (parent == null && bean != root)
			parent = root;
		String base = parent != null ? getInstallLocation(parent) : null;
		return own == null ? base : FileUtils.createFileName(base, own);
	}

	/**
	 * The software object in this tree with the UID whose location is the one given.
	 */
	public SoftwareObject findSoftwareObject(String uid, String location) {
		Vector beans = new Vector();
		collect(root, beans);
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.elementAt(i);
			if (bean instanceof SoftwareObject && uid != null && uid.equals(((SoftwareObject)bean).getKey().getUID())
					&& FileUtils.comparePaths(getInstallLocation((ProductBean)bean), location))
				return (SoftwareObject)bean;
		}
		return null;
	}

	/**
	 * The object's replace option, or its nearest parent's when it has none (0); 4 (ask only
	 * if the installed version is newer) when no bean up to the root has one.
	 */
	public int getReplaceOption(GenericSoftwareObject obj) {
		for (ProductBean bean = obj; bean != null; bean = getParent(bean)) {
			if (bean instanceof SoftwareObject && ((SoftwareObject)bean).getReplaceOption() != 0)
				return ((SoftwareObject)bean).getReplaceOption();
		}
		return SoftwareObject.REPLACETYPE_ASK_IF_OLDER;
	}

	/**
	 * The tree of the copy of this product that is installed where this one goes, which this
	 * install replaces and merges into; null for a new install.
	 */
	public ProductTree getUninstallTree() {
		return uninstallTree;
	}

	public void setUninstallTree(ProductTree uninstallTree) {
		this.uninstallTree = uninstallTree;
	}

	/**
	 * True when the bean's tree is installed over an installed copy (it has an uninstall tree).
	 */
	public static boolean isReplaceInstall(ProductBean bean) {
		return bean.getProductTree() != null && bean.getProductTree().getUninstallTree() != null;
	}

	public UninstallerArchive getUninstallerArchive() {
		return uninstallerArchive;
	}

	public void setUninstallerArchive(UninstallerArchive uninstallerArchive) {
		this.uninstallerArchive = uninstallerArchive;
		((ProductBean)uninstallerArchive).setProductTree(this);
	}

	public UninstallerJVMResolution getUninstallerJVMResolution() {
		return uninstallerJVMResolution;
	}

	public void setUninstallerJVMResolution(UninstallerJVMResolution uninstallerJVMResolution) {
		this.uninstallerJVMResolution = uninstallerJVMResolution;
		((ProductBean)uninstallerJVMResolution).setProductTree(this);
	}

	public UninstallerLauncher getUninstallerLauncher() {
		return uninstallerLauncher;
	}

	public void setUninstallerLauncher(UninstallerLauncher uninstallerLauncher) {
		this.uninstallerLauncher = uninstallerLauncher;
		((ProductBean)uninstallerLauncher).setProductTree(this);
	}

	/**
	 * The name of the install's log file, relative to the root's install location; none by
	 * default.
	 */
	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}
}
