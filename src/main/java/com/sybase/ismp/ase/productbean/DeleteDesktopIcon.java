package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.wizard.service.ServiceException;

/**
 * Removes a desktop icon if it exists.
 *
 */
public class DeleteDesktopIcon extends ProductAction {
	private String context;
	private String folderName;
	private String title;

	/**
	 * The install method.
	 *
	 * @param service
	 *            ProductActionSupport
	 * @throws ProductException
	 *             upgrade error
	 */
	public void install(ProductActionSupport service) throws ProductException {
		try {
			// determine if the item exists first. can't remove non-existent icons
			DesktopService desktop = (DesktopService) getService("desktopService");

			try {
				// The item is looked up first. A ServiceException means it is absent, and the
				// action ends without error.
				desktop.getDesktopItemAttributes(context, folderName, title);
			} catch (ServiceException ex) {
				// doesn't exist
				logEvent(this, "msg1", "Desktop Icon not exist: " + folderName
						+ "/" + title);
				return;
			}

			// Exists, so delete it.
			desktop.removeDesktopItem(context, folderName, title);
		} catch (ServiceException ex) {
            // Failures are logged, never thrown, so removing the icon can never fail the install.
            logEvent( this, "err", ex );  
		}
	}

	/**
	 * Declares the desktop service needed at install time.
	 *
	 * @param builder
	 *            ProductBuilderSupport
	 */
	public void build(ProductBuilderSupport builder) {
		// The desktop service must be declared at build time to be available from getService at
		// install time.
		builder.putRequiredService("desktopService");
	}

	/**
	 * Sets the context.
	 *
	 * @param value
	 *            The context to set
	 */
	public void setContext(String value) {
		context = value;
	}

	/**
	 * Gets the context.
	 *
	 * @return Returns a String
	 */
	public String getContext() {
		return context;
	}

	/**
	 * Sets the folderName.
	 *
	 * @param value
	 *            The folderName to set
	 */
	public void setFolderName(String value) {
		folderName = value;
	}

	/**
	 * Gets the folderName.
	 *
	 * @return Returns a String
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Sets the title.
	 *
	 * @param value
	 *            The title to set
	 */
	public void setTitle(String value) {
		title = value;
	}

	/**
	 * Gets the title.
	 *
	 * @return Returns a String
	 */
	public String getTitle() {
		return title;
	}
}
