package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.iterators.ActiveProductTreeIterator;
import com.installshield.product.iterators.ProductActionTreeIterator;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to implement the iterator, visitor and delegator
 * design patterns.  
 *
 */
public abstract class InstallableObjectVisitor {

	/**
	 * Keys recorded by checkInstalledVersion as needing a visit. wasVisited consults this list, so
	 * later encounters of the same key are skipped. Each lookup is a linear scan.
	 */
	private Vector visitedKeys = new Vector();
	
	/**
	 * Used as a set of component bean ids whose values are empty strings. It is filled by
	 * visitSoftwareObject in the first phase and read by visitInstallableComponents in the second.
	 */
	private Hashtable installableComponents = new Hashtable();

	/**
	 * Returns true if the actions for the visited component failed.
	 * @return boolean
	 * @param result Object
	 */
	boolean actionsFailed(Object result) {
		// With this default the action loops never stop early.
		return false;
	}
	/**
	 * Returns true if the actions for the visited component failed
	 * during a replace operation.
	 * @return boolean
	 * @param result Object
	 */
	boolean actionsReplaceFailed(Object result) {
		return false;
	}
	
	private static void addToVirtualStates(ProductBean compBean,
		ProductTreeSource treeSource, RegistryService registryService, 
		Log log, Hashtable table, boolean resolveRefs) {
			
		if ((compBean == null) ||
			 (table.containsKey(compBean.getBeanId()))) {
			return;
		}
		
		// The id is recorded before descending, so a bean reached again through a cycle of
		// references or requirements stops at the check above instead of recursing forever.
		table.put(compBean.getBeanId(), new String());
	
		ProductBean resolvedCompBean = resolveProductBean(compBean);
		if (resolvedCompBean != null && resolvedCompBean != compBean) {
			// ensure resolved bean is also marked as virtually active, so that
			// everything that is referenced by this bean will recognized correctly
			table.put(resolvedCompBean.getBeanId(), new String());
		}
		
		// An unresolvable reference keeps its own id marked but adds nothing beneath it.
		if (resolvedCompBean == null) {
			return;
		}
		
   		ProductTreeIterator beans =
			ProductTreeIteratorFactory.createInstallableComponentIterator(
				resolvedCompBean,
				registryService,
				treeSource,
				log,
				resolveRefs,
				false);    
    		
		ProductBean bean = beans.getNext(beans.begin());
		
		while (bean != null && bean != beans.end()) {
			// The iterator can yield the bean it started from. Skipping it avoids recursing on an
			// id that is already marked.
			if (bean != resolvedCompBean) {
				addToVirtualStates(bean, treeSource, registryService,
					log, table, resolveRefs);
			}
			bean = beans.getNext(bean);
		}
	
		// Only generic software objects can be required by others. Beans that require this one are
		// marked active too, so anything depending on an installed object is treated as installed
		// in the virtual states.
		if (!(resolvedCompBean instanceof GenericSoftwareObject)) {
			return;
		}
		
		// check for sw objects requiring this comp
   		ProductTreeIterator requiredBeans =
			ProductTreeIteratorFactory.createProductBeansRequiredBySoftwareObjectIterator(
				(GenericSoftwareObject)resolvedCompBean, false);
		
		for (bean = requiredBeans.getNext(requiredBeans.begin()); 
			bean != requiredBeans.end(); bean = requiredBeans.getNext(bean)) {
			
			GenericSoftwareObject go = null;
				
			// References are resolved through the required object's tree. Anything that is not a
			// GenericSoftwareObject after resolution is ignored.
			if (bean instanceof SoftwareObjectReference) {
				SoftwareObjectReference ref = (SoftwareObjectReference)bean;
				SoftwareObject sObj =
					resolvedCompBean.getProductTree().resolveKey(ref.getKey());
				if (sObj instanceof GenericSoftwareObject) {
					go = (GenericSoftwareObject)sObj;
				}
			} else if (bean instanceof GenericSoftwareObject) { 
				go = (GenericSoftwareObject)bean;
			}
				
			if (go != null) {
				if (!table.containsKey(go.getBeanId())) {
					addToVirtualStates(go,
						treeSource, registryService, log, table, resolveRefs);
				}
			}
		}
	}
	
	/**
	 * This method determines whether or not a newer version of this
	 * component is already installed.
	 *
	 * @param registeredObj SoftwareObject The most recently installed version 
	 * of this component.
	 * @param obj SoftwareObject The converted form of the component being 
	 * visited.
	 * @param progress ProductActionSupport The support object 
	 * for the product installation operation.
	 * @param log Log The log object for the product installation operation.
	 * @return boolean True if a new enough version of this component is 
	 * already installed, false otherwise.
	 * @exception ServiceException if a fatal error occurs while 
	 * operating on this component.
	 */
	boolean checkInstalledVersion(SoftwareObject registeredObj,
		SoftwareObject obj, ProductActionSupport progress, Log log)
		throws ServiceException {
			
		// Returns true only for a registered object that reVisit rejects. With nothing registered,
		// the object always counts as needing a visit and its key is recorded, which makes
		// wasVisited true for that key from then on.
		boolean upToDate = false;
		if ((registeredObj != null) && (!reVisit(registeredObj, obj, progress, log))) {
			// this is the most recent version of this component
			upToDate = true;
		} 
		else {			
			// visit this again if it encounteres in another scope			
			visitedKeys.addElement(obj.getKey());
		}	

		return upToDate;
	}
	
	private int compareKeyVersions(SoftwareObject obj1, SoftwareObject obj2)
		throws OperationRejectedException {
		
		// Negative when obj1's version is lower than obj2's, and zero when they are equal.
		return obj1.getKey().getVersion().compareTo(obj2.getKey().getVersion());
	}
	
	/**
	 * Create a virtual active states table for the components that
	 * will be installed.
	 * @param activeRoot ProductBean
	 * @param treeSource com.installshield.product.service.product.ProductTreeSource
	 * @param registryService com.installshield.product.service.registry.RegistryService
	 * @param log com.installshield.util.Log
	 * @param resolveRefs boolean
	 * @return Hashtable
	 */
	public static Hashtable createVirtualActiveStates(ProductBean activeRoot,
		ProductTreeSource treeSource, RegistryService registryService,
		Log log, boolean resolveRefs) {
		
		// Keys are bean ids; only their presence matters.
		Hashtable table = new Hashtable();
		
   		ProductTreeIterator beans =
			ProductTreeIteratorFactory.createInstallableComponentIterator(
				activeRoot, registryService, treeSource, log, resolveRefs, false);
    		
		ProductBean bean = beans.getNext(beans.begin());
		
		while (bean != null && bean != beans.end()) {
			addToVirtualStates(bean, treeSource, registryService, log, table, resolveRefs);
			bean = beans.getNext(bean);
		}
		
		return table;
	}
	
	/**
	 * This method returns an enumeration of the actions in the
	 * specified component.
	 * @param obj Object The component whose actions will be returned.
	 * @return Enumeration The actions in the specified component.
	 */
	Enumeration enumerateActions(ProductBean obj) {
		Vector v = new Vector();

		// Only direct children are examined, so deeper actions are not returned, and non-action
		// children are skipped.
		for (int i = 0; i < obj.getProductTree().getChildCount(obj); i++) {
			ProductBean currentObj = obj.getProductTree().getChild(obj, i);
			if (currentObj instanceof ProductAction) {
				v.addElement((ProductAction)currentObj);
			}
		}
			
		return v.elements();
	}

	ProductAction findAction(ProductComponent component, String nameOrId)
	{
		ProductAction matchingAction = null;
		// Stops at the first action child whose bean id matches exactly and returns null when none
		// matches; other children, such as subcomponents, are skipped.
		for(int i=0; matchingAction==null && i<component.getProductTree().getChildCount(component); i++)
		{
			ProductBean action = component.getProductTree().getChild(component, i);
			if( action instanceof ProductAction && action.getBeanId().equals(nameOrId) )
				matchingAction = (ProductAction)action;
		}	
		
		return matchingAction;
	}

	/**
	 * Returns the default result for a visit operation.
	 * @return Object
	 */
	abstract Object getDefaultResult();
	
	/**
	 * Generally, this should be set to <code>true</code> for install visitors and
	 * <code>false</code> for uninstall visitors.  When <code>false</code> is used,
	 * the iterators used to traverse the product tree will panic if any ambiguous
	 * references are found.  This prevents references from being resolved.
	 * When an uninstall is taking place, the content of the product tree should be
	 * considered absolutely correct in regard to what should and should not be
	 * installed, etc.
	 * @return boolean
	 */
	abstract boolean getResolveProductReferences();
	
	/**
	 * This method returns the result of visiting an action that is appended
	 * to an already installed component.
	 * @return Object The result of visiting the action.
	 * @param action The action being visited.
	 * @exception ServiceException If this action cannot be visited.
	 */
	abstract Object getResultForAppendProductAction(ProductAction action, SoftwareObject existingSoftwareObject, ProductTree uninstallTree, ProductActionSupport progress) throws ServiceException;

	/**
	 * This method returns the result of visiting the specified action.
	 * @param action ProductAction The action to execute.
	 * @param progress ProductActionSupport The install support object.
	 * @return Object
	 * @exception ServiceException If there is a problem visiting the action.
	 */
	abstract Object getResultForProductAction(ProductAction action, ProductActionSupport progress) throws ServiceException;

	/**
	 * This method returns the result of visiting a remove action during
	 * a replace operation.
	 * @param removeAction UninstallProductAction The UninstallProductAction 
	 * being visited.
	 * @return Object The result of visiting the action.
	 * @exception ServiceException If this action cannot be visited.
	 */
	abstract Object getResultForRemoveProductAction(SoftwareObject installedSoftwareObject, UninstallProductAction removeAction, ProductTree uninstallTree, ProductActionSupport progress) throws ServiceException;

	/**
	 * This method returns the result of visiting the specified action
	 * during a replace operation.
	 * @param replacedAction The action being replaced.
	 * @param replaceAction The action being visited.
	 * @param progress The install support instance.
	 * @return Object The result of visiting the action.
     * @exception ServiceException If this action cannot be visited.
	 */
	abstract Object getResultForReplaceProductAction(ProductAction replacedAction, ProductAction replaceAction, ProductActionSupport progress) throws ServiceException;

	/**
	 * This method logs information about why it was decided
	 * that a visitor component should not be replaced.
	 * @param oldObj com.installshield.product.SoftwareObject
	 * @param newObj com.installshield.product.SoftwareObject
	 * @param progress com.installshield.product.ProductActionSupport
	 * @param log com.installshield.util.Log
	 */
	void logCantReplace(SoftwareObject oldObj, SoftwareObject newObj,
		 ProductActionSupport progress, Log log) {
	}
	
	/**
	 * This method gives this <code>InstallableObjectVisitor</code> subclass an opportunity
	 * to perform some processing after visiting the component.  
	 *	NOTE: this method is responsible for reconciling the <code>SoftwareObjectStatus</code> 
	 * of the visited component.  Some cleanup logic needs to be implemented in this method 
	 * when the visitation of a component's actions fails. 
	 *
	 * @param installableComp com.installshield.product.ProductBean
	 * @param progress com.installshield.product.ProductActionSupport
	 * @exception com.installshield.wizard.service.ServiceException
	 */
	void postVisitComponent(ProductBean installableComp,
		ProductActionSupport progress) throws ServiceException {
	}
	
	/**
	 * This method gives this <code>InstallableObjectVisitor</code> subclass an opportunity
	 * to finalize anything necessary before visiting a component.
	 *
	 * @param installableComp com.installshield.product.ProductBean
	 * @param progress com.installshield.product.ProductActionSupport
	 * @exception com.installshield.wizard.service.ServiceException
	 * @return boolean True if this component should be visited, false if it already has been.
	 */
	boolean preVisitComponent(ProductBean installableComp,
		ProductActionSupport progress) throws ServiceException {

		// This default visits every component.
		return true;
	}

	/**
	 * This method is invoked when an operation failure occurs in a product bean.
	 * Once a failure occurs, the iteration of the contents of the bean will stop.
	 *
	 */
	void processActionsFailed(ProductBean bean, ProductActionSupport progress, ProductTreeIterator iterator) throws ServiceException {
	}

	/**
	 * Invoked when a failure occurs in processing a replace operation.
	 *
	 */
	void processActionsReplaceFailed(ProductBean bean, ProductActionSupport progress) throws ServiceException {
	}
	
	/**
	 * Process a new result.
	 * @param currentResult The current result.
	 * @param newResult The new result.
	 * @return Object The current result.
	 */
	abstract Object processNewResult(Object currentResult, Object newResult);

	/**
	 * Asks the user if an already-installed <code>SoftwareObject</code> should
	 * be replaced by a newer version.
	 * @return boolean
	 * @param registeredObj com.installshield.product.SoftwareObject
	 * @param obj com.installshield.product.SoftwareObject
	 * @param replaceOption int
	 */
	boolean promptToReplace(SoftwareObject registeredObj,
		SoftwareObject obj, int replaceOption,
		ProductActionSupport progress) {
		// This default accepts every replacement, so options 4 and 5 act like option 1 unless a
		// subclass overrides it.
		return true;
	}
	
	/**
	 * This method checks to determine whether or not the specified
	 * component needs to be visited again.  If so, it returns
	 * true.
	 *
	 * @param registeredObj SoftwareObject The most recently installed version of this component.
	 * @param obj SoftwareObject The converted form of the component being visited.
	 * @param progress ProductActionSupport The support object for 
	 * the product installation operation.
	 * @param log Log The log object for the product installation operation.
	 * @return boolean True if the component needs to be visited again, false if 
	 * it doesn't.
	 * @exception ServiceException if a fatal error occurs while operating on 
	 * this component.
	 */
	boolean reVisit(SoftwareObject registeredObj, SoftwareObject obj, ProductActionSupport progress, Log log)
		throws ServiceException {

	// always visit this if the object is being replaced
		int replaceOption;

		// Generic software objects take their option from the tree. Other objects use their own
		// value, where 0 means unset.
		if (obj instanceof GenericSoftwareObject) {
			GenericSoftwareObject gsObj = (GenericSoftwareObject)obj;
			replaceOption = gsObj.getProductTree().getReplaceOption(gsObj);
		} else {
			replaceOption = obj.getReplaceOption();
			// an unset option (0) falls back to the default option (4)
			if (replaceOption == 0)
				replaceOption = SoftwareObject.REPLACETYPE_ASK_IF_OLDER;
		}
		
		boolean reVisit = true;		
		
		// With nothing registered, every option revisits and no prompt or log happens.
		if (registeredObj != null) {
			switch (replaceOption) {
			case SoftwareObject.REPLACETYPE_REPLACE:
				// always replace
				break;
			case SoftwareObject.REPLACETYPE_KEEP:
				// never replace
				reVisit = false;	
				logCantReplace(registeredObj, obj, progress, log);
						
				break;
			case SoftwareObject.REPLACETYPE_NEWER:
				// replace only if newer
				try {
					// Equal versions are not replaced under option 3. Reinstalling the same
					// version is skipped here but goes ahead under option 4, which only prompts
					// when the new version is lower.
					if ((compareKeyVersions(obj, registeredObj) <= 0)) {
						reVisit = false;
						logCantReplace(registeredObj, obj, progress, log);
					}
				}
				catch (OperationRejectedException error) {
					// The checked exception becomes an Error, which is unchecked and not a
					// ServiceException, so it passes through callers that only handle
					// ServiceException.
					throw new Error(error.getMessage());
				}
				
				break;
			case SoftwareObject.REPLACETYPE_ASK_IF_OLDER:
				// ask before replacing a newer installed version
				try {
					// Prompts only when the new version is lower. An equal or higher new version
					// replaces without asking.
					if ((compareKeyVersions(obj, registeredObj) < 0) &&
						(!promptToReplace(registeredObj,
							obj,
							SoftwareObject.REPLACETYPE_ASK_IF_OLDER,
							progress))) {
						reVisit = false;
						logCantReplace(registeredObj, obj, progress, log);
					}
				}
				catch (OperationRejectedException error) {
					throw new Error(error.getMessage());
				}
				
				break;
			case SoftwareObject.REPLACETYPE_ASK:
				// always ask before replacing
				if (!promptToReplace(registeredObj,
					obj,
					SoftwareObject.REPLACETYPE_ASK,
					progress)) {
					reVisit = false;
					logCantReplace(registeredObj, obj, progress, log);
				}
				
				break;
			// An unknown option keeps the installed version and is logged to both progress and
			// log.
			default:
				reVisit = false;	
				
				String errMsg = "illegal replace option: option = " +
					replaceOption;
				
				progress.logEvent(this, "err", errMsg);
				log.logEvent(this, "err", errMsg);
			}	
		}
		
		return reVisit;
	}
	
	/**
	 * This method replaces the presently installed version of the specified
	 * component with the version that is being installed.  After the replacement
	 * is complete, only actions that were not already present are executed 
	 * (i.e., the actions are merged with the actions from the existing component).
	 *
	 * @param compBean ProductBean The component that will replace the components
	 * installed on the current virtual machine.
	 * @param progress ProductActionSupport The operation support instance.
	 * @return Object The result of this operation.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	Object replaceComponent(ProductBean compBean,
		ProductActionSupport progress) throws ServiceException {
			
		Object result = getDefaultResult();
				
		if (preVisitComponent(compBean, progress)) {
			Object resultPart = getDefaultResult();

			ProductTree uninstallTree = compBean.getProductTree().getUninstallTree();
			String installLocation = compBean.getProductTree().getInstallLocation(compBean);
			// The installed counterpart is found in the uninstall tree by UID and install
			// location. compBean must be a SoftwareObject, and any match is used as a
			// ProductComponent.
			SoftwareObject existingComp = uninstallTree.findSoftwareObject(((SoftwareObject)compBean).getKey().getUID(), installLocation);
			
			// The failure check runs before each action, so processing stops right after the first
			// action that makes actionsReplaceFailed true.
			for (Enumeration actions = enumerateActions(compBean);  !actionsReplaceFailed(result) && actions.hasMoreElements(); ) {

				ProductAction currentAction = (ProductAction)actions.nextElement();

				// If the components are null, this is a new install, so we just process the actions.
				// if the existingComp is not a componentreference, then it should be an instance of 
				// ProductComponent.
				if (existingComp != null) {
					if (currentAction instanceof UninstallProductAction) {
						UninstallProductAction unAction = (UninstallProductAction)currentAction;

						// A remove action applies only if the installed component holds the action
						// it targets and that component's status is 3.
						if (findAction((ProductComponent)existingComp, unAction.getTargetBeanId()) != null) {
							// only an installed (status 3) component is removed
							if (existingComp.getInstallStatus() == SoftwareObject.STATUS_INSTALLED)
								resultPart = getResultForRemoveProductAction(existingComp, unAction, uninstallTree, progress);
						}			
					}
					else {
						ProductAction existingAction = findAction((ProductComponent)existingComp, currentAction.getBeanId());
						if( existingAction != null )
						{
							// An existing action is replaced only on an installed (status 3)
							// component; otherwise the new action is handled as a fresh one.
							if (existingComp.getInstallStatus() == SoftwareObject.STATUS_INSTALLED) {
								resultPart = getResultForReplaceProductAction(existingAction, currentAction, progress);
							} else {
								resultPart = getResultForProductAction(currentAction, progress);
							}
						}
						else
						{
							// this action wasn't found in the existing component.  We append
							//  the new action to the existing set of actions instead of replacing
							//  everything.
							resultPart = getResultForAppendProductAction(currentAction, existingComp, uninstallTree, progress);
						}
					}		
				} 
				else {		
					resultPart = getResultForProductAction(currentAction, progress);
				}

				result = processNewResult(result, resultPart);
			}
			
			// Failure cleanup runs before postVisitComponent, so the post step sees the state
			// after cleanup. Neither runs when preVisitComponent returned false.
			if (actionsReplaceFailed(result)) {
				processActionsReplaceFailed(compBean, progress);
			}
			
			postVisitComponent(compBean, progress);
		}
		
		return result;
	}
	
	/**
	 * If the specified ProductBean is a <code>ProductComponentReference</code>,
	 * the reference is resolved and the resolved <code>ProductBean</code> is
	 * returned.
	 * @param bean com.installshield.ProductBean
	 * @return com.installshield.ProductBean
	 */
	private static ProductBean resolveProductBean(ProductBean bean) {
		ProductBean resolvedBean = null;
		
		// Returns null for a reference that does not resolve, or that resolves to something other
		// than a ProductBean. Any other bean, including null, is returned unchanged.
		if (bean instanceof ProductComponentReference) {
			SoftwareObject sObj = bean.getProductTree().resolveKey(
				((ProductComponentReference)bean).getKey());
			
			if ((sObj != null) && (sObj instanceof ProductBean)) {
				resolvedBean = (ProductBean)sObj;
			}
		} else {
			resolvedBean = bean;
		}
		
		return resolvedBean;
	}

	/**
	 * This method needs to be overridden by subclasses that calculate
	 * a result that may need to be examined before the entire visitation
	 * logic is completely executed.
	 * @param result Object
	 * @return boolean
	 */
	boolean shouldContinue(Object result) {
		// This default never stops a visitation early.
		return true;
	}

	/**
	 * This method visits the active actions contained by the specified
	 * component and calls getResultForProductAction for each action.
	 *
	 * @param compBean ProductBean The component to visit.
	 * @param progress ProductActionSupport The operation support instance.
	 * @return Object The result of this operation.
	 * @exception ServiceException If a fatal error occurs during the operation.
	 */
	Object visitComponent(ProductBean compBean,
		ProductActionSupport progress) throws ServiceException {
		
		// Any value of the is.debug property enables this. Without a progress object, the message
		// goes to standard output.
		if (System.getProperty("is.debug") != null) {
			if (progress != null) {
				progress.logEvent(this,
					"wrn",
					"Installing Component: name = " + compBean.getDisplayName() +
						" : id = " + compBean.getBeanId());
			} else {
				System.out.println(
					"Installing Component: name = " + compBean.getDisplayName() +
						" : id = " + compBean.getBeanId());		
			}
		}
		
		Object result = getDefaultResult();
		
		if (preVisitComponent(compBean, progress)) {
			Object resultPart = null;
			
			// Iterators are stacked: beans under compBean, filtered to active beans, then filtered
			// to actions. Inactive actions are therefore never visited.
			StandardProductTreeIterator beans = new StandardProductTreeIterator(compBean);    
			ActiveProductTreeIterator activeBeans = new ActiveProductTreeIterator(beans);
    
			ProductActionTreeIterator actionBeans = 
				new ProductActionTreeIterator(activeBeans);

			for (ProductBean bean = actionBeans.getNext(actionBeans.begin()); !actionsFailed(result) && bean != actionBeans.end(); bean = actionBeans.getNext(bean)) {
        
				resultPart = getResultForProductAction((ProductAction)bean, progress);

				result = processNewResult(result, resultPart);
			}

			// processActionsFailed runs only when the loop ended because actionsFailed became
			// true.
			if (actionsFailed(result)) {
				processActionsFailed( compBean, progress, actionBeans );
			}
			
			postVisitComponent(compBean, progress);
		}

		return result;
	}
		
	/**
	 * This method begins the visitation of the installable components 
	 * under the specified root.
	 *
	 * @param root ProductBean The root component to visit.
	 * @param treeSource ProductTreeSource The product tree source.
	 * @param progress ProductActionSupport The operation support instance.
	 * @param registryService RegistryService The registry service.
	 * @param log Log The installation log.
	 * @return Object The result of the visitation.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	Object visitInstallableComponents(ProductBean root, ProductTreeSource treeSource,
		ProductActionSupport progress, RegistryService registryService,
		Log log)
		throws ServiceException {

		Object result = getDefaultResult();
		Object resultPart = getDefaultResult();

		ProductTreeIterator allComps = 
			ProductTreeIteratorFactory.createOrderedComponentIterator(root, treeSource,
				log, getResolveProductReferences());
			
		for (ProductBean bean = allComps.getNext(allComps.begin());			
			shouldContinue(result) && bean != allComps.end();
			bean = allComps.getNext(bean)) {

			// only components collected while visiting the software objects are visited
			if (!(bean instanceof ProductComponent) ||
				(!installableComponents.containsKey(bean.getBeanId()))) {
				continue;
			}
			
			Object comp = null;
		
			// Components in the set must be GenericSoftwareObjects, or this cast fails.
			GenericSoftwareObject compBean = (GenericSoftwareObject)bean;
		
			String compInstallLocation =
				bean.getProductTree().getInstallLocation(compBean);
			
			SoftwareObject registeredComp =
				registryService.getSoftwareObject(compBean.getKey().getUID(),
					compInstallLocation);
			
			// The registry check decides whether the component is visited at all. A replace
			// install merges actions with the installed copy instead of running them all.
			if ( !checkInstalledVersion(registeredComp, compBean, progress, log) ) {
				if (!ProductTree.isReplaceInstall(root)) {
					resultPart = visitComponent(bean, progress);
				}
				else {
					resultPart = replaceComponent(bean, progress);
				}
			}
			
			result = processNewResult(result, resultPart);
		}
		
		return result;
	}
	
	/**
	 * Start visiting the specified root product bean, starting with everything but the
	 * installable components and then visiting the components.
	 *
	 * @param root ProductBean The root component to visit.
	 * @param treeSource ProductTreeSource The product tree source.
	 * @param progress ProductActionSupport The operation support instance.
	 * @param registryService RegistryService The registry service.
	 * @param log Log The installation log.
	 * @return Object The result of the visitation.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	Object visitProductBeans(ProductBean root, ProductTreeSource treeSource, 
		ProductActionSupport progress, RegistryService registryService, 
		Log log) throws ServiceException {
		
		// The first phase visits software objects and fills installableComponents, and the second
		// phase visits only those components. The order is therefore required, and the second
		// phase runs only if shouldContinue accepts the first result.
		Object result = processNewResult(getDefaultResult(),
			visitProductBean(root, treeSource, progress, registryService, log));
			
		if (shouldContinue(result)) {
			result = processNewResult(result,
				visitInstallableComponents(root, treeSource, progress,
					registryService, log)
			);
		}
		
		return result;
	}

	/**
	 * This method begins the visitation process.  It examines everything
	 * contained in the root bean except the installable components, which
	 * are accessed separately.
	 *
	 * @param root ProductBean The bean whose tree is visited.
	 * @param treeSource ProductTreeSource The product tree source.
	 * @param progress ProductActionSupport The operation support instance.
	 * @param registryService RegistryService The registry service.
	 * @param log Log The installation log.
	 * @return Object The result of the visitation.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	Object visitProductBean(ProductBean root, ProductTreeSource treeSource, 
		ProductActionSupport progress, RegistryService registryService, 
		Log log) throws ServiceException {
			
		Object result = getDefaultResult();
			
		// Active states are computed from root, but they are passed to an iterator that starts at
		// the tree's root rather than at root.
		Hashtable virtualStates =
			createVirtualActiveStates(root,
				treeSource, registryService, log, getResolveProductReferences());
		
		ProductTreeIterator beans =
			ProductTreeIteratorFactory.createVirtualInstallableComponentIterator(
				root.getProductTree().getRoot(),
				treeSource,
				log,
				getResolveProductReferences(),
				false,
				virtualStates);
		
		ProductBean bean = beans.getNext(beans.begin());

		while (shouldContinue(result) && bean != beans.end()) {
			result = processNewResult(result,
				visitSoftwareObject(bean, treeSource, progress, registryService, log));
			bean = beans.getNext(bean);
		}
		
		return result;
	}
	
	/**
	 * This method begins the visitation process for a <code>SoftwareObject</code>.
	 *
	 * @param obj ProductBean The software object or software object reference to visit.
	 * @param treeSource ProductTreeSource The product tree source.
	 * @param progress ProductActionSupport The operation support instance.
	 * @param registryService RegistryService The registry service.
	 * @param log Log The installation log.
	 * @return Object The result of the visitation.
	 * @exception ServiceException If a fatal error occurs during processing.
	 */
	Object visitSoftwareObject(ProductBean obj, ProductTreeSource treeSource, 
		ProductActionSupport progress, RegistryService registryService, 
		Log log) throws ServiceException {
			
		Object result = getDefaultResult();
		SoftwareObject object = null;
		SoftwareObjectKey key = null;
		
		if( obj instanceof SoftwareObject ) {
			// this is a software object
			object = (SoftwareObject)obj;
			key = object.getKey();	
		} else if( obj instanceof SoftwareObjectReference ) {
			// this is a reference to a software object
			key = ((SoftwareObjectReference)obj).getKey();

			// resolve it in the tree we're visiting
			object = obj.getProductTree().resolveKey( key );
			
			// An object that has not been visited yet gets its own subtree visited first. The key
			// then switches to the resolved object's key, so the checks below use that key rather
			// than the reference's.
			if( object != null ) {
				if( !wasVisited(object.getKey())) {
					// visit the software object associated with this component
					result = processNewResult(result,
					visitProductBean((ProductBean)object, treeSource, progress, registryService, log));
					// update key to versioned key
					key = object.getKey();
				}
			}
		}

		if (!shouldContinue(result)) {
			return result;
		}

		// Unresolved references, beans that are neither objects nor references, and
		// already-visited keys contribute only the result gathered so far.
		if ((key == null) || (wasVisited(key)) || (object == null)) {
			return result;
		}

		// Components are only recorded here. Their registry check and actions wait for
		// visitInstallableComponents.
		if (object instanceof ProductComponent) {
			ProductComponent comp = (ProductComponent)object;
			if (!installableComponents.containsKey(comp.getBeanId())) {
				installableComponents.put(comp.getBeanId(), new String());
			}
		} else {

			// check to see if this is the most recent registered version
			// of the software object
			SoftwareObject registeredSObj = null;
			
			// Only generic software objects are looked up in the registry. For any other object
			// registeredSObj stays null, so its key is always recorded as needing a visit.
			if (object instanceof GenericSoftwareObject) {
				GenericSoftwareObject sObj = (GenericSoftwareObject)object;
				String compInstallLocation = 
					obj.getProductTree().getInstallLocation(sObj);
				registeredSObj = registryService.getSoftwareObject(
					key.getUID(), compInstallLocation);
			}
			// The return value is not needed here. The call matters because it records the key in
			// visitedKeys when the object needs a visit.
			checkInstalledVersion(registeredSObj, object, progress, log);
		}

		return result;		
	}

	/**
	 * Indicates whether or not the software version of this SoftwareObject has already been visited 
	 * during this install operation.
	 * @return boolean
	 * @param key com.installshield.product.SoftwareObjectKey
	 */	
	boolean wasVisited(SoftwareObjectKey key) {		
		return visitedKeys.contains(key);
	}
}
