package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.ConditionSet;
import com.installshield.util.OperationRejectedException;

import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;

/**
 * A <code>GenericSoftwareObject</code> represents an abstract piece 
 * of software that is deployed to a system. The API for this class 
 * consists of setters for all of the different properties for this 
 * class.
 */

public class GenericSoftwareObject extends ProductBean implements SoftwareObject, PropertyAccessible, Locatable {
    
	private String localizedDisplayName = null;

	/**
	 * Starts as a fresh key and setKey rejects null, so getKey never returns null.
	 */
	private com.installshield.product.SoftwareObjectKey key = new SoftwareObjectKey();
	private long built = 0L;
	private String name = null;
	private String description = null;
	private String vendor = null;
	private String vendorWebsite = null;
	private String productNumber = null;
	private boolean activeForUninstall = true;
	private String installLocation = null;
	/**
	 * sources, compatibleVersions and parents all start as empty arrays, and their setters reject
	 * null, so their getters never return null.
	 */
	private String[] sources = new String[0];
	/**
	 * Stays null until getRequiredTree or setRequired creates a tree. getRequired treats null as
	 * having no requirements.
	 */
	private RequiredTree required = null;
	private com.installshield.product.SoftwareVersion[] compatibleVersions = new com.installshield.product.SoftwareVersion[0];
	private boolean publiclyShareable = false;
	private String uninstaller = null;
	private int status = STATUS_NOTINSTALLED;
	private int replaceOption = 0;
	private int removeOption = 0;
	private int installFailureOption = 3;
	private int replaceFailureOption = 1;
	private String locale = null;
	private ConditionSet conditionSet = new ConditionSet();
	private SoftwareObjectKey[] parents = new SoftwareObjectKey[0];
	/**
	 * This starting value is only what getConditionOperator reports. The condition set gets an
	 * operator only through setConditionOperator.
	 */
	private String conditionOperator = "AND";
	
	
	/**
	 * Adds an <code>SoftwareObjectReference</code> for the specified 
	 * software object as a required component. If there is already a required reference 
	 * for the specified component, this method does nothing.
	 *
	 * @param  component  the component to mark as required
	 */
	public void addRequired(GenericSoftwareObject component) {
		com.installshield.product.SoftwareObjectReference ref = null;
		boolean doAdd = true;

	
		// Going through getRequiredTree creates the tree if needed, so required is never null
		// after this call. Only the direct children of the root are compared.
		Enumeration requiredEnum = getRequiredTree().children(getRequiredTree().getRoot());

		// Stops at the first child whose key equals the component's key. Keys are compared, not
		// objects, so a different object with the same key counts as a duplicate.
		while(doAdd && requiredEnum.hasMoreElements()){
		    ref = (SoftwareObjectReference)requiredEnum.nextElement();
			doAdd = !ref.getKey().equals(component.getKey());
		}
	
		if (doAdd){
			// A rejected add is swallowed. The caller gets no exception, and the component is
			// simply not listed.
			try {
				getRequiredTree().add(getRequiredTree().getRoot(), new SoftwareObjectReference(component));
			} catch (OperationRejectedException rejExcp){
			}
		}
	}
	
	
	
    /**
     * Performs building steps for this Java bean.
     */
    public void build(ArchiveBuilderSupport localSupport) {
		// Stored as milliseconds since the epoch. Until build or setDateBuilt runs, the value is
		// 0, so getDateBuilt reports the epoch itself.
		built = System.currentTimeMillis();
	}

    /** 
     * This method is used to build a dictionary of internal categories that should be included for this product bean.  Override this
     * method if you have subcategories that add functionality to the existing categories.  By default, language categories for this
     * class should be return (for example, if your bean has Java BeanShell and JavaScript conditions, you should
     * return a Dictionary with keys <code>beanshell</code> and <code>javascript</code>.  Returning
     * an empty dictionary is acceptable.  Returning a null dictionary is an error. NOTE:  this method should return <b>internal</b>category names.
     * @return the dictionary of category names
     */
	public java.util.Dictionary buildCategories() { 
		// Condition categories are merged into the superclass's dictionary. Only keys matter, so
		// each key is stored with an empty value. A key shared by several conditions appears once.
		Dictionary dictionary = super.buildCategories();
		
		//condition
		for (Enumeration e = conditionNames(); e.hasMoreElements();){
			  
			  for (Enumeration keyEnum = getCondition ((String)e.nextElement()).buildCategories().keys(); keyEnum.hasMoreElements();){
			  	  dictionary.put(keyEnum.nextElement(), "");
			  }  
		}

		return dictionary;
	}

	/**
	 * Gets the names of all conditions bound to this software object.
	 *
	 * @return an <code>Enumeration</code>
	 */
	public java.util.Enumeration conditionNames() { 
    	return conditionSet.names();
    }
	
	/**
	 * Returns true if all conditions associated with this 
	 * <code>SoftwareObject</code> are met.
	 *
	 * @return the result of conditions analysis
	 */
	public boolean conditionsMet() { 
		return conditionSet.isMet();
	}
	
	/**
	 * Evaluate the immutable conditions associated with this
	 * software object.
	 */
	public void evaluateImmutableConditions() {
		conditionSet.evaluateImmutableConditions();
	}
	
	/**
	 * Get the absolute install location. If the <code>installLocation</code>
	 * is relative to its parent, what is returned here is a concatenation
	 * of its parent's <code>installLocation</code> with its own.
	 */
	public String getAbsoluteInstallLocation() {
		// A bean that is not attached to a product tree falls back to its own installLocation,
		// which may be relative or null.
		if (getProductTree() != null) {
			return getProductTree().getInstallLocation(this);
		} else {
			return this.getInstallLocation();
		}
	}
	
	/**
	 * Gets the <code>SoftwareVersion</code>s that this 
	 * <code>SoftwareObject</code> can be replaced by.
	 *
	 * @return an array of <code>SoftwareVersion</code>s.
	 */
	public SoftwareVersion[] getCompatibleVersions() { 
		return compatibleVersions;
	}
	
	/**
	 * Get the specified condition.
	 */
	public ProductBeanCondition getCondition(String id) {
		return conditionSet.get( id );
	}
	
	/**
	 * Gets the condition operator associated with this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the name of the condition operator
	 */
	public String getConditionOperator() {
		return conditionOperator;
	}

    public Date getDateBuilt() {
		return new Date(built);
	}

    /**
     * Gets the short description for this product bean.
     *
     * @return the description of this software object.
     */
    public String getDescription() {
		return description;
	}

    
    
	/**
	 * Gets the installation failure policy of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the installation failure policy
	 */
	public int getInstallFailureOption() {
		return installFailureOption;
	}
	
	/**
	 * Gets the installLocation of this 
	 * <code>SoftwareObject</code>.
	 *
	 * This will typically be null, but may be set to be the install location of a 
	 * software object. For instance, in the case of a major software object such as 
	 * Visual J++ it may make sense to set that.
	 *
	 * @return the install location
	 */
	public String getInstallLocation() {
		return installLocation;
	}

	
	/**
	 * Gets the current install status of this <code>SoftwareObject</code>.
	 *
	 * @return the install status
	 * @see com.installshield.product.SoftwareObject#STATUS_INSTALLED
	 * @see com.installshield.product.SoftwareObject#STATUS_INSTALLFAILED
	 * @see com.installshield.product.SoftwareObject#STATUS_REMOVED
	 * @see com.installshield.product.SoftwareObject#STATUS_REMOVEFAILED
	 * @see com.installshield.product.SoftwareObject#STATUS_NOTINSTALLED
	 */
	public int getInstallStatus() {
		return status;
	}
	
	/**
	 * Gets the <code>SoftwareObjectKey</code> for this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return a <code>SoftwareObjectKey</code>
	 */
	public SoftwareObjectKey getKey() {
		return key;
    }
    
	/*
	*	get the locale associated with this software object
	*/
	public String getLocale(){ 
		return locale ;
	}
	
	/**
	 * Gets the localized display name of this
	 * <code>SoftwareObject</code>.
	 *
	 * @return the value of <code>localizedDisplayName</code>
	 */
	public String getLocalizedDisplayName() {
		return localizedDisplayName;
	}
	
	/**
	 * Gets the name of this <code>SoftwareObject</code>.
	 *
	 * @return the name of the <code>SoftwareObject</code>
	 */
	public String getName() {
		return name;
	}

	public GenericSoftwareObject getParent(){
		ProductBean parent = getProductTree().getParent(this);

		// Null means there is no parent bean. A parent of any other type is treated as impossible
		// and ends in an Error rather than a checked exception.
		if (parent == null || parent instanceof GenericSoftwareObject)
			return (GenericSoftwareObject)parent;
		else
			throw new Error();
	}

	public SoftwareObjectKey[] getParents() {
		return parents;
	}
	

	/**
	 * Gets the product number of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the product number
	 */
	public String getProductNumber() {
		return productNumber;
	}
	
	/**
	 * Gets the removal policy of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the removal policy
	 * @see com.installshield.product.SoftwareObject#REMOVETYPE_KEEP
	 * @see com.installshield.product.SoftwareObject#REMOVETYPE_REMOVE
	 */
	public int getRemoveOption() {
		return removeOption;
	}
	
	/**
	 * Gets the replace failure policy of this SoftwareObject.
	 *
	 * @return the replace failure policy
	 */
	public int getReplaceFailureOption() {
        return replaceFailureOption;
	}
	
	/**
	 * Gets the replacement policy of this SoftwareObject.
	 * @return the replacement policy. One of:
	 * <blockquote>
	 * <code>SoftwareObject.REPLACETYPE_KEEP</code>
	 * <br><code>SoftwareObject.REPLACETYPE_REPLACE</code>
	 * </blockquote>
	 */
	public int getReplaceOption() {
        return replaceOption;
	}
	
	/**
	 * Gets the <code>SoftwareObjectReference</code>s that this product 
	 * bean requires.
	 *
	 * @return an array of <code>SoftwareObjectReference</code>s
	 */
	public SoftwareObjectReference[] getRequired() {
		// Never returns null. When there is no tree yet, the result is an empty array.
		if (required==null)
			return new SoftwareObjectReference[0];

		// The array is sized from the root's child count. The loop below walks from the first
		// child through its siblings until null, casting each child to SoftwareObjectReference.
		// With three children, results[0] to results[2] are filled in sibling order.
		SoftwareObjectReference[] results =
			new SoftwareObjectReference[((ProductTree)required).getChildCount( ((ProductTree)required).getRoot() )];
		SoftwareObjectReference currentRef = 
			(SoftwareObjectReference)((ProductTree)required).getFirstChild(((ProductTree)required).getRoot());

		for (int i=0; currentRef!=null; i++){
			results[i] = currentRef;
			currentRef =
				(SoftwareObjectReference)((ProductTree)required).getNextSibling(currentRef);
		}

		return results;
	}
	

	/**
	 * Gets the <code>required</code> tree for this, creating it if needed.
	 */
	public com.installshield.product.ProductTree getRequiredTree(){
		// Created lazily, with this bean as both constructor arguments. Later calls return the
		// same tree until setRequired replaces it.
		if (required == null)
			required = new RequiredTree(this, this);

		return required;
	}
	

	/**
	 * Gets an array of paths to files that represent this 
	 * <code>SoftwareObject</code> in the source 
	 * configuration.
	 *
	 * @return an array of paths relative to media root
	 */
	public String[] getSources() {
		return sources;
	}
	

	/**
	 * Gets the name of the class that can uninstall this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return a class name
	 */
	public String getUninstaller() {
		return uninstaller;
	}

	/**
	 * Gets the name of the vendor of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the name of the vendor
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * Gets the URL of the vendor of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the URL for this vendor
	 */
	public String getVendorWebsite() {
		return vendorWebsite;
	}

	/**
	 * Returns the result of evaluation of the immutable 
	 * conditions, which must be done before any other
	 * conditions evaluation.
	 */
	public boolean immutableConditionsMet(){
		return conditionSet.isImmutableMet();
	}

	/**
	 * Determine whether this software object is active for uninstall.
	 *
	 * @return boolean <code>true</code> if this software object is active for uninstall.
	 */
	public boolean isActiveForUninstall() {
    	return activeForUninstall;
    }
	

	/**
	 * Gets the shareable flag for this 
	 * <code>SoftwareObject</code>.
	 *
	 * @return the sharing policy
	 */
	public boolean isPubliclyShareable() {
		return publiclyShareable;
	}
	

	/**
	 * Set the specified condition.
	 */
	public void putCondition(String id, ProductBeanCondition condition) {
		conditionSet.put( id, condition );
		// The condition receives a back-reference to this bean after it is stored, so condition
		// must not be null.
		condition.setProductBean( this );
	}

	/**
	 * Remove the specified condition.
	 */
	public void removeCondition(String id) {
		conditionSet.remove(id);
	}

	/**
	 * Sets the active for uninstall flag of this software bean.
	 */
	public void setActiveForUninstall(boolean active) {
    	activeForUninstall = active;
    }
	

	/**
	 * Sets the <code>SoftwareVersion</code>s with which this 
	 * <code>SoftwareObject</code> can be replaced.
	 *
	 * @param versions the an array of compatible verisons
	 */
	public void setCompatibleVersions(SoftwareVersion[] versions) {
		if (versions == null)
			throw new IllegalArgumentException("versions cannot be null");
 
		// The caller's array is kept as is, not copied, so later changes to its elements show
		// through the getter. setSources and setParents behave the same way.
		compatibleVersions = versions;
	}
	
	/**
	 * Sets the condition operator for this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param operator the name of the condition operator
	 */
	public void setConditionOperator(String operator) {
		conditionOperator = operator;
		// Keeps the field and the condition set's operator in step.
		conditionSet.setOperator(conditionOperator);
	}

	/**
	 * Set the date built.
	 */
    public void setDateBuilt(Date date) {
	   if (date==null)
	   		throw new IllegalArgumentException("date cannot be null");
		// A later build call overwrites this value with the current time.
		built = date.getTime();
	}
	

	/**
	 * Sets the short description for this product bean.
	 *
	 * @param description the new description
	 */
    public void setDescription(String description) {
		this.description = description;

		// Whitespace-only text is stored as null, so "   " reads back as null, while " a " is kept
		// untrimmed. name, locale, productNumber, uninstaller, vendor, vendorWebsite and
		// installLocation follow the same rule.
		if (this.description != null && this.description.trim().length() == 0)
		    this.description = null;
	}
	
	/**
	 * Sets the installation failure policy of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param failureOption the installation failure policy
	 * @see com.installshield.product.SoftwareObject#INSTALLFAILURETYPE_ABORT
	 * @see com.installshield.product.SoftwareObject#INSTALLFAILURETYPE_CONTINUE
	 */
	public void setInstallFailureOption(int failureOption) {
		installFailureOption = failureOption;
	}

	/**
	 * Sets the installLocation of this 
	 * <code>SoftwareObject</code>.
	 *
	 * The installLocation will typically not be set, but this might set it to be the install location of a 
	 * software object. For instance in the case of a major software object such as 
	 * Visual J++ it may make sense to set this.
	 *
	 * @param location the path 
	*  @see com.installshield.product.SoftwareObject#setInstallLocation
	 */
	public void setInstallLocation(String location) {
		if (location != null && location.trim().length() == 0)
		    installLocation = null;
		else
        installLocation = location;
	}
	
	/**
	 * Sets the install status of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param status the new status
	 * @see com.installshield.product.SoftwareObject#STATUS_INSTALLED
	 * @see com.installshield.product.SoftwareObject#STATUS_INSTALLFAILED
	 * @see com.installshield.product.SoftwareObject#STATUS_REMOVED
	 * @see com.installshield.product.SoftwareObject#STATUS_REMOVEFAILED
	 * @see com.installshield.product.SoftwareObject#STATUS_NOTINSTALLED
	 */
	public void setInstallStatus(int status) {
		this.status = status;
	}
	

	/**
	 * Sets the <code>SoftwareObjectKey</code> for 
	 * this <code>SoftwareObject</code>.
	 *
	 * @param key the new key
	 */
	public void setKey(SoftwareObjectKey key) {
	   if (key==null)
	   		throw new IllegalArgumentException("key cannot be null");
 		this.key = key;
	}
	
	/**
	 * Set the locale associated with this software object
	 */
	public void setLocale(String locale) {
		this.locale = locale;

		if (this.locale != null && this.locale.trim().length() == 0)
		    this.locale = null;
	}
	
	/**
	 * Sets the localized display name.
	 *
	 * @param localize the new localized display name
	 */
	public void setLocalizedDisplayName(String localize) {
		// Unlike the other string setters, this one stores blank text as given.
		localizedDisplayName = localize;
    }


	/**
	 * Sets the name of this <code>SoftwareObject</code>.
	 *
	 * @param name the name of the <code>SoftwareObject</code>
	 */
	public void setName(String name){
		this.name = name;

		if (this.name != null && this.name.trim().length() == 0)
		    this.name = null;
	}
	


    /**
     * keys of parents.
     */
	public void setParents(SoftwareObjectKey[] parents){
	   if (parents==null)
	   		throw new IllegalArgumentException("parent cannot be null");
		this.parents = parents;
	}
	
	/**
	 * Sets the product number of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param number the new product number
	 */
	public void setProductNumber(String number){
	    productNumber = number;

		if (this.productNumber != null && this.productNumber.trim().length() == 0)
		    this.productNumber = null;
	}
    
	/**
	 * Sets the shareable flag for this software object. If true, then
	 * this software object can be shared with all products on the
	 * target system.
	 *
	 * @param sharePolicy the new sharing policy
	 */
	public void setPubliclyShareable(boolean sharePolicy) {
		publiclyShareable = sharePolicy;
	}
	

	/**
	 * Sets the removal policy of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param removeOption the removal policy
	 * @see com.installshield.product.SoftwareObject#REMOVETYPE_KEEP
	 * @see com.installshield.product.SoftwareObject#REMOVETYPE_REMOVE
	 */
	public void setRemoveOption(int removeOption) {
		this.removeOption = removeOption;
	}

	/**
	 * Sets the replace failure policy of this <code>SoftwareObject</code>.
	 *
	 * @param failurePolicy the replace failure policy
      * 
	 * @see com.installshield.product.SoftwareObject#REPLACEFAILURETYPE_ABORT
	 * @see com.installshield.product.SoftwareObject#REPLACEFAILURETYPE_ASK
	 * @see com.installshield.product.SoftwareObject#REPLACEFAILURETYPE_CONTINUE
	 */
	public void setReplaceFailureOption(int failurePolicy) {
		this.replaceFailureOption = failurePolicy;
	}

	/**
	 * Sets the replacement policy of this <code>SoftwareObject</code>.
	 * @param replacePolicy the replacement policy
	 * @see com.installshield.product.SoftwareObject#REPLACETYPE_KEEP
	 * @see com.installshield.product.SoftwareObject#REPLACETYPE_REPLACE
	 * @see com.installshield.product.SoftwareObject#REPLACETYPE_ASK
	 */
	public void setReplaceOption(int replacePolicy) {
		this.replaceOption = replacePolicy;
	}


	/**
	 * Sets the required references of this product bean.
	 */
	public void setRequired(SoftwareObjectReference[] requiredReferences) {
		// Any previous tree is dropped first. An empty array leaves required null, and a null
		// array throws NullPointerException at the length check.
		required = null;

		if (requiredReferences.length > 0) {
			try {
				required = new RequiredTree(this, this);

				for (int i=0; i < requiredReferences.length; i++) {
					((ProductTree)required).add( ((ProductTree)required).getRoot(), requiredReferences[i]);
				}
			} catch (OperationRejectedException rejExcp) {
				// A rejected reference ends the whole call with an Error, unlike addRequired,
				// which ignores rejections.
				throw new Error();
			}
		}
	}

	/**
	 * Sets the source paths of this generic software object.
	 *
	 * @param paths an array of paths
	 */
	public void setSources(String[] paths) {
		if (paths == null)
			throw new IllegalArgumentException("sources cannot be null");
 
		sources = paths;
	}
	
	/**
	 * Sets the name of the class that uninstalls this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param uninstaller the class name of the uninstaller
	 */
	public void setUninstaller(String uninstaller) {

        this.uninstaller = uninstaller;

		if (this.uninstaller != null && this.uninstaller.trim().length() == 0)
		    this.uninstaller = null;
	}

	
	/**
	 * Sets the name of the vendor of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param vendor the vendor
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;

		if (this.vendor != null && this.vendor.trim().length() == 0)
		    this.vendor = null;
	}
	
	/**
	 * Sets the URL of the vendor of this 
	 * <code>SoftwareObject</code>.
	 *
	 * @param website the URL for the vendor
	 */
	public void setVendorWebsite(String website) {
		this.vendorWebsite = website;

		if (this.vendorWebsite != null && this.vendorWebsite.trim().length() == 0)
		    this.vendorWebsite = null;
	}
}
