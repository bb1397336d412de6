package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The install walk. Each component taken in runs the install of its active actions in tree
 * order. Over an installed copy of the product (the tree's uninstall tree) it runs instead the
 * replace of each action the copy's component has too, the install of the others (which join the
 * copy), and the uninstall of the copy's actions that UninstallProductActions name. Whether an
 * installed component is taken in again follows its replace option. An action that fails ends
 * its component: the actions it installed before are uninstalled again, in reverse order, and
 * the component stays not installed. Each object installed gets status 3 and is registered in
 * the tree that is kept afterwards: the installed copy over a replace (objects it lacks are
 * copied into it), else the tree itself. Each action gives a progress line (a msg1 event) to the
 * support.
 */
class InstallProduct extends InstallableObjectVisitor {
	static final String BUNDLE = "com.installshield.product.i18n.ProductResources";
	private static final String WIZARD_BUNDLE = "com.installshield.wizard.i18n.WizardResources";

	private RegistryService registry;
	private Hashtable failed = new Hashtable();
	/** the actions installed so far in the component being visited */
	private Vector ran = new Vector();

	/**
	 * Installs what is taken in under root, then runs the active uninstaller actions of the tree,
	 * the uninstaller archive last (it keeps the tree as it is then); false when an action failed.
	 */
	boolean install(ProductBean root, ProductTreeSource source, ProductActionSupport support, RegistryService registry, Log log) throws ServiceException {
		this.registry = registry;
		boolean ok = !((Boolean)visitProductBeans(root, source, support, registry, log)).booleanValue();
		ProductTree tree = root.getProductTree();
		Vector others = new Vector();
		StandardProductTreeIterator iter = new StandardProductTreeIterator(tree);
		for (ProductBean bean = iter.getNext(iter.begin()); bean != iter.end(); bean = iter.getNext(bean)) {
			if (bean instanceof GenericSoftwareObject && !(bean instanceof ProductComponent) && wasVisited(((SoftwareObject)bean).getKey()))
				others.insertElementAt(bean, 0);
		}
		// features before the product: the root is registered last
		for (int i = 0; i < others.size(); i++)
			installed((GenericSoftwareObject)others.elementAt(i));
		try {
			if (tree.getUninstallerLauncher().isActive())
				tree.getUninstallerLauncher().install(support);
			if (tree.getUninstallerArchive().isActive())
				tree.getUninstallerArchive().install(support);
		}
		catch (ProductException e) {
			support.logEvent(this, Log.ERROR, e.getMessage());
			ok = false;
		}
		return ok;
	}

	/**
	 * Sets the object installed and registers it; over an installed copy the copy's object is
	 * the one registered (copied into the copy, under the object with its parent's id, when it
	 * lacks one), with the key, and so the version, of the object installed.
	 */
	private void installed(GenericSoftwareObject obj) throws ServiceException {
		obj.setInstallStatus(SoftwareObject.STATUS_INSTALLED);
		ProductTree tree = obj.getProductTree();
		ProductTree kept = tree.getUninstallTree();
		if (kept == null) {
			registry.registerSoftwareObject(obj);
			return;
		}
		GenericSoftwareObject keptObj = (GenericSoftwareObject)kept.findSoftwareObject(obj.getKey().getUID(), tree.getInstallLocation(obj));
		if (keptObj == null) {
			ProductBean parent = find(kept, tree.getParent(obj));
			keptObj = (GenericSoftwareObject)copy(obj, kept, parent != null ? parent : kept.getRoot());
			for (Enumeration e = tree.children(obj); obj instanceof ProductComponent && e.hasMoreElements();)
				copy((ProductBean)e.nextElement(), kept, keptObj);
		}
		keptObj.setKey(obj.getKey());
		keptObj.setInstallStatus(SoftwareObject.STATUS_INSTALLED);
		registry.registerSoftwareObject(keptObj);
	}

	private static ProductBean find(ProductTree tree, ProductBean like) {
		StandardProductTreeIterator iter = new StandardProductTreeIterator(tree);
		for (ProductBean bean = iter.getNext(iter.begin()); like != null && bean != iter.end(); bean = iter.getNext(bean)) {
			if (bean.getBeanId().equals(like.getBeanId()))
				return bean;
		}
		return null;
	}

	/**
	 * A copy of the bean (through its definition) added under parent in the tree.
	 */
	private static ProductBean copy(ProductBean bean, ProductTree tree, ProductBean parent) throws ServiceException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			QJML.write(bean, ProductBean.class, bytes);
			ProductBean copy = (ProductBean)QJML.read(new ByteArrayInputStream(bytes.toByteArray()), ProductBean.class, bean.getBeanId());
			tree.add(parent, copy);
			copy.initialize(bean.getServices());
			return copy;
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
		catch (OperationRejectedException e) {
			throw new ServiceException(e);
		}
	}

	private static String name(ProductBean bean) {
		return bean.getDisplayName() != null && bean.getDisplayName().length() > 0 ? bean.getDisplayName() : bean.getBeanId();
	}

	private static void progress(ProductActionSupport support, ProductAction action, String key) {
		support.logEvent(action, Log.MSG1, LocalizedStringResolver.resolve(BUNDLE, key, new String[] { name(action) }));
	}

	/**
	 * True (a failure) after logging the action's exception.
	 */
	private static Object failure(ProductActionSupport support, ProductAction action, ProductException e) {
		support.logEvent(action, Log.ERROR, name(action) + ": " + e.getMessage());
		return Boolean.TRUE;
	}

	/**
	 * The result of a visit: whether an action failed.
	 */
	Object getDefaultResult() {
		return Boolean.FALSE;
	}

	Object processNewResult(Object currentResult, Object newResult) {
		return Boolean.valueOf(((Boolean)currentResult).booleanValue() || (newResult != null && ((Boolean)newResult).booleanValue()));
	}

	boolean actionsFailed(Object result) {
		return ((Boolean)result).booleanValue();
	}

	boolean actionsReplaceFailed(Object result) {
		return ((Boolean)result).booleanValue();
	}

	boolean preVisitComponent(ProductBean installableComp, ProductActionSupport progress) {
		ran.removeAllElements();
		return true;
	}

	void processActionsFailed(ProductBean bean, ProductActionSupport progress, ProductTreeIterator iterator) {
		processActionsReplaceFailed(bean, progress);
	}

	/**
	 * Uninstalls the actions the component installed before the failure (a replace is not taken
	 * back).
	 */
	void processActionsReplaceFailed(ProductBean bean, ProductActionSupport progress) {
		failed.put(bean, bean);
		for (int i = ran.size() - 1; i >= 0; i--) {
			ProductAction action = (ProductAction)ran.elementAt(i);
			progress(progress, action, "UninstallProduct.uninstalling");
			try {
				action.uninstall(progress);
			}
			catch (ProductException e) {
				failure(progress, action, e);
			}
		}
	}

	void postVisitComponent(ProductBean installableComp, ProductActionSupport progress) throws ServiceException {
		if (!failed.containsKey(installableComp))
			installed((GenericSoftwareObject)installableComp);
	}

	void logCantReplace(SoftwareObject oldObj, SoftwareObject newObj, ProductActionSupport progress, Log log) {
		progress.logEvent(this, Log.MSG1, LocalizedStringResolver.resolve(BUNDLE, "InstallProduct.kept", new String[] { name((ProductBean)newObj) }));
	}

	boolean getResolveProductReferences() {
		return true;
	}

	/**
	 * Asks through the services (a prompt in the console, a dialog in the window) whether the
	 * installed copy is replaced; the default answer, which a silent run takes, keeps it.
	 */
	boolean promptToReplace(SoftwareObject registeredObj, SoftwareObject obj, int replaceOption, ProductActionSupport progress) {
		ProductBean bean = (ProductBean)obj;
		String yes = LocalizedStringResolver.resolve(WIZARD_BUNDLE, "yes");
		String no = LocalizedStringResolver.resolve(WIZARD_BUNDLE, "no");
		String message = LocalizedStringResolver.resolve(BUNDLE, "InstallProduct.replace", new String[] { name(bean) });
		try {
			return yes.equals(bean.getServices().getUserInput(name(bean), message, new String[] { yes, no }, no));
		}
		catch (ServiceException e) {
			return false;
		}
	}

	Object getResultForProductAction(ProductAction action, ProductActionSupport progress) {
		progress(progress, action, "InstallProduct.installing");
		try {
			action.install(progress);
			ran.addElement(action);
			return Boolean.FALSE;
		}
		catch (ProductException e) {
			return failure(progress, action, e);
		}
	}

	Object getResultForReplaceProductAction(ProductAction replacedAction, ProductAction replaceAction, ProductActionSupport progress) {
		progress(progress, replaceAction, "InstallProduct.replacing");
		try {
			replaceAction.replace(replacedAction, progress);
			return Boolean.FALSE;
		}
		catch (ProductException e) {
			return failure(progress, replaceAction, e);
		}
	}

	/**
	 * Installs the action and adds a copy of it to the installed component, so it is
	 * uninstalled with it.
	 */
	Object getResultForAppendProductAction(ProductAction action, SoftwareObject existingSoftwareObject, ProductTree uninstallTree, ProductActionSupport progress) throws ServiceException {
		Object result = getResultForProductAction(action, progress);
		if (!((Boolean)result).booleanValue())
			copy(action, uninstallTree, (ProductBean)existingSoftwareObject);
		return result;
	}

	/**
	 * Uninstalls the installed action the remove action names; it is then inactive in the
	 * installed copy, so it is not uninstalled again.
	 */
	Object getResultForRemoveProductAction(SoftwareObject installedSoftwareObject, UninstallProductAction removeAction, ProductTree uninstallTree, ProductActionSupport progress) {
		ProductAction target = findAction((ProductComponent)installedSoftwareObject, removeAction.getTargetBeanId());
		progress(progress, target, "UninstallProduct.uninstalling");
		try {
			target.uninstall(progress);
			target.setActive(false);
			return Boolean.FALSE;
		}
		catch (ProductException e) {
			return failure(progress, target, e);
		}
	}
}
