package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.util.LocalizedStringResolver;

import java.util.Dictionary;
import java.util.Properties;

/**
 * Represents a Java bean that could not be loaded. For example, consider a product bean MyProductAction that had a package <code>com.mycompany.myproduct</code>. If the class it was serialized from was not present in the
 * running VM environment, an instance of this bean will be created and serialized.  <code>install</code>, <code>uninstall</code>, and <code>replace</code> methods of this class 
 * log an error event.
 */
public class ProductBeanPlaceHolder extends ProductAction {
	/**
	 * Both strings start empty rather than null. getPlaceHolderMessage supplies the text used in
	 * the errors logged by install, replace and uninstall.
	 */
	private String className = "";
	private String placeHolderMessage = "";
	private Properties properties = new Properties();
	/**
	 * Calling this method on a place holder is an error; place holder beans must always be replaced with
	 * the real ones. This method causes the builder support to log an error event. 
	 */
	public void build(ProductBuilderSupport builder) {
		((ArchiveBuilderSupport)builder).logEvent(this, "err", "Product action place holders must be resolved before building");
	}

	/**
	 * Returns the class name of the product action that could not be loaded.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Returns the message indicating why the product action could not be loaded.
	 */
	public String getPlaceHolderMessage() {
		return placeHolderMessage;
	}

	/**
	 * Returns the properties of the problem bean.
	 */
	public Dictionary getPlaceHolderProperties() {
		// Returns the live Properties object, so entries a caller adds are kept by this bean.
		return properties;
	}

	/**
	 * Calling this method on a place holder is an error; place holder beans must always be replaced with
	 * the real ones. This method logs an error event. 
	 */
	public void install(ProductActionSupport service) throws ProductException {
		// Only logs an error event, with the bean id and the placeholder message as arguments. No
		// ProductException is thrown, so the caller carries on. replace and uninstall behave the
		// same way with their own resource keys.
		service.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductBeanPlaceHolder.installError", new String[] { getBeanId(), getPlaceHolderMessage() }));
	}

	/**
	 * Calling this method on a place holder is an error; place holder beans must always be replaced with
	 * the real ones. This method logs an error event. 
	 */
	public void replace(ProductAction previousBean, ProductActionSupport service) throws ProductException {
		service.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductBeanPlaceHolder.replaceError", new String[] { getBeanId(), getPlaceHolderMessage() }));
	}

	/**
	 * Sets the class name of a problem bean.
	 */
	public void setClassName(String name) {
		className = name;
	}

	/**
	 * Sets the message describing why a bean could not be loaded.
	 */
	public void setPlaceHolderMessage(String message) {
		placeHolderMessage = message;
	}

	/**
	 * Calling this method on a place holder is an error; place holder beans must always be replaced with
	 * the real ones. This method logs an error event. 
	 */
	public void uninstall(ProductActionSupport service) throws ProductException {
		service.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductBeanPlaceHolder.uninstallError", new String[] { getBeanId(), getPlaceHolderMessage() }));
	}
}
