package com.installshield.ui.controls.swing;

import com.installshield.ui.controls.ISControl;

import java.awt.Component;
import java.awt.Container;

/**
 * A control drawn by Swing: one component, or a container of several.
 */
public class DefaultSwingControl implements ISControl {
	private Component component;

	public DefaultSwingControl(Component component) {
		this.component = component;
	}

	/**
	 * The first component, depth first, that is visible, enabled and focusable; the control's own
	 * component when there is none.
	 */
	public Component getFirstFocusableComponent() {
		Component c = firstFocusable(component);
		return c != null ? c : component;
	}

	private static Component firstFocusable(Component c) {
		if (!c.isVisible() || !c.isEnabled())
			return null;
		if (c instanceof Container && ((Container)c).getComponentCount() > 0) {
			Component[] children = ((Container)c).getComponents();
			for (int i = 0; i < children.length; i++) {
				Component f = firstFocusable(children[i]);
				if (f != null)
					return f;
			}
			return null;
		}
		return c.isFocusable() ? c : null;
	}
}
