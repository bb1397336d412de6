/*
 * Describes ConfigASESummaryPanel as a bean for builder tools: it has no properties, a bean
 * descriptor carrying details and category text, and no event sets or methods. Every descriptor is
 * kept in a static field, so all instances share what the first call builds.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class provides descriptive information about ConfigASESummaryPanel.
 */
public class ConfigASESummaryPanelBeanInfo extends SimpleBeanInfo 
{
    private static PropertyDescriptor[] _properties = null;
    private static EventSetDescriptor[] _eventSets = null;
    private static MethodDescriptor[] _methods = null;
    private static BeanDescriptor _bd = null;
    /**
     * A value of -1 tells introspection there is no default property or event.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    public PropertyDescriptor[] getPropertyDescriptors() 
    {
        if ( _properties == null ) 
        {
            // An empty array reports that the bean has no properties, whereas the null returned by
            // the event and method getters leaves those to be found by reflection.
            _properties = new PropertyDescriptor[ 0 ];
        }
        return _properties;
    }

    public BeanDescriptor getBeanDescriptor() 
    {
	if ( _bd == null )
	{
	    _bd = super.getBeanDescriptor();
	    if ( _bd == null )
	    {
		_bd = new BeanDescriptor( ConfigASESummaryPanel.class );   
	    }
	    _bd.setValue( "details", 
		          "Display the summary of ConfigASEPanel, " +
                          "ConfigBackupPanel, ConfigMonitorPanel, " +
                          "and ConfigXPPanel, ConfigJSPanel, " +
                          "ConfigTextPanel, and ConfigWSPanel beans." );
                _bd.setValue ("categories","'/ASE'");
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
	return( defaultPropertyIndex );
    }

    public int getDefaultEventIndex() 
    {
	return( defaultEventIndex );
    }
}
