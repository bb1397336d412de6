/*
 * Supplies the shared behaviour of installer panels that configure a new server: it derives a
 * default server name from the local host name, picks and reserves a free port, builds the error
 * log path and tracks disk space. On entry, queryEnter runs initProperties, entered adds the
 * server kind to the wizard title, and exited puts the title back. The three-argument queryExit
 * checks the name and moves the port reservation to the chosen port. The subclass type, tested
 * with instanceof, picks the title suffix, the name suffix and the port label, while disk space is
 * tracked in one static table shared by all instances.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.sybase.ismp.ase.OSInfo;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigPanel extends WizardPanel
{

    public ConfigPanel()
    {
    }

    public boolean queryEnter(WizardBeanEvent event)
    {
        // Runs before each entry, so the default name, port and log path are recomputed every time
        // the panel is reached, replacing values set earlier.
        initProperties();
        return true;
    }

    public boolean entered(WizardBeanEvent event)
    {
        if(super.entered(event))
        {
            // The base title is captured only on the first entry, and the suffix is always added
            // to that saved text, so entering again does not stack a second " - kind" onto the
            // title.
            if(origTitle.length() == 0)
                origTitle = getWizard().getTitle();
            String s = origTitle;
            if(this instanceof ConfigASEPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_ase_title")).toString();
            else
            if(this instanceof ConfigBackupPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_backup_title")).toString();
            else
            if(this instanceof ConfigMonitorPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_monitor_title")).toString();
            else
            if(this instanceof ConfigXPPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_xp_title")).toString();
            else
            if(this instanceof ConfigJSPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_js_title")).toString();
            else
            if(this instanceof ConfigTextPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_text_title")).toString();
            else
            if(this instanceof ConfigWSPanel)
                s = (new StringBuffer()).append(origTitle).append(" - ").append(ASEResourceGetter.getString("configure_new_ws_title")).toString();
            getWizard().setTitle(s);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Takes resource keys, not display text, for the name label and the port label. Every check
     * runs even after one fails, so the user may see more than one message before false is
     * returned.
     */
    public boolean queryExit(WizardBeanEvent event, String serverNameLabel, String portNumberLabel)
    {
        boolean valid = true;
        String options[] = {
            resolveString("$L(com.installshield.wizard.i18n.WizardResources, ok)")
        };
        Object args[] = new Object[2];
        String serverName = getServerName();
        args[0] = ASEResourceGetter.getString(serverNameLabel);
        args[1] = serverName;
        // A name is rejected here for its form and below for a clash with a name already in use;
        // both outcomes set valid to false.
        if(!isValidServerName(serverName))
        {
            getWizard().getUI().displayUserMessage((String)args[0], ASEResourceGetter.getAltFormatted("invalid_server_name", args), 4);
            valid = false;
        }
        if(serverPort.isServerNameUsed(serverName))
        {
            getWizard().getUI().displayUserMessage((String)args[0], ASEResourceGetter.getAltFormatted("server_name_is_used", args), 4);
            valid = false;
        }
        try
        {
            // Drops this panel's old reservation under the port label before reserving the new
            // value, so changing the port does not leave the old one held. A non-numeric port
            // makes parseInt throw NumberFormatException, and any exception in this block is shown
            // with its message.
            serverPort = ServerPort.getInstanceServerPort(_releaseDir, _ocsDir);
            serverPort.unReservePort(ASEResourceGetter.getString(portNumberLabel));
            int port = Integer.parseInt(getPortNumber());
            serverPort.isPortUsed(port);
            serverPort.reservePort(ASEResourceGetter.getString(portNumberLabel), getPortNumber());
        }
        catch(Exception exception)
        {
            getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("port_number"), exception.getMessage(), 4);
            valid = false;
        }
        return valid;
    }

    public void exited(WizardBeanEvent event)
    {
        super.exited(event);
        getWizard().setTitle(origTitle);
    }

    /**
     * Hands the listed packages and classes to the builder support. A failure is printed and
     * logged but not rethrown, so the build goes on.
     */
    public void build(WizardBuilderSupport wizardbuildersupport)
    {
        try
        {
            wizardbuildersupport.putPackage("com.sybase.ismp.ase.wizardbean.ui");
            wizardbuildersupport.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");
            wizardbuildersupport.putPackage("com.sybase.ismp.ase.lang");
            wizardbuildersupport.putClass("com.sybase.ismp.ase.TypedKeyInfo");
            wizardbuildersupport.putClass("com.sybase.ismp.ase.wizardbean.ChoiceComponentListenerAdapter");
            wizardbuildersupport.putPackage("com.sybase.ismp.ase.wizardbean");
            wizardbuildersupport.putPackage("com.installshield.wizard.i18n");
            wizardbuildersupport.putPackage("com.installshield.wizardx.ui");
            wizardbuildersupport.putPackage("com.installshield.beans.editors");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            wizardbuildersupport.logEvent(this, "err", exception.getMessage());
        }
    }

    protected void initProperties()
    {
        _releaseDir = resolveString("$P(installLocation)");
        serverPort = ServerPort.getInstanceServerPort(_releaseDir, _ocsDir);
        String hostName = getHostName();
        StringBuffer stringbuffer = new StringBuffer();
        // Default server name: letters and digits of the host name
        int i = 0;
        do
        {
            // Copies at most 27 characters, because the loop stops once the buffer already holds
            // more than 26. For example, the host "db-srv01" yields "DBSRV01" after upper-casing.
            if(i >= hostName.length() || stringbuffer.length() > 26)
                break;
            if(hostName.charAt(i) != '-' && Character.isLetterOrDigit(hostName.charAt(i)))
                stringbuffer.append(hostName.charAt(i));
            i++;
        } while(true);
        _serverName = stringbuffer.toString().toUpperCase();
        // The name is passed through getUnusedServerName so that the default does not collide with
        // one already known to the ServerPort instance.
        _serverName = serverPort.getUnusedServerName(_serverName);
        try
        {
            fs = (FileService)getService("fileService");
        }
        catch(ServiceException serviceexception)
        {
            logEvent(this, "err", serviceexception);
        }
        if(!(this instanceof ConfigASEPanel))
        {
            ConfigASEPanel asePanel = (ConfigASEPanel)getConfigASEPanel(getWizardTree().getRoot());
            ConfigCustomServerInputPanel customPanel = (ConfigCustomServerInputPanel)getConfigCustomServerInputPanel(getWizardTree().getRoot());
            String baseName = _serverName;
            // When the custom-input panel says the main server is being configured, companion
            // servers are named after that panel's server name; otherwise they use this panel's
            // host-derived name. For example, "SYBASE" gives "SYBASE_BS" for the backup panel.
            if(asePanel != null && customPanel != null && customPanel.getCustomConfigureAse())
                baseName = asePanel.getServerName();
            if(this instanceof ConfigBackupPanel)
            {
                String name = (new StringBuffer()).append(baseName).append("_BS").toString();
                setServerName(serverPort.getUnusedServerName(name));
            } else
            if(this instanceof ConfigMonitorPanel)
            {
                String name = (new StringBuffer()).append(baseName).append("_MS").toString();
                setServerName(serverPort.getUnusedServerName(name));
            } else
            if(this instanceof ConfigXPPanel)
            {
                String name = (new StringBuffer()).append(baseName).append("_XP").toString();
                setServerName(serverPort.getUnusedServerName(name));
            } else
            if(this instanceof ConfigTextPanel)
            {
                String name = (new StringBuffer()).append(baseName).append("_TEXT").toString();
                setServerName(serverPort.getUnusedServerName(name));
            }
        }
        // Built after any rename above, so a backup panel's log becomes, for example, the release
        // directory, then ASE-12_5, then install, then SYBASE_BS.log.
        _errorLog = (new StringBuffer()).append(_releaseDir).append(File.separator).append(_aseDir).append(File.separator).append("install").append(File.separator).append(_serverName).append(".log").toString();
        String serverKind = "";
        // The same subclass test as in entered, here choosing the resource key of the port label
        // under which this panel's port is reserved.
        if(this instanceof ConfigASEPanel)
            serverKind = "ase";
        else
        if(this instanceof ConfigBackupPanel)
            serverKind = "bs";
        else
        if(this instanceof ConfigMonitorPanel)
            serverKind = "ms";
        else
        if(this instanceof ConfigXPPanel)
            serverKind = "xp";
        else
        if(this instanceof ConfigJSPanel)
            serverKind = "js";
        else
        if(this instanceof ConfigTextPanel)
            serverKind = "txt";
        else
        if(this instanceof ConfigWSPanel)
            serverKind = "ws";
        // Throws NumberFormatException, which is not caught, if the port value is not numeric. The
        // search starts from the current value, 5000 by default, past the other panels' ports.
        int startPort = Integer.parseInt(_portNumber);
        serverPort.unReservePort(ASEResourceGetter.getString(serverKind));
        _portNumber = String.valueOf(serverPort.getNextOpenPort(startPort));
        serverPort.reservePort(ASEResourceGetter.getString(serverKind), _portNumber);
    }

    /**
     * Depth-first search from parent. A bean with children is replaced by the result of searching
     * below it, so only leaf beans are tested. A null result from a branch fails the instanceof
     * test and the search goes on, returning null if nothing matches.
     */
    protected WizardBean getConfigCustomServerInputPanel(WizardBean parent)
    {
        WizardTree wizardtree = getWizardTree();
        Enumeration enumeration = wizardtree.children(parent);
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            WizardBean bean = (WizardBean)enumeration.nextElement();
            if(wizardtree.getChildCount(bean) > 0)
                bean = getConfigCustomServerInputPanel(bean);
            if(bean instanceof ConfigCustomServerInputPanel)
                return bean;
        } while(true);
        return null;
    }

    /**
     * Same depth-first walk as getConfigCustomServerInputPanel, looking for the main server panel
     * instead.
     */
    protected WizardBean getConfigASEPanel(WizardBean parent)
    {
        WizardTree wizardtree = getWizardTree();
        Enumeration enumeration = wizardtree.children(parent);
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            WizardBean bean = (WizardBean)enumeration.nextElement();
            if(wizardtree.getChildCount(bean) > 0)
                bean = getConfigASEPanel(bean);
            if(bean instanceof ConfigASEPanel)
                return bean;
        } while(true);
        return null;
    }

    /**
     * Accepts 1 to 30 characters. The first must be a letter or underscore and the rest letters,
     * digits or underscores, so "SYB_1" passes and "1SYB" or "SYB-1" fail. Character.isLetter also
     * accepts non-ASCII letters.
     */
    protected boolean isValidServerName(String s)
    {
        if(s.length() == 0 || s.length() > 30)
            return false;
        char first = s.charAt(0);
        if(!Character.isLetter(first) && first != '_')
            return false;
        for(int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if(!Character.isLetterOrDigit(ch) && ch != '_')
                return false;
        }

        return true;
    }

    /**
     * Finds which of the file service's partitions holds path. A service failure is logged and the
     * initial value is returned instead.
     */
    private String getPartition(String path)
    {
        String partition = "";
        try
        {
            partition = fs.getPartitionName(path, fs.getPartitionNames());
        }
        catch(ServiceException serviceexception)
        {
            logEvent(this, "err", serviceexception);
        }
        return partition;
    }

    // Free space in megabytes
    public long getFreeSpace(String s)
    {
        // On IRIX and Linux the check is skipped and 0x7fffffff, the largest int value, is
        // reported as free space. Raw devices get the same value.
        if(isSGI || isLinux)
            return 0x7fffffffL;
        long l = 0L;
        try
        {
            if(isRawFile(s))
            {
                l = 0x7fffffffL;
            } else
            {
                logEvent(this, "dbg", (new StringBuffer()).append("getPartition(").append(s).append(") = ").append(getPartition(s)).toString());
                l = fs.getPartitionFreeSpace(getPartition(s));
                // Dividing by 1,048,576 turns bytes into megabytes, so 2,147,483,648 becomes 2048.
                l /= 0x100000L;
                logEvent(this, "dbg", (new StringBuffer()).append("getPartitionFreeSpace(").append(getPartition(s)).append(") = ").append(String.valueOf(l)).toString());
            }
        }
        catch(ServiceException serviceexception)
        {
            logEvent(this, "err", serviceexception);
        }
        return l;
    }

    /**
     * The table holds space still available, not space used. With 1000 free, reserving 300 stores
     * 700 and returns 300. A later request for 800 returns 700 and leaves the table unchanged, so
     * a caller can compare the return value with size to detect a shortfall.
     */
    public long reserveSpace(String path, long size)
    {
        if(isSGI || isLinux)
            return size;
        // Raw devices are keyed by their own path and other files by their partition, so files on
        // one partition draw on one shared figure.
        String key = path;
        long available = 0L;
        if(!isRawFile(path))
            key = getPartition(path);
        Long reserved = null;
        reserved = (Long)reservedSpaceInPartition.get(key);
        if(reserved != null)
            available = reserved.longValue();
        else
            available = getFreeSpace(path);
        if(available >= size)
        {
            reserved = new Long(available - size);
            reservedSpaceInPartition.put(key, reserved);
            return size;
        } else
        {
            return available;
        }
    }

    /**
     * Adds size back to the stored figure. A key with no entry is ignored, and an entry whose
     * result is zero or less is removed, so the next lookup asks the file service again.
     */
    public void unReserveSpace(String path, long size)
    {
        if(isSGI || isLinux)
            return;
        String key = path;
        if(!isRawFile(path))
            key = getPartition(path);
        Long reserved = (Long)reservedSpaceInPartition.get(key);
        if(reserved != null)
        {
            long available = reserved.longValue() + size;
            if(available <= 0L)
                reservedSpaceInPartition.remove(key);
            else
                reservedSpaceInPartition.put(key, new Long(available));
        }
    }

    /**
     * Returns the stored remaining figure if any reservation exists for the key, otherwise the
     * live free space from getFreeSpace.
     */
    public long getAvailableSpace(String path)
    {
        if(isSGI || isLinux)
            return 0x7fffffffL;
        String key = path;
        if(!isRawFile(path))
            key = getPartition(path);
        Long reserved = (Long)reservedSpaceInPartition.get(key);
        if(reserved != null)
            return reserved.longValue();
        else
            return getFreeSpace(path);
    }

    public boolean isRawFile(String s)
    {
        if(isSGI || isLinux)
            return false;
        try
        {
            // A path that exists but is neither a directory nor a regular file, such as a device
            // node, is treated as a raw device.
            return fs.fileExists(s) && !fs.isDirectory(s) && !fs.isFile(s);
        }
        catch(ServiceException serviceexception)
        {
            logEvent(this, "err", serviceexception);
        }
        return false;
    }

    public void setSybaseAse(String s)
    {
        _aseDir = s;
    }

    public String getSybaseAse()
    {
        return _aseDir;
    }

    public void setSybaseOcs(String s)
    {
        _ocsDir = s;
    }

    public String getSybaseOcs()
    {
        return _ocsDir;
    }

    /**
     * Notifies the change under all five server-name property keys, whatever the panel kind, so
     * any bound display refreshes.
     */
    public void setServerName(String s)
    {
        _serverName = s;
        propertyChanged(ASEResourceGetter.getString("ase_server_name"));
        propertyChanged(ASEResourceGetter.getString("bs_server_name"));
        propertyChanged(ASEResourceGetter.getString("ms_server_name"));
        propertyChanged(ASEResourceGetter.getString("xp_server_name"));
        propertyChanged(ASEResourceGetter.getString("text_server_name"));
    }

    public String getServerName()
    {
        return _serverName;
    }

    public void setPortNumber(String s)
    {
        _portNumber = s;
        propertyChanged(ASEResourceGetter.getString("port_number"));
    }

    public String getPortNumber()
    {
        return _portNumber;
    }

    public void setErrorLog(String s)
    {
        _errorLog = s;
        propertyChanged(ASEResourceGetter.getString("error_log"));
    }

    public String getErrorLog()
    {
        return _errorLog;
    }

    public void setHostName(String s)
    {
        _hostName = s;
        propertyChanged(ASEResourceGetter.getString("host_name"));
    }

    /**
     * Replaces _hostName on every call, so a value given to setHostName lasts only until the next
     * read. Only the text before the first dot is kept, and any lookup failure falls back to
     * "localhost".
     */
    public String getHostName()
    {
        try
        {
            _hostName = InetAddress.getLocalHost().getHostName();
            if(_hostName.indexOf('.') != -1)
                _hostName = _hostName.substring(0, _hostName.indexOf('.'));
        }
        catch(Exception exception)
        {
            _hostName = "localhost";
        }
        return _hostName;
    }

    /**
     * Static, so reservations made by one panel reduce the space seen by every other panel in the
     * same run.
     */
    private static Hashtable reservedSpaceInPartition = new Hashtable();
    protected String _releaseDir;
    protected String _aseDir;
    protected String _ocsDir;
    protected String _hostName;
    protected String _serverName;
    protected String _portNumber;
    protected String _errorLog;
    protected String origTitle;
    protected FileService fs;
    /**
     * Set once per instance in the initializer below; when either is true, all space methods skip
     * their checks.
     */
    private boolean isSGI;
    private boolean isLinux;
    /**
     * Stays null until initProperties or queryExit fetches it from
     * ServerPort.getInstanceServerPort.
     */
    private ServerPort serverPort;

    {
        _releaseDir = "/opt/sybase";
        _aseDir = "ASE-12_5";
        _ocsDir = "OCS-12_5";
        _hostName = "localhost";
        _serverName = "SYBASE";
        _portNumber = "5000";
        // Uses the defaults just assigned, so before initProperties runs the log path ends in
        // SYBASE.log under /opt/sybase and ASE-12_5.
        _errorLog = (new StringBuffer()).append(_releaseDir).append(File.separator).append(_aseDir).append(File.separator).append("install").append(File.separator).append(_serverName).append(".log").toString();
        origTitle = "";
        fs = null;
        isSGI = OSUtil.isOperatingSystemOk(OSInfo.IRIX);
        isLinux = OSUtil.isOperatingSystemOk(OSInfo.LINUX);
        serverPort = null;
    }
}
