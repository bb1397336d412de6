package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The registry kept in the file vpd.properties in the user's home: the installed software
 * objects, written as a definition (an array of software objects). No file means nothing is
 * installed.
 */
public class PureJavaRegistryServiceImpl extends AbstractServiceImplementor implements RegistryService {
	private Object[] read() throws ServiceException {
		File file = new File(System.getProperty("user.home"), "vpd.properties");
		if (!file.isFile())
			return new Object[0];
		try {
			return (Object[])QJML.read(file.toURI().toURL(), Object[].class);
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public SoftwareObject getSoftwareObject(String uid, String location) throws ServiceException {
		SoftwareObject[] objects = getSoftwareObjects(uid);
		for (int i = 0; i < objects.length; i++) {
			if (FileUtils.comparePaths(objects[i].getInstallLocation(), location))
				return objects[i];
		}
		return null;
	}

	public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
		Object[] all = read();
		Vector found = new Vector();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof SoftwareObject && uid != null && uid.equals(((SoftwareObject)all[i]).getKey().getUID()))
				found.addElement(all[i]);
		}
		SoftwareObject[] result = new SoftwareObject[found.size()];
		found.copyInto(result);
		return result;
	}
}
