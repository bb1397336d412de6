package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;

import com.installshield.product.ProductTree;
import com.installshield.qjml.QJML;
import com.installshield.wizard.WizardBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the tests of a built example installer share: the build, once for the test class (whose
 * BeforeClass sets setup), and runs as a user runs it, each in a JVM of its own with the user's
 * home (where the registry file goes) in tmp.
 */
public abstract class InstallerTestSupport {
	@ClassRule
	public static TemporaryFolder built = new TemporaryFolder();

	protected static File setup;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected String output;

	/**
	 * Builds the example into the folder; the installer's jar.
	 */
	public static File build(String example, File out) throws Exception {
		assertEquals(0, new WizardBuilder().build(new File(example), out));
		return new File(out, "disk1/" + WizardBuilder.ARCHIVE);
	}

	/**
	 * java with the arguments, the user's home in tmp.
	 */
	protected ProcessBuilder jvm(String... args) {
		List cmd = new ArrayList(Arrays.asList(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + tmp.getRoot() }));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd);
	}

	/**
	 * Starts the command with the input; the exit code, with what it printed (both streams) in
	 * output.
	 */
	protected int exec(String input, ProcessBuilder command) throws Exception {
		Process p = command.redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		output = readUntil(p.getInputStream(), null);
		return p.waitFor();
	}

	/**
	 * What the stream gives until the text is seen, or to its end.
	 */
	static String readUntil(InputStream in, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && (text == null || !out.toString().endsWith(text)); c = in.read())
			out.write(c);
		return out.toString();
	}

	protected ProductTree[] registry(File dir) throws Exception {
		return (ProductTree[])QJML.read(new File(dir, "vpd.properties").toURI().toURL(), ProductTree[].class);
	}
}
