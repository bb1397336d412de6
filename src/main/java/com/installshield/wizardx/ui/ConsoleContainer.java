package com.installshield.wizardx.ui;

import java.awt.Container;

/**
 * Holds a panel's components in console mode, where nothing is drawn; the panel walks it and
 * lets each console component interact in turn.
 */
public class ConsoleContainer extends Container {
}
