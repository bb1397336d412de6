/*
 * Supplies JavaBeans introspection with bean info for SybaseDestinationPanel: one hidden property
 * and a bean descriptor with a details text and a category. Each is built on the first call and
 * cached statically. Event and method descriptors are null, so reflection supplies them, and
 * neither a default property nor a default event is set.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.SimpleBeanInfo;

public class SybaseDestinationPanelBeanInfo extends SimpleBeanInfo {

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
  try {
    if (_properties == null) {
      _properties = new java.beans.PropertyDescriptor[1];
      // Resolves getRelease or isRelease and setRelease on SybaseDestinationPanel; if either is
      // missing the constructor throws IntrospectionException, handled below.
      _properties[0] = new java.beans.PropertyDescriptor("release",
          SybaseDestinationPanel.class);
      // Flags the property as hidden, so tools that honor the flag do not list it.
      _properties[0].setHidden(true);
    }
  }
  catch (java.beans.IntrospectionException ex) {
    ex.printStackTrace();
    // The printed trace is the only detail kept, since the Error carries no message or cause.
    throw new Error();
  }
  return  _properties;
  }

  public java.beans.BeanDescriptor getBeanDescriptor() {
  if (_bd == null) {
    _bd = super.getBeanDescriptor();
    if (_bd == null)
        _bd = new java.beans.BeanDescriptor(SybaseDestinationPanel.class);
    _bd.setValue("details", "Prompt user for the install directory.");
    _bd.setValue("categories", "'/ASE'");
  }
  return  _bd;
  }

  public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
  return  _eventSets;
  }

  public java.beans.MethodDescriptor[] getMethodDescriptors() {
  return  _methods;
  }

  public int getDefaultPropertyIndex() {
  return  defaultPropertyIndex;
  }

  public int getDefaultEventIndex() {
  return  defaultEventIndex;
  }
}
