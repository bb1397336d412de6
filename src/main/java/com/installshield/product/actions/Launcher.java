/*
 * Writes a shell script that runs the installer's own Java VM on the product's main class.
 * createScript builds the text from the platform extra's macros, a fixed table of VM values and
 * the bean's own fields. getRequiredBytes and install both call createScript, so the size reported
 * matches the text that gets written. Every method except build needs the caller to pass the extra
 * and the file path.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A file that starts a Java program of the product: the VM the installer runs on, with the Java
 * arguments, system properties ("name=value") and class path given, on the main class with its
 * arguments and those the launcher is started with. The launcher extra of the platform names the
 * file, sets its variables and may name the launcher program it is made from; Java arguments may
 * hold the macros %IF_EXISTS%("X", "text") (the text when the launcher knows X) and @X@ (X's
 * value). The JVM id, title and purpose are kept only.
 */
public class Launcher extends ProductBean {
	/**
	 * The bean that build logs its errors against.
	 */
	private ProductBean owner;
	private String jvmId = "";
	private String title = "";
	private String mainClass = "";
	private String mainClassArguments = "";
	private String[] classPath = new String[0];
	private String javaArguments = "";
	private byte launcherPurpose = 0;
	private String[] systemProperties = new String[0];

	public Launcher(ProductBean owner) {
		this.owner = owner;
	}

	public void setJVMId(String jvmId) {
		this.jvmId = jvmId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public void setMainClassArguments(String mainClassArguments) {
		this.mainClassArguments = mainClassArguments;
	}

	public void setClassPath(String[] classPath) {
		this.classPath = classPath;
	}

	public void setJavaArguments(String javaArguments) {
		this.javaArguments = javaArguments;
	}

	public void setLauncherPurpose(byte launcherPurpose) {
		this.launcherPurpose = launcherPurpose;
	}

	public void setSystemProperties(String[] systemProperties) {
		this.systemProperties = systemProperties;
	}

	public void build(ProductBuilderSupport support) {
		try {
			// Puts LauncherExtra into the built installer so it can be loaded when the launcher is
			// made. A failure is logged against the owner and does not stop the build.
			support.putClass(LauncherExtra.class.getName());
		}
		catch (IOException e) {
			support.logEvent(owner, "err", e);
		}
	}

	public RequiredBytesTable getRequiredBytes(LauncherExtra extra, String file) throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();
		try {
			// Builds the whole script only to measure it, so a missing template resource fails
			// here as a ProductException. The size counts characters, not encoded bytes, and is
			// charged to the file's parent folder.
			table.addBytes(FileUtils.getParent(file), createScript(extra).length());
		}
		catch (IOException e) {
			throw new ProductException(e);
		}
		return table;
	}

	public void install(LauncherExtra extra, String file, ProductActionSupport support) throws ProductException {
		try {
			// Makes the parent folders before FileWriter opens the file, so a launcher can go into
			// a folder that does not exist yet.
			FileUtils.createDirs(new File(file).getParentFile());
			Writer out = new FileWriter(file);
			try {
				out.write(createScript(extra));
			}
			finally {
				out.close();
			}
			// Runs only after the writer is closed, and only if the write succeeded.
			new File(file).setExecutable(true);
		}
		catch (IOException e) {
			throw new ProductException(e);
		}
	}

	private String createScript(LauncherExtra extra) throws IOException {
		// The values that @X@ and %IF_EXISTS% look up: the running VM's home and java file, and
		// fixed texts for the other names.
		Hashtable values = new Hashtable();
		String home = System.getProperty("java.home");
		String java = FileUtils.createFileName(home, "bin" + File.separator + "java");
		values.put("JVM_FILE", java);
		values.put("JVM_HOME", home);
		values.put("JVM_TEMP", "false");
		values.put("INIT_JAVA_HEAP", "-Xms");
		values.put("MAX_JAVA_HEAP", "-Xmx");
		StringBuffer sb = new StringBuffer();
		for (Enumeration e = extra.macroNames(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			// Each macro of the extra becomes a line "NAME=value" ahead of exec, after its own
			// macros are expanded.
			sb.append(name).append('=').append(expand(extra.getMacro(name), values)).append('\n');
		}
		sb.append("exec \"").append(java).append("\" ").append(expand(javaArguments, values));
		for (int i = 0; i < systemProperties.length; i++)
			sb.append(" -D").append(systemProperties[i]);
		sb.append(" -cp ");
		for (int i = 0; i < classPath.length; i++)
			sb.append(i > 0 ? File.pathSeparator : "").append(classPath[i]);
		// "$@" passes the script's own arguments on, after the fixed main-class arguments.
		sb.append(' ').append(mainClass).append(' ').append(mainClassArguments).append(" \"$@\"\n");
		String template = "#!/bin/sh\n@COMMAND@\n";
		String resource = extra.getPlatformLauncherResource();
		if (resource != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = getResource(resource).openStream();
			try {
				FileUtils.copy(in, bytes);
			}
			finally {
				in.close();
			}
			template = bytes.toString();
		}
		// Only "@COMMAND@" followed by "\n" is replaced, so a template whose line ends otherwise
		// keeps the text unchanged.
		return template.replace("@COMMAND@\n", sb.toString());
	}

	private static String expand(String text, Hashtable values) {
		// Matches %IF_EXISTS%("X", "text") with spaces allowed only after the comma and no quote
		// inside either argument.
		Matcher m = Pattern.compile("%IF_EXISTS%\\(\"([^\"]*)\", *\"([^\"]*)\"\\)").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(values.containsKey(m.group(1)) ? m.group(2) : ""));
		m.appendTail(sb);
		// The conditional text is kept first, so @X@ inside it still expands:
		// %IF_EXISTS%("JVM_HOME", "-Dh=@JVM_HOME@") becomes -Dh= followed by the VM's home.
		text = sb.toString().replace("%LAUNCHER_FILE%()", "$0").replace("%TEMP_DIR%()", "${TMPDIR:-/tmp}");
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			text = text.replace("@" + name + "@", (String)values.get(name));
		}
		return text;
	}
}
