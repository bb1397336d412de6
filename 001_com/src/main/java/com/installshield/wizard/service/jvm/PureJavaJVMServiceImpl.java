package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;

/**
 * The JVM service for any system; its platform is the pure-Java system util service's.
 */
public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMService {
	public PureJavaJVMServiceImpl() {
	}

	public String getPlatformId() {
		return PureJavaSystemUtilServiceImpl.PLATFORM_ID;
	}
}
