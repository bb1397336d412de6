/*
 * Supplies JavaBeans introspection with bean info for ThirdPartyLicensePanel: two properties, one
 * hidden, and a bean descriptor with a details text and a category. Only these two are cached in
 * static fields after the first call. Events, methods and default indexes are returned as
 * literals.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.SimpleBeanInfo;

public class ThirdPartyLicensePanelBeanInfo extends SimpleBeanInfo {

  private static java.beans.PropertyDescriptor[] _properties = null;
  private static java.beans.BeanDescriptor _bd = null;

  //============================================================
  //  Methods for supplying specialized bean information
  //============================================================
  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
  try {
    if (_properties == null) {
      // Each descriptor looks up the getter and setter for its name on ThirdPartyLicensePanel and
      // throws IntrospectionException if one is missing.
      _properties = new java.beans.PropertyDescriptor[2];
      _properties[0] = new java.beans.PropertyDescriptor("productBeanId",
          ThirdPartyLicensePanel.class);
      _properties[1] = new java.beans.PropertyDescriptor("doNotInstallThirdPartySource",
          ThirdPartyLicensePanel.class);
      // Only doNotInstallThirdPartySource is hidden; productBeanId stays visible.
      _properties[1].setHidden(true);
    }
  }
  catch (java.beans.IntrospectionException ex) {
    ex.printStackTrace();
    throw new Error();
  }
  return  _properties;
  }

  public java.beans.BeanDescriptor getBeanDescriptor() {
  if (_bd == null) {
    _bd = super.getBeanDescriptor();
    if (_bd == null)
        _bd = new java.beans.BeanDescriptor(ThirdPartyLicensePanel.class);
    _bd.setValue("details", "Display third party license agreement if user didn't select specific component(s).");
    _bd.setValue("categories", "'/ASE'");
  }
  return  _bd;
  }

  public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
  // Null makes introspection find events by reflection, and getMethodDescriptors does the same for
  // methods. The -1 values below mean no default property and no default event.
  return  null;
  }

  public java.beans.MethodDescriptor[] getMethodDescriptors() {
  return  null;
  }

  public int getDefaultPropertyIndex() {
  return  -1;
  }

  public int getDefaultEventIndex() {
  return  -1;
  }
}
