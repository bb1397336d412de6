/*
 * Supplies JavaBeans introspection data for ConfigMonitorPanel. The property and bean descriptors
 * are built on first request and cached in static fields, and the ConfigMonitorPanel class is
 * loaded once through loadClass and reused. Event sets and methods are left null and both default
 * indexes are -1, so the Introspector uses reflection for those parts and marks no default.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigMonitorPanelBeanInfo
    extends SimpleBeanInfo {

  public PropertyDescriptor[]
    getPropertyDescriptors() {
    try
      {
        // Built only once; later calls return the cached array.
        if(_properties == null)
          {
            // Six properties: sybaseAse and sybaseOcs stay visible, and the other four are marked
            // hidden.
            _properties = new PropertyDescriptor[6];
            // Each expression loads the panel class on first use and reuses the cached Class
            // afterwards.
            _properties[0] = new PropertyDescriptor("sybaseAse", ( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
            _properties[1] = new PropertyDescriptor("sybaseOcs", ( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
            _properties[2] = new PropertyDescriptor("serverName", ( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
            _properties[2].setHidden(true);
            _properties[3] = new PropertyDescriptor("portNumber", ( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
            _properties[3].setHidden(true);
            _properties[4] = new PropertyDescriptor("errorLog", ( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
            _properties[4].setHidden(true);
            _properties[5] = new PropertyDescriptor("hostName", ( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
            _properties[5].setHidden(true);
          }
      } catch(IntrospectionException ex) {
        // An introspection failure, such as a named property with no matching accessors on the
        // panel, prints the trace and ends in an Error instead of returning a partial array.
        ex.printStackTrace(); throw new Error();
      }
    return _properties;
  }

  public BeanDescriptor getBeanDescriptor()
  {
    if(_bd == null)
      {
        _bd = super.getBeanDescriptor();
        // SimpleBeanInfo returns null here, so a descriptor for the panel class is created
        // instead.
        if (_bd == null) {
          _bd = new BeanDescriptor(( configMonitorPanelClass == null ? ( configMonitorPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel")) : configMonitorPanelClass ));
        }
        // The details and categories attributes are set only once, on the first call.
        _bd.setValue("details", "Prompt user for the Monitor sever configuration options");
        _bd.setValue("categories", "'/ASE'");
      }
    return _bd;
  }

  public EventSetDescriptor[] getEventSetDescriptors()
  {
    return _eventSets;
  }

  public MethodDescriptor[] getMethodDescriptors()
  {
    return _methods;
  }

  public int getDefaultPropertyIndex()
  {
    return defaultPropertyIndex;
  }

  public int getDefaultEventIndex()
  {
    return defaultEventIndex;
  }

  private static PropertyDescriptor[] _properties = null;
  private static EventSetDescriptor[] _eventSets = null;
  private static MethodDescriptor[] _methods = null;
  private static BeanDescriptor _bd = null;
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;
  static Class   configMonitorPanelClass;
  /**
   * A missing class is rethrown as NoClassDefFoundError carrying the original message.
   */
  static Class   loadClass( String className ) { try { return Class.forName( className ); }  catch ( java.lang.ClassNotFoundException ex ) { throw new NoClassDefFoundError( ex.getMessage() ); } }
}
