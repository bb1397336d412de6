package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ChoiceInputField;
import com.installshield.wizardx.panels.ChoiceItem;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.TextInputField;

/**
 * This action is to set default values of the user input panels inside a
 * console/silent installation.
 */
public class SetDefaultValuesWizardAction extends WizardAction {
    /*
     * (non-Javadoc)
     * 
     * @see com.installshield.wizard.WizardBean#build(com.installshield.wizard.WizardBuilderSupport)
     */
    public void build(WizardBuilderSupport support) {
        try {
            support.putPackage("com.installshield.wizardx.panels");
        } catch (Exception ex) {
            ex.printStackTrace();
            support.logEvent(this, "err", ex.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.installshield.wizard.WizardAction#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent event) {
        // With no -options argument the name is empty, no lines are read and the loop does
        // nothing.
        String optionsFile = retrieveOptionsFile();
        String[] file = retrieveFileContents(optionsFile);
        for (int i = 0; i < file.length; i++) {
            String line;
            try {
                line = file[i];
                // Only lines starting with -W after trimming are used. For example, -W
                // panel.field="abc" sets property field of bean panel to abc.
                line = line.trim();

                // ignore line starting with any character other than -W
                if (line.startsWith("-W"))
                    line = line.substring("-W".length()).trim();
                else
                    continue;

                logEvent(this, "dbg", "Parsing:" + line);
                // get bean id from substring between "-W" and dot(.)
                int nFirstDot = line.indexOf(".");
                // The bean id is everything before the first dot, so an id cannot itself contain a
                // dot.
                String strBeanID = line.substring(0, nFirstDot).trim();

                // get default value from substring between equal sign and ASCII
                // end of line. Also get property name from substring before
                // equal sign.
                int nFirstEqualSign = line.indexOf("=");
                // Only the first dot and the first equals sign split the line, so the value may
                // hold further dots or equals signs.
                String strPropertyName = line.substring(nFirstDot + 1, nFirstEqualSign).trim();
                strPropertyName = stripQuotes(strPropertyName);
                String strDefaultValue = line.substring(nFirstEqualSign + 1).trim();
                strDefaultValue = stripQuotes(strDefaultValue);

                logEvent(this, "dbg", "Setting " + strBeanID + "." + strPropertyName + "=" + strDefaultValue);
                // set default value of input fields in various types of user
                // input panels.
                WizardBean bean = getWizardTree().findWizardBean(strBeanID);
                // A bean that is not a GenericUserInputPanel, or no bean at all, is passed over
                // without a log entry.
                if (bean instanceof GenericUserInputPanel) {
                    GenericInputField field = ((GenericUserInputPanel) bean).getInputField(strPropertyName);
                    // Both the default and the current value are set, the current one as a
                    // one-element array.
                    if (field instanceof TextInputField) {
                        ((TextInputField) field).setDefaultValue(strDefaultValue);
                        ((TextInputField) field).setValue(new String[] { strDefaultValue });
                    } else if (field instanceof ChoiceInputField) {
                        ChoiceItem[] choice = ((ChoiceInputField) field).getChoices();
                        // A choice is selected only if its value equals the given value; all
                        // others are cleared, so a value that matches none leaves nothing
                        // selected.
                        for (int nChoice = 0; nChoice < choice.length; nChoice++) {
                            if (choice[nChoice].getValue().equals(strDefaultValue))
                                choice[nChoice].setSelected(true);
                            else
                                choice[nChoice].setSelected(false);
                        }
                        ((ChoiceInputField) field).setValue(new String[] { strDefaultValue });
                    } else {
                        logEvent(this, "err", "Unrecognized input field type to set default value");
                    }
                }
            } catch (NullPointerException | StringIndexOutOfBoundsException npe) {
                // A null met while handling this line, or a line with no dot or no equals sign
                // after its first dot, skips only this line; later lines are still applied.
                logEvent(this, "err", npe);
                continue; // ignore this line; future lines are still probably
                          // OK.
            }
        }
    }

    /**
     * Retrieve file contents of the specified file name
     * 
     * @param strFileName
     *            file to be read
     * @return An array of string lines
     */
    public String[] retrieveFileContents(String strFileName) {
        try {
            FileService fileService = (FileService) getService("fileService");
            // An empty name means no options file and gives an empty array. A ServiceException is
            // logged and also gives an empty array.
            if (!strFileName.equals("")) {
                logEvent(this, "dbg", "Reading options file: " + strFileName);
                return fileService.readAsciiFile(strFileName);
            }
        } catch (ServiceException ex) {
            logEvent(this, "err", ex);
        }
        return new String[0];
    }

    /**
     * @return The file name of options file passed in a console or silent
     *         installation.
     */
    public String retrieveOptionsFile() {
        // Retrieve options file from command line argument
        String[] arguments = getWizard().getCommandLineArgs();
        for (int i = 0; i < arguments.length; i++) {
            // The argument after the first -options is used. A trailing -options with nothing
            // after it is passed over.
            if (arguments[i].equals("-options")) {
                if (i + 1 < arguments.length) {
                    logEvent(this, "dbg", "Found options file in command line argument: " + arguments[i + 1]);
                    return arguments[i + 1];
                }
            }
        }

        // The empty name tells retrieveFileContents that no options file was given.
        return new String("");
    }

    /*
     * Remove the double-quote in both ends of a string.
     */
    protected String stripQuotes(String str) {
        if (str.startsWith("\"") && str.endsWith("\"")) {
            // A lone quote character is returned unchanged. "\"x\"" becomes x, "\"\"" becomes
            // empty.
            if (str.length() > 1) {
                return str.substring(1, str.length() - 1);
            }
        }
        return str;
    }
}
