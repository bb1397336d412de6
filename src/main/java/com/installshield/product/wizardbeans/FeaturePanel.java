package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;

/**
 * Lets the user choose the features of the product tree of productURL to install: its view shows
 * the tree with a box per feature, and unticking a feature makes it inactive, so the install passes
 * over it. Beans are named by their bean id.
 */
public class FeaturePanel extends WizardPanel {
	private String productURL = "/product.xml";

	public FeaturePanel() {
		setDescription("$L(com.installshield.product.i18n.ProductResources, FeaturePanel.description, $P(displayName))");
	}

	public String getProductURL() {
		return productURL;
	}

	public void setProductURL(String productURL) {
		this.productURL = productURL;
	}

	/**
	 * The product tree the install uses, as productService holds it.
	 */
	public ProductTree getProductTree() throws ServiceException {
		return ((ProductService)getService(ProductService.NAME)).getSoftwareObjectTree(productURL);
	}

	/**
	 * The caption of the tree's root: the product's display name.
	 */
	public String getRootDisplayName() {
		ProductBean root = bean(null);
		return root != null ? root.getDisplayName() : "";
	}

	public boolean isBeanRequired(String beanId) {
		ProductBean bean = bean(beanId);
		return bean instanceof ProductFeature && ((ProductFeature)bean).isRequired();
	}

	public boolean isBeanVisible(String beanId) {
		ProductBean bean = bean(beanId);
		return bean != null && (!(bean instanceof ProductFeature) || ((ProductFeature)bean).isVisible());
	}

	public boolean isBeanActive(String beanId) {
		ProductBean bean = bean(beanId);
		return bean != null && bean.isActive();
	}

	public void setBeanActive(String beanId, boolean active) {
		try {
			((ProductService)getService(ProductService.NAME)).setProductBeanProperty(productURL, beanId, "active", new Boolean(active));
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
		}
	}

	/**
	 * Whether the registry holds the bean as installed where the tree puts it.
	 */
	public boolean isBeanInstalled(String beanId) {
		ProductBean bean = bean(beanId);
		if (!(bean instanceof SoftwareObject))
			return false;
		try {
			String location = resolveString(bean.getProductTree().getInstallLocation(bean));
			return ((RegistryService)getService("registryService")).getSoftwareObject(((SoftwareObject)bean).getKey().getUID(), location) != null;
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
			return false;
		}
	}

	/**
	 * The bean of the tree with the id (the root for null); null when there is none or no tree.
	 */
	private ProductBean bean(String beanId) {
		try {
			ProductTree tree = getProductTree();
			return beanId == null ? tree.getRoot() : find(tree, tree.getRoot(), beanId);
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
			return null;
		}
	}

	private static ProductBean find(ProductTree tree, ProductBean bean, String beanId) {
		if (beanId.equals(bean.getBeanId()))
			return bean;
		for (Enumeration e = tree.children(bean); e.hasMoreElements();) {
			ProductBean found = find(tree, (ProductBean)e.nextElement(), beanId);
			if (found != null)
				return found;
		}
		return null;
	}
}
