package com.installshield.essetup.event.dialog.common;

import com.ibm.es.install.EsConstants;
import com.ibm.es.install.EsValidations;
import com.ibm.es.install.action.wizard.CreateDefaults;
import com.ibm.es.install.util.Utils;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * This is the base class to promt the user for a CD
 */
abstract public class PromptCD extends PanelBase {
  /**
   * jar that needs to exist on the CD
   */
  String jar = "";
  /**
   * executable that we might run from.
   * This param and the jar file must exist on the CD
   */
  String executable = "";
  /**
   * Message Key in the language properties file
   */
  String msgKey = "";
  /**
   * Call the validation code to make sure the specified CD contains the files it should
   */
  protected String validateInput(ISDialogQueryContext query) throws ServiceException {
    // Starts as "ok" so the later checks can tell whether an earlier step already failed.
    String ret = "ok";
    // The CD path is read from the "cdPath" control, keyed by the subclass's CD variable.
    String cd = getControlFile(query, "cdPath", getCDKey());
    query.logEvent(this, "dbg", "Validate CD " + cd + ";" + jar + ";" + executable);
    // The message key is formed from the prefix; "CE_" gives "CE_IMAGE_INCORRECT_MSG".
    String incorrectMsg = msgKey + "IMAGE_INCORRECT_MSG";
    ret = EsValidations.validateCdImage(cd, jar, executable, incorrectMsg);
    setFocus(query, "cdPath");
    // The executable is checked only if the image check passed and the file exists under the CD
    // path. If the file is absent, the image result stands.
    if (executable != null) {
      File file = new File(cd, executable);
      if (ret.equalsIgnoreCase("ok") && file.isFile()) {
        ret = EsValidations.validateIsExecutable(file.getPath());
        setFocus(query, "cdPath");
      }
    }
    // The product hook runs only after every earlier check returned "ok". A rejection reports the
    // same incorrect-image message.
    if ("ok".equalsIgnoreCase(ret)) {
      if (!validateCDProduct(query))
        ret = incorrectMsg;
    }
    return ret;
  }

  /**
   * Hook for product specific checks of the CD; accepts every CD by default
   */
  protected boolean validateCDProduct(ISDialogQueryContext query) {
    return true;
  }
    /**
     * A Wrapped validateCD for an easier call
     * 
     * @param jar jar that needs to exist on the CD
     * @param executable executable that we might run from.
     * This param and the jar file must exist on the CD
     * @param msgKey Message Key in the language properties file
     */
  protected void validateCD(ISDialogQueryContext query, String jar, String executable, String msgKey) {
    // validateInput reads these fields, so they are set before validating.
    this.jar = jar;
    this.executable = executable;
    this.msgKey = msgKey;
    validate(query);
  }
  
  /**
   * Call the validateCD with CE parameters
   */
  protected void validateCeCD(ISDialogQueryContext query) {
    jar = "setup.jar";
    executable = query.resolveString("$W(defaults.ceInstallPgm)");
    msgKey = "CE_";
    validate(query);
    // The second executable is tried only when the first fails. The jar and message prefix are
    // kept.
    if (query.getReturnValue() == false) {
      // Try second setup executable
      validateCeCD2(query) ;
    }
  }
  
  /**
   * Call the validateCD with the second CE setup executable
   */
 private void validateCeCD2(ISDialogQueryContext query) {
   // After this, executable stays set to the second program whether or not it validates.
   executable = query.resolveString("$W(defaults.ceInstallPgm2)");
   validate(query);
    // On success defaults.ceInstallPgm is replaced, so later $W(defaults.ceInstallPgm) references
    // resolve to the program that was found.
    if (query.getReturnValue()) {
      CreateDefaults defaults = (CreateDefaults) query.getWizardUI().getWizard().getWizardTree().findWizardBean("defaults");
      String oldEx = defaults.getCeInstallPgm();
      query.logEvent(this, "dbg", "Old defaults.ceInstallPgm was "+oldEx);
      defaults.setCeInstallPgm(executable);
      query.logEvent(this, "dbg", "Change defaults.ceInstallPgm to "+query.resolveString("$W(defaults.ceInstallPgm)"));
    }
  }

	protected void init(ISDialogContext context) {
    try {
      // In GUI mode the autorun instructions are shown only on Windows.
      if( isGUI(context) ) {
      	setVisibility(context, "autorunInstructions", Utils.isWindows());
      }else {
        /*Enter CD in Console mode*/
        ConsoleWizardUI cui = (ConsoleWizardUI) context.getWizardUI();
        TTYDisplay tty = cui.getTTY();
        String diskMsg = LocalizedStringResolver.resolve(EsConstants.MSG_BUNDLE, getDiskKey());
        String msgPrompt = LocalizedStringResolver.resolve(EsConstants.MSG_BUNDLE, "Caption.Media");
        tty.printLine(diskMsg);
        tty.printLine();
        String val = tty.prompt(msgPrompt, context.resolveString("$V(" + getCDKey() + ")"));
        tty.printLine();
        if(Utils.isWindows()){
        	tty.printLine(LocalizedStringResolver.resolve(EsConstants.MSG_BUNDLE,"DISABLE.AUTORUN"));
          tty.printLine();
        }          
        context.getServices().getISDatabase().setVariableValue(getCDKey(), val);
      }
    }catch (Exception e) {
      // Errors are logged and not rethrown, so the panel still opens.
      context.logEvent(this, "err", e);
    }
  }

  /**
   * The variable that holds the CD path, and the message key naming the disk to insert.
   */
  abstract protected String getCDKey() ;
  abstract protected String getDiskKey() ;
  
  protected void generateOptions(ISOptionsContext context) {
    // One option for the CD path variable, whose prompt embeds the localized disk name.
    generateOptionsRaw(context, new String[] { getCDKey() }, "$L("+EsConstants.MSG_BUNDLE+", Media.request, $L("+EsConstants.MSG_BUNDLE+", "+getDiskKey()+"))", "");
   }

}
