package com.installshield.wizard.service;

import com.installshield.util.Log;

/**
 * The wizard's log. With a log service that takes events they go there; otherwise errors and
 * warnings are written to standard error.
 */
public class WizardLog implements Log {
	private Service logService;

	public void setLogService(Service logService) {
		this.logService = logService;
	}

	public static String subclassEvent(String type, String subclass) {
		return type + "." + subclass;
	}

	public void logEvent(Object source, String type, Object message) {
		if (logService instanceof Log) {
			((Log)logService).logEvent(source, type, message);
		}
		else if (type.startsWith(ERROR) || type.startsWith(WARNING)) {
			String name = source instanceof Class ? ((Class)source).getName() : source != null ? source.getClass().getName() : "";
			System.err.println(type + ": " + name + ": " + message);
		}
	}
}
