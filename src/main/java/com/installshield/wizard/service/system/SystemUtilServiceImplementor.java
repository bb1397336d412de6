package com.installshield.wizard.service.system;

/**
 * A class that backs systemUtilService.
 */
public interface SystemUtilServiceImplementor extends SystemUtilService {
}
