package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.Service;

/**
 * The Java VMs an installed product can be started with.
 */
public interface JVMService extends Service {
	/**
	 * Names the platform whose launchers the implementor makes; launcher extras carry the same id.
	 */
	public String getPlatformId();
}
