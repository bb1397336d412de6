/*
 * Describes the PropertyInspector bean class, which is loaded by name, to java.beans
 * introspection. It exposes two properties and a bean descriptor that carries a resource-based
 * description and an '/ASE' category, with no default property or event. The property array and
 * the descriptor are built on the first request and kept in static fields, so every instance
 * returns the same objects. The target class and the editor class are likewise loaded once through
 * loadClass and cached.
 */
package com.sybase.ismp.ase.wizardbean;

import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PropertyInspectorBeanInfo extends SimpleBeanInfo 
{
	private static PropertyDescriptor _properties[] = null;
	private static EventSetDescriptor _eventSets[] = null;
	private static MethodDescriptor _methods[] = null;
	private static BeanDescriptor _bd = null;

	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;

	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;

	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try{
			if (_properties == null)
			{
				// Each PropertyDescriptor(name, class) looks up the property's get and set
				// accessors on the loaded class. It throws IntrospectionException when they are
				// missing. reportableProperties is given a string-array editor.
				final int PROPERTY_COUNT = 2;
				_properties = new PropertyDescriptor[PROPERTY_COUNT];

				_properties[0] = new PropertyDescriptor( "reportableProperties", 
					propertyInspectorClass == null ? 
					propertyInspectorClass=loadClass("com.sybase.ismp.ase.wizardbean.PropertyInspector") :
					propertyInspectorClass );
				_properties[0].setPropertyEditorClass( stringArrayEditorClass == null ? 
					stringArrayEditorClass=loadClass("com.installshield.beans.editors.StringArrayEditor") :
					stringArrayEditorClass);

				_properties[1] = new PropertyDescriptor( "suite", 
					propertyInspectorClass == null ? 
					propertyInspectorClass=loadClass("com.sybase.ismp.ase.wizardbean.PropertyInspector") :
					propertyInspectorClass );
			}
		}
		catch( IntrospectionException e ){
			// The checked introspection failure is printed and turned into an unchecked Error, so
			// callers never see the checked exception.
			e.printStackTrace();
			throw new Error();
		}

		return( _properties );
	}

	public BeanDescriptor getBeanDescriptor()
	{
		if (_bd == null)
		{
			// SimpleBeanInfo returns null here, so the descriptor is normally created from the
			// loaded class on the next line.
			_bd = super.getBeanDescriptor();
			if (_bd == null){
				_bd = new BeanDescriptor( propertyInspectorClass == null ? propertyInspectorClass=loadClass("com.sybase.ismp.ase.wizardbean.PropertyInspector") : propertyInspectorClass );
			}

			// The description text comes from a resource key. The category value keeps its single
			// quotes as part of the string.
			_bd.setValue( "details", SISResourceGetter.getString( "property_inspector_bean_info_description" ) );
			_bd.setValue( "categories", "'/ASE'" );
		}

		return( _bd );
	}

	/**
	 * Nothing in this class assigns the event-set or method arrays. A null result tells the
	 * Introspector to find event sets, and likewise methods, by reflection.
	 */
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		return( _eventSets );
	}

	public MethodDescriptor[] getMethodDescriptors()
	{
		return( _methods );
	}

	/**
	 * -1 is the java.beans value for no default property. The event index below uses it the same
	 * way.
	 */
	public int getDefaultPropertyIndex()
	{
		return( defaultPropertyIndex );
	}

	public int getDefaultEventIndex()
	{
		return( defaultEventIndex );
	}

	/******************************************************************************
	 *
	 *  Class.forName(...) throws a checked java.lang.ClassNotFoundException;
	 *  it is rethrown here as a java.lang.NoClassDefFoundError.
	 *
	 ******************************************************************************/
	static Class loadClass(final String className) 
	{
		Class c;

		try{
			c = Class.forName( className );
		}
		catch( java.lang.ClassNotFoundException e ){
        	throw new java.lang.NoClassDefFoundError( e.getMessage() );
		}
      		return c;
	}
	/**
	 * Filled by the conditional expressions above on first use and shared by all instances.
	 */
	static Class propertyInspectorClass;
	static Class stringArrayEditorClass;

}
