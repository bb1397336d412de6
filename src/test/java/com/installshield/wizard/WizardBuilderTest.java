/*
 * Builds installer folders with WizardBuilder into a temporary folder, inspects the setup.jar it
 * makes and runs it. build captures System.err into log and returns the archive path. start runs
 * the main class run with -console in a new JVM, feeds canned input and returns everything
 * printed. read copies a stream to its end. The tests compare a run from the archive with a run
 * from the folder, and check the library classes, the resources and the logged errors.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.product.ProductTree;
import com.installshield.qjml.QJML;
import com.installshield.wizard.service.AbstractWizardServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installer folders built by WizardBuilder into setup.jar, then started from it.
 */
public class WizardBuilderTest {
	/**
	 * The file the builder test folder puts; each resource read back must equal its bytes.
	 */
	private static final String DATA = "src/test/resources/builder/data.txt";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by every build to what that build wrote to System.err.
	 */
	private String log;

	private File build(String folder) throws Exception {
		File out = tmp.newFolder();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// Auto-flush makes every write reach the buffer before log is read.
		System.setErr(new PrintStream(err, true));
		try {
			assertEquals(0, new WizardBuilder().build(new File(folder), out));
		}
		finally {
			// Restored in finally, so a failed build still leaves System.err as it was.
			System.setErr(old);
		}
		log = err.toString();
		// The archive lies at disk1/ARCHIVE under the output folder, with media.inf beside it.
		return new File(out, "disk1/" + WizardBuilder.ARCHIVE);
	}

	private static String start(String classPath) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Error output is merged in, so the failure message shows everything the run printed.
		Process p = new ProcessBuilder(java, "-cp", classPath, "run", "-console").redirectErrorStream(true).start();
		// Three input lines of "1" answer the console's prompts, and closing the stream ends any
		// further reads.
		p.getOutputStream().write("1\n1\n1\n".getBytes());
		p.getOutputStream().close();
		String shown = new String(read(p.getInputStream()));
		assertEquals(shown, 0, p.waitFor());
		return shown;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1.
		for (int c = in.read(); c >= 0; c = in.read())
			bytes.write(c);
		in.close();
		return bytes.toByteArray();
	}

	@Test
	public void builtHelloStartsWithTheSamePanelsAsItsFolder() throws Exception {
		File archive = build("examples/hello");
		ZipFile zip = new ZipFile(archive);
		// The console class of the reboot panel and the pure Java product service come into the
		// archive.
		assertNotNull(zip.getEntry("com/installshield/wizardx/panels/RebootPanelConsoleImpl.class"));
		assertNotNull(zip.getEntry("com/installshield/product/service/product/PureJavaProductServiceImpl.class"));
		ProductTree tree = (ProductTree)QJML.read(zip.getInputStream(zip.getEntry("product.xml")), ProductTree.class, "product.xml");
		assertEquals(2, tree.getChildCount(tree.getRoot()));
		assertNotNull(zip.getEntry("resources/index"));
		zip.close();
		assertTrue(new File(archive.getParentFile(), "media.inf").isFile());
		String shown = start(archive.getPath());
		assertTrue(shown, shown.indexOf("Hello goes to /opt/hello.") >= 0);
		// Run from the jar alone, the installer must print exactly what it prints from the folder
		// plus target/classes.
		assertEquals(start("examples/hello" + File.pathSeparator + "target/classes"), shown);
	}

	/**
	 * The server panels of examples/config log through log4j, whose classes come from its jar on
	 * the builder's class path.
	 */
	@Test
	public void theLibraryClassesThatPutClassesUseGoWithThem() throws Exception {
		ZipFile zip = new ZipFile(build("examples/config"));
		// log4j classes come into the archive, including one from its spi package.
		assertNotNull(zip.getEntry("org/apache/log4j/Category.class"));
		assertNotNull(zip.getEntry("org/apache/log4j/spi/LoggerRepository.class"));
		zip.close();
	}

	/**
	 * The folder also holds a SybatchRebootPanel, whose isActive needs the running wizard, so its
	 * default cannot be read from a fresh copy; it is written all the same.
	 */
	@Test
	public void resourcesPutByABeanReadBackThroughTheServices() throws Exception {
		File archive = build("src/test/resources/builder");
		// The handlers are registered before the archive is loaded.
		ArchiveURLStreamHandler.registerHandlers();
		// With no parent loader, wizard.inf and the beans come only from the built archive.
		ClassLoader loader = new URLClassLoader(new URL[] { archive.toURI().toURL() }, null);
		InputStream in = loader.getResource("wizard.inf").openStream();
		Wizard wizard = WizardLoader.loadWizard(loader, new WizardInf(in));
		in.close();
		AbstractWizardServices services = (AbstractWizardServices)wizard.getServices();
		PutResourcesAction bean = (PutResourcesAction)wizard.getWizardTree().findWizardBean("good");
		assertTrue(wizard.getWizardTree().findWizardBean("reboot").isActive());
		// The original file is read through a file URL, giving the bytes each of the four puts
		// must return.
		byte[] data = read(new URL("file", "", new File(DATA).getAbsolutePath()).openStream());
		assertArrayEquals(data, read(services.getResource("data.txt").openStream()));
		// The indexes are read from the bean's properties, which were set during the build and
		// stored with the bean.
		assertArrayEquals(data, read(services.getNormalResource(bean.getNormalIndex()).openStream()));
		assertArrayEquals(data, read(services.getIndexedResource(bean.getIndexedIndex()).openStream()));
		assertArrayEquals(data, read(services.getExternalResource(bean.getExternalIndex()).openStream()));
		// The services are shut down once all four streams have been read.
		services.shutdown();
	}

	@Test
	public void aMissingClassOrResourceLogsAnErrorAndTheBuildGoesOn() throws Exception {
		File archive = build("src/test/resources/builder");
		// Each error is logged as "err: " followed by the bean's class and the exception, here for
		// a class that does not exist.
		assertTrue(log, log.indexOf("err: com.installshield.wizard.PutResourcesAction: java.io.IOException: class not found: no.such.Missing") >= 0);
		// A second error comes from a file that could not be found.
		assertTrue(log, log.indexOf("err: com.installshield.wizard.PutResourcesAction: java.io.FileNotFoundException: ") >= 0);
		ZipFile zip = new ZipFile(archive);
		// The put that succeeded still reached resources/ in the archive.
		assertNotNull(zip.getEntry("resources/data.txt"));
		zip.close();
	}
}
