package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardTree;

import java.util.Enumeration;

/**
 * Handles the "v" command-line option by printing the version string of the first
 * InstallerCommandLineOption bean found in the wizard tree, then exiting.
 */
public class VersionOption extends CommandLineBean
{
    public CommandLineOption getOption()
    {
        return new CommandLineOption("v");
    }
    public boolean execute(Wizard wizard, String[] args)
    {
        wt = wizard.getWizardTree(); //store the reference off for recursion later

        InstallerCommandLineOption cmdOpt = (InstallerCommandLineOption)findInstallerCommandLineOption(wt.getRoot());
        String versionString = cmdOpt.getVersionString();
        String newLine = System.getProperty("line.separator");

        //then display it
        System.out.println(newLine +
                           versionString +
                           newLine);

        //exit after printing the version
        System.exit(0);
        // Never reached because System.exit does not return. It only satisfies the boolean return
        // type.
        return true;
    }

    /**
     * Depth-first search in child order. Returns null when no bean in the subtree matches.
     */
    private WizardBean findInstallerCommandLineOption(WizardBean bean)
    {
        WizardBean returnval = null;
        Enumeration children = wt.children(bean);
        while(children.hasMoreElements())
        {
            WizardBean child = (WizardBean)children.nextElement();

            if(wt.getChildCount(child) > 0)
            {
                // child becomes the subtree's match or null. A bean with children is therefore never
                // itself tested; only its descendants are.
                child = findInstallerCommandLineOption(child);
            }
            if(child instanceof InstallerCommandLineOption)
            {
                returnval = child;
                break;
            }
        }
        return returnval;
    }

    //wizard tree being searched
    WizardTree wt = null;
}
