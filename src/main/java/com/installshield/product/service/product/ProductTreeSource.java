package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * Reads the product tree of this installer (installer null) or of another one by its path,
 * through that installer's productService.
 */
public class ProductTreeSource {
	private WizardServices services;

	public ProductTreeSource(WizardServices services) {
		this.services = services;
	}

	public ProductTree getProductTree(String installer, String path) throws ServiceException {
		WizardServices s = installer != null ? services.getWizardServices(installer) : services;
		return ((ProductService)s.getService(ProductService.NAME)).getSoftwareObjectTree(path);
	}
}
