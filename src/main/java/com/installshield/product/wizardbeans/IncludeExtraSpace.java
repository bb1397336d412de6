package com.installshield.product.wizardbeans;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.file.FileService;

/**
 * Reserves extra disk space on the partition of the install location.
 */
public class IncludeExtraSpace extends ProductAction
{
	private static final String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of Example Corp\n"
		+ "5724-C51\n"
		+ "(C) Copyright by Example Corp. 2001, 2003.  All rights reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication, or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
		

	/**
	 * Requires 30000000 bytes on the partition of the install location.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException
	{
		// The table holds only this extra reservation. install and uninstall do nothing.
		RequiredBytesTable table = new RequiredBytesTable();
		try
		{
		    FileService fileService =
			(FileService) getService(FileService.NAME);
		    String partitionList[] = fileService.getPartitionNames();       
            
			// Now add bytes to the current partition.
			String absPathWorkDir =
			    resolveString("$P(absoluteInstallLocation)");
                        

			// Calculate the name of the partition to use.
			String partitionName =
			    FileUtils.getPartitionName(absPathWorkDir, partitionList);

			// 30000000 bytes is about 28.6 MiB (30000000 / 1048576). It is charged to the
			// partition that contains absoluteInstallLocation.
			table.addBytes(partitionName, 30000000L);

		}
		catch (Exception e)
		{
			// Any failure, including the service lookup, is wrapped and rethrown, so sizing fails
			// rather than reporting zero extra bytes.
			throw new ProductException(e);
		}

		return table;
	}

	/**
	 * Does nothing.
	 */
	public void install(ProductActionSupport support) throws ProductException
	{
	}
 
	/**
	 * Does nothing.
	 */
	public void uninstall(ProductActionSupport support) throws ProductException
	{
	}


	
}
