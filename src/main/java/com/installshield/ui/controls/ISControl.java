package com.installshield.ui.controls;

/**
 * A control of the wizard window, whatever toolkit draws it; the toolkit's own control class
 * says what can be done with it.
 */
public interface ISControl {
}
