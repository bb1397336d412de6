/*
 * Supplies JavaBeans introspection data for CopyFileWizardAction, with two properties, source and
 * destination, and a descriptor that carries a short description and the '/ASE' category.
 * Descriptors are built lazily on first request and cached in static fields, so every instance
 * shares them. Event sets and methods are left null, which tells the Introspector to fall back to
 * reflection, and the default indices are -1, meaning none.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CopyFileWizardActionBeanInfo extends SimpleBeanInfo 
{
    /**
     * Static caches shared by all instances; each stays null until its getter first builds it.
     */
    private static PropertyDescriptor[] _properties = null;
    private static EventSetDescriptor[] _eventSets = null;
    private static MethodDescriptor[] _methods = null;
    private static BeanDescriptor _bd = null;
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    public PropertyDescriptor[] getPropertyDescriptors()  
	{
        try 
		{
            if( _properties == null ) 
			{
                // Built only once; later calls return the same array.
                _properties = new PropertyDescriptor[2];
                
                // The ternary loads the bean class through loadClass the first time and reuses the
                // cached Class afterwards.
                _properties[0] = 
                    new PropertyDescriptor( "source", 
											copyFileWizardActionClass == null ?
											( copyFileWizardActionClass = 
											  loadClass( "com.sybase.ismp.ase.wizardbean.CopyFileWizardAction" ) ) :
											copyFileWizardActionClass );
			
				_properties[1] = 
				new PropertyDescriptor( "destination", 
										copyFileWizardActionClass == null ?
										( copyFileWizardActionClass = 
										  loadClass( "com.sybase.ismp.ase.wizardbean.CopyFileWizardAction" ) ) :
										copyFileWizardActionClass );
            }
        } 
		catch( IntrospectionException e ) 
		{
            e.printStackTrace();
            // An IntrospectionException, such as a missing accessor for a named property, is
            // printed and turned into an unchecked Error.
            throw new Error();
        }
        return _properties;
    }
  
    public BeanDescriptor getBeanDescriptor() 
	{
        if( _bd == null ) 
		{
			// SimpleBeanInfo returns null here, so the fallback below builds the descriptor from
			// the bean class.
			_bd = super.getBeanDescriptor();
			
			if ( _bd == null )
			{
				_bd = 
				new BeanDescriptor( copyFileWizardActionClass == null ?
									( copyFileWizardActionClass = 
										loadClass( "com.sybase.ismp.ase.wizardbean.CopyFileWizardAction" ) ) :
									copyFileWizardActionClass );
			}
        // The details and categories attributes are set once, when the descriptor is first
        // created.
        _bd.setValue( "details", "Copy a file." );
		_bd.setValue( "categories", "'/ASE'" );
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

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so callers need no checked-exception
     * handling.
     */
    static Class loadClass( String className ) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch( ClassNotFoundException e ) 
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
    }
    
	static Class copyFileWizardActionClass;
}
