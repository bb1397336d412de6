package com.installshield.wizard.platform.win32;

import com.installshield.product.ProductBuilder;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.WizardServices;

/**
 * This product source bean is the <code>ProductBuilder</code> that supports
 * compilation of the Windows launcher executable script. 
 * <p>
 * The build method on <code>Win32LauncherExtra</code> is used to include two 
 * launcher executable resources in the product archive:  the Windows native
 * launcher and the Windows console launcher.  Only one of these will be 
 * loaded into product memory on the target;  the resources  are included to 
 * support conditional logic at runtime to determine which executable is used
 * by setting the <code>userInterface</code> property on 
 * <code>Win32LauncherExtra</code>. 
 */
public class Win32LauncherExtra extends WindowsLauncherExtra 
                                implements ProductBuilder {

	/**
	 * Specifies that the native Windows executable is used to launch
	 * the installation program.
	 *
	 * @see 	com.installshield.wizard.platform.win32.Win32LauncherExtra#getUserInterface()
	 * @see 	com.installshield.wizard.platform.win32.Win32LauncherExtra#setUserInterface(int)
	 */
	public static final int GUI = 0;
	/**
	 * Specifies that the native Windows console based executable is used
	 * to launch the installation program.
	 *
	 * @see 	com.installshield.wizard.platform.win32.Win32LauncherExtra#getUserInterface()
	 * @see 	com.installshield.wizard.platform.win32.Win32LauncherExtra#setUserInterface(int)
	 */
	public static final int CONSOLE = 1;
	
	/**
	 * Defaults to GUI. Only the exact value CONSOLE selects the console launcher, so any other
	 * stored int also gives the GUI launcher.
	 */
	int userInterface = GUI;

		
	/**
	 * Implements <code>ProductBuilder</code>:  adds both the Win32 console 
	 * launcher and the Win32 launcher resources to the product archive.
	 */
    public void build(ProductBuilderSupport support) {
        // Any exception from the service lookup or from archiving is logged as an error and not
        // rethrown. The build then goes on without the launcher resources.
        try {
            /*
             * obtain our buildtime services, we need to be able to 
             * access a resource when building
             */
            WizardServices services = obtainBuildtimeServices();
            // Both launchers are always archived, whatever userInterface holds. The choice between
            // them is made later through getPlatformLauncherResource.
            if (services != null) {
                /*
                 * add the win32 console launcher resource
                 */
                String resourceName = Win32Utils.getWin32ConsoleLauncherResource();
                support.putResource(services.getResource(resourceName), 
                    resourceName);
                /*
                 * add the win32 launcher resource
                 */
                resourceName = Win32Utils.getWin32LauncherResource();
                support.putResource(services.getResource(resourceName), 
                    resourceName);
            }         
            else {
                support.logEvent(this, "err", 
                    "Could not add necessary launcher resources:  Could not obtain services.");
            }
        }
        catch(Exception e) {
            support.logEvent(this, "err", e);
        }
    }    
    
	/**
	 * @return 	String	the platform-pack identifier (win32ppk)
	 */	
	protected String getPlatformIdImpl() {
		// This identifier must match PLATFORM_ID in Win32SystemUtilServiceImpl and the build
		// category that Win32SelfRegisteringFiles2 adds.
		return "win32ppk";
	}
	/**
	 * @return 	String 	the bean instance's launcher resource, which
	 *					will either be the windows native launcher or the
	 *					windows console launcher, depending on how the 
	 * 					<code>userInterface</code> property is set
	 */
	protected String getPlatformLauncherResource() {
		// Values other than GUI and CONSOLE, such as 7 or -1, fall through to the GUI launcher.
		if (userInterface == CONSOLE)
			return Win32Utils.getWin32ConsoleLauncherResource();
		else
			return Win32Utils.getWin32LauncherResource();
	}
	/**
	 * @return 	int	indicates which Win32 launcher file is used to generate
	 *				the product executable when the build hook is run on this
	 * 				extra.  Values may be one of <code>GUI</code> or 
	 *				<code>CONSOLE</code>.
	 *
	 * @see		#CONSOLE
	 * @see		#GUI
	 */
	public int getUserInterface() {
		return userInterface;
	}

	/**
	 * Specifies which Win32 launcher file is used to generate
	 * the product executable when the build hook is run on this
	 * extra.
	 * <p>
	 * Legal values include:
	 * <p>
	 * <ul>
	 * <li><code>GUI</code>: the default Win32 launcher is loaded into product 
	 *     memory on the target, meaning that the product executable will 
	 *		   be a standard Windows application.
	 * <li><code>CONSOLE</code>: the Win32 console launcher is loaded into  
	 *		   product memory on the target, meaning that the product executable 
	 *	       will be a console based application.
	 * </ul>
	 *
	 * @param 	type	int specifying Win32 launcher file to be used in 
	 *					launching the product.
	 */
	public void setUserInterface(int type) {
		// The value is stored without a range check; anything but CONSOLE behaves as GUI.
		userInterface = type;		
	}	
	
}
