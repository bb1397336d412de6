/*
 * Static helpers that order, deduplicate and place the products and required assemblies of an
 * installer, and that manage per-bean product tree overrides. Sorting goes through
 * sortByPrecedence, which looks up each object's precedence for install or uninstall order.
 * Install location logic combines three sources: the registry service's installed software
 * objects, the SetupCache install data that getRequiredAssemblySource verifies against the
 * assembly key, and the parent bean's location in the product tree. The override helpers share
 * state through a wizard value keyed by RESOURCE_OVERRIDE plus the bean id, and through the
 * WizardServicesImpl resource location list. The remaining helpers validate a destination
 * directory and read the enabled product references of "/product.xml".
 */
package com.installshield.product.service.product;

import com.installshield.boot.SetupCache;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.iterators.ConditionalProductTreeIterator;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.StringUtils;
import com.installshield.util.sort.ObjectCompare;
import com.installshield.util.sort.SortUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

/**
 * ProductServiceUtils is used to host static utility methods
 * for the product services.
 */
public class ProductServiceUtils {

    /**
	 * Prefix of the wizard value keys that hold the resource
	 * locations of product tree overrides.
	 */
	public static final String RESOURCE_OVERRIDE = "_ISMP_SUITE_OVERRIDE";

    /**
	 * Install order
	 */
	static public int INSTALL_ORDER = 1;

    /**
	 * Uninstall order
	 */
	static public int UNINSTALL_ORDER = 2;

    /**
     * Lazily filled with the ProductTree class through classForName on first use by
     * loadProductTreeFromSource or overrideProductTree, and reused afterwards.
     */
    static Class productTreeClass;

    /**
     * Wraps each assembly in a RequiredAssemblySource before sorting, so the precedence is looked
     * up through the wrapper; sortByPrecedence unwraps each one again through obtainOrderedItem,
     * so the caller gets RequiredAssembly objects back.
     */
    public static RequiredAssembly[] sortAssemblies(RequiredAssembly[] rAsm, int order) {
        RequiredAssemblySource[] rArray = new RequiredAssemblySource[rAsm.length];
        for (int i=0; i < rAsm.length; i++)
            rArray[i] = new RequiredAssemblySource(rAsm[i]);
        return sortAssemblies(rArray, order);
    }
    
    /**
     * Returns a new array holding the same references in precedence order, with references that
     * have no precedence at the end; order is INSTALL_ORDER or UNINSTALL_ORDER.
     */
    public static DynamicProductReference[] sortDynamicProductReferences(
        DynamicProductReference[] pRefs, int order) {

        Object[] sorted = sortByPrecedence(pRefs, order);
        DynamicProductReference[] result = 
            new DynamicProductReference[sorted.length];
        for (int i=0; i < result.length; i++)
            result[i] = (DynamicProductReference)sorted[i];

        return result;
    }

    /**
    * Returns all assembly dependencies declared in <code>tree</code>.
    */
    public static ArrayList getRequiredAssemblies(ProductTree tree){
        ArrayList assemblyReferences = new ArrayList();
        ProductTreeIterator reqIter = 
            ProductTreeIteratorFactory.createStandardAssemblyIterator(tree);
        // Iteration starts with the bean after begin() and stops at end() or null; each bean the
        // iterator returns is cast to RequiredAssembly, so the iterator must yield only
        // assemblies.
        ProductBean currentAssembly = reqIter.getNext(reqIter.begin());
        while (currentAssembly != reqIter.end() && currentAssembly != null){
            assemblyReferences.add((RequiredAssembly)currentAssembly);
            currentAssembly = reqIter.getNext(currentAssembly);
        }
        
        return assemblyReferences;
    }

    public static RequiredAssembly[] sortAssemblies(
        RequiredAssemblySource[] rAsm, int order) {

        // The cast below works only because sortByPrecedence replaces every RequiredAssemblySource
        // with its RequiredAssembly through obtainOrderedItem.
        Object[] sorted = sortByPrecedence(rAsm, order);
        RequiredAssembly[] result = new RequiredAssembly[sorted.length];
        for (int i=0; i < result.length; i++)
            result[i] = (RequiredAssembly)sorted[i];

        return result;
    }  

    public static Product[] sortProducts(Product[] products, int order) {
        
        Object[] sorted = sortByPrecedence(products, order);
        Product[] result = new Product[sorted.length];
        for (int i=0; i < result.length; i++)
            result[i] = (Product)sorted[i];

        return result;
    }

    /**
     * Splits the input into objects with a precedence and objects without one (negative value),
     * sorts only the first group, then appends the second group in input order. Example:
     * precedences 3, -1, 5 give a sortable group of the 3 and 5 objects and a constant group of
     * the -1 object, which comes last in the result of length 3.
     */
    public static Object[] sortByPrecedence(Object[] objArray, int order) {

        /**
        * If a corresponding precedence value is not found,
        * place objects at end of array, and do not sort them.
        */
        final Precedence precedenceFinder = new Precedence(order);

        Vector sortable = new Vector();
        Vector constant = new Vector();
        { // build the two arrays, separating out the ones that have no value
            for (int i=0; i < objArray.length; i++) {
                if (precedenceFinder.getPrecedence(objArray[i]) < 0) {
                constant.addElement(objArray[i]);
                } else {
                sortable.addElement(objArray[i]);
                }
            } 
        }

        Object[] sortableArray = new Object[sortable.size()];
        sortable.copyInto(sortableArray);
        SortUtils.qsort(sortableArray,
            new ObjectCompare() {
                // Returns 0 for equal precedences, 1 when p1 < p2 and -1 otherwise, which is the
                // reverse of a numeric comparison; objects with equal precedence have no further
                // tie-break.
                public int compareTo(Object o1, Object o2) {
                int ret = -1;
                int p1 = precedenceFinder.getPrecedence(o1);
                int p2 = precedenceFinder.getPrecedence(o2);
                if (p1 == p2)
                    ret = 0;
                else if (p1 < p2)
                    ret = 1;

                return ret;
                }
            }
        );

        // The result always has the input's length, because every object lands in exactly one of
        // the two groups.
        Object[] processed = new Object[sortableArray.length + constant.size()];
        
        int count = 0;
        int i, j;
        {
            for (i=0; i < sortableArray.length; i++)  {
                processed[count] = obtainOrderedItem(sortableArray[i]);
                count++;
            }
        }
        {
            for (j=0; j < constant.size(); j++)  {
                processed[count] = obtainOrderedItem(constant.elementAt(j));
                count++;
            }
        }

        return processed;
    }    

    /**
     * Unwraps a RequiredAssemblySource into its RequiredAssembly; any other object is returned
     * unchanged.
     */
    private static Object obtainOrderedItem(Object o) {
        Object obj = o;
        if ( o instanceof RequiredAssemblySource )
            obj = ((RequiredAssemblySource)o).getRequiredAssembly();

        return obj;
    }

    /**
     * Deduplicates products and assemblies by a filter key of UID and install location, keeping
     * the first-seen order of the keys. A null array gives an empty result, null elements are
     * skipped, and objects whose key cannot be built (blank UID or location) are dropped. Lookups
     * rely on ObjectFilterKey's equals and hashCode.
     */
    public static Object[] filterProductAndAssemblyList(
        Object[] incoming, WizardServices services) throws ServiceException {

        Hashtable uUIDTable = new Hashtable();
        Hashtable filterTable = new Hashtable();
        Vector filterVector = new Vector();
        for(int i=0; incoming != null && i < incoming.length; i++){
            Object obj = incoming[i];
            if (obj != null){
                
                ObjectFilterKey filterKey = createFilterKey(obj,  services);
                if (filterKey != null) {
                
                    boolean filter = false;
                    // Same UID and location already kept: a Product replaces a kept
                    // RequiredAssembly in the same slot, so the product wins over the assembly;
                    // any other duplicate is dropped.
                    if (filterVector.contains(filterKey)) {
                        if (obj instanceof Product &&
                            (filterTable.get(filterKey) instanceof RequiredAssembly)) {
                            filterTable.put(filterKey, obj);
                        }
                    } else {
                        String uuid = obtainUUID(obj);
                        // New key, but an assembly with the same UID was already kept at another
                        // location: this one is kept only if it is not useInstalledAnywhere.
                        // Example: assembly U at /x, then assembly U at /y; the second is kept
                        // only when isUseInstalledAnywhere() is false.
                        if (obj instanceof RequiredAssembly && 
                            uUIDTable.containsKey(uuid)) {
                            filter = !((RequiredAssembly)obj).isUseInstalledAnywhere();
                        } else {
                            filter = true;
                        }
                    
                        if (filter) {
                            // The UID table records UIDs kept so far; only its keys are used, so
                            // the stored value is an empty string.
                            uUIDTable.put(uuid, "");
                            filterVector.addElement(filterKey);
                            filterTable.put(filterKey, obj);
                        }
                    }
                } else {
                    if (System.getProperty("is.debug") != null) {
                        System.out.println("filter key not found for object: " +
                            obj);
                    }
                }
            }
        }

        Object[] filtered = new Object[filterVector.size()];
        for (int i=0; i < filterVector.size(); i++) {
            filtered[i] = 
                filterTable.get((ObjectFilterKey)filterVector.elementAt(i));
        }
        
        return filtered;
    }

    /**
     * Reached only for objects that passed createFilterKey, which rejects anything other than a
     * Product or RequiredAssembly, so the cast in the else branch holds.
     */
    private static String obtainUUID(Object object) {
        String uuid = null;
        if (object instanceof Product) {
            uuid = ((Product)object).getKey().getUID();
        } else { /** has to be either a product or assembly */
            uuid = ((RequiredAssembly)object).getUID();
        }

        return uuid;
    }

    /**
     * Products take their install location from their own product tree, while assemblies use
     * getAssemblyInstallLocation, which may consult the registry and cached install data. Returns
     * null, not an exception, when the UID or location is null or blank.
     */
    private static ObjectFilterKey createFilterKey(Object object, WizardServices services)
        throws ServiceException {
        
        ObjectFilterKey key = null;
        String uuid = null;
        String location = null;
        if (object instanceof Product) {
            Product product = ((Product)object);
            uuid = product.getKey().getUID();
            location = product.getProductTree().getInstallLocation(product);
        } else if (object instanceof RequiredAssembly) {
            RequiredAssembly assembly = (RequiredAssembly)object;
            uuid = assembly.getUID();
            location = getAssemblyInstallLocation(
                services, assembly);
        } else {
            throw new IllegalArgumentException("unexpected class type: " + 
                object.getClass().getName());
        }

        if (uuid != null && uuid.trim().length() > 0 && 
            location != null && location.trim().length() > 0) {
            key = new ObjectFilterKey(uuid, location);
        }

        return key;
    }

    /**
     * Picks where an assembly lives. With a non-empty resolved location and useInstalledAnywhere,
     * an installed instance whose key compares less than or equal to the required key means the
     * location is read from the assembly's cached install data; without such an instance, and
     * always when useInstalledAnywhere is false, the location is built under the parent bean's
     * install location. A blank resolved location always falls back to the cached install data.
     */
    public static String getAssemblyInstallLocation(
        WizardServices services, RequiredAssembly reqAssembly)
        throws ServiceException {

        String assemblyInstallLocation = null;
        String reqAssemblyLocation = services.resolveString(reqAssembly.getLocation()); 
        
        if (reqAssemblyLocation != null && ! reqAssemblyLocation.equals("")) { 
            if (reqAssembly.isUseInstalledAnywhere()) {
                boolean installedOldOrEqual = false;
                RegistryService regService = (RegistryService)services.getService("registryService");
                SoftwareObject[] swOA = regService.getSoftwareObjects(
                    reqAssembly.getKey().getUID());
                // Stops at the first installed instance that is older than or equal to the
                // required key; a failed key comparison is logged against the assembly and the
                // search goes on.
                for (int i=0; ! installedOldOrEqual && i < swOA.length; i++) {
                    try {
                        installedOldOrEqual = 
                            swOA[i].getKey().compareTo(reqAssembly.getKey()) <= 0;
                    } catch (OperationRejectedException excp) {
                        services.logEvent(reqAssembly, "err", excp);
                    }
                }
                            
                if (installedOldOrEqual) {
                    assemblyInstallLocation = 
                        getInstallLocationFromProductTree(reqAssembly, services);
                } else {
                    assemblyInstallLocation = createAssemblyInstallLocation(reqAssembly, 
                        services);
                }
            } else { // !reqAssembly.isUseInstalledAnywhere()
            assemblyInstallLocation = 
                createAssemblyInstallLocation(reqAssembly, services);
            }
        } else {
            assemblyInstallLocation = 
                getInstallLocationFromProductTree(reqAssembly, services);
        }

        return assemblyInstallLocation;
    }

    /**
     * Joins the resolved install location of the assembly's parent bean with the assembly's
     * resolved relative location through FileUtils.createFileName.
     */
    private static String createAssemblyInstallLocation(
        RequiredAssembly rA, WizardServices wizardServices) throws ServiceException {
        String location = 
            wizardServices.resolveString(rA.getLocation());
        ProductTree productTree = rA.getProductTree();
        return FileUtils.createFileName(
            wizardServices.resolveString(productTree.getInstallLocation(
                productTree.getParent(rA))),
            location);
    }

    /**
     * Falls back to the assembly's own resolved location unless a verified cached install data
     * source exists, in which case the root bean's absoluteInstallLocation from that installer's
     * product service is returned.
     */
    private static String getInstallLocationFromProductTree(RequiredAssembly rA, 
        WizardServices wizardServices) throws ServiceException {

        String location = wizardServices.resolveString(rA.getLocation());
        String resolvedRA = getRequiredAssemblySource(rA, wizardServices);
        if ( resolvedRA != null && ! resolvedRA.equals("")) {
            ProductService productService = 
                getAssemblyProductService(wizardServices, resolvedRA);
            if (productService != null) {
                location = (String)productService.getProductBeanProperty(
                    "/product.xml", null, 
                    "absoluteInstallLocation");
            }
        } 
        return location;
    }

    /**
    * Returns true if an applicable instance of the assembly exists on the system.
    */
    public static boolean isAssemblyInstalled(RequiredAssembly assembly, WizardServices services)
        throws ServiceException {
        // The assembly itself is the object that any logged errors are reported against.
        return (locateApplicableInstalledInstance(assembly, services, assembly) == null) ? false : true;
    }
    
    /**
     * Returns the first registry instance of the assembly's UID whose key is newer than or equal
     * to the required key. When useInstalledAnywhere is false it must also sit at the computed
     * install location, compared with FileUtils.comparePaths. Returns null when none matches;
     * exceptions per instance are logged against notifyObject and the search continues.
     */
    public static SoftwareObject locateApplicableInstalledInstance(RequiredAssembly assembly, 
        WizardServices services, Object notifyObject) throws ServiceException {

        boolean isInstalled = false;
        SoftwareObject installedAssembly = null;
        RegistryService regService = (RegistryService)services.getService("registryService");
        SoftwareObject[] swOA = regService.getSoftwareObjects(
            assembly.getKey().getUID());
        // Computed once before the loop, since it does not depend on the instance being checked;
        // the call may itself read the registry and the setup cache.
        String assemblyInstallLocation = getAssemblyInstallLocation(services, assembly); 
        for(int i=0; ! isInstalled && i < swOA.length; i++) {
            try {
                isInstalled = (swOA[i].getKey().compareTo(assembly.getKey()) >= 0);
                if (isInstalled) {
                    if (! assembly.isUseInstalledAnywhere()) {
                        isInstalled = FileUtils.comparePaths(swOA[i].getInstallLocation(),
                            assemblyInstallLocation);
                    }
                    if (isInstalled) {
                        installedAssembly = swOA[i];
                    }
                }
            } catch (Exception excp) {
                services.logEvent(notifyObject, "err", excp);
            }
        }

        return installedAssembly;
    }

    /**
    * Looks up the cached install data file of the assembly, 
    * but does not verify it as its source.
    */
    public static String determineUnverifiedAssemblySource(RequiredAssembly theReqAsm) {
        String source = null;
        SetupCache setupCache = SetupCache.getSetupCache();

        String uuid = theReqAsm.getKey().getUID();
        String version = theReqAsm.getKey().getVersion().toString();
        // The cache is keyed by UID plus the version as a string, so only the exact required
        // version is found.
        if (setupCache.isInstallDataAvailable(uuid, version)) {
            String idf = setupCache.getInstallDataFileName(uuid, version);
            File file = new File(idf);
            // Only an existing regular file counts; a cached entry pointing at a directory or a
            // missing path gives null.
            if (file.isFile() && file.exists()) {
                source = file.getAbsolutePath();
            }
        }

        return source;
    }

    /**
    * Returns the path of the cached install data of the assembly if its
    * product tree matches the assembly key, otherwise null.
    */
    public static String getRequiredAssemblySource(
        RequiredAssembly theReqAsm, WizardServices wizardServices)
        throws ServiceException {
        
        String source = null;

        String uUIDSource = determineUnverifiedAssemblySource(theReqAsm);
        if (uUIDSource != null) {
            File resolvedFile = new File(uUIDSource);
            // ensure that you are not accidentally picking the source of the current installer
            String sourceHome = wizardServices.getHome();
            // A null home gives a null source. When the cached path matches the current
            // installer's home it is rejected.
            if (sourceHome != null && 
                ! FileUtils.comparePaths(sourceHome, resolvedFile.getAbsolutePath())) {
                ProductTree productTree = loadAssemblyProductTree(wizardServices,resolvedFile.getAbsolutePath());
                GenericSoftwareObject swObject = (GenericSoftwareObject)productTree.getRoot();
                // Accepts the source only when the root key of the loaded tree equals the assembly
                // key, so a cached file whose root key differs is treated as no source.
                if (swObject.getKey().equals(theReqAsm.getKey())) {
                    source = resolvedFile.getAbsolutePath();
                }
            }
        }

        return source;
    }

    /**
     * Loads the "/product.xml" tree of the installer at idfPath; the type check repeats the one in
     * getAssemblyProductService.
     */
    private static ProductTree loadAssemblyProductTree(
        WizardServices services, String idfPath) throws ServiceException {
    
        ProductService productService = getAssemblyProductService(services, idfPath);
        if (! (productService instanceof GenericProductService)) {
            throw new ServiceException(315,
                "unexpected product service type " + productService.getClass());
        }

        return ((GenericProductService)productService).
            getProductTree("/product.xml");
    }
    
    /**
     * Obtains the product service of the wizard services created for idfPath, failing with error
     * 315 unless it is a GenericProductService.
     */
    public static ProductService getAssemblyProductService(WizardServices services,
        String idfPath) throws ServiceException {
        
        ProductService productService = 
            (ProductService)services.getWizardServices(idfPath).
                getService("productService");
        if (! (productService instanceof GenericProductService)) {
            throw new ServiceException(315,
                "unexpected product service type " + productService.getClass());
        }

        return productService;
    }

    /**
     * Returns null when no verified cached source exists for the assembly, instead of throwing.
     */
    public static ProductTree getAssemblyProductTree(
        WizardServices wizardServices, RequiredAssembly rA)
        throws ServiceException {

        ProductTree productTree = null;
        String source = getRequiredAssemblySource(rA, wizardServices);
        if (source != null && ! source.equals("")) {
            productTree = loadAssemblyProductTree(wizardServices, source);
        }
        return productTree;
    }

    /**
     * Writes the computed install location into the installLocation property of the root bean of
     * the assembly's cached installer. Does nothing when there is no verified source, when the
     * assembly's unresolved location is empty, or when the computed location is empty.
     */
    public static void updateInstallLocation(
        RequiredAssembly rA, WizardServices services) 
        throws ServiceException { 

        String resolvedRA = getRequiredAssemblySource(rA, services);
        if ( resolvedRA != null && ! resolvedRA.equals("")) {
            ProductService productService = 
                getAssemblyProductService(services, resolvedRA);
            if (rA.getLocation() != null && ! rA.getLocation().equals("")) {
                String location = getAssemblyInstallLocation(services, rA);
                if (location != null && ! location.equals("")) {
                    productService.setProductBeanProperty(
                        "/product.xml", null, 
                        "installLocation", location);
                }
            }
        }
    }

    /**
     * Requires wizardServices to be a WizardServicesImpl because getResource is taken from that
     * class; verifyResource is passed through. A missing resource raises IOException rather than
     * returning null.
     */
    public static ProductTree loadProductTreeFromSource(
        String path, WizardServices wizardServices, boolean verifyResource) 
        throws IOException {
        
        URL productXMLURL = 
            ((WizardServicesImpl)wizardServices).getResource(path, verifyResource);
        if (productXMLURL != null) {
            return (ProductTree)QJML.read(
                productXMLURL, 
                productTreeClass == null ? 
                (productTreeClass = ProductServiceUtils.classForName("com.installshield.product.ProductTree")) : 
                productTreeClass);
        } else {
            throw new IOException("could not locate base product resource");
        }
    }
 
    /**
     * Writes the tree to a temporary resource location that is placed
     * ahead of the other resource locations, and reloads the product tree.
     */
    public static void overrideProductTree(String productBeanId, ProductTree newTree,
        WizardServices wizardServices) throws IOException, ServiceException {

        // Removes any earlier override first, so a stale temporary directory is not left ahead of
        // the new one in the resource locations.
        removeExistingOverridePath(productBeanId, wizardServices);

        String dir = FileUtils.createTempDir();
        // A leading slash or backslash is stripped so the id becomes a file name inside the
        // temporary directory; for example "/product.xml" is written as "product.xml" under dir.
        String id = productBeanId;
        if (id.startsWith("\\") || id.startsWith("/"))
            id = id.substring(1);
        QJML.write(newTree, productTreeClass == null ?
            (productTreeClass = ProductServiceUtils.classForName("com.installshield.product.ProductTree")) :
            productTreeClass, FileUtils.createFileName(dir, id));

        // Must follow the write: the directory is put in front of the resource locations and
        // recorded so a later removal can find it.
        storeOverridePath(productBeanId, dir, wizardServices);

        // Runs last so the reload sees the new resource location.
        refreshProductTree(productBeanId, wizardServices);
    }

    /**
     * Takes the recorded override location out of the resource locations and reloads the tree, so
     * it is read from the remaining resource locations.
     */
    static public void removeProductTreeOverride(String productBeanId, 
        WizardServices wizardServices) throws ServiceException {
        removeExistingOverridePath(productBeanId, wizardServices);
        refreshProductTree(productBeanId, wizardServices);
    }
        
    /**
     * Clears the cached source for the bean and then asks for the tree root again, which reloads
     * it from the current resource locations; throws error 315 unless the service is a
     * GenericProductService.
     */
    private static void refreshProductTree(String productBeanId, WizardServices wizardServices) 
        throws ServiceException {

        ProductService productService = 
            (ProductService)wizardServices.getService("productService");
        if (! (productService instanceof GenericProductService)) {
            throw new ServiceException(315, 
                "unexpected product service type " + productService.getClass());
        }
        ((GenericProductService)productService).clearProductSource(productBeanId);
        productService.getProductTreeRoot(productBeanId);
    }

    /**
     * Only removes the location from the resource list; the stored wizard value under the override
     * key is left as it is.
     */
    private static void removeExistingOverridePath(
        String productBeanId, WizardServices wizardServices) {

        String existingOverridePath = (String)wizardServices.getValue(
            createOverridePathKey(productBeanId));
        if (existingOverridePath != null) {
            ((WizardServicesImpl)wizardServices).removeResourceLocation(existingOverridePath); 
        }
    }

    private static void storeOverridePath(String productBeanId, String dir,
        WizardServices wizardServices) {
    
        // The "+" suffix is part of the string that is both prepended and stored, so
        // removeExistingOverridePath can remove exactly the same entry.
        String overridePath = dir + "+";
        ((WizardServicesImpl)wizardServices).prependResourceLocation(overridePath);
        wizardServices.setValue(createOverridePathKey(productBeanId), overridePath);
    }

    /**
     * Example: bean id "/product.xml" gives the key "_ISMP_SUITE_OVERRIDE/product.xml".
     */
    private static String createOverridePathKey(String productBeanId) {
        return new StringBuffer().append(RESOURCE_OVERRIDE).append(productBeanId).toString();
    }

    /**
     * Delegates the download of the uninstaller for the key to GenericProductService; any other
     * product service type raises error 315.
     */
    public static UninstallerInfo obtainUninstallerInfo(SoftwareObjectKey key, 
        WizardServices services) throws ServiceException {
        
        ProductService pService = (ProductService)services.getService(
            "productService");
        UninstallerInfo uninstallerInfo = null;
        if(pService instanceof GenericProductService){
            uninstallerInfo = 
                ((GenericProductService)pService).downloadUninstaller(key);
        }
        else{
            throw new ServiceException(315,
                "unexpected product service type " + pService.getClass()); 
        }

        return uninstallerInfo;    
    }

/**
	 * Checks whether the directory provided by <CODE>destination</CODE> 
     * can be used as the install location.  Throws a <CODE>ProductException</CODE> 
     * if <CODE>destination</CODE> is blank or not writable; the file service
     * checks that it is a valid file name.
	 */
	static public void validateDestination(WizardServices services, String destination)
		throws ProductException, ServiceException {

		// All checks run on the resolved string, and the error messages show the resolved value.
		String resolvedDestination = services.resolveString(destination);

		if(StringUtils.isWhitespace(resolvedDestination)){
			String errString = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","notWritable",new String[]{resolvedDestination});
			throw new ProductException(200,errString);
		}

		// validateFileName runs before the writability probe, so the probe never creates
		// directories for a name the file service rejects through an exception.
		FileService fileService = (FileService)services.getService("fileService");
		fileService.validateFileName(resolvedDestination);
		
		// see if the directory exists, or if it can be created, and then deleted
		if(!isDirectoryWritable(fileService,resolvedDestination))
		{
			String errString = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","notWritable",new String[]{resolvedDestination});
			throw new ProductException(200,errString);
        }
	}

    /**
     * Reads the enabled product references of the active product and
     * resolves their display names.
     */
    static public DynamicProductReference[] readProductRefs(Object notifyObject, WizardServices services)
        throws ServiceException {

        // Collects the Properties of each enabled reference that yields a display name; they are
        // turned into DynamicProductReference objects after the loop.
        Vector tempRefs = new Vector();

        ProductService pService = (ProductService)services.getService( "productService");
        String[] members = new String[] {
            "beanId",
            "installer",
            "active",
            "uUID",
            "version",
            "enabled"
        };
        Properties[] refProps = pService.getProductBeanChildren("/product.xml", 
            null, members, null);

        
        ProductTreeSource pTreeSource = new ProductTreeSource(services);
        String displayName;
        for(int i=0; i < refProps.length; i++) {

            // The enabled member must come back as a Boolean for every child bean.
            boolean thisBeanIsEnabled = ((Boolean)refProps[i].get("enabled")).booleanValue();
            if (thisBeanIsEnabled) {
                String installer = (String)refProps[i].get("installer");
                if (installer != null){
                    // Each reference's installer is loaded separately, and its first bean that
                    // passes the conditional filter must be a Product; otherwise the reference is
                    // silently skipped.
                    ProductTree productTree = pTreeSource.getProductTree(installer, "/product.xml");
                    StandardProductTreeIterator iter = new StandardProductTreeIterator(productTree.getRoot());
                    FilteredProductTreeIterator filteredIterator = new ConditionalProductTreeIterator(iter);
                    ProductBean pb = filteredIterator.getNext(
                        filteredIterator.begin());
                    if (pb != null && pb instanceof Product) {
                        try {
                            // Display names come from the referenced installer's own product
                            // service; a failure here is logged and only that reference is left
                            // out.
                            ProductService subPService = 
                                (ProductService)services.getWizardServices(installer).getService("productService");
                            displayName = (String)subPService.getProductBeanProperty("/product.xml", 
                                null, "displayName");
                            refProps[i].put("displayName", displayName);
                            tempRefs.addElement(refProps[i]);
                        } catch (ServiceException excp) {
                            services.logEvent(notifyObject, "err", excp);
                        }           
                    }
                } else { /* cannot show product, because its displayName   */
                    /* cannot be resolved */
                    services.logEvent(notifyObject, "wrn", 
                        "Could not find property \"" + "installer" + 
                        "\" in bean " + refProps[i].get("beanId") +
                        " -- unable to display product reference");
                }
            }
        }       

        DynamicProductReference[] references = new DynamicProductReference[
            tempRefs.size()];
        for (int i=0; i < references.length; i++) {
            Properties props = (Properties)tempRefs.elementAt(i);
            references[i] = new DynamicProductReference();
            // Missing string members default to empty strings.
            references[i].setBeanId(props.getProperty("beanId", ""));
            references[i].setDisplayName(props.getProperty("displayName", ""));
            references[i].setInstaller(props.getProperty("installer", ""));
            references[i].setUUID(props.getProperty("uUID", ""));
            references[i].setVersion(props.getProperty("version", ""));
            try {
                // A missing or non-Boolean active member leaves the reference inactive and logs
                // the exception, so one bad entry does not stop the rest.
                references[i].setActive(((Boolean)props.get("active")).booleanValue()); 
            } catch (Exception excp) {
                references[i].setActive(false); 
                services.logEvent(notifyObject, "err", excp);
            }
        }

        return references;
    }

    /**
     * An existing directory is checked directly. For a missing one, every missing ancestor is
     * created from the outermost down and then deleted innermost first. Example: for /a/b/c with
     * only /a present, /a/b and /a/b/c are created and then /a/b/c and /a/b deleted. Any exception
     * gives false.
     */
    private static boolean isDirectoryWritable(FileService fileService, String dir) {
        try {
            if(fileService.fileExists(dir)) {
                if (!fileService.isDirectoryWritable(dir)) {
                    return false;
                } 
            } else {
                Stack moreNodes = new Stack();
                String searchDir = dir;
                // Stops at the first existing ancestor, or when getParent returns null.
                while (searchDir != null && !fileService.fileExists(searchDir)) {
                    moreNodes.push(searchDir);
                    searchDir = fileService.getParent(searchDir);
                }
            
                // loop through all of the directories that can be created and then delete them
                Vector createdDirs = new Vector();
                while(!moreNodes.isEmpty()){
                    searchDir =(String)moreNodes.pop();
                    fileService.createDirectory(searchDir);
                    createdDirs.addElement(searchDir);       
                }
    
                // Deletes in reverse creation order so each directory is empty when it is removed.
                for(int i=createdDirs.size()-1; i>=0; i--){
                    searchDir = (String)createdDirs.elementAt(i);
                    fileService.deleteDirectory(searchDir);
                }
            }
        } catch(Exception e) {
            return false;
        } 

        return true;
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, so callers need not declare a
	 * checked exception.
	 */
	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}    
}
