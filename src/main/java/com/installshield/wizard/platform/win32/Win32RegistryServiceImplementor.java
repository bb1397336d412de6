package com.installshield.wizard.platform.win32;

/**
 * A class that backs win32RegistryService.
 */
public interface Win32RegistryServiceImplementor extends Win32RegistryService {
}
