package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.ArrayList;

/** Panel for the third-party product licenses.
 */
public class ThirdPartyLicensePanel extends WizardPanel
{
	public ThirdPartyLicensePanel()
	{
		setDescription( "$L(com.sybase.ismp.ase.lang.ASEResourceBundle, " +
			"third_party_product_license, $P(suite.displayName))");
	}


	// Skip this panel if no configured product bean is unselected
	public boolean queryEnter( WizardBeanEvent event)
	{
	    boolean ret = super.queryEnter( event);
	    String[] unselectedBeanIds = getUnselectedProductBeanId();
	    
	    // A null result, which comes from ProductService being unavailable, also skips the panel.
	    if (unselectedBeanIds == null || unselectedBeanIds.length == 0)
	    {
		return false;
	    }
	    
	    return ret;
	}
		
	
	public void execute(WizardBeanEvent event)
	{
		// Only in silent mode
		if (event.getUserInterface() == null) {
			// Nothing to do if the third-party sources are not to be installed
			if (getDoNotInstallThirdPartySource()) return;
			// otherwise exit with the required argument message
			String arg = ASEResourceGetter.getAltFormatted("third_party_product_license_argument", new String[]{getBeanId()});
			// Exits with code 1 and a message naming this bean id, so a silent run stops unless
			// the do-not-install option is set.
			super.getWizard().exit(1,arg);
		}
	}


	public void build(WizardBuilderSupport support)
	{
		try
		{
			super.build(support);

			support.putPackage("com.sybase.ismp.ase.lang");
			support.putRequiredService("productService");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			support.logEvent(this, "err", e.getMessage() );
		}
        }

	/**
	 * Returns the ids whose "active" property is false, in configured order. The array is empty
	 * when all are active or none are configured, and null when ProductService can't be obtained.
	 */
	public String[] getUnselectedProductBeanId() {
		String propertyName = "active";
		String[] unselectedIds = null;
		
		try {
			String productURL = "/product.xml";
			ProductService prodService = (ProductService) getService("productService");

			ArrayList list = new ArrayList();
			for (int ii=0; ii <  this.productBeanIds.length; ii++)
			{
				Boolean propValue = new Boolean(false);
				try {
					propValue = (Boolean)prodService.getProductBeanProperty(productURL, this.productBeanIds[ii], propertyName);
		     			logEvent( this, "dbg", "Product bean '" + this.productBeanIds[ii] + "' selected? "+ propValue.toString());
					if (propValue == false) {
						list.add(this.productBeanIds[ii]);
					}
					
				} catch (ServiceException se) {
					// a missing product bean is logged and skipped
					this.logEvent( this, "err", "Can't find product bean ID: "+this.productBeanIds[ii]);
					continue;
				}
			}
			unselectedIds = new String[list.size()];
			for (int ii =0; ii < list.size(); ii++) {
				unselectedIds[ii]=list.get(ii).toString();
			}
					
		} catch (ServiceException se ) {
			logEvent(this, "err", "Can not use ProductService: "+se.toString() );
			unselectedIds=null;
		}
		
		return unselectedIds;
	}


	public String[] getProductDisplayName(String[] productBeanIdList)
	{
		// A null list gives an empty array, never null.
		if (productBeanIdList == null) return new String[0];
		
		String[] displayNames = new String[productBeanIdList.length];
		for(int ii = 0; ii < productBeanIdList.length; ii++) {
			String propertyName = "$P("+productBeanIdList[ii]+".displayName)";
	        	displayNames[ii] = new String( this.resolveString(propertyName) );
		}
		return displayNames;
	}


	/** Whether the third-party sources are not to be installed; checked
	 *  in silent mode. */
	public void setDoNotInstallThirdPartySource(boolean doNot) {
		// Stored in doNotInstall; true means the third-party sources are not installed.
		doNotInstall = doNot;
	}
	public boolean getDoNotInstallThirdPartySource() {
		return doNotInstall;
	}

	/** The product bean IDs of the third-party products. */
	public void setProductBeanId(String[] beanID) {
		productBeanIds = beanID;
	}
	public String[] getProductBeanId() {
		return productBeanIds;
	}

	private boolean doNotInstall = false;
	/**
	 * Empty by default, so with no ids configured queryEnter skips the panel.
	 */
	private String [] productBeanIds = new String[0];
}
