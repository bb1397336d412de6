package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;

/**
 * The product service that reads the trees itself.
 */
public interface GenericProductService extends ProductService {
	ProductTree getProductTree(String productSource) throws ServiceException;

	/**
	 * Forgets the tree read from this source; the next call reads it again.
	 */
	void clearProductSource(String productSource);

	/**
	 * Where the uninstaller of the installed software object with this key is.
	 */
	UninstallerInfo downloadUninstaller(SoftwareObjectKey key) throws ServiceException;
}
