package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.ArrayList;

/**
 * Panel shown after an uninstall that offers to remove leftover files under the install location.
 * Files are only scheduled for deletion, so they are removed when the installer exits.
 */
public class UninstallDeletePanel extends WizardPanel
{
    // constants
    private static final String PRODUCT_URL = "/product.xml";

    private String           uninstallerDir    = null;
    private String           uninstallerJVM    = null;
    private String           logFile           = null;
    private String           vpdFile           = null;

    private FileService      fileService       = null;
    private SystemUtilService utilService      = null;
    private RegistryService  regService        = null;
    private String[]         files             = null;
    private ArrayList        foundFiles        = null;
    private boolean          delUserFiles      = false;

    public UninstallDeletePanel()
    {
        super();

        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, uninstall_delete_description, $P(suite.displayName))");
    }

    /**
     * Enter the panel only if there are user files in $SYBASE that can be deleted.
     */
    public boolean queryEnter(WizardBeanEvent event)
    {
        boolean enter = super.queryEnter(event);
        WizardUI ui = event.getUserInterface();

        if(ui != null)
        {
            ui.setBusy();
        }

        if(enter)
        {
            enter = canDeleteFiles();
        }

        if(enter)
        {
            this.setNavigationOptions(6);
        }

        if(ui != null)
        {
            ui.clearBusy();
        }

        return enter;
    }

    /**
     * Check to see if we can allow the user to delete files in $SYBASE.
     * If uninstall was successful and there is no product left and the user 
     * has installer created files, then allow them to be deleted.
     */
    private boolean canDeleteFiles()
    {
        // Every branch below assigns this, so the initial value is never returned as is.
        boolean can_delete = true;

        try
        {
            ProductService prodService = (ProductService) getServices().getService("productService");
            GenericSoftwareObject product = (GenericSoftwareObject) prodService.getSoftwareObjectTree(PRODUCT_URL).getRoot();

            // if uninstall was successful
            if(product.getInstallStatus() == SoftwareObject.STATUS_REMOVED)
            {
                // A product still registered at the install location keeps all its files, so the
                // scan is skipped.
                if(hasProductInSybase())
                {
                    can_delete = false;
                }
                else
                {
                    // The result is cached in files, so the later execute() check reuses this scan
                    // instead of walking the tree again.
                    String[] file_list = filesInSybase();

                    // if there's no files in $SYBASE, don't display this panel
                    if(file_list != null && file_list.length != 0)
                    {
                        can_delete = true;
                    }
                    else
                    {
                        // can't delete files if there's no files in $SYBASE
                        can_delete = false;
                    }
                }
            }
            else
            {
                logEvent(this, "dbg", 
                         "Uninstall not successful; skipping UninstallDeletePanel");
                can_delete = false;
            }
        }
        catch(ServiceException se)
        {
            logEvent(this, "err", se);
            // Any service failure hides the panel rather than offering a partial deletion.
            can_delete = false;
        }

        return can_delete;
    }

    /**
     * Schedule the files in $SYBASE for deletion when leaving the panel.
     */
    public boolean queryExit(WizardBeanEvent event)
    {
        boolean exit = super.queryExit(event);
        WizardUI ui = event.getUserInterface();

        if(ui != null)
        {
            ui.setBusy();
        }

        if(exit)
        {
            // A false result keeps the user on the panel.
            exit = deleteFiles();
        }

        if(ui != null)
        {
            ui.clearBusy();
        }

        return exit;
    }

    /**
     * Don't delete the files if the user does not want to delete them 
     * or the user can not delete the files.
     */
    public void execute(WizardBeanEvent event)
    {
        super.execute(event);

        // Product status and registry are queried again here; the file list comes from the cached
        // scan.
        if(getDeleteUserFiles() && canDeleteFiles() == true)
        {
            deleteFiles();
        }
    }

    /**
     * Schedule the found files for deletion on exit.
     */
    private boolean deleteFiles()
    {
        boolean success = true;

        try
        {
            // Nothing is scheduled unless the user opted in through the persisted property.
            if(getDeleteUserFiles())
            {
                SystemUtilService service = (SystemUtilService) getService("systemUtilService");

                for(int i=0; i<files.length; i++)
                {
                    logEvent(this, "msg1", "Deleting " + files[i] + "...");

                    // Deferred until exit because the uninstaller is still running from the
                    // install location.
                    service.deleteFileOnExit(files[i]);
                }
            }
        }
        catch(ServiceException se)
        {
            logEvent(this, "err", se);
            success = false;
        }

        return success;
    }

    // --------------------------------------------------------
    //  MACL Related Methods
    // --------------------------------------------------------

    public void build(WizardBuilderSupport support)
    {
        try
        {
            // Packages and services named here are bundled for runtime lookup; a failure is only
            // logged and the build continues.
            support.putPackage("com.sybase.ismp.ase.lang");
            support.putPackage("com.sybase.ismp.ase.wizardbean");

            support.putRequiredService("fileService");
            support.putRequiredService("systemUtilService");
            support.putRequiredService("registryService");
            support.putRequiredService("productService");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            support.logEvent(this, "err", ex.getMessage());
        }
    }

    // --------------------------------------------------------
    //  Persisted Properties
    // --------------------------------------------------------

    public void setDeleteUserFiles(boolean b)
    {
        delUserFiles = b; 
    }
    public boolean getDeleteUserFiles()
    {
        return delUserFiles;
    }

    // --------------------------------------------------------
    //  Non-Persisted Bean Properties
    // --------------------------------------------------------

    /**
     * Return a list of files in $SYBASE that don't belong to the uninstaller.
     */
    public String[] filesInSybase()
    {
        // Only a non-empty result is cached. When nothing is found, files stays null and each call
        // rescans the disk.
        if(files == null)
        {
            String sybase = resolveString("$P(installLocation)");
            foundFiles = new ArrayList();
            // These paths must be set before findFiles, which skips entries by exact string
            // equality against them.
            uninstallerDir = uninstallDirectory();
            uninstallerJVM = uninstallJVMDirectory();
            logFile = uninstallLogFile();
            vpdFile = vpdPropertiesFile();

            // find all the files that don't belong to the uninstaller
            findFiles(sybase);

            int num_files = foundFiles.size();
            if(num_files > 0)
            {
                files = new String[num_files];

                // copy the file names into the files array
                for(int i=0; i<num_files; i++)
                {
                    files[i] = (String) foundFiles.get(i);
                }
            }
            else
            {
                logEvent(this, "dbg", 
                         "No user files in $SYBASE; skipping UninstallDeletePanel");
            }
        }

        return files;
    }

    /** 
     * Recursively collect the files under the directory, skipping the
     * uninstaller's own files and directories.
     */
    private void findFiles(String dir)
    {
        try
        {
            if(fileService == null)
            {
                fileService = (FileService) getService("fileService");
            }

            // get all the files in the directory
            String[] files = fileService.getDirectoryList(dir, 0);
            if(files != null && files.length > 0)
            {
                for(int i=0; i<files.length; i++)
                {
                    // For example, "/opt/sybase" plus "/" plus "a.log" gives "/opt/sybase/a.log".
                    // This must match the form of the excluded paths character for character.
                    String path = dir + fileService.getSeparator() + files[i];

                    // if not the uninstaller log file or vpd.properties file
                    if(!path.equals(logFile) && !path.equals(vpdFile))
                    {
                        foundFiles.add(path);
                    }
                }
            }

            // get all the subdirectories
            String[] dirs = fileService.getDirectoryList(dir, 1);
            if(dirs != null && dirs.length > 0)
            {
                for(int i=0; i<dirs.length; i++)
                {
                    String path = dir + fileService.getSeparator() + dirs[i];

                    // if not the uninstaller or uninstaller JVM directory
                    if(!path.equals(uninstallerDir) && !path.equals(uninstallerJVM))
                    {
                        findFiles(path); // recursive call
                    }
                }
            }
        }
        catch(ServiceException se)
        {
            // A failure drops the rest of this directory only. The caller's loop continues with
            // its siblings.
            logEvent(this, "err", se);
        }
    }

    /**
     * Loop through all registered products and report whether any of them
     * is still installed in $SYBASE.
     */
    private boolean hasProductInSybase()
    {
        // Starts true, so a registry failure counts as products still present and the panel stays
        // hidden.
        boolean has_products = true;

        try
        {
            if(regService == null)
            {
                regService = (RegistryService) getService("registryService");
            }

            String[] uids = regService.getAllSoftwareObjectUIDs();
            String sybase = resolveString("$P(installLocation)");

            for(int i=0; i<uids.length; i++)
            {
                // if there is a product in $SYBASE, stop looking for more
                if(regService.getSoftwareObject(uids[i], sybase) != null)
                {
                    logEvent(this, "dbg", "$SYBASE still has products.");
                    // Stops at the first UID registered at this location.
                    return true;
                }
            }

            logEvent(this, "dbg", "$SYBASE has no more product.");

            has_products = false;
        }
        catch(ServiceException se)
        {
            logEvent(this, "err", se);
        }

        return has_products;
    }

    /**
     * Find out the uninstaller's JVM directory.
     */
    private String uninstallJVMDirectory()
    {
        try
        {
            ProductService prodService = (ProductService) getService("productService");
            UninstallerJVMResolution uniJVM = (UninstallerJVMResolution) prodService.getProductTreeProperty(PRODUCT_URL, "uninstallerJVMResolution");

            if(fileService == null)
            {
                fileService = (FileService) getService("fileService");
            }

            String dir = uniJVM.getInstallLocation();
            String res = this.resolveString("$P(absoluteInstallLocation)");

            // The path is normalized here, unlike the log and vpd file paths, which are compared
            // as built.
            return fileService.normalizeFileName(res + System.getProperty("file.separator") + dir);
        }
        catch(ServiceException se)
        {
            logEvent(this, "err", se);
        }

        // An empty string never equals a built path, which always contains a separator, so no
        // directory is excluded.
        return "";
    }

    /**
     * Find out which directory contains the uninstaller files.
     */
    private String uninstallDirectory()
    {
        try
        {
            ProductService prodService = (ProductService) getService("productService");
            UninstallerArchive uniArc = (UninstallerArchive) prodService.getProductTreeProperty(PRODUCT_URL, "uninstallerArchive");

            if(fileService == null)
            {
                fileService = (FileService) getService("fileService");
            }

            String dir = uniArc.getInstallLocation();
            String res = this.resolveString("$P(absoluteInstallLocation)");

            return fileService.normalizeFileName(res + System.getProperty("file.separator") + dir);
        }
        catch(ServiceException se)
        {
            logEvent(this, "err", se);
        }

        return "";
    }

    /**
     * Find out the name of the uninstaller log file.
     */
    private String uninstallLogFile()
    {
        try
        {
            ProductService prodService = (ProductService) getService("productService");
            String log_file_name = prodService.getSoftwareObjectTree(PRODUCT_URL).getLogFile();
            String res = this.resolveString("$P(absoluteInstallLocation)");

            return new String(res + System.getProperty("file.separator") + log_file_name);
        }
        catch(ServiceException se)
        {
            logEvent(this, "err", se);
        }

        return "";
    }

    /**
     * Find out the name of the vpd.properties file location.
     */
    private String vpdPropertiesFile()
    {
        String res = this.resolveString("$P(absoluteInstallLocation)");
        return new String(res + System.getProperty("file.separator") + "vpd.properties");
    }

}
