/*
 * Supplies JavaBeans introspection data for ExclusiveWizardSequence, whose single property,
 * allowedBeans, is edited with the StringArrayEditor class. The property array and bean descriptor
 * are built lazily on first request and cached in static fields shared by all instances. Event
 * sets and methods are left null, which hands them to the Introspector's reflection. Both default
 * indices are -1, meaning no default.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ExclusiveWizardSequenceBeanInfo extends SimpleBeanInfo 
{
	private static PropertyDescriptor[] _properties = null;
	private static EventSetDescriptor[] _eventSets = null;
	private static MethodDescriptor[] _methods = null;
	private static BeanDescriptor _bd = null;
	private static java.awt.Image iconColor16 = null;
	private static java.awt.Image iconColor32 = null;
	private static java.awt.Image iconMono16 = null;
	private static java.awt.Image iconMono32 = null;
	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

  
	public PropertyDescriptor[] getPropertyDescriptors()  
	{
		try 
		{
			if( _properties == null ) 
			{
				// Built only once; the one descriptor is allowedBeans.
				_properties = new PropertyDescriptor[1];
				_properties[0] =
					new PropertyDescriptor(
						"allowedBeans",
						exclusiveWizardSequenceClass == null ?
						(exclusiveWizardSequenceClass = loadClass("com.sybase.ismp.ase.wizardbean.ExclusiveWizardSequence")) :
						exclusiveWizardSequenceClass);
				// The editor class is also loaded once through loadClass and cached, so the
				// property is edited as a string array.
				_properties[0].setPropertyEditorClass(
					stringArrayEditorClass == null ?
					(stringArrayEditorClass = loadClass("com.installshield.beans.editors.StringArrayEditor")) :
					stringArrayEditorClass);
			}
		} 
		catch( IntrospectionException e ) 
		{
			e.printStackTrace();
			// An IntrospectionException, such as a missing accessor for allowedBeans, is printed
			// and turned into an unchecked Error.
			throw new Error();
		}
		return _properties;
	}
  
	public BeanDescriptor getBeanDescriptor() 
	{
		if( _bd == null ) 
		{
			// SimpleBeanInfo returns null here, so a descriptor is built from the sequence class
			// instead.
			_bd = super.getBeanDescriptor();
			
			if ( _bd == null )
			{
				_bd = 
				new BeanDescriptor( exclusiveWizardSequenceClass == null ?
									( exclusiveWizardSequenceClass = 
										loadClass( "com.sybase.ismp.ase.wizardbean.ExclusiveWizardSequence" ) ) :
									exclusiveWizardSequenceClass );
			}
        	// The description and category are attached only when the descriptor is first created.
        	_bd.setValue( "details", "This is a WizardSequence that allows only specific types of beans to be inserted into it." );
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
			return Class.forName( className );
		} 
		catch( ClassNotFoundException e ) 
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
    
	static Class stringArrayEditorClass;
	static Class exclusiveWizardSequenceClass;
}
