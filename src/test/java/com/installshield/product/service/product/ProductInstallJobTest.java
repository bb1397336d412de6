/*
 * Builds the example tool installer once and checks its product install job in two ways: through
 * console runs in child JVMs and through productService called in this JVM. The tests cover the
 * written files, the command and the environment variable, registration, reinstall sizing,
 * uninstall in reverse, replace options, the uninstaller jar and its launcher, an unwritable
 * location, and rollback after a failing action. Every in-JVM test points user.home at the
 * per-test folder so the registry lands there, and restores it in finally.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.actions.EnvironmentVariableUpdate;
import com.installshield.product.actions.ExecAction;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example installer examples/tool, built, installs and uninstalls its product (a Files, an
 * ExecAction and an EnvironmentVariableUpdate) as a user runs it: in a JVM of its own, with the
 * user's home (where the registry file goes) in a temp folder; so does the uninstaller the
 * install leaves in _uninst.
 */
public class ProductInstallJobTest extends InstallerTestSupport {
	@BeforeClass
	public static void build() throws Exception {
		// Built once for the class; each test gets a fresh tmp, so location() and the registry
		// start empty.
		setup = build("examples/tool", built.getRoot());
	}

	/**
	 * The support the tests that run productService in this JVM install with; it logs nothing.
	 */
	private final ProductActionSupport support = new ProductActionSupport() {
		public void logEvent(Object source, String type, Object message) {
		}
	};

	private File location() {
		return new File(tmp.getRoot(), "tool");
	}

	/**
	 * Runs the built installer in console mode (Next on its one panel) at location(); the exit
	 * code, with what it printed in output.
	 */
	private int run(String... args) throws Exception {
		return runWith("1\n", args);
	}

	/**
	 * The same with the input given.
	 */
	private int runWith(String input, String... args) throws Exception {
		// The location is set on every run; any extra -P or -W settings from args follow it.
		List cmd = new ArrayList(Arrays.asList(new String[] { "-cp", setup.getPath(), "run", "-console", "-P", "tool.installLocation=" + location() }));
		cmd.addAll(Arrays.asList(args));
		return exec(input, jvm((String[])cmd.toArray(new String[0])));
	}

	private ProductTree[] registry() throws Exception {
		return registry(tmp.getRoot());
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(location(), name).toPath()));
	}

	@Test
	public void aConsoleInstallWritesTheFilesRunsTheCommandAndRegistersTheProduct() throws Exception {
		assertEquals(output, 0, run());
		// The three actions run in tree order, and the uninstall tests expect the reverse of this
		// order.
		assertTrue(output, output.indexOf("Installing Program files\nInstalling Install stamp\nInstalling Search path\n") >= 0);
		assertFalse(output, output.indexOf("WARNING") >= 0);
		assertEquals(new String(Files.readAllBytes(new File("examples/tool/files/lib/tool.properties").toPath())), read("lib/tool.properties"));
		assertEquals("installed Tool\n", read("log/install.log"));
		assertTrue(new File(location(), "bin/tool.sh").canExecute());
		// The whole POSIX permission set must match, not just the execute bit. Reading it needs a
		// file system that supports POSIX attributes.
		assertEquals(Files.getPosixFilePermissions(Paths.get("examples/tool/files/bin/tool.sh")), Files.getPosixFilePermissions(new File(location(), "bin/tool.sh").toPath()));
		ProductTree tree = registry()[0];
		assertEquals(SoftwareObject.STATUS_INSTALLED, ((SoftwareObject)tree.getRoot()).getInstallStatus());
		// Child 2 of the root's first child is its third action; the value it stored after the
		// install is the lib folder.
		EnvironmentVariableUpdate update = (EnvironmentVariableUpdate)tree.getChild(tree.getChild(tree.getRoot(), 0), 2);
		assertEquals(new File(location(), "lib").getPath(), update.getInstalledVariableValue());
	}

	/**
	 * The component left out of the first install, a reinstall (which adds no uninstaller) needs
	 * the bytes of its files.
	 */
	@Test
	public void aReinstallThatAddsTheComponentNeedsTheBytesOfItsFiles() throws Exception {
		assertEquals(output, 0, run("-P", "main.active=false"));
		assertEquals(output, 0, run());
		long bytes = 0;
		// Sums the sizes of regular files under the example's files folder, counting each
		// directory as 0. The second run must report exactly this total.
		for (Iterator i = Files.walk(Paths.get("examples/tool/files")).iterator(); i.hasNext();) {
			File file = ((Path)i.next()).toFile();
			bytes += file.isFile() ? file.length() : 0;
		}
		assertTrue(output, output.indexOf("Tool needs about " + bytes + " bytes") >= 0);
	}

	@Test
	public void anUninstallTakesBackEachActionInReverseAndUnregisters() throws Exception {
		assertEquals(output, 0, run());
		// The same installer, with install.uninstall set to true through -W, so that it
		// uninstalls.
		assertEquals(output, 0, run("-W", "install.uninstall=true"));
		assertTrue(output, output.indexOf("Uninstalling Search path\nUninstalling Install stamp\nUninstalling Program files\n") >= 0);
		// The folder itself remains, or list() would return null, but it is empty, _uninst
		// included.
		assertEquals(0, location().list().length);
		assertEquals(0, registry().length);
		// A second uninstall finds nothing registered there and exits 1 with a message naming the
		// location.
		assertEquals(1, run("-W", "install.uninstall=true"));
		assertTrue(output, output.indexOf("Tool is not installed in " + location() + ".") >= 0);
	}

	/**
	 * The built installer's services in this JVM, joined as the loader joins them.
	 */
	private static WizardServices services() throws Exception {
		ArchiveURLStreamHandler.registerHandlers();
		// A jar: URL to services.xml at the top of the built installer; its definition is what
		// DefaultWizardServices creates the services from.
		URL def = new URL("jar:" + setup.toURI() + "!/services.xml");
		return new DefaultWizardServices("resources", setup.getPath(), setup.getPath(), setup.getParent(), "",
				(ServicesDefinition)QJML.read(def, ServicesDefinition.class));
	}

	/**
	 * Through productService in this JVM, whose pure-Java system util service keeps the variables
	 * of the run.
	 */
	@Test
	public void theVariableIsPrependedToAndRestoredFromTheKeptTree() throws Exception {
		String home = System.getProperty("user.home");
		// Switched so the registry file goes to tmp. The finally block restores it, since later
		// tests share this JVM.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			WizardServices services = services();
			SystemUtilService system = (SystemUtilService)services.getService("systemUtilService");
			// Gives TOOL_PATH a value before the install, so the update has something to prepend
			// to and the uninstall has something to restore.
			system.setEnvironmentVariable("TOOL_PATH", "/old", 2);
			GenericProductService products = (GenericProductService)services.getService("productService");
			products.setProductBeanProperty("/product.xml", "tool", "installLocation", location().getPath());
			assertTrue(products.install("/product.xml", support));
			// The lib folder, then the platform's path separator, then the old value, for example
			// <location>/lib:/old on Unix.
			assertEquals(new File(location(), "lib") + File.pathSeparator + "/old", system.getRawEnvironmentVariable("TOOL_PATH", 2));
			// The product source is cleared and the location set again before the uninstall, so
			// that restoring /old depends on what the install kept.
			products.clearProductSource("/product.xml");
			products.setProductBeanProperty("/product.xml", "tool", "installLocation", location().getPath());
			assertTrue(products.uninstall("/product.xml", support));
			assertEquals("/old", system.getRawEnvironmentVariable("TOOL_PATH", 2));
			assertNull(((RegistryService)services.getService("registryService")).getSoftwareObject("example.tool", location().getPath()));
		}
		finally {
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Through productService in this JVM: the product installed again as version 2 (replace
	 * option 3) is kept in the registry and in uninstall.dat as version 2.
	 */
	@Test
	public void aReplaceByANewerVersionKeepsTheNewVersionsKey() throws Exception {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			GenericProductService products = (GenericProductService)services().getService("productService");
			products.setProductBeanProperty("/product.xml", "tool", "installLocation", location().getPath());
			assertTrue(products.install("/product.xml", support));
			products.clearProductSource("/product.xml");
			products.setProductBeanProperty("/product.xml", "tool", "installLocation", location().getPath());
			// The keys are changed on the objects the service returns, so the second install sees
			// major version 2 for both tool and main.
			products.setProductBeanProperty("/product.xml", "tool", "replaceOption", "3");
			((SoftwareObjectKey)products.getProductBeanProperty("/product.xml", "tool", "key")).getVersion().setMajor("2");
			((SoftwareObjectKey)products.getProductBeanProperty("/product.xml", "main", "key")).getVersion().setMajor("2");
			assertTrue(products.install("/product.xml", support));
			// Checks two places: the registry's first tree, and product.xml inside uninstall.dat,
			// which is opened as a jar.
			ProductTree[] kept = { registry()[0], (ProductTree)QJML.read(new URL("jar:" + new File(location(), "_uninst/uninstall.dat").toURI() + "!/product.xml"), ProductTree.class) };
			for (int i = 0; i < kept.length; i++) {
				assertEquals("2", ((SoftwareObject)kept[i].getRoot()).getKey().getVersion().getMajor());
				assertEquals("2", ((SoftwareObject)kept[i].getChild(kept[i].getRoot(), 0)).getKey().getVersion().getMajor());
			}
		}
		finally {
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Through productService in this JVM: the installed component holds a subcomponent beside
	 * its actions, and the replace install appends an action that it lacks.
	 */
	@Test
	public void aReplaceAppendsANewActionBesideASubcomponent() throws Exception {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			GenericProductService products = (GenericProductService)services().getService("productService");
			ProductComponent sub = new ProductComponent();
			sub.setBeanId("sub");
			sub.getKey().setUID("example.tool.sub");
			ExecAction again = new ExecAction();
			again.setBeanId("again");
			again.setCommand("true");
			Object[] added = { sub, again };
			// Each pass reloads the product, adds one bean under the first component and installs
			// it: the subcomponent first, then the new action.
			for (int i = 0; i < added.length; i++) {
				products.clearProductSource("/product.xml");
				products.setProductBeanProperty("/product.xml", "tool", "installLocation", location().getPath());
				ProductTree tree = products.getProductTree("/product.xml");
				tree.add(tree.getChild(tree.getRoot(), 0), (ProductBean)added[i]);
				assertTrue(products.install("/product.xml", support));
			}
			ProductTree kept = registry()[0];
			// Index 4 under the component: the three actions and the subcomponent from the first
			// pass come first, so the appended action is fifth.
			assertEquals("again", kept.getChild(kept.getChild(kept.getRoot(), 0), 4).getBeanId());
		}
		finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void theInstallLeavesAnUninstallerThatRemovesTheProductFromItsOwnJar() throws Exception {
		assertEquals(output, 0, run());
		Matcher needs = Pattern.compile("Tool needs about (\\d+) bytes").matcher(output);
		assertTrue(output, needs.find() && Long.parseLong(needs.group(1)) > 100000);
		File uninst = new File(location(), "_uninst");
		JarFile jar = new JarFile(new File(uninst, "uninstall.jar"));
		assertNotNull(jar.getEntry("run.class"));
		assertNotNull(jar.getEntry("uninstaller/services.xml"));
		// The jar carries the run class and the uninstaller's services definition, but not the
		// product.xml, index or files entries.
		assertNull(jar.getEntry("product.xml"));
		assertNull(jar.getEntry("uninstaller/index"));
		assertNull(jar.getEntry("uninstaller/files/README.txt"));
		jar.close();
		// Started by hand rather than through exec, so the test can answer the first prompt,
		// inspect the disk midway, and then answer the second.
		Process p = jvm("-cp", new File(uninst, "uninstall.jar").getPath(), "run", "-console").redirectErrorStream(true).start();
		p.getOutputStream().write("1\n".getBytes());
		p.getOutputStream().flush();
		output = readUntil(p.getInputStream(), "Tool has been removed.");
		assertTrue(output, output.indexOf("Tool in " + location() + " is to be removed.") >= 0);
		assertTrue(output, output.indexOf("Uninstalling Search path\nUninstalling Install stamp\nUninstalling Program files\n") >= 0);
		// Midway, uninstall.dat is already gone while the running uninstall.jar is still there.
		assertFalse(new File(uninst, "uninstall.dat").exists());
		assertTrue(new File(uninst, "uninstall.jar").exists());
		p.getOutputStream().write("1\n".getBytes());
		p.getOutputStream().close();
		output += readUntil(p.getInputStream(), null);
		assertEquals(output, 0, p.waitFor());
		// After the second answer and a 0 exit, the whole _uninst folder, jar included, is gone.
		assertFalse(uninst.exists());
		assertEquals(0, registry().length);
	}

	@Test
	public void theUninstallerLauncherStartsTheUninstaller() throws Exception {
		assertEquals(output, 0, run());
		assertTrue(read("_uninst/uninstall").indexOf(" -Xms20m -Xmx60m ") >= 0);
		// With 3 as the only answer, the uninstaller exits 1, and uninstall.dat is still in place
		// afterwards.
		assertEquals(output, 1, exec("3\n", new ProcessBuilder(new File(location(), "_uninst/uninstall").getPath(), "-console")));
		assertTrue(output, output.indexOf("Tool in " + location() + " is to be removed.") >= 0);
		assertTrue(new File(location(), "_uninst/uninstall.dat").exists());
	}

	@Test
	public void anInstallOverTheProductFollowsTheReplaceOption() throws Exception {
		assertEquals(output, 0, run());
		// Adds kept.txt to the uninstaller jar through the zip file system. Finding it again later
		// shows that the reinstall updated the jar rather than replacing it.
		FileSystem jar = FileSystems.newFileSystem(URI.create("jar:" + new File(location(), "_uninst/uninstall.jar").toURI()), new HashMap());
		Files.write(jar.getPath("kept.txt"), "kept".getBytes());
		jar.close();
		FileWriter w = new FileWriter(new File(location(), "README.txt"));
		w.write("changed");
		w.close();
		// With option 2 the installed copy is kept, so the changed README stays.
		assertEquals(output, 0, run("-P", "main.replaceOption=2"));
		assertTrue(output, output.indexOf("Program is installed there already; the installed copy is kept.") >= 0);
		assertEquals("changed", read("README.txt"));
		// With option 1 the files are reinstalled, and the README is back to the installer's text.
		assertEquals(output, 0, run("-P", "main.replaceOption=1"));
		assertTrue(output, output.indexOf("Reinstalling Program files\nReinstalling Install stamp\n") >= 0);
		assertEquals("Tool, an example product.\n", read("README.txt"));
		assertEquals(1, registry().length);
		assertFalse(output, output.indexOf("wrn:") >= 0 || output.indexOf("err:") >= 0);
		JarFile updated = new JarFile(new File(location(), "_uninst/uninstall.jar"));
		assertNotNull(updated.getEntry("kept.txt"));
		updated.close();
		// Option 5 asks at the console whether to replace; with the extra line of input the
		// program files are reinstalled.
		assertEquals(output, 0, runWith("1\n1\n", "-P", "main.replaceOption=5"));
		assertTrue(output, output.indexOf("Program is installed there already. Replace the installed copy?") >= 0);
		assertTrue(output, output.indexOf("Reinstalling Program files") >= 0);
		// A silent run with the same option 5 asks nothing, and the installed copy is kept.
		assertEquals(output, 0, exec("", jvm("-cp", setup.getPath(), "run", "-silent", "-P", "tool.installLocation=" + location(), "-P", "main.replaceOption=5")));
		assertTrue(output, output.indexOf("Program is installed there already; the installed copy is kept.") >= 0);
	}

	@Test
	public void aLocationThatCannotBeWrittenIsRefusedWithTheProductsMessage() throws Exception {
		// Puts a plain file at the location path, so no folder can be made there.
		location().createNewFile();
		assertEquals(1, run());
		assertTrue(output, output.indexOf("The folder " + location() + " cannot be written to.") >= 0);
		assertFalse(output, output.indexOf("Exception") >= 0);
	}

	@Test
	public void aFailingActionTakesBackItsComponentWhichStaysUnregistered() throws Exception {
		// An empty variable name makes the third action fail; the two actions already done are
		// taken back in reverse order.
		assertEquals(1, run("-P", "path.variableName="));
		assertTrue(output, output.indexOf("Uninstalling Install stamp\nUninstalling Program files\n") >= 0);
		assertTrue(output, output.indexOf("Not all of Tool could be installed") >= 0);
		assertFalse(new File(location(), "README.txt").exists());
		ProductTree tree = registry()[0];
		assertEquals(0, ((SoftwareObject)tree.getChild(tree.getRoot(), 0)).getInstallStatus());
	}
}
