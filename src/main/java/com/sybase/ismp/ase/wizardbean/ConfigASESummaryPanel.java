/*
 * Builds the summary page of the server configuration wizard. On entry it walks the whole wizard
 * tree and caches the input-selection panel, the custom-configuration panel and one panel per
 * server component. It then resets to defaults every component that was chosen for configuration
 * but not for custom configuration. getAttributes later reads those cached panels to produce
 * label/value rows for one component. The wizard title gets a summary suffix while the panel is
 * shown and is put back on exit.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.WizardUI;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.Enumeration;

public class ConfigASESummaryPanel extends WizardPanel {
    public ConfigASESummaryPanel() {
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_ase_summary_description)");
    }

    /**
     * Rediscovers the beans and reapplies defaults each time the panel is about to be entered, so
     * the summary reflects the latest choices on the input panels. The busy indicator is only
     * toggled when the event carries a user interface, and entry is never refused.
     */
    public boolean queryEnter(WizardBeanEvent wbe) {
        WizardUI wizardUI = wbe.getUserInterface();
        if (wizardUI != null) {
            wizardUI.setBusy();
        }
        findWizardBeans(getWizardTree().getRoot());
        initBeans();
        if (wizardUI != null) {
            wizardUI.clearBusy();
        }
        return true;
    }

    /**
     * Runs the same discovery and default initialization as queryEnter after the base execute, so
     * the cached panels and defaults are also set up when the bean is executed rather than
     * entered.
     */
    public void execute(WizardBeanEvent wbe) {
        super.execute(wbe);
        queryEnter(wbe);
    }

    /**
     * The title seen on first entry is kept in origTitle and captured only while origTitle is
     * still empty, so re-entering does not stack suffixes: a title of Setup becomes Setup -
     * <summary title> on every entry, never Setup - <summary title> - <summary title>. If the base
     * entered returns false the title is left unchanged.
     */
    public boolean entered(WizardBeanEvent wbe) {
        if (super.entered(wbe)) {
            if (origTitle.length() == 0) {
                origTitle = getWizard().getTitle();
            }
            getWizard().setTitle(origTitle + " - " + ASEResourceGetter.getString("configure_new_ase_summary_title"));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the title saved by entered.
     */
    public void exited(WizardBeanEvent wbe) {
        super.exited(wbe);
        getWizard().setTitle(origTitle);
    }

    /**
     * Registers with the builder support the packages and classes the panel needs at runtime. Any
     * exception is printed and logged as an err event, and the build carries on instead of
     * failing.
     */
    public void build(WizardBuilderSupport support) {
        try {
            support.putPackage("com.sybase.ismp.ase.wizardbean.ui");
            support.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");

            support.putPackage("com.sybase.ismp.ase.lang");
            support.putClass("com.sybase.ismp.ase.TypedKeyInfo");

            support.putPackage("com.sybase.ismp.ase.wizardbean");

            support.putPackage("com.installshield.wizard.i18n");

            support.putPackage("com.installshield.wizardx.ui");
            support.putPackage("com.installshield.beans.editors");
        } catch (Exception exc) {
            exc.printStackTrace();
            support.logEvent(this, "err", exc.getMessage());
        }
    }

    /**
     * Returns the label/value rows for one component. property is compared with the localized
     * names held in the constants below (ASE, BS and the rest), not with fixed keys. Null is
     * returned when the input panel was not found, when the named component is not selected there,
     * when its own panel was not found, or when property matches none of the names. Each row's
     * label comes from the resource bundle and its value from the cached panel.
     */
    public String[][] getAttributes(String property) {
        if (_configInputPanel == null) {
            logEvent(this, "dbg", "ConfigServerInputPanel bean is null.");
            return null;
        }

        if (property.equals(ASE) && _configInputPanel.getConfigureAse()) {
            if (_asePanel == null) {
                logEvent(this, "dbg", "ConfigASEPanel bean is null.");
                return null;
            }
            // Thirteen rows for the main server: name, port, page size and error log, then device
            // path, device size and database size for the master, system procedure and system
            // devices.
            return new String[][]{
                    {ASEResourceGetter.getString("ase_server_name"),            _asePanel.getServerName()},
                    {ASEResourceGetter.getString("port_number"),                _asePanel.getPortNumber()},
                    {ASEResourceGetter.getString("ase_page_size"),              _asePanel.getPageSize()},
                    {ASEResourceGetter.getString("error_log"),                  _asePanel.getErrorLog()},
                    {ASEResourceGetter.getString("ase_master_dev"),             _asePanel.getMasterDevice()},
                    {ASEResourceGetter.getString("ase_master_dev_size"),        _asePanel.getMasterDeviceSize()},
                    {ASEResourceGetter.getString("ase_master_db_size"),         _asePanel.getMasterDatabaseSize()},
                    {ASEResourceGetter.getString("ase_sysproc_dev"),            _asePanel.getSystemProcedureDevice()},
                    {ASEResourceGetter.getString("ase_sysproc_dev_size"),       _asePanel.getSystemProcedureDeviceSize()},
                    {ASEResourceGetter.getString("ase_sysproc_db_size"),        _asePanel.getSystemProcedureDatabaseSize()},
                    {ASEResourceGetter.getString("ase_system_dev"),             _asePanel.getSystemDevice()},
                    {ASEResourceGetter.getString("ase_system_dev_size"),        _asePanel.getSystemDeviceSize()},
                    {ASEResourceGetter.getString("ase_system_db_size"),         _asePanel.getSystemDatabaseSize()},
                    };
        } else if (property.equals(BS) && _configInputPanel.getConfigureBackup()) {
            if (_bsPanel == null) {
                logEvent(this, "dbg", "ConfigBackupPanel bean is null.");
                return null;
            }
            return new String[][]{
                    {ASEResourceGetter.getString("bs_server_name"), _bsPanel.getServerName()},
                    {ASEResourceGetter.getString("port_number"),    _bsPanel.getPortNumber()},
                    {ASEResourceGetter.getString("error_log"),      _bsPanel.getErrorLog()},
            };
        } else if (property.equals(MS) && _configInputPanel.getConfigureMonitor()) {
            if (_msPanel == null) {
                logEvent(this, "dbg", "ConfigMonitorPanel bean is null.");
                return null;
            }
            return new String[][]{
                    {ASEResourceGetter.getString("ms_server_name"), _msPanel.getServerName()},
                    {ASEResourceGetter.getString("port_number"),    _msPanel.getPortNumber()},
                    {ASEResourceGetter.getString("error_log"),      _msPanel.getErrorLog()},
            };
        } else if (property.equals(XP) && _configInputPanel.getConfigureXp()) {
            if (_xpPanel == null) {
                logEvent(this, "dbg", "ConfigXPPanel bean is null.");
                return null;
            }
            return new String[][]{
                    {ASEResourceGetter.getString("xp_server_name"), _xpPanel.getServerName()},
                    {ASEResourceGetter.getString("port_number"),    _xpPanel.getPortNumber()},
                    {ASEResourceGetter.getString("error_log"),      _xpPanel.getErrorLog()},
            };
        } else if (property.equals(JS) && _configInputPanel.getConfigureJobScheduler()) {
            if (_jsPanel == null) {
                logEvent(this, "dbg", "ConfigJSPanel bean is null.");
                return null;
            }
            return new String[][]{
                    {ASEResourceGetter.getString("js_agent_name"),          _jsPanel.getAgentName()},
                    {ASEResourceGetter.getString("port_number"),            _jsPanel.getPortNumber()},
                    {ASEResourceGetter.getString("js_sybmgmtdb_dev"),       _jsPanel.getManagementDevice()},
                    {ASEResourceGetter.getString("js_sybmgmtdb_dev_size"),  _jsPanel.getManagementDeviceSize()},
                    {ASEResourceGetter.getString("js_sybmgmtdb_db_size"),   _jsPanel.getManagementDatabaseSize()},
            };
        } else if (property.equals(WS) && _configInputPanel.getConfigureWebServices()) {
            if (_wsPanel == null) {
                logEvent(this, "dbg", "ConfigWSPanel bean is null.");
                return null;
            }
            // Both password rows show a fixed mask rather than any value from the panel.
            return new String[][]{
                    {ASEResourceGetter.getString("ws_producer_http_number"),          _wsPanel.getProducerHttpPortNumber()},
                    {ASEResourceGetter.getString("ws_producer_https_number"),         _wsPanel.getProducerHttpsPortNumber()},
                    {ASEResourceGetter.getString("ws_producer_hostname"),             _wsPanel.getProducerHostName()},
                    {ASEResourceGetter.getString("ws_cert_password"),                 "******"},
                    {ASEResourceGetter.getString("ws_keystore_password"),             "******"},
                    {ASEResourceGetter.getString("ws_producer_log_file"),             _wsPanel.getProducerLogFile()},
                    {ASEResourceGetter.getString("ws_consumer_port_number"),          _wsPanel.getConsumerPortNumber()},
                    {ASEResourceGetter.getString("ws_consumer_log_file"),             _wsPanel.getConsumerLogFile()},
            };
        } else if (property.equals(TXT) && _configInputPanel.getConfigureTextServer()&& !_isWindows) {
            // Reached only when not running on Windows; on Windows a selected text server falls
            // through to the final null.
            if (_eftsPanel == null) {
                logEvent(this, "dbg", "ConfigTextPanel bean is null.");
                return null;
            }
            return new String[][]{
                    {ASEResourceGetter.getString("text_server_name"),           _eftsPanel.getServerName()},
                    {ASEResourceGetter.getString("port_number"),                _eftsPanel.getPortNumber()},
                    {ASEResourceGetter.getString("error_log"),                  _eftsPanel.getErrorLog()},
                    {ASEResourceGetter.getString("text_collection_dir"),        _eftsPanel.getTextCollectionDirectory()},
                    {ASEResourceGetter.getString("text_default_db"),            _eftsPanel.getTextDefaultDatabase()},
                    {ASEResourceGetter.getString("text_min_session"),           _eftsPanel.getTextMinimumSession()},
                    {ASEResourceGetter.getString("text_max_session"),           _eftsPanel.getTextMaximumSession()},
            };
        } else {
            // Unknown names and components not selected on the input panel end here.
            return null;
        }
    }

    /**
     * Depth-first walk: each child that has children of its own is searched before its own type is
     * checked. Every match overwrites its field, so if a type occurs more than once, the last one
     * reached in tree order is cached. Fields are never cleared, so a panel found on an earlier
     * call stays cached even if a later walk does not find it.
     */
    private void findWizardBeans(WizardBean root) {
        WizardTree wizardTree = getWizardTree();
        for (Enumeration e = wizardTree.children(root); e.hasMoreElements();) {
            WizardBean bean = (WizardBean) e.nextElement();
            if (wizardTree.getChildCount(bean) > 0) {
                findWizardBeans(bean);
            }
            if (bean instanceof ConfigASEPanel) {
                _asePanel = (ConfigASEPanel) bean;
            } else if (bean instanceof ConfigBackupPanel) {
                _bsPanel = (ConfigBackupPanel) bean;
            } else if (bean instanceof ConfigMonitorPanel) {
                _msPanel = (ConfigMonitorPanel) bean;
            } else if (bean instanceof ConfigXPPanel) {
                _xpPanel = (ConfigXPPanel) bean;
            } else if (bean instanceof ConfigJSPanel) {
                _jsPanel = (ConfigJSPanel) bean;
            } else if (bean instanceof ConfigTextPanel) {
                _eftsPanel = (ConfigTextPanel) bean;
            } else if (bean instanceof ConfigWSPanel) {
                _wsPanel = (ConfigWSPanel) bean;
            } else if (bean instanceof ConfigServerInputPanel) {
                _configInputPanel = (ConfigServerInputPanel) bean;
            } else if (bean instanceof ConfigCustomServerInputPanel) {
                _configCustomInputPanel = (ConfigCustomServerInputPanel) bean;
            }

        }

    }

    /**
     * Resets a component panel to its defaults only when the component is selected on the input
     * panel and not marked for custom configuration, so custom-configured values survive re-entry.
     * If either input panel is missing, no panel is reset. Example: Backup selected and custom
     * Backup off, so _bsPanel.initProperties runs, which sets its port to 5001 before the base
     * initialization.
     */
    private void initBeans() {
        if (_configInputPanel != null && _configCustomInputPanel != null) {
            if ((_configInputPanel.getConfigureAse() && !_configCustomInputPanel.getCustomConfigureAse())
                    && _asePanel != null)
                _asePanel.initProperties();
            if ((_configInputPanel.getConfigureBackup() && !_configCustomInputPanel.getCustomConfigureBackup())
                    && _bsPanel != null)
                _bsPanel.initProperties();
            if ((_configInputPanel.getConfigureMonitor() && !_configCustomInputPanel.getCustomConfigureMonitor())
                    && _msPanel != null)
                _msPanel.initProperties();
            if ((_configInputPanel.getConfigureXp() && !_configCustomInputPanel.getCustomConfigureXp())
                    && _xpPanel != null)
                _xpPanel.initProperties();
            if ((_configInputPanel.getConfigureJobScheduler() && !_configCustomInputPanel.getCustomConfigureJobScheduler())
                    && _jsPanel != null)
                _jsPanel.initProperties();
            if ((_configInputPanel.getConfigureTextServer()  && !_configCustomInputPanel.getCustomConfigureTextServer())
                && _eftsPanel != null)
                _eftsPanel.initProperties();
            if ((_configInputPanel.getConfigureWebServices()  && !_configCustomInputPanel.getCustomConfigureWebServices())
                    && _wsPanel != null)
                _wsPanel.initProperties();
        }
    }

    /**
     * Evaluated once when the panel is created; it is used only to leave the text server out of
     * the summary on Windows.
     */
    private boolean _isWindows =  (System.getProperty("os.name")).toLowerCase().startsWith("win");
    /**
     * Panels cached by findWizardBeans; each stays null until a bean of that type is found in the
     * tree.
     */
    private ConfigASEPanel              _asePanel = null;
    private ConfigBackupPanel           _bsPanel  = null;
    private ConfigMonitorPanel          _msPanel  = null;
    private ConfigXPPanel               _xpPanel  = null;
    private ConfigJSPanel               _jsPanel  = null;
    private ConfigTextPanel            _eftsPanel = null;
    private ConfigWSPanel               _wsPanel = null;
    private ConfigServerInputPanel      _configInputPanel = null;
    private ConfigCustomServerInputPanel  _configCustomInputPanel = null;


    /**
     * Title captured on first entry; empty means nothing has been captured yet.
     */
    private String origTitle = "";
    /**
     * Resolved from the resource bundle when the class loads, so the property names accepted by
     * getAttributes are the localized strings, not these identifiers.
     */
    public static final String ASE = ASEResourceGetter.getString("ase");
    public static final String BS = ASEResourceGetter.getString("bs");
    public static final String MS = ASEResourceGetter.getString("ms");
    public static final String XP = ASEResourceGetter.getString("xp");
    public static final String JS = ASEResourceGetter.getString("js");
    public static final String WS = ASEResourceGetter.getString("ws");
    public static final String TXT = ASEResourceGetter.getString("txt");
}
