/*
 * Moves one file when it is installed, through the file service, which build asks the installer to
 * include. Both names are resolved at install time, not at build time.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Moves a file to another name when it is installed, replacing what is there; on a reinstall
 * only when enableOnReinstall is set. Both names are resolved first.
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

	public void build(ProductBuilderSupport support) {
		support.putRequiredService("fileService");
	}

	public void install(ProductActionSupport support) throws ProductException {
		// The true argument is passed to the file service's moveFile. A ServiceException from
		// resolving or moving is wrapped in a ProductException.
		try {
			((FileService)getService("fileService")).moveFile(resolveString(source), resolveString(target), true);
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
	}

	public void replace(ProductAction previousBean, ProductActionSupport support) throws ProductException {
		// Without the flag a reinstall does nothing. With it, the reinstall moves the file exactly
		// as a first install would, and the previous bean is not read.
		if (enableOnReinstall)
			install(support);
	}
}
