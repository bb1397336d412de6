package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StaticSuite;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

public class RequiredBytes extends InstallableObjectVisitor {
	
	/**
	 * Loaded lazily on first use in visitSoftwareObject. classForName turns a missing class into
	 * NoClassDefFoundError.
	 */
	static Class productClass;
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * This method returns the default result for the required bytes operation.
	 * @return Object The default result for the required bytes operation.
	 */
	Object getDefaultResult() {
		// Each call must return a fresh table, because processNewResult adds into the current
		// table and returns it. A shared default would accumulate bytes across visits.
		return new RequiredBytesTable();
	}
	
	/**
	 * This method returns the estimated number of required bytes for the specified
	 * bean in the product tree.
	 *
	 * @param root ProductBean The bean for which the required bytes
	 * will be calculated.
	 * @param productTree ProductTree The tree that contains the specified bean.
	 * @param treeSource ProductTreeSource The product tree source.
	 * @param registryService RegistryService The registry service.
	 * @param log Log The installation log.
	 * @return RequiredBytesTable The estimated required bytes.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	public RequiredBytesTable getEstimatedRequiredBytes(ProductBean root, 
		ProductTree productTree, ProductTreeSource treeSource, 
		RegistryService registryService,
		Log log)
		throws ServiceException {
		// Progress is null throughout this estimate, so the base class's debug trace goes to
		// standard output.
		return (RequiredBytesTable)visitProductBeans(root, treeSource, null, registryService,
			log);
	}
	
	/**
	 * References are resolved when calculating required bytes.
	 * @return boolean Always true.
	 */
	boolean getResolveProductReferences() {
		return true;
	}
	
	/**
	 * This method returns the result of visiting an action appended to an
	 * already installed component.
	 * @return Object The result of visiting the action.
	 * @param action The action being visited.
	 * @exception ServiceException If this action cannot be visited.
	 */
	Object getResultForAppendProductAction(ProductAction action, SoftwareObject existingSoftwareObject, ProductTree uninstallTree, ProductActionSupport progress) throws ServiceException {
		
		// An appended action is counted at its full size, the same as a new action.
		return getResultForProductAction(action, progress);
	}
	
	/**
	 * This method returns the result of visiting the specified action.
	 * @param action ProductAction The action to execute.
	 * @param progress ProductActionSupport The install support object.
	 * @return Object
	 * @exception ServiceException If there is a problem getting the required bytes for the action.
	 */
	Object getResultForProductAction(ProductAction action, ProductActionSupport progress) throws ServiceException {
		try {
			return action.getRequiredBytes();
		}
		catch (ProductException error) {
			// Wrapped so the failure propagates through the visitor as a ServiceException.
			throw new ServiceException(error);
		}
	}
	
	/**
	 * This method returns the result of visiting a remove action during
	 * a replace operation.
	 * @param removeAction com.installshield.product.UninstallProductAction
	 * @param progress com.installshield.product.ProductActionSupport
	 * @return Object The result of visiting the action.
	 * @exception ServiceException If this action cannot be visited.
	 */
	Object getResultForRemoveProductAction(SoftwareObject installedSoftwareObject, UninstallProductAction removeAction, ProductTree uninstallTree, ProductActionSupport progress) throws ServiceException {
		// removals add no required bytes
		return getDefaultResult();
	}
	
	/**
	 * This method returns the result of visting a replace action.
	 * @param replacedAction com.installshield.product.ProductAction
	 * @param replaceAction com.installshield.product.ProductAction
	 * @param progress com.installshield.product.ProductActionSupport
	 * @return Object The result of visiting the action.
     * @exception ServiceException If this action cannot be visited.	 */
	Object getResultForReplaceProductAction(ProductAction replacedAction, ProductAction replaceAction, ProductActionSupport progress) throws ServiceException {
		try {
			// The bytes come from the new action; the replaced action is not consulted.
			return replaceAction.getRequiredBytesForReplace();
		}
		catch (ProductException error) {
			throw new ServiceException(error);
		}
	}
	
	private RequiredBytesTable getUninstallerSize(ProductTree tree)
		throws ProductException {
		
		// uninstaller archive & launcher (not creator)
		UninstallerArchive uninst_archive;
		UninstallerJVMResolution uninst_resolve;
		UninstallerLauncher uninst_launcher;
		
		// When an uninstall tree exists, its uninstaller parts are measured instead of this tree's
		// own.
		if (tree.getUninstallTree() == null) {
			uninst_archive = tree.getUninstallerArchive();
			uninst_resolve = tree.getUninstallerJVMResolution();
			uninst_launcher = tree.getUninstallerLauncher();
		} else {
			uninst_archive = tree.getUninstallTree().getUninstallerArchive();
			uninst_resolve = tree.getUninstallTree().getUninstallerJVMResolution();
			uninst_launcher = tree.getUninstallTree().getUninstallerLauncher();
		}

		RequiredBytesTable size = new RequiredBytesTable();
		
		size.addBytes(uninst_archive.getRequiredBytes());
		
		// The archive is always counted, while the JVM resolution and launcher are counted only
		// when both are active and the launcher has no installed file name. For example, sizes of
		// 100, 20 and 30 give 150 when those conditions hold and 100 otherwise.
		if ((uninst_resolve.isActive()) &&
			(uninst_launcher.isActive()) &&
			(uninst_launcher.getInstalledFileName() == null))	{
			
			size.addBytes(uninst_resolve.getRequiredBytes());
			size.addBytes(uninst_launcher.getRequiredBytes());
		}
		
		return size;		
	}
	
	/**
	 * Process a new result.
	 * @param currentResult Object
	 * @param newResult Object
	 * @return Object
	 */
	Object processNewResult(Object currentResult, Object newResult) {
		RequiredBytesTable table = (RequiredBytesTable)currentResult;
		
		// A null part adds nothing. The current table is updated in place and returned.
		if (newResult != null) {
			table.addBytes((RequiredBytesTable)newResult);
		}
		
		return table;
	}
	
	/**
	 * This method begins the visitation process for a <code>SoftwareObject</code>
	 * and adds the uninstaller size when the root product is visited.
	 *
	 * @param obj ProductBean The software object or reference to visit.
	 * @param activeBeans ProductTreeSource The product tree source.
	 * @param progress ProductActionSupport The operation support instance.
	 * @param registryService RegistryService The registry service.
	 * @param log Log The installation log.
	 * @return Object The result of the visitation.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	Object visitSoftwareObject(ProductBean obj, ProductTreeSource activeBeans, 
		ProductActionSupport progress, RegistryService registryService,
		Log log) throws ServiceException {
		
		Object result = super.visitSoftwareObject(obj, activeBeans, progress, registryService,
			log);
		
		// check for uninstaller
		if ((!ProductTree.isReplaceInstall(obj)) &&
			((obj instanceof StaticSuite) || (obj.getClass() == ((productClass != null) ? productClass : (productClass = classForName("com.installshield.product.Product"))))) &&
			(obj == obj.getProductTree().getRoot())) {
			
			try {
				RequiredBytesTable uninstTable =
					getUninstallerSize(obj.getProductTree());
				
				((RequiredBytesTable)result).addBytes(uninstTable);
			} catch (ProductException ex) {
				log.logEvent(this, "err", ex);
				log.logEvent(this, "wrn", "unable to include required bytes for uninstaller");
			}
		}
		
		return result;
	}		
}
