package com.installshield.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;

/**
 * Writes a property through the bean's setter, converting the text to the property type with the
 * type's PropertyEditor (a String[] takes a comma separated list).
 */
public class DefaultPropertyAssignmentHandler implements PropertyAssignmentHandler {
	public void writeProperty(Object object, String property, String value) throws Exception {
		// By the get/set methods, also those of the superclasses that a BeanInfo may leave out.
		BeanInfo info = Introspector.getBeanInfo(object.getClass(), Introspector.IGNORE_ALL_BEANINFO);
		PropertyDescriptor[] props = info.getPropertyDescriptors();
		for (int i = 0; i < props.length; i++) {
			Method setter = props[i].getWriteMethod();
			if (props[i].getName().equals(property) && setter != null) {
				setter.invoke(object, new Object[] { convert(props[i].getPropertyType(), value) });
				return;
			}
		}
		throw new Exception("No writable property '" + property + "' in " + object.getClass().getName());
	}

	private static Object convert(Class type, String value) throws Exception {
		if (type == String.class)
			return value;
		if (type == String[].class) {
			java.util.StringTokenizer st = new java.util.StringTokenizer(value, ",");
			String[] values = new String[st.countTokens()];
			for (int i = 0; i < values.length; i++)
				values[i] = st.nextToken().trim();
			return values;
		}
		PropertyEditor editor = PropertyEditorManager.findEditor(type);
		if (editor == null)
			throw new Exception("Cannot assign text to a property of type " + type.getName());
		editor.setAsText(value);
		return editor.getValue();
	}
}
