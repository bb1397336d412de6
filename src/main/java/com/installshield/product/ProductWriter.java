/*
 * Packages the product service into a build: the product package, resource class and bundles, the
 * tree as a named definition and a required service are put first, then every bean in the tree is
 * built. The uninstaller archive, JVM resolution and launcher beans are built without validation.
 * Non-action beans are built next in standard tree order, then actions component by component. One
 * name table and one id table live for a whole tree build, so beanId and name clashes are caught
 * across all validated beans. Software objects and references share the name table. Problems are
 * logged as error events rather than thrown.
 */
package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is capable of producing the product service described by a product
 * tree, using an instance of <code>ProductBuilderSupport</code>.
 */

public class ProductWriter {

    private ProductTree tree;
    private String defName;
    private WizardServices services;

    public ProductWriter(ProductTree tree, String defName, WizardServices services) {
        this.tree = tree;
        this.defName = defName;
        this.services = services;
    }
    
    public void build(ServiceBuilderSupport builderSupport) {
        try {
            builderSupport.putPackage("com.installshield.product");
            // The Class is looked up once and cached in a static field; if it is not found,
            // classForName throws NoClassDefFoundError, which the catch below logs.
            builderSupport.putClass(((productResourcesConstClass==null) ? (productResourcesConstClass = classForName("com.installshield.product.i18n.ProductResourcesConst")) : productResourcesConstClass).getName());
            builderSupport.putPackage("com.installshield.product.qjml");
            builderSupport.putResourceBundles("com.installshield.product.i18n.ProductResources", builderSupport.getSelectedLocales());
            builderSupport.putDefinition(tree, (productTreeClass!=null)?productTreeClass:(productTreeClass=classForName("com.installshield.product.ProductTree")), defName);
            builderSupport.putRequiredService("productService");
            // Any Throwable from the steps above, including a ProductException from the tree
            // build, is logged as one error event and stops the remaining steps.
            this.buildProductTree(tree, new ProductBuilderSupport(builderSupport, tree.getUninstallerArchive()), services);
        } catch (Throwable x) {
            builderSupport.logEvent(this, "err", x);
        }
    }

    /**
     * Each condition's class is put into the archive before its build runs; an IOException is
     * logged and the loop goes on with the next condition. The support is cast to
     * ArchiveBuilderSupport, so it must be one.
     */
    private void buildConditions(ProductBuilderSupport builderSupport, GenericSoftwareObject bean) {

        for (Enumeration conditionEnum = bean.conditionNames(); conditionEnum.hasMoreElements(); ) {
            ProductBeanCondition condition = bean.getCondition((String)conditionEnum.nextElement());

            try {
                ((ArchiveBuilderSupport)builderSupport).putClass(condition.getClass().getName());
                condition.build(builderSupport);
            } catch (IOException e) {
                ((ArchiveBuilderSupport)builderSupport).logEvent( this, "err", e );
            }
        } 
    }

    private void buildProductBean(ProductBean bean, ProductBuilderSupport builderSupport, boolean validate, Hashtable nameTable, Hashtable idTable) {
        if (System.getProperty("is.debug") != null) {
		  ((ArchiveBuilderSupport)builderSupport).logEvent(this, "wrn", new StringBuffer("Building bean: name = ").append(bean.getDisplayName()).append(" : ")
		   																.append("id = ").append(bean.getBeanId()).toString());
        }
        
        boolean doBuild = true;
		
			if (validate) {
				// The uniqueness check runs only when the value is non-empty, and only a duplicate
				// clears doBuild. For example, if two beans both have beanId "a", the first claims
				// "a" in idTable and the second logs an error and is skipped.
				if (!checkForEmptyProperty(builderSupport, bean, bean.getBeanId(), "beanId") && 
				    checkForNonUniqueProperty(builderSupport, bean, bean.getBeanId(), "beanId", idTable))
            		doBuild = false;

	        	if (bean instanceof GenericSoftwareObject) {
        			String objName = ((GenericSoftwareObject)bean).getName();
            
        			if (!checkForEmptyProperty(builderSupport, bean, objName, "name") &&
        	            checkForNonUniqueProperty(builderSupport, bean, objName, "name", nameTable))
                        doBuild = false;

                    // A software object that requires itself or one of its ancestors is not built.
                    if (validateRequired(builderSupport, bean))
                        doBuild = false;
        		}
        		else if (bean instanceof SoftwareObjectReference) {
        			String objName = ((SoftwareObjectReference)bean).getName();
            
        			if (!checkForEmptyProperty(builderSupport, bean, objName, "name") &&
        	            checkForNonUniqueProperty(builderSupport, bean, objName, "name", nameTable))
                        doBuild = false;
        		}
			}
			
            if (doBuild) {

            	try {
            		((ArchiveBuilderSupport)builderSupport).putClass(bean.getClass().getName());
                    
            		// Classes of extended property values outside the java. and javax. packages
            		// are added to the archive so they can be loaded at install time, and any
            		// value that is a ProductBuilder builds itself too.
            		Dictionary dictionary = bean.getExtendedProperties();
            		for (Enumeration keyEnum = dictionary.keys(); keyEnum.hasMoreElements(); ) {
            			Object property = dictionary.get(keyEnum.nextElement());

            			if (this.isNonJavaClass(property.getClass()))
            				((ArchiveBuilderSupport)builderSupport).putClass(property.getClass().getName());
									
            			if (property instanceof ProductBuilder) {
            				((ProductBuilder)property).build(builderSupport);
            			}
        			}
                } catch (IOException e) {
                    ((ArchiveBuilderSupport)builderSupport).logEvent(this, "err", e);
                    // Returning here leaves the bean uninitialized and unbuilt, and its conditions
                    // are not built either.
                    return;
                }
                // The bean is initialized with the wizard services before its own build and its
                // conditions' builds run.
                bean.initialize(services);
				
            	if (bean instanceof ProductBuilder) {
					((ProductBuilder)bean).build(builderSupport);
				}
			
            	if (bean instanceof GenericSoftwareObject) {
             	   buildConditions(builderSupport, (GenericSoftwareObject)bean);
            	}
		   }
	}
    
    private void buildProductTree(ProductTree tree, ProductBuilderSupport builderSupport, WizardServices services) throws ProductException {
        Hashtable nameTable = new Hashtable();
        Hashtable idTable = new Hashtable();

        //build the uninstaller archive, JVM resolution and launcher
        buildProductBean(tree.getUninstallerArchive(), builderSupport, false, null, null);
        buildProductBean(tree.getUninstallerJVMResolution(), builderSupport, false, null, null);
        buildProductBean(tree.getUninstallerLauncher(), builderSupport, false, null, null);

        //build all beans that are not product actions
        if (System.getProperty("is.debug") != null)        
        ((ArchiveBuilderSupport)builderSupport).logEvent(this, "wrn", "Building non-ProductAction beans:");

        // Iteration starts at the first bean after the begin marker and stops at the end marker;
        // product actions are skipped in this pass and built in the next one.
        ProductTreeIterator beanIterator = new StandardProductTreeIterator(tree);
        
        for (ProductBean child = beanIterator.getNext(beanIterator.begin()); child != beanIterator.end(); child = beanIterator.getNext(child)) { 
            
            if ( !(child instanceof ProductAction)) {
                buildProductBean(child, builderSupport, true, nameTable, idTable);        
            }
        }
		        		        

        //this iterator is appropriate for Product Actions
		//product actions are built in component order
        if (System.getProperty("is.debug") != null)        
        ((ArchiveBuilderSupport)builderSupport).logEvent(this, "wrn", "Building ProductAction beans:");

        // Components come in the order this iterator gives; within each component only its direct
        // children that are product actions are built, by child index.
        ProductTreeIterator componentIterator = ProductTreeIteratorFactory.createOrderedComponentIterator(tree.getRoot(), new ProductTreeSource(services), builderSupport, false);
        
        for (ProductBean component = componentIterator.getNext(componentIterator.begin()); component != componentIterator.end(); component = componentIterator.getNext(component) ) {
			int actionTotal = tree.getChildCount(component);

			for (int i = 0; i < actionTotal; i++) {
                ProductBean candidate = tree.getChild(component, i);
				if (candidate instanceof ProductAction) {
                    //build the bean
                    buildProductBean(candidate, builderSupport, true, nameTable, idTable);
				}
			}		
        }
        
    }

    /** 
     *@return <code>true</code> if an error was logged
     */
    private boolean checkForEmptyProperty(ProductBuilderSupport builderSupport, ProductBean bean, String property, String propertyName) {
        // No trim is applied, so a value of " " passes as non-empty.
        boolean retVal = false;
        
		if (property == null || property.length() == 0) {
            retVal = true;
       		((ArchiveBuilderSupport)builderSupport).logEvent(this, "err", new StringBuffer("The ").append(propertyName).append(" property of ")
				 															  .append(bean.getDisplayName()).append(" cannot be null or empty").toString());
		}

        return retVal;
    }

    /**
     * @return <code>true</code> if an error was logged.
     */
    private boolean checkForNonUniqueProperty(ProductBuilderSupport builderSupport, ProductBean bean, String property, String propertyName, Hashtable propertyTable) {
        // The table maps each claimed value to the display name of the first bean that used it;
        // that first entry is never replaced, so every later duplicate is reported against it.
        boolean retVal = false;
        
		//Examine the Bean for uniqueness
		if (property != null && property.length() > 0) {
        
        	String displayName = bean.getDisplayName();
        
			// A null display name is stored as an empty string because a Hashtable rejects null
			// values.
			if (displayName== null)
				displayName = new String();

        	if (propertyTable.containsKey(property))  {
				//log a failure
                retVal = true;
				((ArchiveBuilderSupport)builderSupport).logEvent(this, "err", new StringBuffer("The ").append(propertyName).append(" property of both ")
								 .append(propertyTable.get(property)).append(" and ").append(displayName).append(" have the same value: ").append(property).toString());
			} else {								
				propertyTable.put(property, displayName);
			}
		}

        return retVal;
    }
   
    /**
     * Class caches shared by every ProductWriter, filled on first use by build.
     */
    static Class productTreeClass;
    static Class productResourcesConstClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
        }
    }

    
	/**
	 * Determines if the class is in one of the Java API packages.
	 * 
	 * @param cls the class to analyze
	 * @return <b>true</b> if the class name starts with <b>"java."</b> or
	 * 		   <b>javax.</b>, indicating the class belongs to one of the Java
	 *         API packages; otherwise, <b>false</b>
	 */
	private boolean isNonJavaClass(Class cls) {
		String name = cls.getName();
		// For example, java.lang.String gives false, while com.installshield.product.ProductTree
		// and javaxyz.Foo give true.
		return(!(name.startsWith("java.") || name.startsWith("javax.")));
	}

    private boolean validateRequired(ProductBuilderSupport builderSupport, ProductBean bean){
        boolean retVal = false;

	    // Requires that the bean and every ancestor on its parent chain are
	    // GenericSoftwareObjects, since each is cast below.
	    SoftwareObjectReference[] requiredRefs = ((GenericSoftwareObject)bean).getRequired();

        for (int i=0; i<requiredRefs.length; i++) {
        	ProductBean prod = bean;
            // Walks from the bean itself up to the root. For a bean B under A that requires A, the
            // walk checks B (no match) then A (match) and logs "B cannot require A".
            while (prod != null){
                if (((GenericSoftwareObject)prod).getKey().equals(requiredRefs[i].getKey())) {
					com.installshield.product.SoftwareObject resolvedRef = 
						bean.getProductTree().resolveKey(requiredRefs[i].getKey());
					((ArchiveBuilderSupport)builderSupport).logEvent( this, "err", new StringBuffer(String.valueOf(bean.getDisplayName())).append(" cannot require ").append(resolvedRef.getDisplayName()).toString());
          		  	retVal = true;
                }
        	    // The parent is looked up in the bean's own product tree; the walk ends when
        	    // getParent returns null at the root.
        	    prod = bean.getProductTree().getParent(prod);
            }

            
        }

        return retVal;
    }
    
}
