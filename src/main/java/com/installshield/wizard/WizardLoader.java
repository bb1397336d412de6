package com.installshield.wizard;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.ServiceException;

import java.awt.AWTError;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;

/**
 * Starts the installer that /wizard.inf names it for: reads /services.xml, /wizard.xml and
 * /wizardTree.xml from the class path, makes the services and the UI the command line asks
 * for (-console, -silent, or a window), and runs the wizard.
 */
public class WizardLoader {
	public int load(WizardInf inf, String[] args) throws IOException {
		Wizard wizard = loadWizard(WizardLoader.class.getClassLoader(), inf);
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-options-template") && i + 1 < args.length) {
				wizard.setCommandLineArgs(args);
				wizard.writeOptionsFile(args[i + 1], 1);
				return 0;
			}
		}
		wizard.setUI(createUI(args));
		wizard.setCommandLineArgs(args);
		int code;
		try {
			code = wizard.start();
		}
		catch (HeadlessException e) {
			throw new IOException("cannot open the wizard window: " + e);
		}
		catch (AWTError e) {
			throw new IOException("cannot open the wizard window: " + e);
		}
		wizard.getServices().shutdown();
		return code;
	}

	private static WizardUI createUI(String[] args) throws IOException {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-silent"))
				return null;
			if (args[i].equals("-console"))
				return new ConsoleWizardUI();
		}
		try {
			return (WizardUI)Class.forName("com.installshield.wizard.swing.SwingWizardUI").newInstance();
		}
		catch (Exception e) {
			throw new IOException("cannot open the wizard window: " + e);
		}
	}

	/**
	 * Reads an installer's definitions through the given loader and joins the wizard to its
	 * tree and services.
	 */
	static Wizard loadWizard(ClassLoader loader, WizardInf inf) throws IOException {
		ArchiveURLStreamHandler.registerHandlers();
		String home = getHome(loader.getResource("wizard.inf"));
		ServicesDefinition def = (ServicesDefinition)QJML.read(resource(loader, "services.xml"), ServicesDefinition.class);
		String id = inf.getResId() != null ? inf.getResId() : "resources";
		DefaultWizardServices services = new DefaultWizardServices(id, home, home, FileUtils.getParent(home), "", def);
		Wizard wizard = (Wizard)QJML.read(resource(loader, "wizard.xml"), Wizard.class);
		wizard.setServices(services);
		services.setWizard(wizard);
		wizard.setWizardTree((WizardTree)QJML.read(resource(loader, "wizardTree.xml"), WizardTree.class));
		return wizard;
	}

	/**
	 * Another installer's wizard, read from its folder or jar; its services are registered with
	 * the parent's under the installer's path.
	 */
	static Wizard loadExternalWizard(String installer, Wizard parent) throws WizardException {
		try {
			ClassLoader loader = new URLClassLoader(new URL[] { new File(installer).toURI().toURL() }, null);
			InputStream in = resource(loader, "wizard.inf").openStream();
			WizardInf inf;
			try {
				inf = new WizardInf(in);
			}
			finally {
				in.close();
			}
			Wizard wizard = loadWizard(loader, inf);
			((DefaultWizardServices)parent.getServices()).setWizardServices(installer, wizard.getServices());
			return wizard;
		}
		catch (IOException e) {
			throw new WizardException(e);
		}
		catch (ServiceException e) {
			throw new WizardException(e);
		}
	}

	private static URL resource(ClassLoader loader, String name) throws IOException {
		URL url = loader.getResource(name);
		if (url == null)
			throw new IOException("the installer has no /" + name);
		return url;
	}

	/**
	 * The installer's folder or jar: where /wizard.inf was found.
	 */
	private static String getHome(URL inf) throws IOException {
		String path = inf.toString();
		if (path.startsWith("jar:"))
			path = path.substring(4, path.indexOf("!/"));
		else
			path = path.substring(0, path.length() - "/wizard.inf".length());
		return new File(URLDecoder.decode(new URL(path).getPath(), "UTF-8")).getPath();
	}
}
