package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The software installed on this machine, as installers recorded it. The registry keeps the
 * installed tree of each product at each location; the software objects of those trees whose
 * install status is 3 (installed) are the registered ones.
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

	/**
	 * Records the object, a bean of a product tree whose install status has been set to 3, as
	 * installed, keeping its tree (with what its actions recorded) in the place of the tree kept
	 * for the same product at the same location.
	 */
	void registerSoftwareObject(SoftwareObject object) throws ServiceException;

	/**
	 * Records that the object, whose install status is no longer 3, is not installed any more;
	 * a tree left with nothing installed is dropped.
	 */
	void unregisterSoftwareObject(SoftwareObject object) throws ServiceException;

	/**
	 * The highest instance among the installed objects of the key's UID and version; 0 when
	 * there is none.
	 */
	int getNewestInstance(SoftwareObjectKey key) throws ServiceException;

	/**
	 * The installed object with this key (UID, version and instance); null if there is none.
	 */
	SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException;

	/**
	 * Takes the installed object with this key out of the registry, as unregisterSoftwareObject
	 * does; a key of no installed object is rejected.
	 */
	void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException;

	/**
	 * Of the installed objects with this UID, the one with the highest version; null if there is
	 * none.
	 */
	SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException;

	/**
	 * The UIDs of the installed objects, each once.
	 */
	String[] getAllSoftwareObjectUIDs() throws ServiceException;

	/**
	 * Reads the registry where it is kept now; a registry that cannot be read is refused.
	 */
	void initializeRegistry() throws ServiceException;

	/**
	 * The file the registry is kept in.
	 */
	String getVPDFileName() throws ServiceException;

	/**
	 * Writes the registry read by initializeRegistry back to its file, making the file if there
	 * is none.
	 */
	void finalizeRegistry() throws ServiceException;
}
