/*
 * Caches one ProductTree per source string, read from an installer resource through QJML and
 * initialized with the wizard's services before it is stored. Every query, property write, install
 * and uninstall goes through getProductTree, so they all see the same bean objects. Beans are
 * found by id by walking the tree, and their properties through JavaBeans introspection. install
 * and uninstall resolve install locations in place on the cached tree, ask the registry for a copy
 * at the root's location, and hand the chosen tree to InstallProduct or UninstallProduct.
 * clearProductSource drops a cached tree, so the next call reads and initializes it again.
 */
package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.DefaultPropertyAssignmentHandler;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The product service on any system: reads each product source (a resource of the installer,
 * "/product.xml") once, initializes its beans with the wizard's services, reads and sets
 * bean properties by their names, and installs and uninstalls the trees (InstallProduct,
 * UninstallProduct).
 */
public class PureJavaProductServiceImpl extends AbstractServiceImplementor implements GenericProductService {
	/**
	 * Error codes carried by the ServiceExceptions thrown below.
	 */
	static final int PRODUCT_SOURCE_NOT_FOUND = 316;
	static final int NO_SUCH_PRODUCT_BEAN = 317;
	static final int NO_SUCH_PROPERTY = 318;
	static final int NOT_INSTALLED = 319;

	/**
	 * Source string to initialized tree; it is changed only inside the synchronized getProductTree
	 * and clearProductSource.
	 */
	private Hashtable trees = new Hashtable();

	/**
	 * Puts the packages the walks over the trees need beside this one.
	 */
	public void build(ServiceBuilderSupport support) {
		try {
			support.putPackage("com.installshield.product.iterators");
			support.putPackage("com.installshield.util.sort");
		}
		catch (IOException e) {
			// A package that cannot be put is logged, not rethrown, so build still returns
			// normally.
			support.logEvent(this, "err", e);
		}
	}

	public synchronized ProductTree getProductTree(String productSource) throws ServiceException {
		ProductTree tree = (ProductTree)trees.get(productSource);
		// Null means not read yet or cleared; lookup and store run under one lock, so two threads
		// never read the same source at once.
		if (tree == null) {
			try {
				URL url = ((WizardServicesImpl)getServices()).getResource(productSource, true);
				// A null URL means the installer has no such resource.
				if (url == null)
					throw new ServiceException(PRODUCT_SOURCE_NOT_FOUND, "the installer has no " + productSource);
				tree = (ProductTree)QJML.read(url, ProductTree.class);
			}
			catch (IOException e) {
				throw new ServiceException(e);
			}
			// Initialization happens before storing, so a cached tree is always initialized; when
			// reading fails nothing is stored and the next call tries again.
			trees.put(productSource, initialized(tree));
		}
		return tree;
	}

	public synchronized void clearProductSource(String productSource) {
		trees.remove(productSource);
	}

	public ProductTree getSoftwareObjectTree(String productSource) throws ServiceException {
		// No separate tree is built: the cached tree itself is returned.
		return getProductTree(productSource);
	}

	public ProductBean getProductTreeRoot(String productSource) throws ServiceException {
		return getProductTree(productSource).getRoot();
	}

	public Object getProductTreeProperty(String productSource, String property) throws ServiceException {
		return readProperty(getProductTree(productSource), property, true);
	}

	public Object getProductBeanProperty(String productSource, String beanId, String property) throws ServiceException {
		return readProperty(findBean(productSource, beanId), property, true);
	}

	public void setProductBeanProperty(String productSource, String beanId, String property, Object value) throws ServiceException {
		ProductBean bean = findBean(productSource, beanId);
		PropertyDescriptor prop = findProperty(bean, property);
		// A read-only property is refused like a missing one.
		if (prop == null || prop.getWriteMethod() == null)
			throw new ServiceException(NO_SUCH_PROPERTY, "no writable property " + property + " in " + bean.getBeanId());
		try {
			// Only a String bound for a non-String property is converted ("true" to a boolean);
			// any other value goes to the setter unchanged, so its type must already match.
			if (value instanceof String && prop.getPropertyType() != String.class)
				new DefaultPropertyAssignmentHandler().writeProperty(bean, prop.getName(), (String)value);
			else
				prop.getWriteMethod().invoke(bean, new Object[] { value });
		}
		catch (InvocationTargetException e) {
			// The setter's own exception is unwrapped so the caller sees it, not the reflection
			// wrapper.
			throw new ServiceException(e.getTargetException());
		}
		catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public Properties[] getProductBeanChildren(String productSource, String parentId, String[] members, Properties filter) throws ServiceException {
		ProductBean parent = findBean(productSource, parentId);
		// A null filter, or a key missing from it, turns that test off.
		String filterClass = filter != null ? filter.getProperty("filter.class") : null;
		String filterActive = filter != null ? filter.getProperty("filter.active") : null;
		Vector result = new Vector();
		for (Enumeration e = parent.getProductTree().children(parent); e.hasMoreElements();) {
			ProductBean child = (ProductBean)e.nextElement();
			// isKindOf walks superclasses only, so filter.class must name the child's class or a
			// superclass by its full name, not an interface.
			if (filterClass != null && !isKindOf(child.getClass(), filterClass))
				continue;
			// Boolean.valueOf takes any string but "true" (any case) as false, so filter.active
			// "yes" keeps the inactive children.
			if (filterActive != null && child.isActive() != Boolean.valueOf(filterActive).booleanValue())
				continue;
			Properties props = new Properties();
			for (int i = 0; i < members.length; i++) {
				// A member the child lacks, or whose value is null, is left out, so each child
				// still gives one Properties entry even with none of the members.
				Object value = readProperty(child, members[i], false);
				if (value != null)
					props.put(members[i], value);
			}
			result.addElement(props);
		}
		Properties[] children = new Properties[result.size()];
		result.copyInto(children);
		return children;
	}

	public Properties[] getRequiredByFeatures(String productSource, String beanId, boolean recursive) throws ServiceException {
		ProductBean bean = findBean(productSource, beanId);
		Vector features = new Vector();
		// The features vector doubles as the visited set for the recursion.
		addRequiringFeatures(bean, recursive, features);
		Properties[] result = new Properties[features.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Properties();
			result[i].setProperty("beanId", ((ProductBean)features.elementAt(i)).getBeanId());
		}
		return result;
	}

	/**
	 * A feature requires a bean when it lists the bean's key in its required references or has
	 * a reference to it among its children.
	 */
	private void addRequiringFeatures(ProductBean bean, boolean recursive, Vector features) {
		// A bean that is not a software object has no key, so the result is an empty array.
		if (!(bean instanceof SoftwareObject))
			return;
		SoftwareObjectKey key = ((SoftwareObject)bean).getKey();
		// The whole tree is walked again on each call, so a recursive search costs one walk per
		// feature found.
		Vector beans = beans(bean.getProductTree());
		for (int i = 0; i < beans.size(); i++) {
			// Skipping features already found ends the recursion on cycles: each feature is added
			// once.
			if (!(beans.elementAt(i) instanceof ProductFeature) || features.contains(beans.elementAt(i)))
				continue;
			ProductFeature feature = (ProductFeature)beans.elementAt(i);
			boolean requires = false;
			SoftwareObjectReference[] required = feature.getRequired();
			for (int r = 0; r < required.length; r++)
				requires |= required[r].getKey().equals(key);
			for (Enumeration e = feature.getProductTree().children(feature); e.hasMoreElements();) {
				Object child = e.nextElement();
				requires |= child instanceof SoftwareObjectReference && ((SoftwareObjectReference)child).getKey().equals(key);
			}
			if (requires) {
				// Depth-first: if A requires the bean and B requires A, the recursive result is
				// [A, B] even when B comes first in the tree.
				features.addElement(feature);
				if (recursive)
					addRequiringFeatures(feature, true, features);
			}
		}
	}

	/**
	 * The folder of the uninstaller of the registered object with this key: "_uninst" in its
	 * install location.
	 */
	public UninstallerInfo downloadUninstaller(SoftwareObjectKey key) throws ServiceException {
		// Only registered objects with the key's UID are scanned; the first whose whole key equals
		// this one gives the folder.
		SoftwareObject[] installed = ((RegistryService)getService("registryService")).getSoftwareObjects(key.getUID());
		for (int i = 0; i < installed.length; i++) {
			if (installed[i].getKey().equals(key))
				return new UninstallerInfo(FileUtils.createFileName(installed[i].getInstallLocation(), "_uninst"));
		}
		throw new ServiceException(NO_SUCH_PRODUCT_BEAN, "no installed software object " + key);
	}

	/**
	 * Resolves the install locations of the tree's software objects in place, checks that the
	 * root's can be written, tells the bytes the install needs (RequiredBytes) and installs the
	 * tree. Over a copy of the product installed at the same location the tree the registry keeps
	 * for it is the uninstall tree the install merges into.
	 */
	public boolean install(String productSource, ProductActionSupport support) throws ServiceException {
		ProductTree tree = getProductTree(productSource);
		// Locations are resolved on the cached tree itself, so later reads of it see the resolved
		// values.
		String location = resolveLocations(tree);
		try {
			ProductServiceUtils.validateDestination(getServices(), location);
		}
		catch (ProductException e) {
			throw new ServiceException(e);
		}
		RegistryService registry = (RegistryService)getService("registryService");
		// Only a copy at this exact location is found; with none, the uninstall tree is null and
		// InstallProduct registers the new tree itself.
		SoftwareObject installed = registry.getSoftwareObject(((SoftwareObject)tree.getRoot()).getKey().getUID(), location);
		// Set on every install, null included, so an uninstall tree from an earlier install of
		// this cached tree does not carry over.
		tree.setUninstallTree(installed != null ? initialized(((ProductBean)installed).getProductTree()) : null);
		RequiredBytesTable bytes = new RequiredBytes().getEstimatedRequiredBytes(tree.getRoot(), tree, new ProductTreeSource(getServices()), registry, getServices());
		// The byte estimate is only reported as a msg1 event; it does not stop the install.
		support.logEvent(this, Log.MSG1, LocalizedStringResolver.resolve(InstallProduct.BUNDLE, "PureJavaProductServiceImpl.requiredBytes", new String[] { tree.getRoot().getDisplayName(), Long.toString(bytes.getTotalBytes()) }));
		// A new InstallProduct per call, so its failed and ran state starts empty.
		return new InstallProduct().install(tree.getRoot(), new ProductTreeSource(getServices()), support, registry, getServices());
	}

	/**
	 * Uninstalls the installed tree: the source's own when its root is installed (an uninstaller's
	 * /product.xml, the tree its install kept in uninstall.dat), else the tree the registry keeps
	 * for the product at the location the source's tree has; the source tree's root then takes
	 * the status of the uninstalled root.
	 */
	public boolean uninstall(String productSource, ProductActionSupport support) throws ServiceException {
		ProductTree tree = getProductTree(productSource);
		String location = resolveLocations(tree);
		RegistryService registry = (RegistryService)getService("registryService");
		SoftwareObject root = (SoftwareObject)tree.getRoot();
		// A root already marked installed is the installed copy itself; otherwise the registry
		// object with the root's UID at the resolved location is used.
		SoftwareObject installed = root.getInstallStatus() == SoftwareObject.STATUS_INSTALLED ? root : registry.getSoftwareObject(root.getKey().getUID(), location);
		if (installed == null)
			throw new ServiceException(NOT_INSTALLED, LocalizedStringResolver.resolve(InstallProduct.BUNDLE, "PureJavaProductServiceImpl.notInstalled", new String[] { tree.getRoot().getDisplayName(), location }));
		// The registry object's tree is initialized on each call and is not put in the cache.
		ProductTree installedTree = initialized(((ProductBean)installed).getProductTree());
		// The walk runs over the installed tree; the next line copies its root's status onto the
		// cached source root, so properties read from the source show the outcome.
		boolean done = new UninstallProduct().uninstall(installedTree.getRoot(), new ProductTreeSource(getServices()), support, registry, getServices());
		((GenericSoftwareObject)tree.getRoot()).setInstallStatus(((SoftwareObject)installedTree.getRoot()).getInstallStatus());
		return done;
	}

	/**
	 * Returns the root's location.
	 */
	private String resolveLocations(ProductTree tree) {
		Vector beans = beans(tree);
		for (int i = 0; i < beans.size(); i++) {
			if (beans.elementAt(i) instanceof GenericSoftwareObject) {
				GenericSoftwareObject obj = (GenericSoftwareObject)beans.elementAt(i);
				// Only non-null locations are resolved, and the resolved string replaces the
				// stored one.
				if (obj.getInstallLocation() != null)
					obj.setInstallLocation(resolveString(obj.getInstallLocation()));
			}
		}
		// Read after resolving, this is the location install and uninstall compare with the
		// registry.
		return tree.getInstallLocation(tree.getRoot());
	}

	private ProductTree initialized(ProductTree tree) {
		Vector beans = beans(tree);
		for (int i = 0; i < beans.size(); i++)
			((ProductBean)beans.elementAt(i)).initialize(getServices());
		// The uninstaller launcher, archive and JVM resolution are initialized too; install runs
		// the launcher and the archive.
		tree.getUninstallerArchive().initialize(getServices());
		tree.getUninstallerJVMResolution().initialize(getServices());
		tree.getUninstallerLauncher().initialize(getServices());
		return tree;
	}

	private ProductBean findBean(String productSource, String beanId) throws ServiceException {
		ProductTree tree = getProductTree(productSource);
		// A null id names the root, as the interface states.
		if (beanId == null)
			return tree.getRoot();
		Vector beans = beans(tree);
		for (int i = 0; i < beans.size(); i++) {
			// The first bean in walk order with that id is returned.
			if (beanId.equals(((ProductBean)beans.elementAt(i)).getBeanId()))
				return (ProductBean)beans.elementAt(i);
		}
		throw new ServiceException(NO_SUCH_PRODUCT_BEAN, "no product bean " + beanId + " in " + productSource);
	}

	private static Vector beans(ProductTree tree) {
		Vector beans = new Vector();
		StandardProductTreeIterator iter = new StandardProductTreeIterator(tree);
		// Walking from getNext(begin()) until end() leaves begin and end themselves out.
		for (ProductBean bean = iter.getNext(iter.begin()); bean != iter.end(); bean = iter.getNext(bean))
			beans.addElement(bean);
		return beans;
	}

	private static boolean isKindOf(Class type, String className) {
		// Names are compared exactly, so className must be fully qualified.
		for (Class c = type; c != null; c = c.getSuperclass()) {
			if (c.getName().equals(className))
				return true;
		}
		return false;
	}

	/**
	 * A property by its bean name ("displayName"), or with the first letter of an all-capital
	 * name lowered ("uUID" for getUUID).
	 */
	private static PropertyDescriptor findProperty(Object bean, String name) throws ServiceException {
		try {
			// IGNORE_ALL_BEANINFO uses plain reflection, so BeanInfo classes cannot rename or hide
			// properties.
			PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass(), Introspector.IGNORE_ALL_BEANINFO).getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				String propName = props[i].getName();
				// Introspector keeps names whose first two letters are capitals: getUUID gives
				// "UUID", which this test also matches as "uUID"; the first descriptor that
				// matches wins.
				if (propName.equals(name) || (Character.toLowerCase(propName.charAt(0)) + propName.substring(1)).equals(name))
					return props[i];
			}
			return null;
		}
		catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	private static Object readProperty(Object bean, String name, boolean required) throws ServiceException {
		PropertyDescriptor prop = findProperty(bean, name);
		if (prop == null || prop.getReadMethod() == null) {
			// With required false, a missing or write-only property gives null, which
			// getProductBeanChildren uses to leave the member out.
			if (required)
				throw new ServiceException(NO_SUCH_PROPERTY, "no property " + name + " in " + bean.getClass().getName());
			return null;
		}
		try {
			return prop.getReadMethod().invoke(bean, new Object[0]);
		}
		catch (InvocationTargetException e) {
			// The getter's own exception is unwrapped, as in setProductBeanProperty.
			throw new ServiceException(e.getTargetException());
		}
		catch (Exception e) {
			throw new ServiceException(e);
		}
	}
}
