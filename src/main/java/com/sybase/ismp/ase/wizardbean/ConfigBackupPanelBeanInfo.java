/*
 * Supplies JavaBeans metadata for ConfigBackupPanel to builder tools. Descriptors are built lazily
 * on first request and kept in static fields, so every instance of this BeanInfo returns the same
 * arrays and bean descriptor. The panel class itself is loaded by name once and then cached.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for the
 * <code>com.sybase.ismp.ase.wizardbean.ConfigBackupPanel</code> class.
 */
public class ConfigBackupPanelBeanInfo extends SimpleBeanInfo {
    private static PropertyDescriptor[] _properties = null;
    private static EventSetDescriptor[] _eventSets = null;
    private static MethodDescriptor[] _methods = null;
    private static BeanDescriptor _bd = null;
    /**
     * A value of -1 means there is no default property and no default event.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    /**
     * Loaded on first use through classForName and reused by every later descriptor.
     */
    static Class configBackupPanelClass;

    /**
     * Declares six properties: serverName, portNumber, errorLog and hostName are hidden from
     * property editors, while sybaseAse and sybaseOcs stay visible. Each PropertyDescriptor needs
     * matching getter (or is) and setter methods on the panel. If any are missing, the
     * IntrospectionException is printed and turned into an unchecked Error.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            if (_properties == null) {
                _properties = new PropertyDescriptor[6];

                _properties[0] = new PropertyDescriptor("sybaseAse", configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);
                _properties[1] = new PropertyDescriptor("sybaseOcs", configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);

                _properties[2] = new PropertyDescriptor("serverName", configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);
                _properties[2].setHidden(true);

                _properties[3] = new PropertyDescriptor("portNumber", configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);
                _properties[3].setHidden(true);

                _properties[4] = new PropertyDescriptor("errorLog", configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);
                _properties[4].setHidden(true);

                _properties[5] = new PropertyDescriptor("hostName", configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);
                _properties[5].setHidden(true);

            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
            throw new java.lang.Error();
        }
        return _properties;
    }

    /**
     * SimpleBeanInfo returns null here by default, so a descriptor for the panel class is normally
     * created. The details text and the /ASE category are then attached to it as named attributes.
     */
    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            _bd = super.getBeanDescriptor();
            if (_bd == null) {
                _bd = new BeanDescriptor(configBackupPanelClass == null ? configBackupPanelClass = ConfigBackupPanelBeanInfo.classForName("com.sybase.ismp.ase.wizardbean.ConfigBackupPanel") : configBackupPanelClass);
            }
            _bd.setValue("details", "Prompt user for the Backup server configuration options");
            _bd.setValue("categories", "'/ASE'");
        }
        return _bd;
    }

    /**
     * Returning null for event sets and methods leaves those to the Introspector's own reflection.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return _eventSets;
    }

    public MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    public int getDefaultEventIndex() {
        return defaultEventIndex;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
     * inside the descriptor expressions without a try block for ClassNotFoundException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
