package com.installshield.wizard.swing;

import com.installshield.wizard.WizardBeanEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The usual Swing view of a panel: the panel's description on top and, below it, a content pane
 * that subclasses fill in initialize. A component that gains the focus through registered focus
 * listeners is scrolled into view.
 */
public class DefaultSwingWizardPanelImpl extends SwingWizardPanelImpl implements FocusListener {
	private JPanel contentPane = new JPanel();
	private SwingText description = new SwingText("");

	public DefaultSwingWizardPanelImpl() {
		setLayout(new BorderLayout(0, 10));
		add(description, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
	}

	public Container getContentPane() {
		return contentPane;
	}

	/**
	 * Shows the panel's resolved description; an empty one takes no room.
	 */
	public void initialize(WizardBeanEvent event) {
		super.initialize(event);
		String text = resolveString(getPanel().getDescription());
		description.setText(text != null ? text : "");
		description.setVisible(text != null && text.length() > 0);
	}

	/**
	 * Adds the listener to every component inside the container, at any depth.
	 */
	protected void registerFocusListener(FocusListener listener, Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			children[i].addFocusListener(listener);
			if (children[i] instanceof Container)
				registerFocusListener(listener, (Container)children[i]);
		}
	}

	protected void unregisterFocusListener(FocusListener listener, Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			children[i].removeFocusListener(listener);
			if (children[i] instanceof Container)
				unregisterFocusListener(listener, (Container)children[i]);
		}
	}

	public void focusGained(FocusEvent event) {
		Component c = event.getComponent();
		if (c instanceof JComponent)
			((JComponent)c).scrollRectToVisible(new Rectangle(0, 0, c.getWidth(), c.getHeight()));
	}

	public void focusLost(FocusEvent event) {
	}
}
