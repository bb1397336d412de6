package com.installshield.wizard.swing;

import com.installshield.ui.controls.swing.DefaultSwingControl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.NavigationController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The wizard in a window: the current panel's view above Back, Next and Cancel. The wizard's
 * thread waits in showPanel until the user moves; everything that touches the window runs on the
 * event thread. A panel's view is its Swing impl or, when it has none, its AWT impl.
 */
public class SwingWizardUI extends AWTWizardUI {
	private static final String RESOURCES = "com.installshield.wizard.i18n.WizardResources";

	private Wizard wizard;
	private JFrame frame;
	private JPanel panelArea;
	private JButton back;
	private JButton next;
	private JButton cancel;
	private Hashtable impls = new Hashtable();
	private Hashtable wizardColors = new Hashtable();
	private int move = 0;
	private boolean[] enabled;

	public String getName() {
		return "swing";
	}

	public Wizard getWizard() {
		return wizard;
	}

	public NavigationController getNavigationController() {
		return new NavigationController(back, next);
	}

	public void initialize(Wizard wizard) {
		this.wizard = wizard;
		onEventThread(new Runnable() {
			public void run() {
				createWindow();
			}
		});
	}

	private void createWindow() {
		String title = wizard.getServices() != null ? wizard.getServices().resolveString(wizard.getTitle()) : wizard.getTitle();
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		panelArea = new JPanel(new BorderLayout());
		panelArea.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		back = createButton("backWithMn", WizardPanel.PREVIOUS);
		next = createButton("nextWithMn", WizardPanel.NEXT);
		cancel = createButton("cancelWithMn", WizardPanel.CANCEL);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(new JSeparator(), BorderLayout.NORTH);
		south.add(buttons, BorderLayout.CENTER);
		frame.getContentPane().add(panelArea, BorderLayout.CENTER);
		frame.getContentPane().add(south, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel.doClick();
			}
		});
		frame.addWindowListener(new DefaultFocusWindowListener(this, new DefaultSwingControl(next)));
		frame.setSize(600, 440);
		frame.setLocationRelativeTo(null);
	}

	private JButton createButton(String key, final int nav) {
		MnemonicString text = new MnemonicString(LocalizedStringResolver.resolve(RESOURCES, key));
		final JButton button = new JButton(text.toString());
		if (text.isMnemonicSpecified())
			button.setMnemonic(text.getMnemonicChar());
		button.setEnabled(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (button.isEnabled())
					moveTo(nav);
			}
		});
		return button;
	}

	/**
	 * Shows the panel and returns the user's move: WizardPanel.NEXT, PREVIOUS or CANCEL. On each
	 * move the view's exiting hands what was typed to the panel; Next then leaves the panel only
	 * when its queryExit agrees. The buttons the panel's navigation options allow are enabled, and
	 * the view is put in the window, before its view's entering, which may change them or take the
	 * focus.
	 */
	public int showPanel(final WizardPanel panel, final WizardBeanEvent event) {
		final WizardPanelImpl[] impl = new WizardPanelImpl[1];
		onEventThread(new Runnable() {
			public void run() {
				impl[0] = getImpl(panel);
				int allowed = panel.getNavigationOptions();
				back.setEnabled((allowed & WizardPanel.PREVIOUS) != 0);
				next.setEnabled((allowed & WizardPanel.NEXT) != 0);
				cancel.setEnabled((allowed & WizardPanel.CANCEL) != 0);
				panelArea.removeAll();
				if (impl[0] != null) {
					panel.setPanelImpl(impl[0]);
					if (!impl[0].isInitialized()) {
						impl[0].initialize(event);
						impl[0].setInitialized(true);
					}
					panelArea.add((Component)impl[0], BorderLayout.CENTER);
					impl[0].entering(event);
				}
				panelArea.revalidate();
				panelArea.repaint();
				if (!frame.isVisible())
					frame.setVisible(true);
			}
		});
		panel.entered(event);
		if (impl[0] != null) {
			onEventThread(new Runnable() {
				public void run() {
					impl[0].entered(event);
				}
			});
		}
		while (true) {
			int nav = waitForMove();
			if (impl[0] != null) {
				onEventThread(new Runnable() {
					public void run() {
						impl[0].exiting(event);
					}
				});
			}
			if (nav == WizardPanel.NEXT && !panel.queryExit(event)) {
				onEventThread(new Runnable() {
					public void run() {
						back.setEnabled(enabled[0]);
						next.setEnabled(enabled[1]);
						cancel.setEnabled(enabled[2]);
					}
				});
				continue;
			}
			panel.setPanelImpl(null);
			return nav;
		}
	}

	private WizardPanelImpl getImpl(WizardPanel panel) {
		WizardPanelImpl impl = (WizardPanelImpl)impls.get(panel);
		if (impl != null)
			return impl;
		Class implClass = panel.getWizardPanelImpl("swing");
		if (!isView(implClass))
			implClass = panel.getWizardPanelImpl("awt");
		if (!isView(implClass))
			return null;
		try {
			impl = (WizardPanelImpl)implClass.newInstance();
			impl.setPanel(panel);
			impls.put(panel, impl);
			return impl;
		}
		catch (Exception e) {
			panel.logEvent(this, "err", e);
			return null;
		}
	}

	private static boolean isView(Class c) {
		return c != null && WizardPanelImpl.class.isAssignableFrom(c) && Component.class.isAssignableFrom(c);
	}

	/**
	 * Shows the renderer's Swing impl in place of a panel, with the buttons off while the action
	 * runs; the next panel shown takes its place.
	 */
	public ProgressRendererImpl showProgress(final ProgressRenderer renderer) {
		final Class implClass = renderer.getProgressRendererImpl("swing");
		if (!isProgressView(implClass))
			return null;
		final ProgressRendererImpl[] impl = new ProgressRendererImpl[1];
		onEventThread(new Runnable() {
			public void run() {
				try {
					impl[0] = (ProgressRendererImpl)implClass.newInstance();
				}
				catch (Exception e) {
					wizard.getServices().logEvent(SwingWizardUI.this, "err", e);
					return;
				}
				impl[0].setProgressRenderer(renderer);
				impl[0].initialize();
				back.setEnabled(false);
				next.setEnabled(false);
				cancel.setEnabled(false);
				panelArea.removeAll();
				panelArea.add((Component)impl[0], BorderLayout.CENTER);
				panelArea.revalidate();
				panelArea.repaint();
				if (!frame.isVisible())
					frame.setVisible(true);
			}
		});
		return impl[0];
	}

	private static boolean isProgressView(Class c) {
		return c != null && ProgressRendererImpl.class.isAssignableFrom(c) && Component.class.isAssignableFrom(c);
	}

	private int waitForMove() {
		synchronized (this) {
			while (move == 0) {
				try {
					wait();
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return WizardPanel.CANCEL;
				}
			}
			int nav = move;
			move = 0;
			return nav;
		}
	}

	/**
	 * Called on the event thread by the enabled buttons. The first press disables them all, so a
	 * panel that borrows Back and calls doNext from its own listener moves Next, even when the
	 * wizard takes that move before Back's own listener runs. The buttons stay disabled until the
	 * next panel is shown, or get their states back when the panel refuses to be left.
	 */
	private void moveTo(int nav) {
		synchronized (this) {
			if (move != 0)
				return;
			move = nav;
			notifyAll();
		}
		enabled = new boolean[] { back.isEnabled(), next.isEnabled(), cancel.isEnabled() };
		back.setEnabled(false);
		next.setEnabled(false);
		cancel.setEnabled(false);
	}

	/**
	 * Presses Next for the user.
	 */
	public void doNext() {
		onEventThread(new Runnable() {
			public void run() {
				next.doClick();
			}
		});
	}

	public void setBusy() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void clearBusy() {
		setCursor(Cursor.getDefaultCursor());
	}

	private void setCursor(final Cursor cursor) {
		onEventThread(new Runnable() {
			public void run() {
				if (frame != null)
					frame.setCursor(cursor);
			}
		});
	}

	/**
	 * Takes the colors the wizard put in UIManager out again, so that a standard dialog opened now
	 * has the look and feel's own colors. setWizardColors puts them back.
	 */
	public void restoreDefaultColors() {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		Vector keys = new Vector();
		for (Enumeration e = UIManager.getDefaults().keys(); e.hasMoreElements();)
			keys.addElement(e.nextElement());
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.elementAt(i);
			Object color = UIManager.getColor(key);
			if (color != null && !color.equals(defaults.getColor(key))) {
				wizardColors.put(key, color);
				UIManager.put(key, null);
			}
		}
	}

	public void setWizardColors() {
		for (Enumeration e = wizardColors.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			UIManager.put(key, wizardColors.get(key));
		}
		wizardColors.clear();
	}

	public void displayUserMessage(final String title, final String message, final int messageType) {
		onEventThread(new Runnable() {
			public void run() {
				JOptionPane pane = new BidiOptionPane(SwingWizardUI.this);
				pane.setMessage(message);
				pane.setMessageType(getOptionPaneType(messageType));
				showDialog(pane, title);
			}
		});
	}

	/**
	 * The choices are buttons and the one pressed is the response; with no choices the text typed
	 * is. Closing the dialog keeps the default.
	 */
	public UserInputRequest userInputRequested(final UserInputRequest request) {
		onEventThread(new Runnable() {
			public void run() {
				JOptionPane pane = new BidiOptionPane(SwingWizardUI.this);
				pane.setMessage(request.getMessage());
				pane.setMessageType(getOptionPaneType(request.getMessageType()));
				Object[] choices = request.getChoices();
				boolean input = choices == null || choices.length == 0;
				if (input) {
					pane.setWantsInput(true);
					pane.setInitialSelectionValue(request.getDefaultChoice());
				}
				else {
					pane.setOptions(choices);
					pane.setInitialValue(request.getDefaultChoice());
				}
				showDialog(pane, request.getTitle());
				Object value = pane.getValue();
				if (value != null && value != JOptionPane.UNINITIALIZED_VALUE)
					request.setResponse(input ? pane.getInputValue() : value);
			}
		});
		return request;
	}

	private void showDialog(JOptionPane pane, String title) {
		JDialog dialog = pane.createDialog(frame, title);
		dialog.setVisible(true);
		dialog.dispose();
	}

	/**
	 * Message types 1 information, 2 question, 3 warning, 4 error.
	 */
	private static int getOptionPaneType(int messageType) {
		switch (messageType) {
			case 1: return JOptionPane.INFORMATION_MESSAGE;
			case 2: return JOptionPane.QUESTION_MESSAGE;
			case 3: return JOptionPane.WARNING_MESSAGE;
			case 4: return JOptionPane.ERROR_MESSAGE;
			default: return JOptionPane.PLAIN_MESSAGE;
		}
	}

	public void shutdown() {
		onEventThread(new Runnable() {
			public void run() {
				if (frame != null)
					frame.dispose();
			}
		});
	}

	/**
	 * Runs the work on the event thread and waits for it; an exception it throws is thrown here.
	 */
	private static void onEventThread(Runnable work) {
		if (EventQueue.isDispatchThread()) {
			work.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(work);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException)
				throw (RuntimeException)t;
			if (t instanceof Error)
				throw (Error)t;
			throw new RuntimeException(t);
		}
	}
}
