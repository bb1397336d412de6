package com.installshield.product.service.desktop;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The items (menu entries, icons) that installed products put on the user's desktop. An item is
 * found by its context (whose desktop), the folder it is in and its title.
 */
public interface DesktopService extends Service {
	/**
	 * The item's attributes; a ServiceException when there is no such item.
	 */
	public Properties getDesktopItemAttributes(String context, String folderName, String title) throws ServiceException;

	public void removeDesktopItem(String context, String folderName, String title) throws ServiceException;
}
