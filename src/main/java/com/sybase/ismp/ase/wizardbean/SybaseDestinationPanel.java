package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.Product;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.sybase.ismp.ase.OSInfo;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wizard panel that picks and checks the install directory held in _release. It saves that
 * directory as the product bean property installLocation and checks that the VPD registry file can
 * be written.
 */
public class SybaseDestinationPanel extends WizardPanel {
    // Default install locations for Windows and for other platforms.
    private static final String WIN_INSTALL_LOC = "$N($D(install)/../sybase)";
    private static final String UNIX_INSTALL_LOC = "$D(install)/sybase";

    private static final Category LOG = Category.getInstance(SybaseDestinationPanel.class.getName());
   
    private String _release = "";
    private String productURL = "/product.xml";
    private FileService fileService = null;
    private String origTitle = "";

    // Yes or No
    private static final String CREATE_DIR = "createDirectoryResponse";
    private static final String YES_RESPONSE = "yes";
    private static final String NO_RESPONSE = "no";

    public SybaseDestinationPanel() {
	setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, destination_dir_description)");
    }

    /**
     * Picks a default location in this order: the installLocation already saved on the product
     * bean; on Windows, the absoluteInstallLocation of a previous install found in the registry;
     * the SYBASE environment variable; then the platform default. Returns "" if a service can't be
     * obtained.
     */
    private String getProductInstallLocation() {
	String propValue = "";
	boolean isWindows = OSUtil.isOperatingSystemOk(OSInfo.WINDOWS);

	try {
	    ProductService prodService = (ProductService) getService("productService");

	    // If the install location was already saved to the Product bean,
	    // use that.
	    propValue = (String) prodService.getProductBeanProperty(
		    productURL, null, "installLocation");
	    if (propValue != null) {
		logEvent(this, "dbg", "Product bean installLocation="
			+ propValue);
		return propValue;
	    }

	    if (isWindows) {
		// Handle case of re-install. Look for the newest Tree Object in
		// the registry which is associated with this Product Tree Object
		Product productTreeObject = (Product) prodService
			.getSoftwareObjectTree(productURL).getRoot();
		RegistryService registryService = (RegistryService) getService("registryService");
		// If there is a base installed for this product tree...
		// retrieve its installLocation property from the Product.xml's
		// bean properties.
		if (registryService.getNewestSoftwareObject(productTreeObject
			.getKey().getUID()) != null) {
		    propValue = (String) prodService.getProductBeanProperty(
			    productURL, null, "absoluteInstallLocation");
		    if (propValue != null) {
			resolveString(propValue);
			logEvent(this, "dbg", "location of previous install: "
				+ propValue);
			return propValue;
		    }
		}
	    }

	    // check environment. If $SYBASE is set then we use it for default
	    // value
	    propValue = resolveString("$E(SYBASE)");
	    // An empty value or the literal text "null" counts as SYBASE being unset.
	    if (propValue != null && propValue.length() != 0
		    && !propValue.equals("null")) {
		// set it as default install location
		logEvent(this, "dbg", "location of $SYBASE:" + propValue);
		return propValue;
	    }

	    // default values
	    if (isWindows) {
		propValue = resolveString(WIN_INSTALL_LOC);
	    } else {
		propValue = resolveString(UNIX_INSTALL_LOC);
	    }

	    logEvent(this, "dbg", "default location:" + propValue);
	    return propValue;
	} catch (ServiceException se) {
	    LOG.error(se);
	}

	return "";
    }

    public boolean queryEnter(WizardBeanEvent event) {
	WizardUI gui = event.getUserInterface();

	if (gui != null) {
	    // mark the UI busy
	    gui.setBusy();
	}

	super.queryEnter(event);

	if (gui instanceof ConsoleWizardUI) {
	    setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, destination_dir_description_console)");
	}

	try {
	    // let's store fileService in local variable at first as we need it
	    // a lot
	    fileService = (FileService) getService("fileService");

	    String propValue = getProductInstallLocation();
	    // Fills in a location only when none is set yet, so a directory typed earlier survives
	    // leaving the panel and coming back.
	    if (propValue != null && getRelease().length() == 0) {
		setRelease(resolveString(propValue));
	    }

	} catch (Exception e) {
	    LOG.error(e);
	}

	if (gui != null) {
	    // clear the busy state
	    gui.clearBusy();
	}

	// Entering is never vetoed here; service failures are only logged.
	return true;
    }

    public boolean entered(WizardBeanEvent event) {
	if (super.entered(event) == true) {
	    // remember the original title only the first time
	    if (origTitle.length() == 0) {
		origTitle = getWizard().getTitle();
	    }

	    // now include the subtitle into the title
	    getWizard().setTitle(
		    origTitle + " - "
			    + ASEResourceGetter.getString("destination_title"));

	    return true;
	} else {
	    return false;
	}
    }

    public boolean queryExit(WizardBeanEvent event) {
	// if install location is not valid, panel doesn't let us
	// to close it

	String propValue = getRelease();
	boolean exit = true;

	// Every location is checked, a blank one too, before the panel closes.
	{
	    exit = validateDestination(event);
	    if (exit) {
		// verify that the VPD is writeable
		exit = verifyVPD(event);

		// Saved once the destination itself is valid, whatever the VPD check returns.
		updateProductTree(propValue);
	    }
	}
	if (exit) {
	    logEvent(this, "dbg", "install location:" + propValue);

	}
	return exit;
    }

    public void exited(WizardBeanEvent event) {
	super.exited(event);

	// get back title without destination dir sub title
	getWizard().setTitle(origTitle);
    }

    public void build(WizardBuilderSupport support) {
	try {
	    support.putPackage("com.sybase.ismp.ase.wizardbean.ui");
	    support
		    .putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");
	    support.putPackage("com.sybase.ismp.ase.lang");
	    support.putClass("com.sybase.ismp.ase.TypedKeyInfo");

	    support.putPackage("com.installshield.wizard.i18n");
	    support.putPackage("com.installshield.product.i18n");
	    support.putPackage("com.installshield.wizardx.ui");

	    // panel classes and standard custom classes used
	    support
		    .putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanel");
	    support
		    .putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanelSwingImpl");
	    support
		    .putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanelBeanInfo");
	    support
		    .putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanelConsoleImpl");

	    support.putClass("com.sybase.ismp.ase.OSInfo");
	    support.putClass("com.sybase.ismp.ase.OSUtil");

	    support.putPackage("com.installshield.beans.editors");
	} catch (Exception e) {
	    e.printStackTrace();

	    support.logEvent(this, "err", e.getMessage());
	}
    }

    /**
     * Returns false after telling the user why. Checks run in this order: blank, contains a space,
     * name accepted by the file service, user confirmation, writability.
     */
    private boolean validateDestination(WizardBeanEvent event) {
	String title;
	String message;

	// the destination directory must not be blank and must not contain
	// a space character
	if (StringUtils.isWhitespace(_release)) {
	    showLocalizedErrorMsg("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory", "DestinationPanel.specifyDirectory");
	    return false;
	}

	// The chmod command built in isDirectoryWritable relies on this rejection, because
	// Runtime.exec splits its command string on whitespace.
	if (_release.indexOf(' ') != -1) {
	    title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DestinationPanel.destinationDirectory");
	    message = ASEResourceGetter.getAltFormatted("destination_contains_spaces", new String[] { _release });
	    showErrorMsg(title, message);
	    return false;
	}
	

	try {
	    fileService.validateFileName(_release);
	} catch (ServiceException e) {
	    String msg = e.getMessage();
	    title = LocalizedStringResolver
		    .resolve(
			    "com.installshield.product.i18n.ProductResources",
			    "DestinationPanel.destinationDirectory");

	    showErrorMsg(title, msg);
	    return false;
	}

	try {
	    //if we're not in silent mode
	    if (isInSilentMode() == false)  {
		if (!fileService.fileExists(_release)) {
		    // the directory you specified does not exist, do you want to
		    // continue .. ? yes/no
		    String[] yesNoArgs = new String[] {
			    resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"),
			    resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)") };

		    // ask confirmation here
		    String selectedValue = (String) getServices()
			    .getUserInput(
				    LocalizedStringResolver
					    .resolve(
						    "com.installshield.product.i18n.ProductResources",
						    "DestinationPanel.destinationDirectory"),
				    LocalizedStringResolver
					    .resolve(
						    "com.installshield.product.i18n.ProductResources",
						    "DestinationPanel.directoryNotExist"),
				    yesNoArgs, yesNoArgs[yesNoArgs.length - 1]);

		    // The last choice, "no", is the default, and picking it keeps the panel open.
		    if (selectedValue.equals(yesNoArgs[1])) {
			return false;
		    }
		} else {
		    // the directory exists; ask before installing into it if it
		    // is not empty
		    String[] subDir = fileService.getDirectoryList(_release, 0);

		    int len = Arrays.asList((Object[])subDir).size();
		    if (len != 0) {

			String suiteName = "";
			String uninstaller = "";

			if (OSUtil.isOperatingSystemOk(OSInfo.WINDOWS)) {
			    try {
				suiteName = resolveString("$P(suite.displayName)");
				// When the suite display name lacks "Adaptive", extra warning text goes into the
				// message. Any failure here leaves that text empty.
				if (suiteName.indexOf("Adaptive") < 0) {
				    // add the warning about installing over a pre-12.5.1 ASE
				    uninstaller = ASEResourceGetter.getString("install_over_pre1251ASE");
				}
			    } catch (Exception e) {
			    }
			}
			title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory");
			message = ASEResourceGetter.getAltFormatted("install_into_existing", new String[]{uninstaller});

			String[] yesNoArgs = new String[] {
			    resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"),
			    resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)") };

			String selectedValue = (String) getServices ().getUserInput( title, message,yesNoArgs,yesNoArgs[yesNoArgs.length - 1]);

			if (selectedValue.equals(yesNoArgs[1])) {
			    return false;
			}
		    }
		}
	    }

	} catch (Exception e) {
	    // Any failure while checking or prompting rejects the destination.
	    LOG.error(e);
	    return false;
	}

	// make sure the directory can be created and is writable
	if (!isDirectoryWritable(_release)) {
	    return false;
	}

	return true;
    }

    /**
     * Silent mode writes to stderr instead of showing a dialog. Failures become an Error, which
     * passes through the callers' catch (Exception) blocks.
     */
    private void showErrorMsg(String title, String message) {
	try {
	    if (isInSilentMode() == true) {
		System.err.println(title);
		System.err.println(message);
	    } else {
		getWizard().getServices().displayUserMessage(title, message,
			4);
	    }
	} catch (Exception e) {
	    throw new Error();
	}
    }

    private void showLocalizedErrorMsg(String rBundle, String titleKey,
	    String messageKey) {
	try {
	    String title = LocalizedStringResolver
		    .resolve(rBundle, titleKey);

	    String message = LocalizedStringResolver.resolve(rBundle,
	    	messageKey);

	    if (isInSilentMode() == true) {
		System.err.println(title);
		System.err.println(message);
	    } else {
		getWizard().getServices().displayUserMessage(title, message,
			4);
	    }
	} catch (Exception e) {
	    throw new Error();
	}
    }

    private void showLocalizedErrorMsg(String rBundle, String titleKey, String messageKey, String[] args) {
	try {
	    String title = LocalizedStringResolver.resolve(rBundle, titleKey);

	    String message = LocalizedStringResolver.resolve(rBundle, messageKey, args);

	    if (isInSilentMode() == true) {
		System.err.println(title);
		System.err.println(message);
	    } else {
		getWizard().getServices().displayUserMessage(title, message,4);
	    }
	} catch (Exception e) {
	    throw new Error();
	}
    }

    private void updateProductTree(String propValue) {
	try {
	    ProductService prodService = (ProductService) getService("productService");

	    // set installLocation product bean property
	    prodService.setProductBeanProperty(productURL, null,
		    "installLocation", resolveString(propValue));
	} catch (ServiceException se) {
	    LOG.error(se);
	}
    }

    public void execute(WizardBeanEvent event) {
	try {

	    String userDir = "";
	    String propValue = getProductInstallLocation();
	    fileService = (FileService) getService("fileService");

	    if (propValue != null) {
		userDir = resolveString(propValue);
		userDir = driveLetterToUpperCase(userDir);
	    }
	    updateProductTree(userDir);
	    setRelease(userDir);

	    if (validateDestination(event) == false) {
		// if destination is not valid no way to pass through
		getWizard().exit(-1);
		return;
	    }

	    boolean exist = false;

	    if (userDir.trim().length() > 0 && !userDir.equals("")) {
		// create the directory if it does not exist and the response
		// says so
		exist = fileService.fileExists(userDir);
		if (!exist) {
		    if (getWizard().getServices().getValue(CREATE_DIR) != null
			    && ((String) getWizard().getServices().getValue(
				    CREATE_DIR)).equalsIgnoreCase(YES_RESPONSE)) {
			fileService.createDirectory(userDir);
		    }
		}

	    }
	} catch (ServiceException se) {
	    LOG.error(se);
	    getWizard().exit(-1);
	    return;
	}

	if (this.verifyVPD(event) == false) {
	    getWizard().exit(-1);
	    return;
	}
    }

    /**
     * Creates any missing folders to prove they can be made, then deletes them again.
     */
    private boolean isDirectoryWritable(String directory) {
	try {

	    if (fileService.fileExists(directory)
		    && !fileService.isDirectoryWritable(directory)) {
		throw new IOException("Directory exists and its read-only");
	    }

	    // store all folders needed to be created in a stack
	    Stack sFoldersToCreate = new Stack();
	    String currentFolder = directory;

	    // Walks up until it reaches an existing folder or a null parent. For "/opt/a/b" with only
	    // "/opt" present, the stack holds "/opt/a/b" and then "/opt/a".
	    while (currentFolder != null
		    && !fileService.fileExists(currentFolder)) {
		sFoldersToCreate.push(currentFolder);
		currentFolder = fileService.getParent(currentFolder);
	    }

	    // now we have all the folders in our stack (parents on top);
	    // create them progressively and track them to delete them again

	    // keep in a vector the created dirs
	    Vector vCreatedDir = new Vector();

	    // Popping yields the outermost missing folder first ("/opt/a" before "/opt/a/b"), so each
	    // parent exists before its child is created.
	    while (sFoldersToCreate.isEmpty() != true) {
		currentFolder = (String) sFoldersToCreate.pop();
		fileService.createDirectory(currentFolder);

		// add the folder to know destination
		vCreatedDir.addElement(currentFolder);
	    }

	    // on this platform, chmod the directory
	    boolean res = true;

	    if (OSUtil.isOperatingSystemOk(OSInfo.AIX)) {
		String execCmd = "/bin/chmod 755 " + directory;
		// One retry is made before the failure is reported.
		int rc = execCommand(execCmd);
		if (rc != 0) {
		    logEvent(this, "msg1", "'" + execCmd + "' failed");

		    // failed, try second time
		    rc = execCommand(execCmd);
		    if (rc != 0) {
			res = false;

			String title = LocalizedStringResolver
				.resolve(
					"com.installshield.product.i18n.ProductResources",
					"DestinationPanel.destinationDirectory");
			String msg = ASEResourceGetter.getAltFormatted(
				"destination_chmod_fail",
				new String[] { execCmd });

			showErrorMsg(title, msg);
			logEvent(this, "err", msg);
		    } else {
			logEvent(this, "msg1", "'" + execCmd + "' retry was successful");
		    }
		} else {
		    logEvent(this, "msg1", "'" + execCmd + "' was successful");
		}
	    }

	    // remove all created dir to restore directory structure
	    for ( int i =vCreatedDir.size() -1; i >= 0 ; i--) {
		fileService.deleteDirectory((String) vCreatedDir.elementAt(i));
	    }
	    return res;

	} catch (Exception e) {
	    LOG.error(e);

	    showLocalizedErrorMsg(
		"com.installshield.product.i18n.ProductResources",
		"DestinationPanel.destinationDirectory", "notWritable", new String[]{_release});
	    return false;
	}

    }

    /**
     * Returns the process exit code, or 1 if the command can't start or the wait is interrupted
     * 10000 times.
     */
    private int execCommand(String execCmd) {
	final int PROCESS_WAIT_FOR_RETRY = 10000;

	int exit_rc = 1;
	Process process = null;
	int i = 0;

	try {
	    process = Runtime.getRuntime().exec(execCmd);
	} catch (Exception exc) {
	    logEvent(this, "err", "Failed to execute command '" + execCmd
		    + "'. " + exc.getMessage());

	    return exit_rc;
	}

	// Call Process.waitFor() repeatedly in case the wait gets
	// interrupted.
	boolean retry = true;
	while (retry && i < PROCESS_WAIT_FOR_RETRY) {
	    try {
		// This is a normal call, where we wait for the process
		// to terminate.
		exit_rc = process.waitFor();
		// On success, reset flag for exiting while() loop.
		retry = false;
	    } catch (InterruptedException e) {
		i++;
	    }
	}

	if (i >= PROCESS_WAIT_FOR_RETRY) {
	    // Continuously interrupted. Give up and consider this a failure
	    // (logging a message).
	    logEvent(this, "err",
		    "Thread continually interrupted while executing command '"
			    + execCmd + "'.");
	    exit_rc = 1;
	}

	return exit_rc;
    }

    /**
     * Returns the options template entry for the install location.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
	StringBuffer optionsText = null;
	String title = null;
	String doc = null;
	String productName;

	productName = resolveString("$P(displayName)");

	title = LocalizedStringResolver.resolve(
		"com.installshield.product.i18n.ProductResources",
		"DestinationPanel.ote1Title",
		new String[] { productName });
	
	doc = LocalizedStringResolver.resolve(
		"com.installshield.product.i18n.ProductResources",
		"DestinationPanel.ote1Doc");
	
	// Set the options text to contain the install location
	// and give this option template the default description text.
	optionsText = new StringBuffer("-P installLocation=");
	// Mode 1 writes the template placeholder. Otherwise the current default is quoted, e.g. -P
	// installLocation="/opt/sybase".
	if (mode == 1) {
	    optionsText.append(getOptionsFileTemplateValueStr());
	} else {
	    optionsText.append("\"" + getProductInstallLocation() + "\"");
	}

	return new OptionsTemplateEntry[] { new OptionsTemplateEntry(title, doc,optionsText.toString()) };
    }

    /**
     * Checks that the VPD registry file (vpd.properties) can be read and
     * written.
     * 
     * @return true if the VPD file is usable
     */
    public boolean verifyVPD(WizardBeanEvent event) {
	// This initial value is only reported in the error message when the registry service can't be
	// obtained.
	String rFileStr = "";
	String rFileName = "vpd.properties";
	String separator = System.getProperty("file.separator");

	boolean isWindows = OSUtil.isOperatingSystemOk(OSInfo.WINDOWS);
	String fileLocation = getRelease();

	// Outside Windows, user.home is pointed at the install location before initializeRegistry
	// runs. The change applies to the whole JVM and stays for the rest of the run.
	if (isWindows == false) {
	    rFileStr = System.getProperty("user.home") + separator + rFileName;
	    // reset the user.home to new install location so the file
	    // service can get a token VPD file name
	    System.setProperty("user.home", fileLocation);
	} else {
	    rFileStr = System.getProperty("windir") + separator + rFileName;
	}

	// check if the registry file is writable
	try {
	    RegistryService registryService = (RegistryService) getService("registryService");
	    registryService.initializeRegistry();
	    rFileStr = registryService.getVPDFileName();
	    logEvent(this, "dbg", "Initialized Registry VPD file '" + rFileStr);

	    if (isWindows == false) {
		File f = new File(fileLocation);

		// if the install directory does not exist yet, this is
		// considered a fresh install
		if (f.exists() == false) {
		    logEvent(this, "dbg", "VPD directory '"+ fileLocation + "' does not yet exist");
		    return true;
		}
	    }

	    registryService.finalizeRegistry();

	    // Use local var to open the file just to check for writability.
	    FileReader fIn = new FileReader(rFileStr);
	    fIn.close();
	    FileWriter fOut = new FileWriter(rFileStr, true);
	    fOut.close();

	    logEvent(this, "dbg", "VPD file '" + rFileStr + "' is writable");
	    return true;
	} catch (Exception e) {
	    logEvent(this, "err", e.toString());

	    String msg = ASEResourceGetter.getAltFormatted("vpd_not_writable",
		    new String[] { rFileStr });

	    logEvent(this, "err", msg);

	    // A null user interface means silent mode, and the error is then only logged.
	    if (event.getUserInterface() != null) {
		// not silent mode, then dump out error message to user
		String title = LocalizedStringResolver
			.resolve(
				"com.installshield.product.i18n.ProductResources",
				"DestinationPanel.destinationDirectory");

		showErrorMsg(title, msg);
	    }
	}

	return false;
    }

    // Uppercases a leading Windows drive letter.
    private String driveLetterToUpperCase(String name_in) {
	// If we are not running on Windows, do nothing.
	if (!OSUtil.isOperatingSystemOk(OSInfo.WINDOWS)) {
	    return name_in;
	}

	// Make sure the input is of the format 'x:*' (return input param
	// as is if it isn't)
	if ((name_in == null) || (name_in.length() < 2)) {
	    return name_in;
	} else if (name_in.charAt(1) != ':') {
	    return name_in;
	}

	// Replace first char with its upper-case equivalent.
	StringBuffer sb = new StringBuffer(name_in);
	// For example "c:\sybase" becomes "C:\sybase". Only Windows paths with a colon as their second
	// character are changed.
	sb.setCharAt(0, name_in.toUpperCase().charAt(0));

	return sb.toString();
    }

 
    /**
     * The wizard reports the interface name "none" when running silently.
     */
    private boolean isInSilentMode() {
	boolean ret = false;
	if (this.getWizard().getInterfaceName().equals("none") == true) {
	    ret = true;
	}
	return ret;
    }

    public String getRelease() {
	return _release;
    }

    /**
     * release must not be null. It is trimmed and its Windows drive letter uppercased, so "
     * c:\sybase " is stored as "C:\sybase".
     */
    public void setRelease(String release) {
	_release = driveLetterToUpperCase(release.trim());
	propertyChanged(ASEResourceGetter.getString("destination_dir"));
    }
}
