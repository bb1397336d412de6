package com.installshield.wizard;

/**
 * A bean that describes how the progress of a running action is shown.
 */
public class ProgressRenderer extends WizardBean {
}
