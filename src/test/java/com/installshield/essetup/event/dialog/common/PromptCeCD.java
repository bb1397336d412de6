package com.installshield.essetup.event.dialog.common;

import com.installshield.event.ui.ISDialogQueryContext;

/**
 * Example: an installer's own CD prompt (examples/cd). It asks for the CE disk, keeps its path in
 * the variable CE_CD, and lets the user go on only when the disk holds setup.jar and the program
 * $W(defaults.ceInstallPgm), or else $W(defaults.ceInstallPgm2).
 */
public class PromptCeCD extends PromptCD {
	protected String getCDKey() {
		return "CE_CD";
	}

	protected String getDiskKey() {
		return "Disk.CE";
	}

	protected void queryExit(ISDialogQueryContext query) {
		validateCeCD(query);
	}
}
