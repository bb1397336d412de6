/*
 * Supplies JavaBeans introspection with bean info for SetVPDPropertiesFileAction: an empty
 * property list and a bean descriptor with a details text and a category, both built on first
 * request and cached in static fields. Events and methods are left to reflection, and no default
 * indexes are set.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.SimpleBeanInfo;

public class SetVPDPropertiesFileActionBeanInfo extends SimpleBeanInfo {

    private static java.beans.PropertyDescriptor[] _properties = null;
    private static java.beans.EventSetDescriptor[] _eventSets = null;
    private static java.beans.MethodDescriptor[] _methods = null;
    private static java.beans.BeanDescriptor _bd = null;
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    //============================================================
    //  Methods for supplying specialized bean information
    //============================================================
    public java.beans.PropertyDescriptor[] getPropertyDescriptors() {

        if (_properties == null) {
            // A zero-length array, unlike null, declares that the bean exposes no properties, so
            // none of SetVPDPropertiesFileAction's accessors are offered.
            _properties = new java.beans.PropertyDescriptor[0];
        }
        return _properties;
    }

    public java.beans.BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo's own version returns null, so the fallback below creates the
            // descriptor.
            _bd = super.getBeanDescriptor();
            if (_bd == null)
                _bd = new java.beans.BeanDescriptor(SetVPDPropertiesFileAction.class);
            _bd.setValue("details", "Change the vpd.properties file to $SYBASE.");
            _bd.setValue("categories", "'/ASE'");
        }
        return _bd;
    }

    public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
        return _eventSets;
    }

    public java.beans.MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    public int getDefaultEventIndex() {
        return defaultEventIndex;
    }
}
