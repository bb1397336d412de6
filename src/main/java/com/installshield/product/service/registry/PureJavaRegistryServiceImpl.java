/*
 * Answers each query by reading the file afresh, collecting the installed beans of every stored
 * tree and filtering them by UID, so nothing is cached between calls. Registering and
 * unregistering both save the object's whole tree through keep, which replaces the stored tree for
 * the same product and rewrites the file. The install status must therefore be set on the beans
 * before either call.
 */
package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The registry kept in the file vpd.properties in the user's home (the system property
 * user.home): the installed product trees, written as a definition (an array of trees). No file
 * means nothing is installed.
 */
public class PureJavaRegistryServiceImpl extends AbstractServiceImplementor implements RegistryService {
	/**
	 * Error code of the ServiceException that removeSoftwareObject throws when no installed object
	 * has the key.
	 */
	static final int NOT_REGISTERED = 320;

	private static File file() {
		return new File(System.getProperty("user.home"), "vpd.properties");
	}

	private ProductTree[] read() throws ServiceException {
		// With a missing file, or a directory at that path, every query finds nothing.
		if (!file().isFile())
			return new ProductTree[0];
		try {
			// Parses the file through its URL as an array of trees; any IOException is wrapped in
			// a ServiceException.
			return (ProductTree[])QJML.read(file().toURI().toURL(), ProductTree[].class);
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public SoftwareObject getSoftwareObject(String uid, String location) throws ServiceException {
		SoftwareObject[] objects = getSoftwareObjects(uid);
		for (int i = 0; i < objects.length; i++) {
			ProductBean bean = (ProductBean)objects[i];
			// Compared with FileUtils.comparePaths against each object's install location; the
			// first match in file order wins.
			if (FileUtils.comparePaths(bean.getProductTree().getInstallLocation(bean), location))
				return objects[i];
		}
		return null;
	}

	public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
		ProductTree[] trees = read();
		Vector found = new Vector();
		for (int t = 0; t < trees.length; t++) {
			Vector objects = installed(trees[t]);
			for (int i = 0; i < objects.size(); i++) {
				// A null uid matches nothing, so the result is then empty.
				if (uid != null && uid.equals(((SoftwareObject)objects.elementAt(i)).getKey().getUID()))
					found.addElement(objects.elementAt(i));
			}
		}
		SoftwareObject[] result = new SoftwareObject[found.size()];
		found.copyInto(result);
		return result;
	}

	public int getNewestInstance(SoftwareObjectKey key) throws ServiceException {
		int newest = 0;
		SoftwareObject[] objects = getSoftwareObjects(key.getUID());
		for (int i = 0; i < objects.length; i++) {
			// Only the key's version counts, and starting from 0 gives 0 when none match; e.g.
			// instances 1 and 3 of version 2.0 plus 5 of 3.0 give 3 for a 2.0 key.
			if (objects[i].getKey().getVersion().equals(key.getVersion()))
				newest = Math.max(newest, objects[i].getKey().getInstance());
		}
		return newest;
	}

	public SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException {
		SoftwareObject[] objects = getSoftwareObjects(key.getUID());
		for (int i = 0; i < objects.length; i++) {
			// Matched by SoftwareObjectKey.equals among the objects sharing the key's UID; the
			// first match wins.
			if (objects[i].getKey().equals(key))
				return objects[i];
		}
		return null;
	}

	public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
		// The object comes from a fresh read, so marking it not installed and unregistering writes
		// its stored tree back, or drops it when nothing else stays installed.
		SoftwareObject object = getSoftwareObject(key);
		if (object == null)
			throw new ServiceException(NOT_REGISTERED, "not in the registry: " + key);
		((GenericSoftwareObject)object).setInstallStatus(SoftwareObject.STATUS_NOTINSTALLED);
		unregisterSoftwareObject(object);
	}

	public void registerSoftwareObject(SoftwareObject object) throws ServiceException {
		keep(((ProductBean)object).getProductTree());
	}

	public void unregisterSoftwareObject(SoftwareObject object) throws ServiceException {
		keep(((ProductBean)object).getProductTree());
	}

	public SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
		SoftwareObject[] objects = getSoftwareObjects(uid);
		SoftwareObject newest = null;
		try {
			for (int i = 0; i < objects.length; i++) {
				// Strictly greater keeps the earlier object on ties; a refused comparison is
				// rethrown as a ServiceException.
				if (newest == null || objects[i].getKey().compareTo(newest.getKey()) > 0)
					newest = objects[i];
			}
		}
		catch (OperationRejectedException e) {
			throw new ServiceException(e);
		}
		return newest;
	}

	public String[] getAllSoftwareObjectUIDs() throws ServiceException {
		ProductTree[] trees = read();
		Vector uids = new Vector();
		for (int t = 0; t < trees.length; t++) {
			Vector objects = installed(trees[t]);
			for (int i = 0; i < objects.size(); i++) {
				String uid = ((SoftwareObject)objects.elementAt(i)).getKey().getUID();
				// Each UID is listed once, in order of first appearance; null UIDs are left out.
				if (uid != null && !uids.contains(uid))
					uids.addElement(uid);
			}
		}
		String[] result = new String[uids.size()];
		uids.copyInto(result);
		return result;
	}

	/**
	 * The file is read again on each use, so this only checks that it can be read now.
	 */
	public void initializeRegistry() throws ServiceException {
		read();
	}

	public String getVPDFileName() {
		return file().getPath();
	}

	public void finalizeRegistry() throws ServiceException {
		// Writes back exactly what was read; with no file this writes an empty array, creating the
		// file.
		write(read());
	}

	private static Vector installed(ProductTree tree) {
		Vector objects = new Vector();
		StandardProductTreeIterator iter = new StandardProductTreeIterator(tree);
		// Keeps only SoftwareObject beans with STATUS_INSTALLED, from the bean after begin() until
		// end().
		for (ProductBean bean = iter.getNext(iter.begin()); bean != iter.end(); bean = iter.getNext(bean)) {
			if (bean instanceof SoftwareObject && ((SoftwareObject)bean).getInstallStatus() == SoftwareObject.STATUS_INSTALLED)
				objects.addElement(bean);
		}
		return objects;
	}

	/**
	 * Writes the tree in the place of the one kept for the same root UID and location, or drops
	 * both when nothing in the tree is installed.
	 */
	private void keep(ProductTree tree) throws ServiceException {
		ProductTree[] trees = read();
		Vector kept = new Vector();
		for (int i = 0; i < trees.length; i++) {
			// Every stored tree of the same product is removed, and the new one is appended last;
			// e.g. stored [A, B] with A registered again becomes [B, A].
			if (!sameProduct(trees[i], tree))
				kept.addElement(trees[i]);
		}
		// A tree with nothing installed is not added back, so its product's entry disappears.
		if (!installed(tree).isEmpty())
			kept.addElement(tree);
		ProductTree[] result = new ProductTree[kept.size()];
		kept.copyInto(result);
		write(result);
	}

	private static void write(ProductTree[] result) throws ServiceException {
		try {
			QJML.write(result, ProductTree[].class, file().getPath());
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Both roots must be SoftwareObjects with equal, non-null UIDs and locations equal by
	 * comparePaths; other stored trees stay as they are.
	 */
	private static boolean sameProduct(ProductTree a, ProductTree b) {
		return a.getRoot() instanceof SoftwareObject && b.getRoot() instanceof SoftwareObject
				&& ((SoftwareObject)a.getRoot()).getKey().getUID() != null
				&& ((SoftwareObject)a.getRoot()).getKey().getUID().equals(((SoftwareObject)b.getRoot()).getKey().getUID())
				&& FileUtils.comparePaths(a.getInstallLocation(a.getRoot()), b.getInstallLocation(b.getRoot()));
	}
}
