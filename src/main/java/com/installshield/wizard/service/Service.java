package com.installshield.wizard.service;

/**
 * A service that beans reach by name through WizardServices.getService.
 */
public interface Service {
}
