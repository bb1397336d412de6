package com.installshield.product.service.product;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The product trees of an installer, named by their source ("/product.xml"), and the properties
 * of their beans. A null bean id names the root of the tree.
 */
public interface ProductService extends Service {
	String NAME = "productService";

	/**
	 * The value of a bean property as its type has it (a Boolean for "active").
	 */
	Object getProductBeanProperty(String productSource, String beanId, String property) throws ServiceException;

	/**
	 * Sets a bean property; a String value is converted to the property's type ("true" for a
	 * boolean).
	 */
	void setProductBeanProperty(String productSource, String beanId, String property, Object value) throws ServiceException;

	/**
	 * For each child of the bean, the given properties it has. The filter may hold
	 * "filter.class" (only children of that class) and "filter.active" ("true" or "false").
	 */
	Properties[] getProductBeanChildren(String productSource, String parentId, String[] members, Properties filter) throws ServiceException;

	Object getProductTreeProperty(String productSource, String property) throws ServiceException;

	ProductTree getSoftwareObjectTree(String productSource) throws ServiceException;

	/**
	 * The features that require the bean, each as its "beanId"; with recursive also the
	 * features that require those.
	 */
	Properties[] getRequiredByFeatures(String productSource, String beanId, boolean recursive) throws ServiceException;

	ProductBean getProductTreeRoot(String productSource) throws ServiceException;

	/**
	 * Installs the product tree of the source, giving the actions the support (which gets a
	 * msg1 event per action as it starts). A location that cannot be written is refused with
	 * the product's message. False when an action failed; its component is then not installed.
	 */
	boolean install(String productSource, ProductActionSupport support) throws ServiceException;

	/**
	 * Uninstalls the copy of the product that is installed where the source's tree goes; one
	 * that is not installed there is refused with a message. False when an action failed.
	 */
	boolean uninstall(String productSource, ProductActionSupport support) throws ServiceException;
}
