/*
 * Supplies JavaBeans introspection metadata for ConfigServerInputPanel, building each piece lazily
 * on first request and caching it in static fields shared by every instance. Eleven property
 * descriptors are created together on the first getPropertyDescriptors call. The first four stay
 * visible and the seven configure flags are marked hidden. The bean descriptor carries "details"
 * and "categories" attribute values. The panel's Class object is loaded once through loadClass and
 * reused by every descriptor.
 */
package com.sybase.ismp.ase.wizardbean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A customized BeanInfo for the ConfigServerInputPanel panel.
 */
public class ConfigServerInputPanelBeanInfo extends SimpleBeanInfo {

    // Property declarations

    private static PropertyDescriptor[] _properties = null;

    /**
     * Each constant is a slot in _properties, so the array size of 11 must equal the highest
     * constant plus one.
     */
    public static final int PROPERTY_aseProductBeanId = 0;

    public static final int PROPERTY_jobSchedulerProductBeanId = 1;

    public static final int PROPERTY_textServerProductBeanId = 2;

    public static final int PROPERTY_webServicesProductBeanId = 3;

    /**
     * Slots 4 through 10 are the configure flags, which getPropertyDescriptors marks hidden; slots
     * 0 through 3 stay visible.
     */
    public static final int PROPERTY_configureAse = 4;

    public static final int PROPERTY_configureBackup = 5;

    public static final int PROPERTY_configureMonitor = 6;

    public static final int PROPERTY_configureXp = 7;

    public static final int PROPERTY_configureJobScheduler = 8;

    public static final int PROPERTY_configureTextServer = 9;

    public static final int PROPERTY_configureWebServices = 10;

    /**
     * Nothing in this class assigns it, so it stays null, which under the BeanInfo contract makes
     * the Introspector discover event sets by reflection.
     */
    private static EventSetDescriptor[] _eventSets = null;

    private static MethodDescriptor[] _methods = null;

    private static BeanDescriptor _bd = null;

    /**
     * None of the icon images or names is assigned here, and getIcon is not overridden, so
     * SimpleBeanInfo's default applies.
     */
    private static Image iconColor16 = null;

    private static Image iconColor32 = null;

    private static Image iconMono16 = null;

    private static Image iconMono32 = null;

    private static String iconNameC16 = null;

    private static String iconNameC32 = null;

    private static String iconNameM16 = null;

    private static String iconNameM32 = null;

    /**
     * Minus one is the BeanInfo value for "no default".
     */
    private static int defaultPropertyIndex = -1;

    private static int defaultEventIndex = -1;

    /**
     * Gets the property descriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Built only when still null, so later calls return the same cached array.
            if (_properties == null) {
                _properties = new PropertyDescriptor[11];

                // The ternary loads the panel class on first use and stores it, so the following
                // descriptors reuse the cached Class. PropertyDescriptor(String, Class) looks for
                // is/get and set accessors by naming convention and throws IntrospectionException
                // if they are absent.
                _properties[PROPERTY_aseProductBeanId] = new PropertyDescriptor("aseProductBeanId",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_jobSchedulerProductBeanId] = new PropertyDescriptor("jobSchedulerProductBeanId",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_textServerProductBeanId] = new PropertyDescriptor("textServerProductBeanId",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_webServicesProductBeanId] = new PropertyDescriptor("webServicesProductBeanId",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureAse] = new PropertyDescriptor("configureAse",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                // Hidden descriptors remain in the array but tell builder tools not to show the
                // property to users.
                _properties[PROPERTY_configureAse].setHidden(true);
                _properties[PROPERTY_configureBackup] = new PropertyDescriptor("configureBackup",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureBackup].setHidden(true);
                _properties[PROPERTY_configureMonitor] = new PropertyDescriptor("configureMonitor",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureMonitor].setHidden(true);
                _properties[PROPERTY_configureXp] = new PropertyDescriptor("configureXp",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureXp].setHidden(true);
                _properties[PROPERTY_configureJobScheduler] = new PropertyDescriptor("configureJobScheduler",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureJobScheduler].setHidden(true);
                _properties[PROPERTY_configureTextServer] = new PropertyDescriptor("configureTextServer",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureTextServer].setHidden(true);
                _properties[PROPERTY_configureWebServices] = new PropertyDescriptor("configureWebServices",
                        configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
                _properties[PROPERTY_configureWebServices].setHidden(true);
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
            // Rethrows the checked IntrospectionException as an unchecked Error, so the method
            // needs no throws clause.
            throw new Error();
        }

        return _properties;
    }

    /**
     * Gets the bean's <code>BeanDescriptor</code>.
     * 
     * @return BeanDescriptor describing this bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo returns null here, so the fallback on the next lines builds the
            // descriptor from the panel class.
            _bd = super.getBeanDescriptor();
            if (_bd == null) {
                _bd = new BeanDescriptor(configServerInputPanelClass == null ? configServerInputPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel") : configServerInputPanelClass);
            }
            // The attribute values are set only when the descriptor is first built and are read
            // back by tools through getValue with the same key.
            _bd.setValue("details", "Ask if user wants to configure ASE, Backup, Monitor, XP, JS, Text, and/or Web Services.");
            // The single quotes are part of the stored string.
            _bd.setValue("categories", "'/ASE'");
        }
        return _bd;
    }

    /**
     * Gets the bean's <code>EventSetDescriptor</code>s.
     * 
     * @return An array of EventSetDescriptors describing the kinds of events fired by this bean.
     * May return null if the information should be obtained by automatic analysis.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        // Returns the never-assigned field, so the result is null.
        return _eventSets;
    }

    /**
     * Gets the bean's <code>MethodDescriptor</code>s.
     * 
     * @return An array of MethodDescriptors describing the methods implemented by this bean. May
     * return null if the information should be obtained by automatic analysis.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Returns _methods, which is never assigned here, so method discovery is left to
        // reflection.
        return _methods;
    }

    /**
     * A bean may have a "default" property that is the property that will mostly commonly be
     * initially chosen for update by human's who are customizing the bean.
     */
    public int getDefaultPropertyIndex() {
        // Returns minus one, meaning no default property.
        return defaultPropertyIndex;
    }

    /**
     * A bean may have a "default" event that is the event that will mostly commonly be used by
     * human's when using the bean.
     */
    public int getDefaultEventIndex() {
        // Returns minus one, so no event is marked as the default.
        return defaultEventIndex;
    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    final static Class loadClass(String className) {
        Class c = null;
        try {
            // Class.forName uses this class's own loader and initializes the loaded class.
            c = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Wrapping in an unchecked error lets loadClass be used inside the ternary expressions
            // without try blocks.
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return c;
    }

    /**
     * Shared cache for the panel's Class, null until the first loadClass call fills it.
     */
    static Class configServerInputPanelClass;
}
