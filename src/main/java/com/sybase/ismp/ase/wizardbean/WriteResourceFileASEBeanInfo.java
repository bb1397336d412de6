/*
 * Introspection metadata for WriteResourceFileASE. It describes two properties: resourceFile, and
 * serverType, which uses StringEnumerationPropertyEditor with choices built from
 * WriteResourceFileASE.SERVER_TYPES. It also supplies a bean descriptor with a details text and
 * the '/ASE' category. Property and bean descriptors are built on first request and cached in
 * static fields. Classes are loaded by name once and reused, and the event, method and default
 * values come from static fields that are never reassigned.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WriteResourceFileASEBeanInfo
    extends SimpleBeanInfo
{
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      if( _properties == null )
      {
        _properties = new PropertyDescriptor[ 2 ];

        // Each PropertyDescriptor looks up the matching getter or is-method and setter on the
        // class, and throws IntrospectionException if they are missing.
        _properties[ 0 ] = new PropertyDescriptor( "resourceFile", writeResourceFileASEClass == null ? ( writeResourceFileASEClass = loadClass( "com.sybase.ismp.ase.wizardbean.WriteResourceFileASE" ) ) : writeResourceFileASEClass );

        _properties[ 1 ] = new PropertyDescriptor( "serverType", writeResourceFileASEClass == null ? ( writeResourceFileASEClass = loadClass( "com.sybase.ismp.ase.wizardbean.WriteResourceFileASE" ) ) : writeResourceFileASEClass );

        // The editor class is loaded by name on first use and cached for later calls.
        _properties[ 1 ].setPropertyEditorClass( stringEnumerationPropertyEditorClass == null ? ( stringEnumerationPropertyEditorClass = loadClass( "com.installshield.beans.editors.StringEnumerationPropertyEditor" ) ) : stringEnumerationPropertyEditorClass );

        // Three slots per server type: the type string twice, then an empty string. For two types
        // A and B the array is [A, A, "", B, B, ""], six entries long.
        Object[] arr = new Object[ WriteResourceFileASE.SERVER_TYPES.length * 3 ];
        int index = 0;
        for( int i = 0; i < WriteResourceFileASE.SERVER_TYPES.length; i++ )
        {
          arr[ index ] = WriteResourceFileASE.SERVER_TYPES[ i ];
          index++;
          arr[ index ] = WriteResourceFileASE.SERVER_TYPES[ i ];
          index++;
          arr[ index ] = "";
          index++;
        }
        // The array is attached to the serverType descriptor as the named attribute
        // enumerationValues.
        _properties[ 1 ].setValue( "enumerationValues", arr );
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
        _bd = new BeanDescriptor ( writeResourceFileASEClass == null ? ( writeResourceFileASEClass = loadClass( "com.sybase.ismp.ase.wizardbean.WriteResourceFileASE" ) ) : writeResourceFileASEClass );
      }

      
      _bd.setValue( "details", "Write resource or property file for ASE, Backup, Monitor, XP, Job Scheduler,  Full Text, or Web Services." );

      _bd.setValue( "categories", "'/ASE'" );
    }

    return _bd;
  }

  public EventSetDescriptor[] getEventSetDescriptors()
  {

    // _eventSets and _methods are never assigned, so both getters return null and the Introspector
    // falls back to reflection.
    return _eventSets;
  }

  public MethodDescriptor[] getMethodDescriptors()
  {

    return _methods;
  }

  public int getDefaultPropertyIndex()
  {

    // Both default indexes stay -1, meaning no default property or event.
    return defaultPropertyIndex;
  }

  public int getDefaultEventIndex()
  {

    return defaultEventIndex;
  }



  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }

    catch( ClassNotFoundException e )
    {
      // Turns a missing class into NoClassDefFoundError carrying the original message.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }



  private static PropertyDescriptor[] _properties = null;
  private static EventSetDescriptor[] _eventSets = null;
  private static MethodDescriptor[] _methods = null;
  private static BeanDescriptor _bd = null;
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;
  /**
   * Filled on the first lookup and shared by every descriptor built for the bean class.
   */
  static Class writeResourceFileASEClass;
  static Class stringEnumerationPropertyEditorClass;

}
