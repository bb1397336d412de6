package com.installshield.wizard;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.PropertyAssignmentParser;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The running wizard: the definition read from /wizard.xml plus the tree, the services and the
 * UI it runs with. start walks the active beans of the tree.
 */
public class Wizard {
	private String title = "";
	private String id = "";

	private WizardTree wizardTree;
	private WizardServices services;
	private WizardUI ui;
	private String interfaceName = "none";
	private StandardWizardTreeIterator iterator;
	private WizardBean currentBean;
	private String[] commandLineArgs = new String[0];
	private Vector productAssignments = new Vector();
	private String recordFile;
	private boolean finished = false;
	private int exitCode = 0;
	private Hashtable externalWizards = new Hashtable();
	private Hashtable references = new Hashtable();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public WizardTree getWizardTree() {
		return wizardTree;
	}

	public void setWizardTree(WizardTree tree) {
		wizardTree = tree;
		tree.setWizard(tree.getRoot(), this);
		iterator = iterate(tree.getRoot());
	}

	/**
	 * Walks the active beans from this one down.
	 */
	private static StandardWizardTreeIterator iterate(WizardBean root) {
		StandardWizardTreeIterator iterator = new StandardWizardTreeIterator(root);
		iterator.addFilter(new WizardBeanFilter() {
			public boolean accept(WizardBean bean) {
				return bean.isActiveNow();
			}
		});
		return iterator;
	}

	public WizardServices getServices() {
		return services;
	}

	public void setServices(WizardServices services) {
		this.services = services;
	}

	public WizardUI getUI() {
		return ui;
	}

	/**
	 * "swing", "console", or "none" in silent mode, where the UI is null.
	 */
	public String getInterfaceName() {
		return interfaceName;
	}

	public void setUI(WizardUI ui) {
		this.ui = ui;
		interfaceName = ui != null ? ui.getName() : "none";
	}

	public WizardTreeIterator getIterator() {
		return iterator;
	}

	public WizardBean getCurrentBean() {
		return currentBean;
	}

	/**
	 * The walk goes on from this bean: the next one shown is the one after it.
	 */
	public void setCurrentBean(WizardBean bean) {
		currentBean = bean;
	}

	public String[] getCommandLineArgs() {
		return commandLineArgs;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Another installer's wizard, by the path of its folder or jar; read once, so what is set on
	 * its beans and services stays.
	 */
	public Wizard getExternalWizard(String installer) throws WizardException {
		Wizard wizard = (Wizard)externalWizards.get(installer);
		if (wizard == null)
			externalWizards.put(installer, wizard = WizardLoader.loadExternalWizard(installer, this));
		return wizard;
	}

	/**
	 * Takes the command line: -W and -P assignments, -V variables (-V name=value), -options files
	 * and -options-template / -options-record. A malformed assignment is reported and skipped.
	 */
	public void setCommandLineArgs(String[] args) {
		commandLineArgs = args;
		for (int i = 0; i < args.length; i++) {
			if ((args[i].equals("-W") || args[i].equals("-P") || args[i].equals("-V")) && i + 1 < args.length)
				assign(args[i], args[++i]);
			else if (args[i].equals("-options") && i + 1 < args.length)
				readOptionsFile(args[++i]);
			else if (args[i].equals("-options-record") && i + 1 < args.length)
				recordFile = args[++i];
		}
	}

	private void assign(String option, String assignment) {
		try {
			if (option.equals("-V")) {
				int eq = assignment.indexOf('=');
				if (eq <= 0)
					throw new Exception("expected <variable>=<value>");
				services.getISDatabase().setVariableValue(assignment.substring(0, eq), assignment.substring(eq + 1));
				return;
			}
			if (option.equals("-P")) {
				if (assignment.indexOf('=') <= 0)
					throw new Exception("expected [<beanId>.]<property>=<value>");
				productAssignments.addElement(assignment);
				return;
			}
			int dot = assignment.indexOf('.');
			int eq = assignment.indexOf('=');
			if (dot <= 0 || eq < dot)
				throw new Exception("expected <beanId>.<property>=<value>");
			String beanId = assignment.substring(0, dot);
			WizardBean bean = wizardTree.findWizardBean(beanId);
			if (bean == null)
				throw new Exception("no wizard bean with id " + beanId);
			PropertyAssignmentParser.processAssignmentExpression(bean, assignment.substring(dot + 1), null);
		}
		catch (Exception e) {
			System.err.println("WARNING: " + option + " " + assignment + ": " + e.getMessage());
		}
	}

	/**
	 * Product bean assignments (-P) in command-line order, as "beanId.property=value", or
	 * "property=value" for the root product.
	 */
	public String[] getProductAssignments() {
		String[] result = new String[productAssignments.size()];
		productAssignments.copyInto(result);
		return result;
	}

	/**
	 * Sets the -P assignments on the beans of /product.xml through productService. A failed one
	 * is reported and skipped.
	 */
	private void applyProductAssignments() {
		String[] assignments = getProductAssignments();
		for (int i = 0; i < assignments.length; i++) {
			int eq = assignments[i].indexOf('=');
			String target = assignments[i].substring(0, eq);
			int dot = target.indexOf('.');
			try {
				ProductService service = (ProductService)services.getService(ProductService.NAME);
				service.setProductBeanProperty("/product.xml", dot < 0 ? null : target.substring(0, dot), target.substring(dot + 1), assignments[i].substring(eq + 1));
			}
			catch (ServiceException e) {
				System.err.println("WARNING: -P " + assignments[i] + ": " + e.getMessage());
			}
		}
	}

	private void readOptionsFile(String file) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					Vector tokens = new Vector();
					for (CommandLineTokenizer t = new CommandLineTokenizer(line); t.hasMoreElements();)
						tokens.addElement(t.nextElement());
					if (tokens.size() == 2 && (tokens.elementAt(0).equals("-W") || tokens.elementAt(0).equals("-P") || tokens.elementAt(0).equals("-V")))
						assign((String)tokens.elementAt(0), (String)tokens.elementAt(1));
					else
						System.err.println("WARNING: " + file + ": not an option line: " + line);
				}
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			System.err.println("WARNING: cannot read options file " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Writes each bean's options entries of the given type (1 template, 2 record) to a file.
	 */
	public void writeOptionsFile(String file, int type) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			writeOptions(wizardTree.getRoot(), type, out);
		}
		finally {
			out.close();
		}
	}

	private void writeOptions(WizardBean bean, int type, PrintWriter out) {
		OptionsTemplateEntry[] entries = bean.getOptionsTemplateEntries(type);
		for (int i = 0; entries != null && i < entries.length; i++) {
			out.println("################################################################################");
			out.println("#");
			out.println("# " + entries[i].getTitle());
			out.println("#");
			String[] doc = entries[i].getDocumentation().split("\n");
			for (int d = 0; d < doc.length; d++)
				out.println("# " + doc[d]);
			out.println("#");
			out.println();
			out.println(entries[i].getValue());
			out.println();
		}
		for (Enumeration e = wizardTree.children(bean); e.hasMoreElements();)
			writeOptions((WizardBean)e.nextElement(), type, out);
	}

	/**
	 * Runs the command-line beans whose switch is given, applies the -P assignments, then walks
	 * the tree. Returns the exit code.
	 */
	public int start() {
		if (!runCommandLineBeans(wizardTree.getRoot()))
			return exitCode;
		applyProductAssignments();
		if (ui != null)
			ui.initialize(this);
		int nav = WizardPanel.NEXT;
		WizardBean bean = iterator.getNext(iterator.begin());
		while (!finished && bean != null && bean != iterator.end()) {
			// a joined bean's own wizard knows it is shown too
			bean.getWizard().currentBean = currentBean = bean;
			WizardBeanEvent event = new WizardBeanEvent(this);
			if (bean.queryEnter(event)) {
				if (ui != null && bean instanceof WizardPanel)
					nav = ui.showPanel((WizardPanel)bean, event);
				else
					nav = execute(bean, event);
				if (finished)
					break;
				if (nav == WizardPanel.CANCEL) {
					exit(1);
					break;
				}
				if (nav == WizardPanel.NEXT)
					bean.exited(event);
			}
			bean = nav == WizardPanel.PREVIOUS ? getPreviousPanel(currentBean) : getNext(currentBean);
		}
		finished = true;
		try {
			if (recordFile != null)
				writeOptionsFile(recordFile, 2);
		}
		catch (IOException e) {
			System.err.println("WARNING: cannot write options file " + recordFile + ": " + e.getMessage());
		}
		if (ui != null)
			ui.shutdown();
		return exitCode;
	}

	private int execute(WizardBean bean, WizardBeanEvent event) {
		bean.execute(event);
		if (!finished && !bean.queryExit(event)) {
			exit(1, bean.getBeanId() + ": the values given do not pass its checks");
		}
		return WizardPanel.NEXT;
	}

	/**
	 * Back skips actions: the previous panel, or the same bean when none comes before it.
	 */
	private WizardBean getPreviousPanel(WizardBean bean) {
		WizardBean prev = getPrevious(bean);
		while (prev != null && prev != iterator.begin() && !(prev instanceof WizardPanel))
			prev = getPrevious(prev);
		return (prev == null || prev == iterator.begin()) ? bean : prev;
	}

	/**
	 * The bean after this one: after a WizardBeanReference the bean it names in the other
	 * installer's tree, walked down like a sequence of this tree; after that the bean that follows
	 * the reference.
	 */
	private WizardBean getNext(WizardBean bean) {
		WizardBean top = join(bean);
		return top != null ? top : getAfter(bean);
	}

	/**
	 * The bean after this one and what it holds.
	 */
	private WizardBean getAfter(WizardBean bean) {
		WizardBean top = getJoined(bean);
		if (top == null)
			return iterator.getNext(bean);
		StandardWizardTreeIterator walk = iterate(top);
		WizardBean next = walk.getNext(bean);
		return next != walk.end() ? next : getAfter((WizardBean)references.get(top));
	}

	/**
	 * The bean before this one: the reference before the bean it joined, and before a reference
	 * the last bean of what it joins.
	 */
	private WizardBean getPrevious(WizardBean bean) {
		WizardBean top = getJoined(bean);
		if (top == bean)
			return (WizardBean)references.get(top);
		WizardBean prev = (top == null ? iterator : iterate(top)).getPrevious(bean);
		while ((top = join(prev)) != null) {
			StandardWizardTreeIterator walk = iterate(top);
			prev = walk.getPrevious(walk.end());
		}
		return prev;
	}

	/**
	 * The active bean a reference names, run with this wizard's UI; null for any other bean.
	 */
	private WizardBean join(WizardBean bean) {
		if (!(bean instanceof WizardBeanReference))
			return null;
		WizardBeanReference ref = (WizardBeanReference)bean;
		try {
			Wizard wizard = getExternalWizard(ref.getWizardReference());
			WizardBean top = wizard.getWizardTree().findWizardBean(ref.getBeanIdReference());
			if (top == null || !top.isActiveNow())
				return null;
			wizard.setUI(ui);
			references.put(top, ref);
			return top;
		}
		catch (WizardException e) {
			ref.logEvent(ref, "err", e);
			return null;
		}
	}

	/**
	 * The bean joined through a reference that holds this bean; null in this wizard's own tree.
	 */
	private WizardBean getJoined(WizardBean bean) {
		for (; bean != null; bean = bean.getWizardTree().getParent(bean)) {
			if (references.containsKey(bean))
				return bean;
		}
		return null;
	}

	private boolean runCommandLineBeans(WizardBean bean) {
		if (bean instanceof CommandLineBean) {
			String name = "-" + ((CommandLineBean)bean).getOption().getName();
			for (int i = 0; i < commandLineArgs.length; i++) {
				if (commandLineArgs[i].equals(name) && !((CommandLineBean)bean).execute(this, commandLineArgs))
					return false;
			}
		}
		for (Enumeration e = wizardTree.children(bean); e.hasMoreElements();) {
			if (!runCommandLineBeans((WizardBean)e.nextElement()))
				return false;
		}
		return true;
	}

	public void exit(int code) {
		exit(code, null);
	}

	/**
	 * Ends the wizard and the process with the given code, after showing the message.
	 */
	public void exit(int code, String message) {
		finished = true;
		exitCode = code;
		if (message != null) {
			if (ui != null)
				ui.displayUserMessage(title, message, code == 0 ? 1 : 3);
			else
				System.err.println(message);
		}
		if (ui != null)
			ui.shutdown();
		if (services != null)
			services.shutdown();
		System.exit(code);
	}

	/**
	 * The manifest of a jar that starts an installer with "java -jar".
	 */
	public static ManifestResource createManifest() {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "run");
		return new ManifestResource(manifest);
	}

	public static class ManifestResource {
		private Manifest manifest;

		ManifestResource(Manifest manifest) {
			this.manifest = manifest;
		}

		public InputStream getInputStream() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			manifest.write(out);
			return new ByteArrayInputStream(out.toByteArray());
		}
	}
}
