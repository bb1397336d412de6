/*
 * Loads examples/cd and walks it with scripted console input, with button presses in a Swing
 * window, or in a separate JVM started through the class run, then checks the one-click welcome
 * choice, SetUserInputPanelProperty and the CE disk prompt. console runs the wizard in this JVM
 * and requires start to return 0; start launches the child JVM with its input taken from a file
 * and its output written to another file. disk builds a folder with setup.jar and a program file,
 * and its executable flag decides whether the tests expect the disk to be accepted or refused.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.adventnet.ismp.beans.OneClickWelcomePanel;
import com.ibm.es.install.EsConstants;
import com.ibm.es.install.action.wizard.CreateDefaults;
import com.ibm.es.install.action.wizard.SetUserInputPanelProperty;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogListener;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.AbstractWizardServices;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputPanel;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * examples/cd: the one-click welcome panel, SetUserInputPanelProperty and the CE disk prompt.
 */
public class CdExampleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Collects everything the in-process console prints; JUnit makes a new test object for each
	 * test, so every test starts with an empty buffer.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The refusal text is taken from the message bundle, so the checks follow whatever text the
	 * prompt shows.
	 */
	private static final String REFUSED = LocalizedStringResolver.resolve(EsConstants.MSG_BUNDLE, "CE_IMAGE_INCORRECT_MSG");

	private static Wizard load(String[] args) throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/cd");
		// The arguments are set before start so that -W and -options values apply to the run.
		wizard.setCommandLineArgs(args);
		return wizard;
	}

	/**
	 * Lines: the welcome choice and Next, the server panel's Next, the disk path and Next
	 * (repeated while refused), the summary's Next.
	 */
	private Wizard console(String input, String... args) throws Exception {
		Wizard wizard = load(args);
		wizard.setUI(new ConsoleWizardUI(new TTYDisplay(new ByteArrayInputStream(input.getBytes()), new PrintStream(out, true))));
		assertEquals(0, wizard.start());
		return wizard;
	}

	/**
	 * examples/cd in the console, started by run in a JVM of its own with the input and arguments;
	 * what it prints goes to the file.
	 */
	private Process start(String input, File shown, String... args) throws Exception {
		// The child JVM reads its standard input from this file.
		File in = tmp.newFile();
		FileWriter w = new FileWriter(in);
		w.write(input);
		w.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The class path entries are relative, so the test has to run from the project root.
		String cp = "examples/cd" + File.pathSeparator + "target/classes" + File.pathSeparator + "target/test-classes";
		Vector cmd = new Vector(Arrays.asList(new String[] { java, "-cp", cp, "run", "-console" }));
		cmd.addAll(Arrays.asList(args));
		// Error output is merged into the same file, so refusal messages and prompts end up in one
		// text.
		return new ProcessBuilder(cmd).redirectInput(in).redirectErrorStream(true).redirectOutput(shown).start();
	}

	private File disk(String program, boolean executable) throws Exception {
		File dir = tmp.newFolder();
		new File(dir, "setup.jar").createNewFile();
		new File(dir, program).createNewFile();
		// The file is created first, because setExecutable has no effect on a file that does not
		// exist.
		new File(dir, program).setExecutable(executable);
		return dir;
	}

	private static boolean oneClick(Wizard wizard) {
		return ((OneClickWelcomePanel)wizard.getWizardTree().findWizardBean("welcome")).isOneClick();
	}

	@Test
	public void theConsoleOffersOneClickAndReadsTheChoice() throws Exception {
		// Input: 1 picks one-click, then Next, the server panel's Next, the disk path, Next, and
		// the summary's Next.
		Wizard wizard = console("1\n\n\n" + disk("install.sh", true) + "\n\n\n");
		// Before the choice the listing marks Normal install, so the check shows that the answer 1
		// is what set one-click.
		assertTrue(out.toString(), out.toString().indexOf("[ ] 1 - One-click install\n[X] 2 - Normal install") >= 0);
		assertTrue(oneClick(wizard));
	}

	@Test
	public void choosingNormalAfterComingBackUndoesOneClick() throws Exception {
		// After 1 and Next, the next 2 goes back to the welcome panel, the second 2 picks Normal,
		// and the rest walks to the end as in the first test.
		assertFalse(oneClick(console("1\n\n2\n2\n\n\n" + disk("install.sh", true) + "\n\n\n")));
	}

	@Test
	public void inTheWindowBackIsTheOneClickButtonOnlyOnTheWelcomePanel() throws Exception {
		// The test is skipped where there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final Wizard wizard = load(new String[0]);
		final SwingWizardUI ui = new SwingWizardUI();
		wizard.setUI(ui);
		// start blocks until the wizard ends, so it runs on its own thread while the test presses
		// buttons on the event thread.
		Thread walk = new Thread() {
			public void run() {
				wizard.start();
			}
		};
		walk.start();
		WizardBean welcome = wizard.getWizardTree().findWizardBean("welcome");
		WizardBean server = wizard.getWizardTree().findWizardBean("server");
		// On the welcome panel the Back button reads "One-click install", and pressing it moves
		// forward to the server panel with one-click set.
		AbstractButton back = (AbstractButton)waitUntilShown(ui, wizard, welcome);
		assertEquals("One-click install", back.getText().trim());
		click(back);
		waitUntilShown(ui, wizard, server);
		assertTrue(oneClick(wizard));
		assertEquals("< Back", back.getText().trim());
		// From the server panel the same button is the ordinary Back and returns to the welcome
		// panel with one-click cleared.
		click(back);
		waitUntilShown(ui, wizard, welcome);
		assertFalse(oneClick(wizard));
		// Four Next presses go from welcome to server, from server to cd, from cd to the summary
		// (the path is typed first when i is 2), and from the summary to the end.
		for (int i = 0; i < 4; i++) {
			if (i == 2)
				((JTextField)WindowTestSupport.find(SwingUtilities.getWindowAncestor(waitUntilShown(ui, wizard, wizard.getWizardTree().findWizardBean("cd"))), JTextField.class)).setText(disk("install.sh", true).getPath());
			click((AbstractButton)ui.getNavigationController().next());
			// The pause lets each press be handled before the next one.
			Thread.sleep(500);
		}
		// The wizard thread gets up to 10 seconds to finish before isFinished is checked.
		walk.join(10000);
		assertTrue(wizard.isFinished());
	}

	private static java.awt.Component waitUntilShown(final SwingWizardUI ui, final Wizard wizard, final WizardBean bean) throws Exception {
		// A one-element array so that the Runnable can write the result.
		final boolean[] shown = { false };
		// Polls up to 200 times at 50 ms, about 10 seconds, and reads the Swing state on the event
		// thread through invokeAndWait.
		for (int i = 0; i < 200 && !shown[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					// An enabled Back button is taken as the sign that the panel is ready for a
					// press.
					shown[0] = wizard.getCurrentBean() == bean && ui.getNavigationController().back().isEnabled();
				}
			});
		}
		assertTrue("not shown: " + bean.getBeanId(), shown[0]);
		// lets the wizard reach its wait for the press, where a second move from one press would count
		Thread.sleep(300);
		// The same button serves as One-click on the welcome panel and as Back elsewhere.
		return ui.getNavigationController().back();
	}

	private static void click(final AbstractButton button) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	@Test
	public void setUserInputPanelPropertySetsAFieldTheDefaultsAndASequenceAndLogsAnUnknownBean() throws Exception {
		// copyHost is pointed at a bean name that is not in the tree, so the run has to log the
		// unsupported-bean error.
		Wizard wizard = load(new String[] { "-W", "copyHost.beanName=nosuchbean" });
		final Vector logged = new Vector();
		((AbstractWizardServices)wizard.getServices()).addLogListener(new LogListener() {
			public void eventLogged(Object source, String type, Object message) {
				logged.addElement(message);
			}
		});
		assertEquals(0, wizard.start());
		UserInputPanel server = (UserInputPanel)wizard.getWizardTree().findWizardBean("server");
		assertEquals("", server.getFields()[0].getValue());
		assertEquals("9080", server.getFields()[1].getValue());
		assertEquals("9080", ((CreateDefaults)wizard.getWizardTree().findWizardBean("defaults")).getHostPort());
		assertFalse(wizard.getWizardTree().findWizardBean("advanced").isActive());
		// The message is matched exactly, including its trailing space.
		assertTrue(logged.toString(), logged.contains("ERROR Wizard Bean is not supported "));
	}

	@Test
	public void aDefaultsBeanIsSetUnderTheNameGiven() {
		// The tree is built by hand with two CreateDefaults beans, so the checks show that only
		// the bean named by setBeanName changes.
		CreateDefaults defaults = new CreateDefaults();
		defaults.setBeanId("defaults");
		CreateDefaults other = new CreateDefaults();
		other.setBeanId("other");
		SetUserInputPanelProperty set = new SetUserInputPanelProperty();
		set.setBeanName("other");
		set.setPropertyName("hostPort");
		set.setValue("9443");
		WizardSequence root = new WizardSequence();
		root.setBeans(new WizardBean[] { defaults, other, set });
		WizardTree tree = new WizardTree();
		tree.setRoot(root);
		Wizard wizard = new Wizard();
		wizard.setWizardTree(tree);
		// No UI is set and the return value of start is not checked; only the bean values count.
		wizard.start();
		assertEquals("9443", other.getHostPort());
		assertEquals("", defaults.getHostPort());
	}

	@Test
	public void theDiskPromptRefusesAFolderWithoutTheDiskAndKeepsTheOneAccepted() throws Exception {
		File empty = tmp.newFolder();
		File good = disk("install.sh", true);
		// Three lines reach the disk prompt; the empty folder is refused, the prompt repeats, and
		// the good folder and two more Nexts finish the wizard.
		Wizard wizard = console("\n\n\n" + empty + "\n\n" + good + "\n\n\n");
		String text = out.toString();
		assertTrue(text, text.indexOf(REFUSED) >= 0);
		// After the refusal the prompt is shown again, offering the refused path as its default.
		assertTrue(text, text.indexOf("Insert the CE disk.\n\nPath of the disk [" + empty + "]") > text.indexOf(REFUSED));
		// The accepted folder is stored in the variable CE_CD.
		assertEquals(good.getPath(), wizard.getServices().getISDatabase().getVariableValue("CE_CD"));
		assertTrue(text, text.indexOf("CE disk: " + good) >= 0);
	}

	@Test
	public void aRecordedDiskPathIsOfferedWhenReplayed() throws Exception {
		File good = disk("install.sh", true);
		String rec = new File(tmp.getRoot(), "rec.txt").getPath();
		// The first run records its answers in rec.
		console("\n\n\n" + good + "\n\n\n", "-options-record", rec);
		// replayed as run starts it, an empty answer taking what each prompt offers
		File shown = tmp.newFile();
		// The replay runs in a child JVM started through run, and every empty line takes what each
		// prompt offers; waitFor returns false if the child is still running after 20 seconds.
		assertTrue(start("\n\n\n\n\n\n", shown, "-options", rec).waitFor(20, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(shown.toPath()));
		assertTrue(text, text.indexOf("Path of the disk [" + good + "]") >= 0 && text.indexOf("CE disk: " + good) >= 0);
	}

	@Test
	public void aProgramThatCannotRunIsRefusedAndTheSecondProgramIsTakenWithoutComplaint() throws Exception {
		File second = disk("install.bin", true);
		// The non-executable install.sh is refused, and the second folder, with an executable
		// install.bin, is taken.
		Wizard wizard = console("\n\n\n" + disk("install.sh", false) + "\n\n" + second + "\n\n\n");
		String text = out.toString();
		// Equal first and last positions mean the refusal was shown exactly once.
		assertTrue(text, text.indexOf(REFUSED) >= 0 && text.indexOf(REFUSED) == text.lastIndexOf(REFUSED));
		assertEquals("install.bin", ((CreateDefaults)wizard.getWizardTree().findWizardBean("defaults")).getCeInstallPgm());
	}

	@Test
	public void aRefusalAtTheEndOfTheInputCancels() throws Exception {
		// The input ends right after the refused path, and the child is expected to exit with 1.
		Process p = start("\n\n\n" + tmp.newFolder() + "\n", tmp.newFile());
		try {
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
			assertEquals(1, p.exitValue());
		}
		finally {
			// The child is destroyed even if the assertions fail, so it cannot outlive the test.
			p.destroy();
		}
	}
}
