/*
 * Wraps ExecAction so that at install time the resolved command and each resolved argument are
 * logged at debug level before the inherited install runs; replace reuses install under a
 * different log label.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.ExecAction;

import java.io.IOException;

/*
 * ExecAction wrapper class that logs the command being run.
 * 
 */
public class SybaseExecAction extends ExecAction {

	private String action = "install()";

	public void install(ProductActionSupport service) throws ProductException {
		// For any other runtime setting, both the log line and the command are skipped.
		if (getRuntime() == INSTALLTIME || getRuntime() == INSTALLANDUNINSTALLTIME) {
			String msg = action + " : " + resolveString(getCommand());

			String[] args = getArguments();

			for (int i = 0; i < args.length; i++) {
				msg += " " + resolveString(args[i]);
			}
			logEvent(this, "dbg", msg);

			super.install(service);
		}
	}

	public void replace(ProductAction action, ProductActionSupport service)
			throws ProductException {
		// The label stays "replace()" for any later install call on this same instance.
		this.action = "replace()";
		install(service);
	}

	public void build(ProductBuilderSupport builder) {
		try {
			builder.putClass("com.installshield.product.actions.ExecAction");
			super.build(builder);
		} catch (IOException e) {
			builder.logEvent(this, "err", e);
		}
	}
}
