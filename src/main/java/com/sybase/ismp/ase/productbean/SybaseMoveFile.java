/*
 * Moves a file with the inherited MoveFile action while keeping the old target recoverable. An
 * existing target is first renamed to the target name plus ".tmp", then the inherited install
 * runs, and the backup is deleted on success. If a ServiceException occurs before the move
 * completes, the backup is moved back over the target, and the error is logged rather than
 * rethrown.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.MoveFile;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SybaseMoveFile extends MoveFile {
	private String msg = "install()";

	public void install(ProductActionSupport service) throws ProductException {

		String source = "";
		String target = "";
		String targetTmp = "";
		FileService fs = null;
		boolean hasTarget = false;
		boolean doneCopy = false;

		try {

			source = resolveString(getSource());
			target = resolveString(getTarget());
			targetTmp = target + ".tmp";

			fs = (FileService) getService("fileService");
			// A missing source ends the action quietly, leaving only a debug message.
			if (!fs.isFile(source)) {
				logEvent(this, "dbg", msg + " - " + source
						+ " does not exist.");
				return;
			}

			logEvent(this, "dbg", msg + " - Attempt to move file : " + source
					+ " -> " + target);

			if (fs.isFile(target)) {
				// save point if move fails
				fs.moveFile(target, targetTmp, true);
				hasTarget = true;
			}

			super.install(service);

			// remove the saved copy of the old target
			doneCopy = true;
			if (hasTarget) {
				fs.deleteFile(targetTmp);
			}

		} catch (ServiceException ex) {
			logEvent(this, "err", ex);
			
			try {
				if (hasTarget && !doneCopy) {
					fs.moveFile(targetTmp, target, true);
				}
			} catch (ServiceException ex2) {
				// don't care
			}
		}
	}

	public void replace(ProductAction action, ProductActionSupport service) 
			throws ProductException {
		msg = "replace()";

		// A reinstall runs the move only when enabled for reinstall; the log label changes either
		// way.
		if (getEnableOnReinstall()) {
			install(service);
		}
	}

	public void build(ProductBuilderSupport builder) {
		try {
			builder.putRequiredService("fileService");
			builder.putClass("com.installshield.product.actions.MoveFile");
			super.build(builder);
		} catch (IOException e) {
			builder.logEvent(this, "err", e);
		}
	}
} // class
