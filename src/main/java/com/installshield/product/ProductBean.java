package com.installshield.product;

import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A node of a product tree. The tree sets itself on the beans it holds, and productService
 * initializes each bean with the wizard's services after reading /product.xml.
 */
public class ProductBean implements Log {
	private String beanId = "";
	private String displayName = "";
	private boolean active = true;
	private Hashtable extendedProperties = new Hashtable();
	private ProductTree productTree;
	private WizardServices services;

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Properties kept for this bean beyond its own; the builder builds those that are
	 * ProductBuilders.
	 */
	public Dictionary getExtendedProperties() {
		return extendedProperties;
	}

	/**
	 * For the definition writer, so the extended properties are kept in a written tree.
	 */
	public void setExtendedProperties(Dictionary extendedProperties) {
		this.extendedProperties = new Hashtable();
		for (Enumeration e = extendedProperties.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			this.extendedProperties.put(key, extendedProperties.get(key));
		}
	}

	public ProductTree getProductTree() {
		return productTree;
	}

	void setProductTree(ProductTree productTree) {
		this.productTree = productTree;
	}

	public void initialize(WizardServices services) {
		this.services = services;
	}

	/**
	 * The internal category names this bean needs; none here.
	 */
	public Dictionary buildCategories() {
		return new Hashtable();
	}

	public WizardServices getServices() {
		return services;
	}

	public Object getService(String name) throws ServiceException {
		return getServices().getService(name);
	}

	public URL getResource(String path) throws IOException {
		return getServices().getResource(path);
	}

	public String resolveString(String s) {
		return services != null ? services.resolveString(s) : s;
	}

	/**
	 * Resolves a property's value at build time; when it resolves to nothing the build log gets
	 * an error naming the property, and null is returned.
	 */
	public String resolveString(String s, String propertyName, ProductBuilderSupport support) {
		String resolved = resolveString(s);
		if (resolved == null || resolved.length() == 0) {
			support.logEvent(this, "err", "the property " + propertyName + " of " + getBeanId() + " resolves to nothing: " + s);
			return null;
		}
		return resolved;
	}

	public void logEvent(Object source, String type, Object message) {
		if (services != null)
			services.logEvent(source, type, message);
	}
}
