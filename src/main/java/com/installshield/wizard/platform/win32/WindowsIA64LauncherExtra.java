/*
 * Packages the IA64 console and GUI launcher resources into the product archive at build time, and
 * later picks one of those two as the platform launcher according to the userInterface setting.
 * Both build and getPlatformLauncherResource take the resource names from the same Win32Utils
 * methods, so the launcher that is selected is always one of the two that build added. Build-time
 * problems are logged through the builder support and never thrown.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.product.ProductBuilder;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.WizardServices;

public class WindowsIA64LauncherExtra extends WindowsLauncherExtra
    implements ProductBuilder {
    /**
     * Values for userInterface; only CONSOLE is tested explicitly, and every other value behaves
     * like GUI.
     */
    public static final int GUI = 0;
    public static final int CONSOLE = 1;
    int userInterface = GUI;

    /**
     * Add any necessary components to the archive.
     *
     * @param support com.installshield.archive.ArchiveBuilderSupport
     * @see com.installshield.archive.ArchiveBuilderSupport
     */
    public void build(ProductBuilderSupport support) {
        // Any exception here, including a failed resource lookup, is logged with "err" and the
        // build goes on without the launcher resources.
        try {
            // add the ia64 console launcher (allowed regardless of current UIMode)
            WizardServices services = obtainBuildtimeServices();
            // Without build-time services neither launcher can be fetched, so nothing is added and
            // an error is logged instead.
            if (services != null) {
                String ia64ConsoleLauncherResource =
                    Win32Utils.getWindowsIA64ConsoleLauncherResource();
                support.putResource(services.
                    getResource(ia64ConsoleLauncherResource),
                    ia64ConsoleLauncherResource);

                // add the ia64 launcher (allowed regardless of current UIMode)
                String ia64GuiLauncherResource = Win32Utils.
                    getWindowsIA64LauncherResource();
                support.putResource(services.
                    getResource(ia64GuiLauncherResource),
                    ia64GuiLauncherResource);
            }
            else {
                support.logEvent(this, "err",
                    "Could not add necessary launcher resources:  Could not obtain services.");
            }
        }
        catch (Exception e) {
            support.logEvent(this, "err", e);
        }
    }

    /**
     * Get the ID for the supported platform
     *
     * @return java.lang.String
     */
    protected String getPlatformIdImpl() {
        return "windows.platform.ia64";
    }

    /**
     * @return java.lang.String
     */
    protected String getPlatformLauncherResource() {
        // For example, setUserInterface(1) selects the console launcher, while 0 or any other
        // number, such as 7, selects the GUI launcher.
        if (userInterface == CONSOLE)
            return Win32Utils.getWindowsIA64ConsoleLauncherResource();
        else
            return Win32Utils.getWindowsIA64LauncherResource();
    }

    public int getUserInterface() {
      return userInterface;
    }

    /**
     * The value is stored without a range check.
     */
    public void setUserInterface(int userInterface) {
      this.userInterface = userInterface;
    }
}
