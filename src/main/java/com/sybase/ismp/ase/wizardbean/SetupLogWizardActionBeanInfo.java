/*
 * Supplies JavaBeans introspection with bean info for SetupLogWizardAction: no properties, plus a
 * bean descriptor with a details text and a category. Both are built on the first call and kept in
 * static fields for later calls. Events and methods stay null, so reflection finds them.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.SimpleBeanInfo;

public class SetupLogWizardActionBeanInfo extends SimpleBeanInfo {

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
            // Empty rather than null, so introspection reports no properties at all instead of
            // scanning SetupLogWizardAction for getters and setters.
            _properties = new java.beans.PropertyDescriptor[0];            
        }
        return _properties;
    }

    public java.beans.BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo returns null here, so the descriptor is created below and then given
            // its attributes once.
            _bd = super.getBeanDescriptor();
            if (_bd == null)
                _bd = new java.beans.BeanDescriptor(SetupLogWizardAction.class);
            _bd.setValue("details", "Setup LOG4J logging mechanism.");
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
