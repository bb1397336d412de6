package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Copies the file source to destination (both resolved when the action runs), replacing a file
 * already there. A failure is logged.
 */
public class CopyFileWizardAction extends WizardAction {
    private String source = "";
    private String destination = "";

    public void execute(WizardBeanEvent event) {
        try {
            FileService fileService = (FileService) getService("fileService");
            fileService.copyFile(resolveString(source), resolveString(destination), true);
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
