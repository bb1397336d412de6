/*
 * JavaBeans BeanInfo for ConfigCustomServerInputPanel: it exposes the seven customConfigure flags
 * as hidden properties and supplies a bean descriptor carrying details and category values.
 * Descriptors are built on first request and cached in static fields shared by all instances. The
 * described class is loaded once by name and kept in configPanelClass.
 */
package com.sybase.ismp.ase.wizardbean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigCustomServerInputPanelBeanInfo extends SimpleBeanInfo
{

	
	/**
	 * Static caches filled on first use; null means not built yet.
	 */
	private static PropertyDescriptor[] _properties = null;
	private static EventSetDescriptor[] _eventSets = null;
	private static MethodDescriptor[] _methods = null;
	private static BeanDescriptor _bd = null;
	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;
	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;
	/**
	 * A value of -1 tells the Introspector that there is no default property or event.
	 */
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;


	public ConfigCustomServerInputPanelBeanInfo()
	{
	}


	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Built on the first call and returned unchanged afterwards.
			if (_properties == null)
			{
				// all properties are hidden
				_properties = new PropertyDescriptor[ 7 ];

            	// A PropertyDescriptor built from a name and a class looks up the is/get and set
            	// accessors by standard bean naming, here getCustomConfigureAse and
            	// setCustomConfigureAse, and throws IntrospectionException if they are missing.
            	_properties[ 0 ] =
                	new PropertyDescriptor("customConfigureAse", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 0 ].setHidden(true);

            	_properties[ 1 ] =
                	new PropertyDescriptor("customConfigureBackup", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 1 ].setHidden(true);

            	_properties[ 2 ] =
                	new PropertyDescriptor("customConfigureMonitor", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 2 ].setHidden(true);

            	_properties[ 3 ] =
                	new PropertyDescriptor("customConfigureXp", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 3 ].setHidden(true);

            	_properties[ 4 ] =
                	new PropertyDescriptor("customConfigureJobScheduler", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 4 ].setHidden(true);

            	_properties[ 5 ] =
                	new PropertyDescriptor("customConfigureTextServer", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 5 ].setHidden(true);

            	_properties[ 6 ] =
                	new PropertyDescriptor("customConfigureWebServices", configPanelClass == null ? (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")) : configPanelClass);
            	_properties[ 6 ].setHidden(true);

			}
		}
		catch (IntrospectionException e)
		{
			e.printStackTrace();
			// A missing accessor is treated as fatal: the stack trace is printed and an Error with
			// no message is thrown.
			throw new Error();
		}

		return _properties;
	}

	public BeanDescriptor getBeanDescriptor()
	{
		if ( _bd == null )
		{
			// SimpleBeanInfo returns null here by default, so in practice the descriptor is
			// created just below.
			_bd = super.getBeanDescriptor();
			if ( _bd == null )
				_bd =
				new BeanDescriptor
				 ( configPanelClass != null ? configPanelClass : (configPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel")));

			// details and categories are named attributes stored on the descriptor for tools that
			// read the bean; categories places it under /ASE.
			_bd.setValue( "details", "Ask if user wants to custom configure ASE, Backup, Monitor, XP, Job Scheduler, Text, and/or Web Services." );
			_bd.setValue( "categories", "'/ASE'" );
		}
		return _bd;
	}


	public EventSetDescriptor[] getEventSetDescriptors()
	{
		// Null tells the Introspector to find event sets by reflection; getMethodDescriptors
		// returns null for methods in the same way.
		return _eventSets;
	}

	public MethodDescriptor[] getMethodDescriptors()
	{
		return _methods;
	}


	public int getDefaultPropertyIndex()
	{
		return
		 defaultPropertyIndex;
	}

	public int getDefaultEventIndex()
	{
		return
		 defaultEventIndex;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the inline
	 * lazy-load expressions need no try block.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	};


// cached class of the described bean
static Class configPanelClass;


}
