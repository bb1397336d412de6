package com.installshield.wizard;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.IndexedResourceWriter;
import com.installshield.archive.ResourceWriter;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductWriter;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.qjml.QJML;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.Log;
import com.installshield.util.MD5;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Builds an installer folder into an installer that starts with run like the folder did:
 *
 *     java -cp <classes> com.installshield.wizard.WizardBuilder <installer folder> <output folder>
 *
 * writes <output folder>/disk1/setup.jar, with media.inf and the external resources beside it.
 * The folder's definitions are read as run reads them. The builder puts run, the loader, the core
 * packages and the UIs, then the package of every service implementor, wizard bean, condition and
 * panel view (and of what they extend), and calls the build of each with itself; with each class
 * go the packages of the classes it refers to (outside the Java runtime); the product
 * writer builds /product.xml, and the wizard of the uninstaller it names is built too. Classes,
 * packages and bundles are taken from the builder's class path. What a build puts and the
 * definitions are written only when every build is done; problems are logged and the build goes
 * on, unless a bean cancels it.
 */
public class WizardBuilder implements ServiceBuilderSupport, ArchiveBuilderSupport, Log {
	public static final String ARCHIVE = "setup.jar";

	private static final String[] CORE = { "com.installshield.wizard", "com.installshield.wizard.console",
		"com.installshield.wizard.service", "com.installshield.archive", "com.installshield.archive.index",
		"com.installshield.qjml", "com.installshield.util", "com.installshield.wizard.swing",
		"com.installshield.wizard.awt", "com.installshield.ui.controls", "com.installshield.ui.controls.swing",
		"com.installshield.product", "com.installshield.wizardx.i18n", "com.installshield.product.i18n" };

	private static final String[] UI_TYPES = { "console", "swing", "awt" };

	private ClassLoader classes = WizardBuilder.class.getClassLoader();
	private WizardLog log = new WizardLog();
	private ServicesDefinition servicesDef;
	private boolean canceled = false;
	private Hashtable packages = new Hashtable();
	private Hashtable implementors = new Hashtable();
	/** archive name -> URL of each class and file, in the order of names */
	private Hashtable files = new Hashtable();
	private Vector names = new Vector();
	/** archive name -> { definition, type } */
	private Hashtable definitions = new Hashtable();
	/** normal resource name -> index */
	private Hashtable normalResources = new Hashtable();
	/**
	 * { IndexedResourceWriter, URL } of each external resource; { IndexedResourceWriter, URL,
	 * MD5 or null } of each normal and indexed one
	 */
	private Vector external = new Vector();
	private Vector spanned = new Vector();
	private ArchiveWriterZipOutputStream out;
	private ArchiveResourceWriterFactory factory;

	/**
	 * Exit code 0 when the installer is written, 1 when it is not (the reason on standard error),
	 * 2 for wrong arguments.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: WizardBuilder <installer folder> <output folder>");
			System.exit(2);
		}
		try {
			System.exit(new WizardBuilder().build(new File(args[0]), new File(args[1])));
		}
		catch (IOException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Builds the installer; 0 when it was written, 1 when a bean canceled the build.
	 */
	public int build(File folder, File output) throws IOException {
		ClassLoader installer = new URLClassLoader(new URL[] { folder.toURI().toURL() }, null);
		URL infURL = installer.getResource("wizard.inf");
		if (infURL == null)
			throw new IOException(folder + " holds no wizard.inf");
		InputStream in = infURL.openStream();
		WizardInf inf;
		try {
			inf = new WizardInf(in);
		}
		finally {
			in.close();
		}
		Wizard wizard = WizardLoader.loadWizard(installer, inf);
		String id = wizard.getServices().getId();
		servicesDef = ((WizardServicesImpl)wizard.getServices()).getServicesDefinition();
		out = new ArchiveWriterZipOutputStream(output.getPath(), "disk", ARCHIVE, "", new ArchiveIndexWriter(FileUtils.createTempFile(), id + "/index"));
		factory = new ArchiveResourceWriterFactory(out, id);

		putClass("run");
		for (int i = 0; i < CORE.length; i++)
			putPackage(CORE[i]);
		putResourceBundles("com.installshield.wizard.i18n.WizardResources", getSelectedLocales());
		for (Enumeration e = servicesDef.serviceNames(); e.hasMoreElements();)
			putRequiredService((String)e.nextElement());
		for (int i = 0; i < servicesDef.getStringResolverMethodCount(); i++) {
			try {
				putClassPackages(servicesDef.getStringResolverMethod(i).getClassName());
			}
			catch (IOException e) {
				logEvent(this, ERROR, e);
			}
		}
		buildBean(wizard.getWizardTree().getRoot());
		URL product = installer.getResource("product.xml");
		if (product != null) {
			ProductTree tree = (ProductTree)QJML.read(product, ProductTree.class);
			new ProductWriter(tree, "/product.xml", wizard.getServices()).build(this);
			putUninstaller(tree.getUninstallerArchive(), wizard.getServices());
		}

		putFile("wizard.inf", infURL);
		putFile("wizard.xml", installer.getResource("wizard.xml"));
		putFile("services.xml", installer.getResource("services.xml"));
		putDefinition(wizard.getWizardTree(), WizardTree.class, "/wizardTree.xml");
		if (canceled) {
			System.err.println("The build was canceled; no installer was written.");
			return 1;
		}
		write();
		System.out.println("Built " + out.getApplicationArchiveName());
		return 0;
	}

	/**
	 * The bean's, its conditions' and its panel views' packages and builds, then its children's.
	 */
	private void buildBean(WizardBean bean) {
		try {
			putClassPackages(bean.getClass().getName());
			bean.build(this);
			WizardBeanCondition[] conditions = bean.getConditions();
			for (int i = 0; i < conditions.length; i++) {
				putClassPackages(conditions[i].getClass().getName());
				conditions[i].setWizardBean(bean);
				conditions[i].build(this);
			}
			for (int i = 0; bean instanceof WizardPanel && i < UI_TYPES.length; i++) {
				Class view = ((WizardPanel)bean).getWizardPanelImpl(UI_TYPES[i]);
				if (view != null) {
					putClassPackages(view.getName());
					WizardPanelImpl impl = (WizardPanelImpl)view.newInstance();
					impl.setPanel((WizardPanel)bean);
					impl.build(this);
				}
			}
		}
		catch (Throwable t) {
			logEvent(bean, ERROR, t);
		}
		if (bean instanceof WizardSequence) {
			WizardBean[] beans = ((WizardSequence)bean).getBeans();
			for (int i = 0; beans != null && i < beans.length; i++)
				buildBean(beans[i]);
		}
	}

	/**
	 * Puts the wizard and the wizard tree of the product's uninstaller, resources of the
	 * installer, as resources, and builds the beans of that tree.
	 */
	private void putUninstaller(UninstallerArchive archive, WizardServices services) {
		if (!archive.isActive())
			return;
		try {
			putResource(services.getResource(archive.getUninstallerWizard()), entryName(archive.getUninstallerWizard()));
			URL tree = services.getResource(archive.getUninstallerWizardTree());
			putResource(tree, entryName(archive.getUninstallerWizardTree()));
			buildBean(((WizardTree)QJML.read(tree, WizardTree.class)).getRoot());
		}
		catch (IOException e) {
			logEvent(archive, ERROR, e);
		}
	}

	/**
	 * Puts the package of the class and of each class and interface it extends, outside java.
	 */
	private void putClassPackages(String className) throws IOException {
		Class c;
		try {
			c = Class.forName(className, false, classes);
		}
		catch (ClassNotFoundException e) {
			throw new IOException("class not found: " + className);
		}
		for (; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("javax."); c = c.getSuperclass()) {
			String name = c.getName();
			int dot = name.lastIndexOf('.');
			if (dot < 0)
				putClass(name);
			else if (packages.put(name.substring(0, dot), name) == null)
				putPackage(name.substring(0, dot));
			Class[] interfaces = c.getInterfaces();
			for (int i = 0; i < interfaces.length; i++)
				putClassPackages(interfaces[i].getName());
		}
	}

	public void putClass(String className) throws IOException {
		String name = className.replace('.', '/') + ".class";
		URL url = classes.getResource(name);
		if (url == null)
			throw new IOException("class not found: " + className);
		putFile(name, url);
	}

	public void putPackage(String packageName) throws IOException {
		putPackage(packageName, false);
	}

	/**
	 * Puts every file of the package, from each folder and jar of the class path that holds it;
	 * a package that is nowhere is only warned about.
	 */
	public void putPackage(String packageName, boolean recursive) throws IOException {
		String path = packageName.replace('.', '/');
		boolean found = false;
		for (Enumeration e = classes.getResources(path); e.hasMoreElements();) {
			URL root = (URL)e.nextElement();
			if (root.getProtocol().equals("jar")) {
				JarFile jar = ((JarURLConnection)root.openConnection()).getJarFile();
				String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
				for (Enumeration entries = jar.entries(); entries.hasMoreElements();) {
					JarEntry entry = (JarEntry)entries.nextElement();
					String name = entry.getName();
					if (!entry.isDirectory() && name.startsWith(path + "/") && (recursive || name.indexOf('/', path.length() + 1) < 0)) {
						putFile(name, new URL(base + name));
						found = true;
					}
				}
			}
			else {
				try {
					found |= putFolder(new File(root.toURI()), path, recursive);
				}
				catch (URISyntaxException x) {
					throw new IOException(x.toString());
				}
			}
		}
		if (!found)
			logEvent(this, WARNING, "package not found: " + packageName);
	}

	private boolean putFolder(File folder, String path, boolean recursive) throws IOException {
		boolean found = false;
		File[] list = folder.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isFile()) {
				putFile(path + "/" + list[i].getName(), list[i].toURI().toURL());
				found = true;
			}
			else if (recursive) {
				found |= putFolder(list[i], path + "/" + list[i].getName(), true);
			}
		}
		return found;
	}

	/**
	 * Puts the bundle's default .properties or class, and those of each locale there are.
	 */
	public void putResourceBundles(String bundleName, String[] locales) throws IOException {
		String path = bundleName.replace('.', '/');
		if (!putBundle(path))
			throw new IOException("resource bundle not found: " + bundleName);
		for (int i = 0; i < locales.length; i++)
			putBundle(path + "_" + locales[i]);
	}

	private boolean putBundle(String path) {
		boolean found = false;
		String[] kinds = { ".properties", ".class" };
		for (int i = 0; i < kinds.length; i++) {
			URL url = classes.getResource(path + kinds[i]);
			if (url != null) {
				putFile(path + kinds[i], url);
				found = true;
			}
		}
		return found;
	}

	/**
	 * No locale is selected: bundles go in with their default strings.
	 */
	public String[] getSelectedLocales() {
		return new String[0];
	}

	/**
	 * Puts the packages of the implementors services.xml names for the service, and builds each.
	 */
	public void putRequiredService(String serviceName) {
		String[] classNames = servicesDef.getImplementorClassNames(serviceName);
		if (classNames.length == 0)
			logEvent(this, ERROR, "services.xml names no implementor of " + serviceName);
		for (int i = 0; i < classNames.length; i++) {
			if (implementors.put(classNames[i], serviceName) != null)
				continue;
			try {
				putClassPackages(classNames[i]);
				((AbstractServiceImplementor)Class.forName(classNames[i], true, classes).newInstance()).build(this);
			}
			catch (Throwable t) {
				logEvent(this, ERROR, serviceName + ": " + t);
			}
		}
	}

	public void putDefinition(Object definition, Class type, String name) throws IOException {
		definitions.put(entryName(name), new Object[] { definition, type });
	}

	public void putResource(String path, String name) throws IOException {
		putNormalResource(new File(path).toURI().toURL(), name);
	}

	public void putResource(URL url, String name) throws IOException {
		putNormalResource(url, name);
	}

	/**
	 * Puts a resource in the archive that the services find as getResource(name) and as
	 * getNormalResource(index); the index is returned.
	 */
	public int putNormalResource(URL url, String name) throws IOException {
		Integer index = (Integer)normalResources.get(name);
		if (index == null) {
			url.openStream().close();
			IndexedResourceWriter writer = factory.createNormalResourceWriter(name);
			spanned.addElement(new Object[] { writer, url, null });
			index = new Integer(writer.getIndexEntry().entryNumber);
			normalResources.put(name, index);
		}
		return index.intValue();
	}

	/**
	 * Puts a resource in the archive under its MD5 that the services find as
	 * getIndexedResource(index), with the permissions of the file the URL names (if it names one
	 * on a system that keeps them) in the index; the index is returned.
	 */
	public int putIndexedResource(URL url, String name) throws IOException {
		IndexedResourceWriter writer = factory.createIndexedResourceWriter(url, 0, name, getAttributes(url), -1, new byte[0]);
		spanned.addElement(new Object[] { writer, url, MD5.toHex(writer.getIndexEntry().digest) });
		return writer.getIndexEntry().entryNumber;
	}

	/**
	 * The file's permissions, bit n for the n-th PosixFilePermission; null where there are none.
	 */
	private static FileAttributes getAttributes(URL url) {
		try {
			FileAttributes attributes = new FileAttributes();
			for (Iterator i = java.nio.file.Files.getPosixFilePermissions(Paths.get(url.toURI())).iterator(); i.hasNext();)
				attributes.setAttributes(attributes.getAttributes() | 1 << ((PosixFilePermission)i.next()).ordinal());
			return attributes;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Puts a resource as a file beside the archive that the services find as
	 * getExternalResource(index); the index is returned.
	 */
	public int putExternalResource(URL url, String name) throws IOException {
		IndexedResourceWriter writer = factory.createExternalResourceWriter(url, 0, name, new FileAttributes(), -1, "", new byte[0], 1);
		external.addElement(new Object[] { writer, url });
		return writer.getIndexEntry().entryNumber;
	}


	private void putFile(String name, URL url) {
		if (files.put(name, url) == null) {
			names.addElement(name);
			if (name.endsWith(".class"))
				putReferencedPackages(url);
		}
	}

	/**
	 * Puts the package of each class the class file refers to that the builder's class path holds
	 * outside the Java runtime, so the classes a put class uses (a library's, such as log4j's, or
	 * a stand-in's, with the files beside them) go with it.
	 */
	private void putReferencedPackages(URL url) {
		try {
			String[] refs = classReferences(url);
			ClassLoader runtime = ClassLoader.getSystemClassLoader().getParent();
			for (int i = 0; i < refs.length; i++) {
				URL found = classes.getResource(refs[i] + ".class");
				if (found == null || runtime.getResource(refs[i] + ".class") != null)
					continue;
				int slash = refs[i].lastIndexOf('/');
				if (slash < 0)
					putFile(refs[i] + ".class", found);
				else if (packages.put(refs[i].substring(0, slash).replace('/', '.'), refs[i]) == null)
					putPackage(refs[i].substring(0, slash).replace('/', '.'));
			}
		}
		catch (IOException e) {
			logEvent(this, ERROR, url + ": " + e);
		}
	}

	/**
	 * The names (a/b/C) of the classes in the constant pool of the class file.
	 */
	private static String[] classReferences(URL url) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(url.openStream()));
		try {
			if (in.readInt() != 0xCAFEBABE)
				throw new IOException("not a class file");
			in.skipBytes(4);
			int count = in.readUnsignedShort();
			String[] utf = new String[count];
			Vector classIndexes = new Vector();
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				if (tag == 1)
					utf[i] = in.readUTF();
				else if (tag == 7)
					classIndexes.addElement(new Integer(in.readUnsignedShort()));
				else if (tag == 8 || tag == 16 || tag == 19 || tag == 20)
					in.skipBytes(2);
				else if (tag == 15)
					in.skipBytes(3);
				else if (tag == 3 || tag == 4 || (tag >= 9 && tag <= 12) || tag == 17 || tag == 18)
					in.skipBytes(4);
				else if (tag == 5 || tag == 6) {
					in.skipBytes(8);
					i++;
				}
				else
					throw new IOException("unknown constant pool tag " + tag);
			}
			Vector names = new Vector();
			for (int i = 0; i < classIndexes.size(); i++) {
				String name = utf[((Integer)classIndexes.elementAt(i)).intValue()];
				// an array class: [[Lx/Y; or, of a primitive type, [I
				if (name.startsWith("[")) {
					name = name.substring(name.lastIndexOf('[') + 1);
					if (!name.startsWith("L"))
						continue;
					name = name.substring(1, name.length() - 1);
				}
				names.addElement(name);
			}
			String[] result = new String[names.size()];
			names.copyInto(result);
			return result;
		}
		finally {
			in.close();
		}
	}

	private static String entryName(String name) {
		return name.startsWith("/") ? name.substring(1) : name;
	}

	public void setBuildCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public void logEvent(Object source, String type, Object message) {
		log.logEvent(source, type, message);
	}

	/**
	 * Classes, files and definitions go first, then external resources; normal and indexed
	 * resources only after the fixed ones are finished, and the index last.
	 */
	private void write() throws IOException {
		for (int i = 0; i < names.size(); i++) {
			String name = (String)names.elementAt(i);
			copy(((URL)files.get(name)).openStream(), factory.createApplicationResourceWriter(name));
		}
		for (Enumeration e = definitions.keys(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			Object[] definition = (Object[])definitions.get(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			QJML.write(definition[0], (Class)definition[1], bytes);
			copy(new ByteArrayInputStream(bytes.toByteArray()), factory.createApplicationResourceWriter(name));
		}
		for (int i = 0; i < external.size(); i++)
			copy((Object[])external.elementAt(i));
		factory.finishFixedResources();
		Hashtable digests = new Hashtable();
		for (int i = 0; i < spanned.size(); i++) {
			Object[] resource = (Object[])spanned.elementAt(i);
			// indexed resources of the same content share one md5 entry of the archive
			if (resource[2] == null || digests.put(resource[2], resource) == null)
				copy(resource);
		}
		out.finish();
		out.close();
	}

	private static void copy(Object[] resource) throws IOException {
		copy(((URL)resource[1]).openStream(), (ResourceWriter)resource[0]);
	}

	private static void copy(InputStream in, ResourceWriter writer) throws IOException {
		try {
			FileUtils.copy(in, writer);
		}
		finally {
			in.close();
		}
		writer.close();
	}
}
