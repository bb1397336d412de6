/*
 * Describes the RestrictUpgradeVersion bean to JavaBeans introspection: seven named properties, a
 * bean descriptor with a details text and a category, and no explicit events, methods or default
 * indexes. Descriptors are built on the first request and cached in static fields, so every
 * instance of this class returns the same objects.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.SimpleBeanInfo;

public class RestrictUpgradeVersionBeanInfo extends SimpleBeanInfo {

  private static java.beans.PropertyDescriptor[] _properties = null;
  private static java.beans.EventSetDescriptor[] _eventSets = null;
  private static java.beans.MethodDescriptor[] _methods = null;
  private static java.beans.BeanDescriptor _bd = null;
  /**
   * -1 means no default property; defaultEventIndex below likewise means no default event.
   */
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;

  //============================================================
  //  Methods for supplying specialized bean information
  //============================================================
  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    try {
      if (_properties == null) {
        // Each PropertyDescriptor looks up the getter and setter for its name on
        // RestrictUpgradeVersion, e.g. "majorVersion" needs getMajorVersion or isMajorVersion plus
        // setMajorVersion, and throws IntrospectionException if one is missing.
        _properties = new java.beans.PropertyDescriptor[7];
        _properties[0] = new java.beans.PropertyDescriptor("productDisplayName",
            RestrictUpgradeVersion.class);
        _properties[1] = new java.beans.PropertyDescriptor("productUID",
            RestrictUpgradeVersion.class);
        _properties[2] = new java.beans.PropertyDescriptor("formatted",
            RestrictUpgradeVersion.class);
        _properties[3] = new java.beans.PropertyDescriptor("majorVersion",
            RestrictUpgradeVersion.class);
        _properties[4] = new java.beans.PropertyDescriptor("minorVersion",
            RestrictUpgradeVersion.class);
        _properties[5] = new java.beans.PropertyDescriptor("maintenanceVersion",
            RestrictUpgradeVersion.class);
        _properties[6] = new java.beans.PropertyDescriptor("updateVersion",
            RestrictUpgradeVersion.class);
      }
    }
    catch (java.beans.IntrospectionException ex) {
      ex.printStackTrace();
      // The Error has no message or cause, so the stack trace printed above is the only record of
      // which property failed.
      throw new Error();
    }
    return _properties;
  }

  public java.beans.BeanDescriptor getBeanDescriptor() {
    if (_bd == null) {
      _bd = super.getBeanDescriptor();
      if (_bd == null)
        _bd = new java.beans.BeanDescriptor(RestrictUpgradeVersion.class);
      _bd.setValue("details", "Restrict which version can be upgraded");
      _bd.setValue("categories", "'/ASE'");
    }
    return _bd;
  }

  public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
    // Returning null here and in getMethodDescriptors lets introspection find events and methods
    // by reflection.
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
