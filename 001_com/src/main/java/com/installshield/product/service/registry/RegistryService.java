package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The software installed on this machine, as installers recorded it.
 */
public interface RegistryService extends Service {
	/**
	 * The object with this UID installed at location; null if there is none.
	 */
	SoftwareObject getSoftwareObject(String uid, String location) throws ServiceException;

	/**
	 * Every installed object with this UID.
	 */
	SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException;
}
