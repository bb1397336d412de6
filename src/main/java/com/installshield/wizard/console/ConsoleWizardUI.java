package com.installshield.wizard.console;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.util.Hashtable;

/**
 * The wizard on a text terminal. Each panel is shown through its console impl (or, for a
 * ConsoleWizardBean, by the panel itself); then the user picks Next, Previous, Cancel or
 * Redisplay. A panel that stops the wizard takes Next away until it is shown again. Once the input
 * has ended, a panel that refuses to be left cancels the wizard rather than being asked again.
 */
public class ConsoleWizardUI implements WizardUI {
	private static final String RESOURCES = "com.installshield.wizard.i18n.WizardResources";

	private TTYDisplay tty;
	private Wizard wizard;
	private Hashtable impls = new Hashtable();
	private boolean stopped = false;
	private boolean inputEnded = false;

	public ConsoleWizardUI() {
		this(new TTYDisplay());
	}

	public ConsoleWizardUI(TTYDisplay tty) {
		this.tty = tty;
	}

	public String getName() {
		return "console";
	}

	public Wizard getWizard() {
		return wizard;
	}

	public TTYDisplay getTTY() {
		return tty;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void initialize(Wizard wizard) {
		this.wizard = wizard;
		String title = wizard.getServices() != null ? wizard.getServices().resolveString(wizard.getTitle()) : wizard.getTitle();
		if (title != null && title.length() > 0) {
			tty.printLine(title);
			tty.printLine();
		}
	}

	public int showPanel(WizardPanel panel, WizardBeanEvent event) {
		ConsoleWizardPanelImpl impl = getImpl(panel);
		while (true) {
			stopped = false;
			if (impl != null) {
				panel.setPanelImpl(impl);
				if (!impl.isInitialized()) {
					impl.initialize(event);
					impl.setInitialized(true);
				}
				impl.entering(event);
			}
			else if (panel instanceof ConsoleWizardBean && !impls.containsKey(panel)) {
				((ConsoleWizardBean)panel).consoleInitialize(event);
				impls.put(panel, Boolean.TRUE);
			}
			panel.entered(event);
			if (impl != null) {
				impl.entered(event);
				impl.consoleInteraction(event);
			}
			else if (panel instanceof ConsoleWizardBean)
				((ConsoleWizardBean)panel).consoleInteraction(event);
			if (wizard.isFinished())
				return WizardPanel.NEXT;
			int nav = promptNavigation(panel.getNavigationOptions() & (stopped ? ~WizardPanel.NEXT : ~0));
			if (nav == 0)
				continue;
			if (nav == WizardPanel.NEXT && !panel.queryExit(event)) {
				if (!inputEnded)
					continue;
				nav = WizardPanel.CANCEL;
			}
			if (impl != null)
				impl.exiting(event);
			panel.setPanelImpl(null);
			return nav;
		}
	}

	private ConsoleWizardPanelImpl getImpl(WizardPanel panel) {
		Object impl = impls.get(panel);
		if (impl instanceof ConsoleWizardPanelImpl)
			return (ConsoleWizardPanelImpl)impl;
		Class implClass = panel.getWizardPanelImpl("console");
		if (implClass == null || !ConsoleWizardPanelImpl.class.isAssignableFrom(implClass))
			return null;
		try {
			ConsoleWizardPanelImpl created = (ConsoleWizardPanelImpl)implClass.newInstance();
			created.setPanel(panel);
			impls.put(panel, created);
			return created;
		}
		catch (Exception e) {
			panel.logEvent(this, "err", e);
			return null;
		}
	}

	/**
	 * The renderer's console impl, printing on this UI's terminal.
	 */
	public ProgressRendererImpl showProgress(ProgressRenderer renderer) {
		Class implClass = renderer.getProgressRendererImpl("console");
		if (implClass == null || !ConsoleProgressRendererImpl.class.isAssignableFrom(implClass))
			return null;
		try {
			ConsoleProgressRendererImpl impl = (ConsoleProgressRendererImpl)implClass.newInstance();
			impl.setProgressRenderer(renderer);
			impl.setConsoleWizardUI(this);
			impl.initialize();
			return impl;
		}
		catch (Exception e) {
			wizard.getServices().logEvent(this, "err", e);
			return null;
		}
	}

	/**
	 * Asks for the next move among the allowed ones; 0 means show the panel again. At the end of
	 * input the first allowed move is taken: Next, or Cancel when Next is not allowed.
	 */
	private int promptNavigation(int allowed) {
		int[] moves = { WizardPanel.NEXT, WizardPanel.PREVIOUS, WizardPanel.CANCEL, 0 };
		String[] keys = { "ConsoleWizardUI.next", "ConsoleWizardUI.previous", "ConsoleWizardUI.cancel", "ConsoleWizardUI.redisplay" };
		int[] offered = new int[moves.length];
		String[] names = new String[moves.length];
		int count = 0;
		for (int i = 0; i < moves.length; i++) {
			if (moves[i] == 0 || (allowed & moves[i]) != 0) {
				offered[count] = moves[i];
				names[count++] = LocalizedStringResolver.resolve(RESOURCES, keys[i]);
			}
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < count; i++)
			text.append(i > 0 ? ", " : "").append(i + 1).append(" ").append(names[i]);
		tty.printLine();
		String answer = tty.prompt(text.toString() + " [1]");
		tty.printLine();
		inputEnded = answer == null;
		if (answer == null)
			return (allowed & WizardPanel.NEXT) != 0 ? WizardPanel.NEXT : WizardPanel.CANCEL;
		try {
			int n = answer.trim().length() == 0 ? 1 : Integer.parseInt(answer.trim());
			if (n >= 1 && n <= count)
				return offered[n - 1];
		}
		catch (NumberFormatException e) {
		}
		return 0;
	}

	public void setBusy() {
	}

	public void clearBusy() {
	}

	public void displayUserMessage(String title, String message, int messageType) {
		tty.printLine();
		tty.printLine(message);
		tty.printLine();
	}

	/**
	 * Lists the choices by number and stores the one picked as the response; with no choices the
	 * text typed is the response.
	 */
	public UserInputRequest userInputRequested(UserInputRequest request) {
		tty.printLine(request.getMessage());
		Object[] choices = request.getChoices();
		if (choices == null || choices.length == 0) {
			request.setResponse(tty.prompt("", request.getDefaultChoice() != null ? request.getDefaultChoice().toString() : null));
			return request;
		}
		String[] options = new String[choices.length];
		int defaultIndex = 1;
		for (int i = 0; i < choices.length; i++) {
			options[i] = String.valueOf(choices[i]);
			if (choices[i].equals(request.getDefaultChoice()))
				defaultIndex = i + 1;
		}
		TTYPrompt prompt = new TTYPrompt();
		prompt.setOptions(options);
		prompt.setPromptForOptionIndex(true);
		prompt.setDefaultValue(defaultIndex);
		request.setResponse(choices[tty.promptInt(prompt) - 1]);
		return request;
	}

	public void shutdown() {
	}
}
