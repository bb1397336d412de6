package com.ibm.es.install;

/**
 * Names shared by the setup's beans and dialogs.
 */
public class EsConstants {
	/**
	 * The bundle of the setup's messages.
	 */
	public static final String MSG_BUNDLE = "com.ibm.es.install.i18n.EsResources";
}
