package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Sets up log4j for the classes that log through it: their events go to the wizard's log, errors
 * as "err", warnings as "wrn", information as "msg1" and the rest as "dbg". The build puts log4j
 * into the installer.
 */
public class SetupLogWizardAction extends WizardAction {
    public void execute(WizardBeanEvent event) {
        final WizardServices services = getServices();
        Category root = Category.getRoot();
        root.removeAllAppenders();
        root.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent e) {
                Level level = e.getLevel();
                String type = level.isGreaterOrEqual(Level.ERROR) ? "err" : level.isGreaterOrEqual(Level.WARN) ? "wrn" : level.isGreaterOrEqual(Level.INFO) ? "msg1" : "dbg";
                services.logEvent(SetupLogWizardAction.this, type, e.getLoggerName() + ": " + e.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
    }

    public void build(WizardBuilderSupport support) {
        try {
            support.putPackage("org.apache.log4j", true);
        } catch (IOException e) {
            support.logEvent(this, "err", e);
        }
    }
}
