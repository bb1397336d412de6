/*
 * Writes a text value to a named property of an object; failures propagate.
 */
package com.installshield.util;

public interface PropertyAssignmentHandler {
	void writeProperty(Object object, String property, String value) throws Exception;
}
