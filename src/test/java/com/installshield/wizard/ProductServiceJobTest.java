/*
 * Loads the example installer in examples/hello, starts its wizard with chosen command-line
 * arguments and checks the product tree that the "productService" service reads from /product.xml.
 * loadHello must see start return 0 before any test reads the service. Each test then reads or
 * sets bean properties by bean id. A null id reads the same displayName that $P(hello.displayName)
 * resolves to.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.junit.Test;

/**
 * The example installer examples/hello, loaded as run loads it, with its /product.xml.
 */
public class ProductServiceJobTest {
	/**
	 * Every ProductService call here names this source; the tree it reads is the one packed as
	 * product.xml.
	 */
	private static final String SOURCE = "/product.xml";

	/**
	 * The class loader has no parent, so wizard.inf and the installer's resources are found only
	 * in the example folder.
	 */
	private static Wizard loadHello(String[] args) throws Exception {
		ArchiveURLStreamHandler.registerHandlers();
		ClassLoader loader = new URLClassLoader(new URL[] { new File("examples/hello").toURI().toURL() }, null);
		InputStream in = loader.getResource("wizard.inf").openStream();
		Wizard wizard = WizardLoader.loadWizard(loader, new WizardInf(in));
		in.close();
		// The arguments are set before start because the -P test expects them to be in effect once
		// start has returned.
		wizard.setCommandLineArgs(args);
		assertEquals(0, wizard.start());
		return wizard;
	}

	private static ProductService productService(Wizard wizard) throws ServiceException {
		return (ProductService)wizard.getServices().getService("productService");
	}

	@Test
	public void productServiceReadsTheTreeOfTheInstaller() throws Exception {
		ProductService ps = productService(loadHello(new String[0]));
		// The root has two children; WizardBuilderTest checks the same count in the product.xml
		// packed into setup.jar.
		assertEquals(2, ps.getSoftwareObjectTree(SOURCE).getChildCount(ps.getProductTreeRoot(SOURCE)));
		assertEquals("Hello", ps.getProductBeanProperty(SOURCE, null, "displayName"));
		// absoluteInstallLocation of "program" is worked out under the installLocation /opt/hello
		// that the $P test resolves, giving /opt/hello/bin.
		assertEquals("/opt/hello/bin", ps.getProductBeanProperty(SOURCE, "program", "absoluteInstallLocation"));
		// An unknown bean id throws ServiceException instead of returning null.
		try {
			ps.getProductBeanProperty(SOURCE, "nosuch", "active");
			fail();
		}
		catch (ServiceException e) {
		}
	}

	@Test
	public void minusPSetsProductBeanPropertiesBeforeTheWalk() throws Exception {
		// Each -P value is split at the first '=' only, so "/srv/x.y" keeps its dots;
		// "installLocation" has no bean id and is read back on "hello".
		ProductService ps = productService(loadHello(new String[] { "-P", "docs.active=false", "-P", "installLocation=/srv/x.y" }));
		assertEquals(Boolean.FALSE, ps.getProductBeanProperty(SOURCE, "docs", "active"));
		// The -P for docs leaves the other beans as they were.
		assertEquals(Boolean.TRUE, ps.getProductBeanProperty(SOURCE, "core", "active"));
		assertEquals("/srv/x.y", ps.getProductBeanProperty(SOURCE, "hello", "installLocation"));
	}

	@Test
	public void dollarPResolvesProductBeanProperties() throws Exception {
		Wizard wizard = loadHello(new String[0]);
		// A $P whose bean does not exist stays in the text as written, while $P(installLocation)
		// with no id resolves to the root's value.
		assertEquals("Hello goes to /opt/hello, $P(nosuch.active)", wizard.getServices().resolveString("$P(hello.displayName) goes to $P(installLocation), $P(nosuch.active)"));
	}

	@Test
	public void childrenAreFilteredByClassAndActiveFlag() throws Exception {
		ProductService ps = productService(loadHello(new String[0]));
		// config is turned off first, so the active filter has something to drop.
		ps.setProductBeanProperty(SOURCE, "config", "active", Boolean.FALSE);
		Properties filter = new Properties();
		filter.setProperty("filter.class", "com.installshield.product.GenericSoftwareObject");
		filter.setProperty("filter.active", "true");
		// Only the asked property names come back, and "installer" is missing from the result
		// although it was asked for.
		Properties[] children = ps.getProductBeanChildren(SOURCE, "core", new String[] { "beanId", "active", "installer" }, filter);
		assertEquals(1, children.length);
		// Of core's children, only "program" passes both the class filter and the active filter.
		assertEquals("program", children[0].get("beanId"));
		assertEquals(Boolean.TRUE, children[0].get("active"));
		assertFalse(children[0].containsKey("installer"));
		filter.setProperty("filter.class", "com.installshield.product.ProductFeature");
		// With ProductFeature as the class filter, no child of core passes.
		assertEquals(0, ps.getProductBeanChildren(SOURCE, "core", new String[] { "beanId" }, filter).length);
	}
}
