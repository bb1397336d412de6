package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * The JVM service for any system; its platform is the system util service's (the pure-Java one's
 * when there is none).
 */
public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMService {
	public PureJavaJVMServiceImpl() {
	}

	public String getPlatformId() {
		try {
			return ((SystemUtilService)getService("systemUtilService")).getPlatformId();
		}
		catch (ServiceException e) {
			return PureJavaSystemUtilServiceImpl.PLATFORM_ID;
		}
	}
}
