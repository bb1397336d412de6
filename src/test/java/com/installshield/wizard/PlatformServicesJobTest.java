/*
 * Loads the hello example's wizard.inf through a class loader over the example folder and takes
 * the wizard's services. The tests then use the file, system-util and desktop services, looked up
 * by name through WizardServices as beans look them up. @Before reloads the services for each
 * test. The last test builds DefaultWizardServices over a hand-made definition, to show that the
 * implementor with the highest compatibility serves and that a list with no fitting implementor is
 * refused with error 302.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.product.service.desktop.DesktopService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;
import com.installshield.wizard.service.jvm.JVMService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The services the example installer names, reached as its beans reach them.
 */
public class PlatformServicesJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WizardServices services;

	@Before
	public void loadExample() throws Exception {
		File hello = new File("examples/hello");
		FileInputStream in = new FileInputStream(new File(hello, "wizard.inf"));
		WizardInf inf = new WizardInf(in);
		in.close();
		services = WizardLoader.loadWizard(new URLClassLoader(new URL[] { hello.toURI().toURL() }, null), inf).getServices();
	}

	@Test
	public void fileServiceWritesCopiesMovesListsAndDeletes() throws Exception {
		FileService fs = (FileService)services.getService(FileService.NAME);
		// dir is two levels below the temporary root, and neither level exists yet, so
		// createDirectory has to make both.
		String dir = tmp.getRoot() + "/a/b";
		String x = dir + "/x.txt";
		fs.createDirectory(dir);
		fs.createAsciiFile(x, new String[] { "1", "2" });
		// Replaces only the first line: the file holding 1 and 2 becomes one and 2.
		fs.updateAsciiFile(x, new String[] { "one" }, 0);
		assertArrayEquals(new String[] { "one", "2" }, fs.readAsciiFile(x));
		// With overwrite false, copyFile returns 0 when it copies and 1 when the target already
		// exists.
		assertEquals(0, fs.copyFile(x, dir + "/y.txt", false));
		assertEquals(1, fs.copyFile(x, dir + "/y.txt", false));
		assertEquals(0, fs.moveFile(dir + "/y.txt", dir + "/z.txt", true));
		// Mode 0 lists the files and mode 1 the folders, as the two asserts show. The listing
		// order is not fixed, hence the sort.
		String[] files = fs.getDirectoryList(dir, 0);
		Arrays.sort(files);
		assertArrayEquals(new String[] { "x.txt", "z.txt" }, files);
		assertArrayEquals(new String[] { "b" }, fs.getDirectoryList(fs.getParent(dir), 1));
		// Deleting a folder that still holds files must throw a ServiceException.
		try {
			fs.deleteDirectory(dir);
			fail("a folder with files in it was deleted");
		}
		catch (ServiceException e) {
		}
		assertEquals(0, fs.deleteFile(x));
		assertEquals(0, fs.deleteFile(dir + "/z.txt"));
		fs.deleteDirectory(dir);
		assertTrue(!fs.fileExists(dir));
		// $D(home) resolves to the user.home property.
		assertEquals(System.getProperty("user.home") + "/sybase", services.resolveString("$D(home)/sybase"));
	}

	@Test
	public void prependedVariableReadsBackThenIsTakenOff() throws Exception {
		SystemUtilService sus = (SystemUtilService)services.getService("systemUtilService");
		// Each call passes scope 2; the prepend uses : as its separator, and the unprepend removes
		// exactly that entry and separator again.
		sus.setEnvironmentVariable("IS_TEST_PATH", "/usr/bin", 2);
		sus.prependEnvironmentVariable("IS_TEST_PATH", "/opt/p/bin", ":", 2);
		assertEquals("/opt/p/bin:/usr/bin", sus.getRawEnvironmentVariable("IS_TEST_PATH", 2));
		sus.unPrependEnvironmentVariable("IS_TEST_PATH", "/opt/p/bin", ":", 2);
		assertEquals("/usr/bin", sus.getRawEnvironmentVariable("IS_TEST_PATH", 2));
		try {
			sus.prependEnvironmentVariable("", "/opt/p/bin", ":", 2);
			fail("an empty variable name was taken");
		}
		catch (ServiceException e) {
		}
		// launcher extras are picked by the JVM service's platform, environment extras by this one's
		assertEquals(sus.getPlatformId(), ((JVMService)services.getService("jvmService")).getPlatformId());
	}

	@Test
	public void desktopItemIsFoundThenRemoved() throws Exception {
		// Saves user.home and moves it to the temporary root, so the desktop item is read and
		// removed there; finally restores it.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			// A user-scope item is read from a folder under .local/share/applications in home,
			// from a file named after the item with .desktop.
			File folder = tmp.newFolder(".local", "share", "applications", "Sybase");
			FileWriter out = new FileWriter(new File(folder, "Console.desktop"));
			out.write("[Desktop Entry]\nName=Console\nExec=/opt/sybase/console\n");
			out.close();
			DesktopService desktop = (DesktopService)services.getService("desktopService");
			assertEquals("/opt/sybase/console", desktop.getDesktopItemAttributes("user", "Sybase", "Console").getProperty("Exec"));
			desktop.removeDesktopItem("user", "Sybase", "Console");
			try {
				desktop.getDesktopItemAttributes("user", "Sybase", "Console");
				fail("a removed item was found");
			}
			catch (ServiceException e) {
			}
		}
		finally {
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Compatibility 0 marks an implementor that must not serve.
	 */
	public static class Unfit extends PureJavaFileServiceImpl {
		public int getSystemCompatibility() {
			return 0;
		}
	}

	/**
	 * The selection test shows this class chosen over the base class it extends.
	 */
	public static class Fitter extends PureJavaFileServiceImpl {
		public int getSystemCompatibility() {
			return 2;
		}
	}

	/**
	 * Builds services from a definition whose only entry maps fileService to a space-separated
	 * list of implementor class names.
	 */
	private static WizardServices servicesFor(String implementors) {
		ServicesDefinition def = new ServicesDefinition();
		def.getImplementors().put("fileService", implementors);
		return new DefaultWizardServices("resources", ".", ".", "..", "", def);
	}

	@Test
	public void theMostCompatibleImplementorServesAndNoneFitIsRefused() throws Exception {
		String unfit = Unfit.class.getName(), fitter = Fitter.class.getName();
		// Fitter must serve although Unfit is listed first.
		assertEquals(Fitter.class, servicesFor(unfit + " " + fitter + " " + PureJavaFileServiceImpl.class.getName()).getService("fileService").getClass());
		try {
			servicesFor(unfit).getService("fileService");
			fail("an implementor with compatibility 0 served");
		}
		catch (ServiceException e) {
			// Any other error code fails the test.
			assertEquals(302, e.getErrorCode());
		}
	}
}
