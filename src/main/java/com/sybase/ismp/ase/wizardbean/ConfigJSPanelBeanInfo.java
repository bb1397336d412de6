/*
 * Bean metadata for ConfigJSPanel, used by JavaBeans introspection. The first calls build and
 * cache ten property descriptors and a bean descriptor that carries "details" and "categories"
 * values. Every property except sybaseAse and sybaseOcs is marked hidden. Event sets and methods
 * are left null, and the caches and the loaded class are static, so all instances share them.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigJSPanelBeanInfo extends SimpleBeanInfo
{
	public ConfigJSPanelBeanInfo ()
	{
	}

	public PropertyDescriptor[] getPropertyDescriptors ()
	{
		try
		{
			if (_properties == null)
			{
				int counter = 0;

				// The size of 10 matches the ten descriptors below; adding a property without
				// enlarging the array would throw ArrayIndexOutOfBoundsException.
				_properties = new PropertyDescriptor[10];
				// The conditional loads ConfigJSPanel on first use and reuses the cached class
				// after that.
				_properties[counter++] = new PropertyDescriptor("sybaseAse", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter++] = new PropertyDescriptor("sybaseOcs", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);

				_properties[counter++] = new PropertyDescriptor("serverName", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				// counter-1 addresses the descriptor that was just stored, because counter has
				// already been incremented.
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("portNumber", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("errorLog", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("hostName", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("agentName", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("managementDevice", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("managementDeviceSize", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
				_properties[counter++] = new PropertyDescriptor("managementDatabaseSize", configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
				_properties[counter-1].setHidden(true);
			}
		}
		catch (IntrospectionException e)
		{
			// An IntrospectionException, for example a property with no matching accessor, is
			// printed and turned into an Error.
			e.printStackTrace();
			throw new Error();
		}
		return _properties;
	}

	public BeanDescriptor getBeanDescriptor ()
	{
		if (_bd == null)
		{
			// SimpleBeanInfo returns null here, so a new descriptor is created for ConfigJSPanel.
			if ((_bd = super.getBeanDescriptor()) == null)
			{
				_bd = new BeanDescriptor(configJSPanelClass == null ? (configJSPanelClass = loadClass("com.sybase.ismp.ase.wizardbean.ConfigJSPanel")) : configJSPanelClass);
			}
			_bd.setValue("details", "Prompt user for the Job Scheduler configuration options");
			_bd.setValue("categories", "'/ASE'");
		}
		return _bd;
	}

	public EventSetDescriptor[] getEventSetDescriptors ()
	{
		// Returning null tells the Introspector to discover event sets by reflection.
		return _eventSets;
	}

	public MethodDescriptor[] getMethodDescriptors ()
	{
		// Returning null tells the Introspector to discover methods by reflection.
		return _methods;
	}

	public int getDefaultPropertyIndex ()
	{
		return defaultPropertyIndex;
	}

	public int getDefaultEventIndex ()
	{
		return defaultEventIndex;
	}

	/**
	 * -1 means there is no default property; the same holds for the default event below.
	 */
	private static int defaultPropertyIndex = -1;

	private static int defaultEventIndex = -1;

	private static PropertyDescriptor[] _properties = null;

	private static EventSetDescriptor[] _eventSets = null;

	private static MethodDescriptor[] _methods = null;

	private static BeanDescriptor _bd = null;

	static Class configJSPanelClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the same message.
	 */
	static Class loadClass (String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
