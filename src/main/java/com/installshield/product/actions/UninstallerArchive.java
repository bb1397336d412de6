package com.installshield.product.actions;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ArchiveReader;
import com.installshield.qjml.QJML;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.URLUtils;
import com.installshield.wizard.WizardInf;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Product action that writes the uninstaller class archive and resource file under the product's
 * install location, refreshes both when the resource file already exists, and removes them once
 * the whole product is uninstalled.
 */
public class UninstallerArchive extends com.installshield.product.ProductAction implements com.installshield.product.Locatable {

	private static final String SERVICES_DEF = "/services.xml";

	private static final String WIZARD_INF = "/wizard.inf";

	private static final String WIZARD_DEF = "/wizard.xml";

	private static final String WIZARDTREE_DEF = "/wizardTree.xml";

	private static final String PRODUCT_DEF = "/product.xml";

	private static final String ARCHIVE_INDEX_NAME = "index";

	private static final String MD5_FOLDER_NAME = "md5";

	/**
	 * Base byte count that getRequiredBytes starts from, before it adds the estimated size of each
	 * copied entry.
	 */
	private static final long RESOURCE_ARCHIVE_DEFAULT_SIZE = 100000;

	/**
	 * Assumed ratio of compressed to raw size, so an entry of 1000 bytes is counted as 700.
	 */
	private static final double DEFAULT_COMPRESSION_ESTIMATE = 0.7;

	/**
	 * The location of the uninstaller under the product's installation
	 * location. If <code>null</code>, the uninstaller will be located
	 * directly under the installation location.
	 */
	private String installLocation = "_uninst";

	/**
	 * The name of the uninstaller class archive file.
	 */
	private String archiveName = "uninstall.jar";

	/**
	 * The name of the uninstaller resources file.
	 */
	private String resourcesFileName = "uninstall.dat";

	/**
	 * The list of exclusions from resource archive updates.
	 */
	private Vector resourceExclusions = new Vector();

	/**
	 * The list of exclusions from class archive updates.
	 */
	private Vector classUpdateExclusions = new Vector();

	/**
	 * A list of files that have been installed by the product.
	 */
	private Vector installedFiles = new Vector();

	/**
	 * the in-wizard id of the uninstaller wizard
	 */
	private String uninstallerWizardId = null;

	/**
	 * the ID of the deployment item that contains all uninstaller resources
	 * (wizard elements, etc.)
	 */
	private String uninstallerResId = null;

	/**
	 * the location of the uninstaller's wizard definition
	 */
	private String uninstallerWizard = null;

	/**
	 * the location of the uninstaller's wizard tree definition
	 */
	private String uninstallerWizardTree = null;

	/**
	 * the cached estimated size of the uninstaller; -1 until it has been
	 * computed
	 */
	private long uninstallerSize = -1;

	/**
	 * the location to package at uninstall time
	 */
	private String uninstallResources = null;

	/**
	 * Class caches filled on first use. Null means the class has not been looked up yet, and every
	 * use runs the same null check before calling classForName.
	 */
	static Class servicesDefinitionClass;
	static Class wizardLoaderClass;
	static Class wizardClass;
	static Class wizardTreeClass;
	static Class productTreeClass;


	/**
	 * Adds the uninstaller helper classes to the build.
	 */
	public void build( com.installshield.product.ProductBuilderSupport support ) {
		// Registers the nested helper classes by name so they are packaged with the build. A
		// failure is logged, not thrown.
		try {
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$UninstallerFilterUtils");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$UpdateUninstallerResourcesFilter");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$UpdateUninstallerClassesFilter");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$AbstractCreateUninstallerFilter");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$CreateUninstallerFilter");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$CreateInactiveUninstallerFilter");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$UninstallerArchiveWriter");
			((com.installshield.archive.ArchiveBuilderSupport)support).putClass("com.installshield.product.actions.UninstallerArchive$UninstallerArchiveWriterOutputStream");
		}
		catch ( Exception e ) {
			logEvent(this, "err", e);
		}
	}

	/**
	 * Returns the <code>Class</code> object for the class with the specified
	 * name.
	 *
	 * @param className
	 *            The fully qualified name of the desired class.
	 *
	 * @return The <code>Class</code> object for the class with the specified
	 *         name.
	 */
	static java.lang.Class classForName( String className ) {
		try {
			// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
			// callers need no catch but a missing class still stops them.
			return Class.forName(className);
		}
		catch ( ClassNotFoundException cnfe ) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Returns an <code>UninstallerArchiveWriter</code>, which can be used to
	 * write a package containing the uninstaller class files.
	 */
	private UninstallerArchiveWriter createClassWriter( String archiveName,
			String newServicesId, String uninstallerResId,
			ServicesDefinition servicesDef ) throws IOException {
		// Entries are added in this order: manifest, the copied install home, the services
		// definition, and the wizard inf last.
		UninstallerArchiveWriter writer = new UninstallerArchiveWriter(this, archiveName, uninstallerResId);

		writer.putClassResource(createManifest(), "META-INF/MANIFEST.MF");

		WizardInf wizardInf = createWizardInf(uninstallerResId);

		// Each digest covers a definition together with the bytes of its class name, so a changed
		// definition gives a changed digest in the inf.
		wizardInf.setWizardDigest(QJML.createDigest(getResource(getUninstallerWizard()),
												(wizardClass != null) ? wizardClass :
												 (wizardClass = classForName("com.installshield.wizard.Wizard")),
												((wizardClass != null) ? wizardClass :
												 (wizardClass = classForName("com.installshield.wizard.Wizard"))).getName().getBytes()));
		wizardInf.setWizardTreeDigest(QJML.createDigest(getResource(getUninstallerWizardTree()),
														(wizardTreeClass != null) ? wizardTreeClass :
														 (wizardTreeClass = classForName("com.installshield.wizard.WizardTree")),
														((wizardTreeClass != null) ? wizardTreeClass :
														 (wizardTreeClass = classForName("com.installshield.wizard.WizardTree"))).getName().getBytes()));

		// Copies entries from the running install home. The filter decides which of them are kept
		// in the uninstaller.
		writer.putArchive(getServices().getHome(), new CreateUninstallerFilter(this,
																																					 newServicesId, uninstallerResId,
																																					 WIZARD_INF, WIZARD_DEF, WIZARDTREE_DEF, this,
																																					 PRODUCT_DEF, SERVICES_DEF,
																																					 ARCHIVE_INDEX_NAME, MD5_FOLDER_NAME));

		// redefine the resource location to point at the uninstaller resources file
		servicesDef.removeAllResourceLocations();
		String resLoc = getResourcesFileName();

		// The location has the form "<resources file>+/<resource id>", e.g. "uninstall.dat+/R1"
		// with the default file name. This changes servicesDef in place, so callers pass a copy of the
		// running services definition.
		servicesDef.putResourceLocation(resLoc + "+/" + uninstallerResId);

		// The definition is written before its digest is taken in the next step. Both use the same
		// relocated servicesDef, so the inf digest matches what the archive holds.
		writer.putDefinition(servicesDef, (servicesDefinitionClass != null) ?
														 servicesDefinitionClass :
															(servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition")),
											 SERVICES_DEF);

		wizardInf.setServicesDigest(QJML.createDigest(servicesDef, (servicesDefinitionClass != null) ?
																							servicesDefinitionClass :
																							 (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition")),
																					 ((servicesDefinitionClass != null) ?
																					 servicesDefinitionClass :
																						(servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition"))).getName().getBytes()));

		// write the wizard inf last, after the definitions it digests have
		// been built.
		writer.putClassResource(wizardInf.getInputStream(), WIZARD_INF);

		return writer;
	}

	/**
	 * Creates a manifest for the uninstaller.
	 */
	private InputStream createManifest() throws IOException {
		return com.installshield.wizard.Wizard.createManifest().getInputStream();
	}

	/**
	 * Returns an <code>UninstallerArchiveWriter</code>, which can be used to
	 * write a package containing the non-class uninstaller resources.
	 */
	private UninstallerArchiveWriter createResourceWriter( String archiveName,
			String uninstallerResId ) throws IOException {

		UninstallerArchiveWriter writer = new UninstallerArchiveWriter(this, archiveName, uninstallerResId);
		// Uses the uninstall tree when the product defines one; otherwise the full product tree is
		// written.
		com.installshield.product.ProductTree uninstProductTree = (getProductTree().getUninstallTree() != null) ? getProductTree().getUninstallTree() : getProductTree();

		writer.putDefinition(uninstProductTree, (productTreeClass != null) ? productTreeClass :
																							(productTreeClass = classForName("com.installshield.product.ProductTree")), PRODUCT_DEF);

		// Everything under the uninstall resources location is added with no filtering.
		writer.putArchive(getUninstallResources(), new com.installshield.archive.AllArchiveFilter());

		return writer;
	}

	/**
	 * Returns a <code>WizardInf</code> instance, which contains information
	 * to be written out in the uninstaller class archive.
	 */
	private WizardInf createWizardInf( String uninstallerResId )
			throws IOException {
		// The inf is seeded with the loader class name as bytes and carries the resource id.
		WizardInf wizardInf = new WizardInf(((wizardLoaderClass != null) ?
																								wizardLoaderClass :
																								 (wizardLoaderClass = classForName("com.installshield.wizard.WizardLoader"))).getName().getBytes());
		wizardInf.setResId(uninstallerResId);
		return wizardInf;
	}

	/**
	 * Deletes the uninstaller files once the product is uninstalled.
	 */
	private void deleteUninstaller( com.installshield.product.ProductActionSupport support ) {

		try {
			com.installshield.wizard.service.file.FileService fileService = (com.installshield.wizard.service.file.FileService) getService("fileService");

			String resFile = FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());

			// close the cached resource archive before deleting the file
			((com.installshield.wizard.service.WizardServicesImpl)getServices()).closeResourceArchive(resFile);

			// The resource file is deleted now. The class archive and tracked files are only
			// removed when the process exits.
			fileService.deleteFile(resFile);
		}
		catch ( Exception e ) {
			support.logEvent(this, "wrn",
				LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
				                               	"PureJavaProductServiceImpl.couldNotDeleteUninstallerResources"));
			logEvent(this, "wrn",
			LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.couldNotDeleteUninstallerResources"));
		}

		// Only ServiceException is caught here; any other exception from this block reaches the
		// caller.
		try {
			com.installshield.wizard.service.system.SystemUtilService systemUtilService = (com.installshield.wizard.service.system.SystemUtilService) getService("systemUtilService");

			systemUtilService.deleteFileOnExit(FileUtils.createFileName(getProductTree().getInstallLocation(this), getArchiveName()));

			// Each tracked file is scheduled on its own. putInstalledFile has already dropped
			// duplicates, but setInstalledFiles keeps them.
			for ( Enumeration e = installedFiles.elements(); e.hasMoreElements(); ) {
				String file = (String)e.nextElement();
				logEvent(this, WizardLog.subclassEvent("dbg", "uninstaller"), "attempting to delete " + file + " on exit");
				systemUtilService.deleteFileOnExit(file);
			}
			// The install directory is scheduled last and recursively, after its files.
			systemUtilService.deleteDirectoryOnExit(getProductTree().getInstallLocation(this), true);
		}
		catch (ServiceException e) {
			support.logEvent(this, "wrn",
				LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
						                          "PureJavaProductServiceImpl.couldNotDeleteUninstaller"));
			logEvent(this, "wrn",
			LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.couldNotDeleteUninstaller"));
		}
	}

	/**
	 * Ensures the uninstaller resource archive prior to installation and
	 * uninstallation.
	 *
	 * @return <code>true</code> if resources were ensured; <code>false</code>
	 *         otherwise.
	 */
	private boolean ensureResources() {
		try {
			// Exclusions are passed as one space-delimited string. The method returns false only
			// after logging a ServiceException, and callers just warn and go on.
			getServices().ensureResources("",
																		CommandLineTokenizer.createSpaceDelimitedString(getResourceExclusions()));

			return true;
		}
		catch ( com.installshield.wizard.service.ServiceException se ) {
			logEvent(this, "err", se);
		}

		return false;
	}

	/**
	 * Returns the name of the uninstaller class archive.
	 */
	public String getArchiveName()  {
		return archiveName;
	}

	/**
	 * Returns the list of exclusions from the class archive update procedure.
	 */
	public String[] getClassUpdateExclusions() {
		// Returns a copy, so changing the array leaves the stored list unchanged.
		String[] exclusions = new String[classUpdateExclusions.size()];
		classUpdateExclusions.copyInto(exclusions);
		return exclusions;
	}

	/**
	 * Returns the install location of the uninstaller.
	 */
	public String getInstallLocation() {
		return installLocation;
	}

	/**
	 * Returns the set of files that have been installed by the product.
	 */
	public String[] getInstalledFiles() {
		// Returns a copy of the tracked list, not the list itself.
		String[] installedFileArray = new String[installedFiles.size()];
		installedFiles.copyInto(installedFileArray);
		return installedFileArray;
	}

	/**
	 * Returns the required bytes to install the uninstaller.
	 */
	public com.installshield.product.RequiredBytesTable getRequiredBytes() throws com.installshield.product.ProductException {
		// The size is computed once and cached in uninstallerSize. Later calls reuse it even if
		// the install state has changed since.
		String installLoc = getProductTree().getInstallLocation(this);

		if ( uninstallerSize == -1 ) {
			// if we are already installed then don't count us again
			if ( !uninstallerExists() ) {
				// Starts from the base size, then adds 70% of each entry the inactive filter would
				// copy from the install home. Entries of 1000 and 2001 bytes give 100000 + 700 +
				// 1401 = 102101.
				uninstallerSize = RESOURCE_ARCHIVE_DEFAULT_SIZE;

				String sourceHome = getServices().getHome();

				CreateInactiveUninstallerFilter filter = new CreateInactiveUninstallerFilter(this,
						getServices().getId(), WIZARD_INF, WIZARD_DEF, WIZARDTREE_DEF,
						this, PRODUCT_DEF, SERVICES_DEF, ARCHIVE_INDEX_NAME,
						MD5_FOLDER_NAME);

				try {
					// add the estimated compressed size of each entry
					ArchiveReader reader = new ArchiveReader(sourceHome);
					try {
						Enumeration e = reader.entries(filter, null);

						while ( e.hasMoreElements() ) {
							ArchiveEntry entry = (ArchiveEntry) e.nextElement();
							uninstallerSize += Math.round(DEFAULT_COMPRESSION_ESTIMATE * entry.getReader().getSize());
						}
					}
					finally {
						reader.close();
					}
				}
				catch ( IOException ioe ) {
					throw new com.installshield.product.ProductException(ioe);
				}
			}
			else {
				// An existing uninstaller is charged 0 bytes, and that 0 is cached as well.
				uninstallerSize = 0;
			}
		}

		com.installshield.product.RequiredBytesTable reqBytes = new com.installshield.product.RequiredBytesTable();
		reqBytes.addBytes(installLoc, uninstallerSize);

		return reqBytes;
	}

	/**
	 * Returns the list of exclusions from the resource archive update
	 * procedure.
	 */
	public String[] getResourceExclusions() {
		String[] exclusions = new String[resourceExclusions.size()];
		resourceExclusions.copyInto(exclusions);
		return exclusions;
	}

	/**
	 * Returns the name of the uninstaller resources file.
	 */
	public String getResourcesFileName() {
		return resourcesFileName;
	}

	/**
	 * Returns the location of the resources to package at uninstall time
	 */
	public String getUninstallResources() {
		return uninstallResources;
	}

	/**
	 * the ID of the deployment item that contains all uninstaller resources
	 * (wizard elements, etc.)
	 */
	public String getUninstallerResId() {
		return uninstallerResId;
	}

	/**
	 * Returns the location of the uninstaller wizard.
	 */
	public String getUninstallerWizard() {
		return uninstallerWizard;
	}

	/**
	 * Returns the id of the uninstaller's wizard.
	 */
	public String getUninstallerWizardId() {
		return uninstallerWizardId;
	}

	/**
	 * Returns the location of the uninstaller wizard tree.
	 */
	public String getUninstallerWizardTree() {
		return uninstallerWizardTree;
	}

	/**
	 * Writes the uninstaller, or updates its resource and class archives if
	 * it already exists.
	 */
	public void install( com.installshield.product.ProductActionSupport support ) throws com.installshield.product.ProductException {
		// A failure to ensure resources is only logged as a warning, and installation carries on.
		if ( !ensureResources() ) {
			support.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
			         "Uninstaller.resourcesNotEnsured"));
		}

		// Whether the uninstaller exists is judged by the resource file alone. When it exists,
		// resources are updated before classes.
		if ( uninstallerExists() ) {
			updateUninstallerResourceArchive(support);
			updateUninstallerClassArchive(support);
		}
		else {
			writeUninstaller(support);
		}
	}

	/**
	 * Returns true if the product is fully uninstalled.
	 */
	private boolean isProductUninstalled() {
		return ((com.installshield.product.SoftwareObject) getProductTree().getRoot()).getInstallStatus() == com.installshield.product.SoftwareObject.STATUS_REMOVED;
	}

	public void logEvent( Object src, String eventType, Object msg ) {
		super.logEvent(src, eventType, msg);
	}

	/**
	 * Adds a new exclusion to the class archive update procedure.
	 *
	 * @param file
	 *          Name of a resource in the uninstaller archive.
	 */
	public void putClassUpdateExclusion( String file ) {
		// Duplicates are ignored here. The array setters, by contrast, store their input as given,
		// duplicates included.
		if ( !classUpdateExclusions.contains(file) ) {
			classUpdateExclusions.addElement(file);
		}
	}

	/**
	 * Adds a new installed file.
	 */
	public void putInstalledFile( String file ) {
		if ( !installedFiles.contains(file) ) {
			installedFiles.addElement(file);
		}
	}

	/**
	 * Adds a new exclusion to the resource archive update procedure.
	 *
	 * @param file
	 *          Name of a resource in the uninstaller archive.
	 */
	public void putResourceExclusion( String file ) {
		if ( !resourceExclusions.contains(file) ) {
			resourceExclusions.addElement(file);
		}
	}

	/**
	 * Removes an exclusion from the class archive update procedure.
	 *
	 * @param file
	 *          Name of a resource in the uninstaller archive.
	 * @see #putClassUpdateExclusion
	 */
	public void removeClassUpdateExclusion( String file ) {
		classUpdateExclusions.removeElement(file);
	}

	/**
	 * Removes an installed file.
	 */
	public void removeInstalledFile( String file ) {
		installedFiles.removeElement(file);
	}

	/**
	 * Removes an exclusion from the resource archive update procedure.
	 *
	 * @param file
	 *          Name of a resource in the uninstaller archive.
	 * @see #putResourceExclusion
	 */
	public void removeResourceExclusion( String file ) {
		resourceExclusions.removeElement(file);
	}

	/**
	 * Replaces the file at the given location with another file.
	 */
	private void replaceArchive( String updatedArchiveFileName, String archiveFileName ) throws com.installshield.wizard.service.ServiceException, IOException {
		com.installshield.wizard.service.file.FileService fileService = (com.installshield.wizard.service.file.FileService) getServices().getService("fileService");

		// close the cached resource archive before replacing the file
		((com.installshield.wizard.service.WizardServicesImpl)getServices()).closeResourceArchive(archiveFileName);

		// Overwrite is true, so an existing archive at the target path is replaced.
		fileService.moveFile(updatedArchiveFileName, archiveFileName, true);
	}

	/**
	 * Sets the name of the uninstaller class archive.
	 */
	public void setArchiveName( String archiveName ) {
		this.archiveName = archiveName;
	}

	/**
	 * Sets the list of exclusions from the class archive update procedure.
	 */
	public void setClassUpdateExclusions( String[] exclusions ) {
		classUpdateExclusions.removeAllElements();

		for ( int i = 0; i < exclusions.length; i++ ) {
			classUpdateExclusions.addElement(exclusions[i]);
		}
	}

	/**
	 * Sets the location of the uninstaller under the product's installation
	 * location.
	 */
	public void setInstallLocation( String installLoc ) {
		// A blank or whitespace-only name is stored as null, which places the uninstaller directly
		// under the install location. A null argument throws NullPointerException.
		if ( installLoc.trim().length() == 0 ) {
			installLocation = null;
		}
		else {
			installLocation = installLoc;
		}
	}

	/**
	 * Sets the set of files that have been installed by the product.
	 */
	public void setInstalledFiles( String[] files ) {
		installedFiles.removeAllElements();

		for ( int i = 0; i < files.length; i++ ) {
			installedFiles.addElement(files[i]);
		}
	}

	/**
	 * Sets the list of exclusions from the resource archive update procedure.
	 */
	public void setResourceExclusions( String[] exclusions ) {
		resourceExclusions.removeAllElements();

		for ( int i = 0; i < exclusions.length; i++ ) {
			resourceExclusions.addElement(exclusions[i]);
		}
	}

	/**
	 * Sets the name of the uninstaller resources file.
	 */
	public void setResourcesFileName( String resourcesFileName ) {
		this.resourcesFileName = resourcesFileName;
	}

	/**
	 * Sets the location of the resources to package at uninstall time
	 */
	public void setUninstallResources( String uninstallResources ) {
		this.uninstallResources = uninstallResources;
	}

	/**
	 * the ID of the deployment item that contains all uninstaller resources
	 * (wizard elements, etc.)
	 */
	public void setUninstallerResId( String uninstallerResId ) {
		this.uninstallerResId = uninstallerResId;
	}

	/**
	 * Sets the location of the uninstaller wizard definition.
	 */
	public void setUninstallerWizard( String uninstallerWizard ) {
		this.uninstallerWizard = uninstallerWizard;
	}

	/**
	 * Sets the id of the uninstaller's wizard.
	 */
	public void setUninstallerWizardId( String uninstallerWizardId ) {
		this.uninstallerWizardId = uninstallerWizardId;
	}

	/**
	 * Sets the location of the uninstaller wizard tree definition.
	 */
	public void setUninstallerWizardTree( String uninstallerWizardTree ) {
		this.uninstallerWizardTree = uninstallerWizardTree;
	}

	/**
	 * Returns a useful display string for this object.
	 */
	public String toString() {
		String archiveName = getArchiveName();

		// An absolute archive name is shown as is. Otherwise the install location is prefixed,
		// e.g. "_uninst" and "uninstall.jar" give "_uninst/uninstall.jar" where the separator is
		// '/'.
		if ( FileUtils.isAbsolute( archiveName ) ) {
			return archiveName;
		}

		StringBuffer sb = new StringBuffer();
		String installLoc = getInstallLocation();

		if ( installLoc != null && installLoc.trim().length() > 0 ) {
			sb.append(installLoc + File.separatorChar);
		}

		sb.append(archiveName);
		return sb.toString();
	}

	/**
	 * Updates product resources during product uninstall. If all software
	 * objects are uninstalled, the uninstaller files are deleted.
	 */
	public void uninstall( com.installshield.product.ProductActionSupport support ) throws com.installshield.product.ProductException {
		// As in install, a failure to ensure resources only produces a warning.
		if ( !ensureResources() ) {
			support.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
			                  "Uninstaller.resourcesNotEnsured"));
		}

		// After a partial uninstall only the resource archive is rewritten; the class archive is
		// left as it is.
		if ( isProductUninstalled() ) {
			deleteUninstaller(support);
		}
		else {
			updateUninstallerResourceArchive(support);
		}
	}

	/**
	 * Returns true if the uninstaller exists.
	 */
	public boolean uninstallerExists() {
		// Only the resource file is checked, not the class archive.
		String resFile = FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());

		return new File(resFile).exists();
	}

	/**
	 * Updates the uninstaller class archive.
	 */
	private void updateUninstallerClassArchive( com.installshield.product.ProductActionSupport support ) {
		try {
			// The archive path is tracked before any work, so it is scheduled for deletion even if
			// the update fails.
			String uninstArchName = FileUtils.createFileName(getProductTree().getInstallLocation(this), getArchiveName());
			// make sure we track this installed file
			putInstalledFile(uninstArchName);

			// merge the existing uninstaller's services definition into the current one
			ServicesDefinition servicesDef = new ServicesDefinition(((WizardServicesImpl)getServices()).getServicesDefinition());

			try {
				// Reads services.xml from the existing class archive through an "archive" URL of
				// the form "<archive>+/<res id>/services.xml". Any failure is logged, and the
				// current definition is then used without merging.
				ServicesDefinition existingServicesDef = (ServicesDefinition)QJML.read(new URL("archive", "",
						-1, URLUtils.encodeArchiveURLPath(uninstArchName + "+/" + getUninstallerResId() + "/services.xml")),
						(servicesDefinitionClass != null) ? servicesDefinitionClass :
                         (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition")));

				servicesDef.mergeServicesDefinition(existingServicesDef);
			}
			catch ( Exception e ) {
				// log and continue without merging
				support.logEvent(this, "wrn", e);
				logEvent(this, "wrn", e);
			}

			// The new archive is built in a temp file while the old one is read through the update
			// filter. The old one is replaced only after the writer is closed.
			String tempFileLocation = FileUtils.createTempFile( );
			UninstallerArchiveWriter writer = createClassWriter(tempFileLocation, getServices().getId(),
					getUninstallerResId(), servicesDef);
			// add the existing uninstaller archive through the update filter
			writer.putArchive(uninstArchName, new UninstallerArchive.UpdateUninstallerClassesFilter(
														this, this, getServices().getHome()));

			// now write the file
			writer.write();
			writer.close();

			try {
				// A failed replace is logged as a warning and as an error, but it is not rethrown.
				replaceArchive(writer.getArchiveFileName(), uninstArchName);
			}
			catch (Exception e) {
				support.logEvent(this, "wrn",
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					                               "PureJavaProductServiceImpl.couldNotUpdateUninstallerClasses"));
				logEvent(this, "err", e);
				logEvent(this, "err",
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
							"PureJavaProductServiceImpl.couldNotUpdateUninstallerClasses"));
			}

		}
		catch ( IOException ioe ) {
			support.logEvent( this, "err", ioe );
			logEvent(this, "err", ioe);
		}
	}

	/**
	 * Updates the uninstaller resource archive.
	 */
	private void updateUninstallerResourceArchive( com.installshield.product.ProductActionSupport support ) {
		try {
			// Uses the same scheme as the class archive: a temp file is built, the existing
			// resource file is filtered into it, then the result is moved over the original.
			String tempFileLocation = FileUtils.createTempFile();
			UninstallerArchiveWriter writer = createResourceWriter(tempFileLocation,
					getUninstallerResId());

			// add the existing resources file through the update filter
			UpdateUninstallerResourcesFilter resourcesFilter = new UpdateUninstallerResourcesFilter(
																									this, this, getUninstallerResId(), PRODUCT_DEF);

			String resFile = FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());

			writer.putArchive(resFile, resourcesFilter);

			// now write the file
			writer.write();
			writer.close();

			try {
				replaceArchive(writer.getArchiveFileName(), resFile);
			}
			catch (Exception e) {
				support.logEvent(this, "wrn",
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
						                  							"PureJavaProductServiceImpl.couldNotUpdateUninstallerResources"));

				// log the exception and continue
				logEvent(this, "err", e);
				logEvent(this, "err",
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					           "PureJavaProductServiceImpl.couldNotUpdateUninstallerResources"));
			}

		}
		catch ( IOException ioe ) {
			support.logEvent( this, "err", ioe );
			logEvent(this, "err", ioe);
		}
	}

	/**
	 * Writes the uninstaller archive files.
	 */
	private void writeUninstaller(com.installshield.product.ProductActionSupport support) {
		try {
			// Both files are written straight to their final paths. The class archive comes first
			// and the resource file last. Because uninstallerExists checks only the resource file,
			// a failure while writing the class archive leaves no resource file, and the next
			// install writes the uninstaller afresh.
			String archiveName = FileUtils.createFileName(getProductTree().getInstallLocation(this), getArchiveName());
			String resFile = FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());

			// make sure we track both of the files the uninstaller will install
			putInstalledFile(archiveName);
			putInstalledFile(resFile);

			ServicesDefinition servicesDef = new ServicesDefinition(((WizardServicesImpl)getServices()).getServicesDefinition());
			UninstallerArchiveWriter writer = createClassWriter(archiveName, getServices().getId(), getUninstallerResId(), servicesDef);
			writer.write();
			writer.close();

			UninstallerArchiveWriter resourceWriter = createResourceWriter(resFile, getUninstallerResId());
			resourceWriter.write();
			resourceWriter.close();
		}
		catch ( IOException ioe ) {
			support.logEvent(this, "err", ioe);
			logEvent(this, "err", ioe);
		}
	}

	/**
	 * Entry names as the writers and filters compare them: '/' separated, with no leading '/'.
	 */
	static class UninstallerFilterUtils {
		static String normalize(String name) {
			name = name.replace('\\', '/');
			return name.startsWith("/") ? name.substring(1) : name;
		}

		static boolean contains(String[] names, String name) {
			for (int i = 0; i < names.length; i++) {
				if (normalize(names[i]).equals(name))
					return true;
			}
			return false;
		}
	}

	/**
	 * Takes the entries of the existing resources file but the product tree, which is written
	 * anew, and the resources excluded from updates.
	 */
	static class UpdateUninstallerResourcesFilter implements ArchiveFilter {
		private UninstallerArchive archive;
		private String prefix;
		private String productDef;

		UpdateUninstallerResourcesFilter(UninstallerArchive archive, UninstallerArchive uninstaller, String resId, String productDef) {
			this.archive = archive;
			this.prefix = resId + "/";
			this.productDef = prefix + UninstallerFilterUtils.normalize(productDef);
		}

		public boolean accept(ArchiveEntry entry) {
			String name = UninstallerFilterUtils.normalize(entry.getName());
			return !name.equals(productDef) && !(name.startsWith(prefix)
					&& UninstallerFilterUtils.contains(archive.getResourceExclusions(), name.substring(prefix.length())));
		}
	}

	/**
	 * Takes the entries of the existing class archive but those excluded from updates; what the
	 * new installer has comes first, so the existing archive adds only what it lacks.
	 */
	static class UpdateUninstallerClassesFilter implements ArchiveFilter {
		private UninstallerArchive archive;

		UpdateUninstallerClassesFilter(UninstallerArchive archive, UninstallerArchive uninstaller, String installerHome) {
			this.archive = archive;
		}

		public boolean accept(ArchiveEntry entry) {
			return !UninstallerFilterUtils.contains(archive.getClassUpdateExclusions(), UninstallerFilterUtils.normalize(entry.getName()));
		}
	}

	/**
	 * Chooses the entries of the running installer that make the uninstaller's class archive,
	 * and their names there: its classes and files as they are; its resources (below its
	 * services id) below the uninstaller's resource id, but its index, its md5 folder and the
	 * resources excluded; the uninstaller's wizard and wizard tree (resources of the installer)
	 * as the wizard's definitions; none of the installer's own definitions.
	 */
	static abstract class AbstractCreateUninstallerFilter implements ArchiveFilter {
		private UninstallerArchive archive;
		private String servicesId;
		private String resId;
		private String[] definitions;
		private String indexName;
		private String md5FolderName;

		AbstractCreateUninstallerFilter(UninstallerArchive archive, String servicesId, String resId, String wizardInf,
				String wizardDef, String wizardTreeDef, UninstallerArchive uninstaller, String productDef,
				String servicesDef, String indexName, String md5FolderName) {
			this.archive = archive;
			this.servicesId = servicesId;
			this.resId = resId;
			this.definitions = new String[] { wizardInf, wizardDef, wizardTreeDef, productDef, servicesDef };
			this.indexName = indexName;
			this.md5FolderName = md5FolderName;
		}

		public boolean accept(ArchiveEntry entry) {
			return getTargetName(entry.getName()) != null;
		}

		/**
		 * The entry's name in the uninstaller; null when it is left out.
		 */
		String getTargetName(String name) {
			name = UninstallerFilterUtils.normalize(name);
			if (name.equals(resource(archive.getUninstallerWizard())))
				return UninstallerFilterUtils.normalize(definitions[1]);
			if (name.equals(resource(archive.getUninstallerWizardTree())))
				return UninstallerFilterUtils.normalize(definitions[2]);
			if (UninstallerFilterUtils.contains(definitions, name))
				return null;
			if (!name.startsWith(resource("")))
				return name;
			String resource = name.substring(resource("").length());
			if (resource.equals(indexName) || resource.startsWith(md5FolderName + "/")
					|| UninstallerFilterUtils.contains(archive.getResourceExclusions(), resource))
				return null;
			return resId != null ? resId + "/" + resource : name;
		}

		private String resource(String path) {
			return path != null ? servicesId + "/" + UninstallerFilterUtils.normalize(path) : null;
		}
	}

	/**
	 * Names the installer's resources below the uninstaller's resource id.
	 */
	static class CreateUninstallerFilter extends AbstractCreateUninstallerFilter {
		CreateUninstallerFilter(UninstallerArchive archive, String servicesId, String resId, String wizardInf,
				String wizardDef, String wizardTreeDef, UninstallerArchive uninstaller, String productDef,
				String servicesDef, String indexName, String md5FolderName) {
			super(archive, servicesId, resId, wizardInf, wizardDef, wizardTreeDef, uninstaller, productDef, servicesDef, indexName, md5FolderName);
		}
	}

	/**
	 * Only chooses the entries, as for measuring the uninstaller.
	 */
	static class CreateInactiveUninstallerFilter extends AbstractCreateUninstallerFilter {
		CreateInactiveUninstallerFilter(UninstallerArchive archive, String servicesId, String wizardInf, String wizardDef,
				String wizardTreeDef, UninstallerArchive uninstaller, String productDef, String servicesDef,
				String indexName, String md5FolderName) {
			super(archive, servicesId, null, wizardInf, wizardDef, wizardTreeDef, uninstaller, productDef, servicesDef, indexName, md5FolderName);
		}
	}

	/**
	 * Gathers the entries of an uninstaller archive, the first of each name, and writes them to
	 * the archive file (a jar) on write.
	 */
	static class UninstallerArchiveWriter {
		private String archiveFileName;
		private String resId;
		private Vector names = new Vector();
		private Hashtable entries = new Hashtable();
		private UninstallerArchiveWriterOutputStream out;

		UninstallerArchiveWriter(UninstallerArchive archive, String archiveFileName, String resId) {
			this.archiveFileName = archiveFileName;
			this.resId = resId;
		}

		private void put(String name, byte[] data) {
			name = UninstallerFilterUtils.normalize(name);
			if (!entries.containsKey(name)) {
				entries.put(name, data);
				names.addElement(name);
			}
		}

		void putClassResource(InputStream in, String name) throws IOException {
			put(name, read(in));
		}

		/**
		 * A definition goes in at its name, where the loader finds it on the class path, and
		 * below the resource id, where the uninstaller's services find it.
		 */
		void putDefinition(Object definition, Class type, String name) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			QJML.write(definition, type, bytes);
			put(name, bytes.toByteArray());
			put(resId + "/" + UninstallerFilterUtils.normalize(name), bytes.toByteArray());
		}

		/**
		 * The entries of the archive (a jar or a folder) that the filter takes; none when no
		 * archive is named.
		 */
		void putArchive(String archiveName, ArchiveFilter filter) throws IOException {
			if (archiveName == null)
				return;
			ArchiveReader reader = new ArchiveReader(archiveName);
			try {
				for (Enumeration e = reader.entries(filter, null); e.hasMoreElements();) {
					ArchiveEntry entry = (ArchiveEntry)e.nextElement();
					put(filter instanceof AbstractCreateUninstallerFilter ? ((AbstractCreateUninstallerFilter)filter).getTargetName(entry.getName()) : entry.getName(),
						read(entry.getReader().getInputStream()));
				}
			}
			finally {
				reader.close();
			}
		}

		/**
		 * A failure closes the file before it is thrown on, as the caller's close is then skipped.
		 */
		void write() throws IOException {
			out = new UninstallerArchiveWriterOutputStream(archiveFileName);
			try {
				for (int i = 0; i < names.size(); i++)
					out.putEntry((String)names.elementAt(i), (byte[])entries.get(names.elementAt(i)));
				out.finish();
			}
			catch (IOException e) {
				out.close();
				throw e;
			}
		}

		void close() throws IOException {
			if (out != null)
				out.close();
		}

		String getArchiveFileName() {
			return archiveFileName;
		}

		private static byte[] read(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				FileUtils.copy(in, bytes);
			}
			finally {
				in.close();
			}
			return bytes.toByteArray();
		}
	}

	/**
	 * A jar file, made with its folder.
	 */
	static class UninstallerArchiveWriterOutputStream extends ZipOutputStream {
		UninstallerArchiveWriterOutputStream(String fileName) throws IOException {
			super(new FileOutputStream(created(fileName)));
		}

		private static File created(String fileName) throws IOException {
			File file = new File(fileName).getAbsoluteFile();
			FileUtils.createDirs(file.getParentFile());
			return file;
		}

		void putEntry(String name, byte[] data) throws IOException {
			putNextEntry(new ZipEntry(name));
			write(data);
			closeEntry();
		}
	}
}
