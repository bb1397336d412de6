package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.ArrayList;

/**
 * Console form of the panel. It lists the offered server options as a numbered toggle list and
 * writes the choices back to the panel.
 */
public class ConfigServerInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

    /**
     * Implements the consoleInteraction method of DefaultConsoleWizardPanelImpl abstract class. It's used
     * in console mode instead of visual representation. This method does default processing and iterates
     * through a list of components.
     * 
     * @param ttyDisplay to print messages to and prompt user for reply.
     */
    protected void consoleInteraction(TTYDisplay ttyDisplay) {
        super.consoleInteraction(ttyDisplay);

        // The order of the adds below sets the numbers the user types, starting at 1.
        ArrayList<String> aItemList = new ArrayList<String>();

        ConfigServerInputPanel panel = getConfigServerInputPanel();

        // Only options that getConfigOption enables are shown and written back. Options that are
        // not offered keep whatever the panel already held.
        if (panel.getConfigOption(ConfigServerInputPanel.ASE)) {
            aItemList.add(ConfigServerInputPanel.ASE_ITEM);
        }

        if (panel.getConfigOption(ConfigServerInputPanel.BS)) {
            aItemList.add(ConfigServerInputPanel.BSRV_ITEM);
        }

        if (panel.getConfigOption(ConfigServerInputPanel.MS)) {
            aItemList.add(ConfigServerInputPanel.MSRV_ITEM);
        }

        // XP is never offered on Windows. There it follows configureAse instead, in the loop
        // below.
        if (panel.getConfigOption(ConfigServerInputPanel.XP) && !_isWindows) {
            aItemList.add(ConfigServerInputPanel.XP_ITEM);
        }

        if (panel.getConfigOption(ConfigServerInputPanel.JS)) {
            aItemList.add(ConfigServerInputPanel.JS_ITEM);
        }

        if (panel.getConfigOption(ConfigServerInputPanel.WS)) {
            aItemList.add(ConfigServerInputPanel.WS_ITEM);
        }

        if (panel.getConfigOption(ConfigServerInputPanel.TXT)) {
            aItemList.add(ConfigServerInputPanel.TXT_ITEM);
        }

        int itemCount = aItemList.size();

        this.items = new String[itemCount];
        this.selected = new boolean[itemCount];
        // Start off with everything selected
        for (int i = 0; i < itemCount; i++) {
            this.items[i] = aItemList.get(i).toString();
            this.selected[i] = true;
        }

        ttyDisplay.printLine(ASEResourceGetter.getString("configure_new_servers_question"));

        int index = 0;

        TTYPrompt prompt = new TTYPrompt(resolveString("$L(com.installshield.wizardx.i18n.WizardXResources, ChoiceComponent.caption)"));

        // Input 0 is both the default and the minimum, and it ends the loop. The legal range is
        // 0..itemCount; for example, with 7 items the user may type 0 through 7.
        prompt.setDefaultValue(index);
        prompt.setMinLegalValue(index);
        prompt.setMaxLegalValue(itemCount);
        prompt.setIndent(6);

        while (true) {
            printTable(ttyDisplay);
            // prompt user for reply
            index = ttyDisplay.promptInt(prompt);

            if (index == 0) {
                break;
            } else {
                // Any value from 1 to itemCount toggles the entry at index - 1.
                changeSelection(index);
            }
        }

        // Store the user's selections in the panel
        for (int i = 0; i < itemCount; i++) {
            if (this.items[i].equals(ConfigServerInputPanel.ASE_ITEM)) {
                panel.setConfigureAse(this.selected[i]);
            } else if (this.items[i].equals(ConfigServerInputPanel.BSRV_ITEM)) {
                panel.setConfigureBackup(this.selected[i]);
            } else if (this.items[i].equals(ConfigServerInputPanel.MSRV_ITEM)) {
                panel.setConfigureMonitor(this.selected[i]);
            } else if (this.items[i].equals(ConfigServerInputPanel.XP_ITEM)) {
                panel.setConfigureXp(this.selected[i]);
            } else if (this.items[i].equals(ConfigServerInputPanel.JS_ITEM)) {
                panel.setConfigureJobScheduler(this.selected[i]);
            } else if (this.items[i].equals(ConfigServerInputPanel.WS_ITEM)) {
                panel.setConfigureWebServices(this.selected[i]);
            } else if (this.items[i].equals(ConfigServerInputPanel.TXT_ITEM)) {
                panel.setConfigureTextServer(this.selected[i]);
            }
            // On Windows this runs after each item's setter, so XP always ends equal to
            // configureAse. Deselecting ASE therefore also turns XP off.
            if (this._isWindows) {
                if (panel.getConfigureAse()) {
                    panel.setConfigureXp(true);
                } else {
                    panel.setConfigureXp(false);
                }
            }
        }
    }

    private void printTable(TTYDisplay ttyDisplay) {
        String[] selectionList = null;
        ttyDisplay.printLine("");
        for (int i = 0; i < this.items.length; i++) {
            String line;
            if (this.selected[i]) {
                // The number shown is i + 1, matching the 1-based input that changeSelection
                // expects.
                line = "[X]  " + String.valueOf(i + 1) + "  -  " + this.items[i];
            } else {
                line = "[ ]  " + String.valueOf(i + 1) + "  -  " + this.items[i];
            }
            ttyDisplay.printIndentedLine(line);
        }
        ttyDisplay.printLine("");
    }

    private void changeSelection(int index) {
        if (index == 0) {
            return;
        }
        this.selected[index - 1] = !this.selected[index - 1];

        // Deselecting ASE clears every secondary entry. Selecting a secondary entry sets
        // selected[0] when it holds ASE, which it does whenever option 0 is offered because ASE
        // is added first.
        if (this.items[index - 1].equals(ConfigServerInputPanel.ASE_ITEM) && !this.selected[index - 1]) {
            // If the user has unselected the ASE_ITEM they shouldn't add any other servers
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i].equals(ConfigServerInputPanel.BSRV_ITEM) || this.items[i].equals(ConfigServerInputPanel.MSRV_ITEM) || this.items[i].equals(ConfigServerInputPanel.XP_ITEM) || this.items[i].equals(ConfigServerInputPanel.JS_ITEM) || this.items[i].equals(ConfigServerInputPanel.WS_ITEM) || this.items[i].equals(ConfigServerInputPanel.TXT_ITEM)) {
                    this.selected[i] = false;
                }
            }
        }

        if ((this.items[index - 1].equals(ConfigServerInputPanel.BSRV_ITEM) || this.items[index - 1].equals(ConfigServerInputPanel.MSRV_ITEM) || this.items[index - 1].equals(ConfigServerInputPanel.XP_ITEM) || this.items[index - 1].equals(ConfigServerInputPanel.JS_ITEM) || this.items[index - 1].equals(ConfigServerInputPanel.WS_ITEM) || this.items[index - 1].equals(ConfigServerInputPanel.TXT_ITEM)) && this.selected[index - 1] && this.items[0].equals(ConfigServerInputPanel.ASE_ITEM)) {
            // A secondary server was selected - we need to select the ASE_ITEM as well
            this.selected[0] = true;
        }
    }

    private ConfigServerInputPanel getConfigServerInputPanel() {
        return (ConfigServerInputPanel) getPanel();
    }

    private String[] items = null;

    private boolean[] selected = null;

    /**
     * This is read once per instance. Any os.name starting with "win", in any letter case, counts
     * as Windows.
     */
    private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");

}
