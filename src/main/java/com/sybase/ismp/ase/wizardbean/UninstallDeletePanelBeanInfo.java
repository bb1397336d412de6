/*
 * Introspection metadata for UninstallDeletePanel. It describes a single hidden property,
 * deleteUserFiles, and a bean descriptor carrying a details text and the '/ASE' category. For
 * events, methods and defaults it returns null or -1. Each descriptor is built on first request
 * and cached in a static field, and the bean class is loaded by name once and shared.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UninstallDeletePanelBeanInfo
    extends SimpleBeanInfo
{
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      if( _properties == null )
      {
        _properties = new PropertyDescriptor[ 1 ];
        // The PropertyDescriptor constructor looks for isDeleteUserFiles or getDeleteUserFiles and
        // setDeleteUserFiles on the class. If they are missing, it throws IntrospectionException.
        _properties[ 0 ] = new PropertyDescriptor( "deleteUserFiles", uninstallDeletePanelClass == null ? ( uninstallDeletePanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.UninstallDeletePanel" ) ) : uninstallDeletePanelClass );
        _properties[ 0 ].setHidden( true );
      }
    }

    catch( IntrospectionException ie )
    {
      // shouldnt happen
      ie.printStackTrace();
      // An introspection failure is printed and then rethrown as an unchecked Error.
      throw new Error();
    }

    return _properties;
  }


  public BeanDescriptor getBeanDescriptor()
  {
    if( _bd == null )
    {
      // SimpleBeanInfo returns null here, so the descriptor is normally created on the next line.
      _bd = super.getBeanDescriptor();
      if( _bd == null )
      {
        _bd = new BeanDescriptor ( uninstallDeletePanelClass == null ? ( uninstallDeletePanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.UninstallDeletePanel" ) ) : uninstallDeletePanelClass );
      }

	  
      _bd.setValue( "details", "Prompt user to remove the remaining user files in uninstall." );

      _bd.setValue( "categories", "'/ASE'" );
    }

    return _bd;
  }

  public EventSetDescriptor[] getEventSetDescriptors()
  {

    // Returning null tells the Introspector to find event sets by reflection.
    return null;
  }

  public MethodDescriptor[] getMethodDescriptors()
  {

    // Returning null lets the Introspector find methods by reflection.
    return null;
  }

  public int getDefaultPropertyIndex()
  {
    // -1 means there is no default property, and likewise no default event below.
    return -1;
  }

  public int getDefaultEventIndex()
  {
    return -1;
  }
  


  /**
   * Turns a missing class into NoClassDefFoundError carrying the original message.
   */
  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }

    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }



  private static PropertyDescriptor[] _properties = null;
  private static BeanDescriptor _bd = null;
  static Class uninstallDeletePanelClass;

}
