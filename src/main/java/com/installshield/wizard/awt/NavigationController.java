package com.installshield.wizard.awt;

import java.awt.Component;

/**
 * The Back and Next buttons of a wizard window, as the window uses them: enabling, clicking or
 * relabelling them acts on the window itself.
 */
public class NavigationController {
	private Component back;
	private Component next;

	public NavigationController(Component back, Component next) {
		this.back = back;
		this.next = next;
	}

	public Component back() {
		return back;
	}

	public Component next() {
		return next;
	}
}
