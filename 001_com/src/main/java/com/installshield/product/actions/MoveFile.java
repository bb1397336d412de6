package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Moves the source file to the target at install, over a file already there. enableOnReinstall
 * says whether a reinstall is to move it again.
 */
public class MoveFile extends ProductAction {
	private String source = "";
	private String target = "";
	private boolean enableOnReinstall = false;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean getEnableOnReinstall() {
		return enableOnReinstall;
	}

	public void setEnableOnReinstall(boolean enableOnReinstall) {
		this.enableOnReinstall = enableOnReinstall;
	}

	public void install(ProductActionSupport support) throws ProductException {
		try {
			((FileService)getService(FileService.NAME)).moveFile(resolveString(source), resolveString(target), true);
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
	}
}
