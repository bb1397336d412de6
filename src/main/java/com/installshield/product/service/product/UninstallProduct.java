package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The uninstall walk over an installed tree. The installed components (status 3) are taken in
 * install order, whatever their replace option, and the uninstall of their active actions then
 * runs in the reverse order: the last component's last action first. Each component whose
 * actions all succeeded gets status 4 and is unregistered; when all did, so do the features and
 * the product (last), and the uninstaller actions of the tree run. A failing action is logged
 * and the others go on. Each action gives a progress line (a msg1 event) to the support.
 */
class UninstallProduct extends InstallableObjectVisitor {
	private Vector actions = new Vector();
	private Hashtable components = new Hashtable();
	private Vector visited = new Vector();

	/**
	 * Uninstalls what is installed under root; false when an action failed.
	 */
	boolean uninstall(ProductBean root, ProductTreeSource source, ProductActionSupport support, RegistryService registry, Log log) throws ServiceException {
		visitProductBeans(root, source, support, registry, log);
		Vector failed = new Vector();
		for (int i = actions.size() - 1; i >= 0; i--) {
			ProductAction action = (ProductAction)actions.elementAt(i);
			ProductBean comp = (ProductBean)components.get(action);
			support.logEvent(action, Log.MSG1, LocalizedStringResolver.resolve(InstallProduct.BUNDLE, "UninstallProduct.uninstalling", new String[] { name(action) }));
			try {
				action.uninstall(support);
			}
			catch (ProductException e) {
				support.logEvent(action, Log.ERROR, name(action) + ": " + e.getMessage());
				if (!failed.contains(comp))
					failed.addElement(comp);
			}
		}
		for (int i = visited.size() - 1; i >= 0; i--) {
			if (!failed.contains(visited.elementAt(i)))
				removed((GenericSoftwareObject)visited.elementAt(i), registry);
		}
		if (!failed.isEmpty())
			return false;
		ProductTree tree = root.getProductTree();
		Vector others = new Vector();
		StandardProductTreeIterator iter = new StandardProductTreeIterator(tree);
		for (ProductBean bean = iter.getNext(iter.begin()); bean != iter.end(); bean = iter.getNext(bean)) {
			if (bean instanceof GenericSoftwareObject && !(bean instanceof ProductComponent) && ((SoftwareObject)bean).getInstallStatus() == SoftwareObject.STATUS_INSTALLED && wasVisited(((SoftwareObject)bean).getKey()))
				others.insertElementAt(bean, 0);
		}
		for (int i = 0; i < others.size(); i++)
			removed((GenericSoftwareObject)others.elementAt(i), registry);
		try {
			if (tree.getUninstallerLauncher().isActive())
				tree.getUninstallerLauncher().uninstall(support);
			if (tree.getUninstallerArchive().isActive())
				tree.getUninstallerArchive().uninstall(support);
		}
		catch (ProductException e) {
			support.logEvent(this, Log.ERROR, e.getMessage());
			return false;
		}
		return true;
	}

	private static void removed(GenericSoftwareObject obj, RegistryService registry) throws ServiceException {
		obj.setInstallStatus(SoftwareObject.STATUS_REMOVED);
		registry.unregisterSoftwareObject(obj);
	}

	private static String name(ProductBean bean) {
		return bean.getDisplayName() != null && bean.getDisplayName().length() > 0 ? bean.getDisplayName() : bean.getBeanId();
	}

	/**
	 * Every installed object is taken in, whatever its replace option says.
	 */
	boolean reVisit(SoftwareObject registeredObj, SoftwareObject obj, ProductActionSupport progress, Log log) {
		return true;
	}

	boolean preVisitComponent(ProductBean installableComp, ProductActionSupport progress) {
		return ((SoftwareObject)installableComp).getInstallStatus() == SoftwareObject.STATUS_INSTALLED;
	}

	void postVisitComponent(ProductBean installableComp, ProductActionSupport progress) {
		visited.addElement(installableComp);
	}

	/**
	 * Only notes the action with its component; uninstall runs them afterwards, in reverse.
	 */
	Object getResultForProductAction(ProductAction action, ProductActionSupport progress) {
		actions.addElement(action);
		components.put(action, action.getProductTree().getParent(action));
		return getDefaultResult();
	}

	Object getDefaultResult() {
		return Boolean.FALSE;
	}

	Object processNewResult(Object currentResult, Object newResult) {
		return currentResult;
	}

	/**
	 * An installed tree is walked as it is, without resolving references.
	 */
	boolean getResolveProductReferences() {
		return false;
	}

	/**
	 * An installed tree has no uninstall tree, so the replace hooks are not reached.
	 */
	Object getResultForAppendProductAction(ProductAction action, SoftwareObject existingSoftwareObject, ProductTree uninstallTree, ProductActionSupport progress) {
		return getDefaultResult();
	}

	Object getResultForRemoveProductAction(SoftwareObject installedSoftwareObject, UninstallProductAction removeAction, ProductTree uninstallTree, ProductActionSupport progress) {
		return getDefaultResult();
	}

	Object getResultForReplaceProductAction(ProductAction replacedAction, ProductAction replaceAction, ProductActionSupport progress) {
		return getDefaultResult();
	}
}
