/*
 * Splits a name=value expression at its first '=' and passes the object, name and value to an
 * assignment handler, or to the default handler when none is given.
 */
package com.installshield.util;

public class PropertyAssignmentParser {


  /*
   * Parse the specified assignment expression, e.g., variable=value, and do the assignment.
   */
  public static void processAssignmentExpression(Object object, String expression, PropertyAssignmentHandler assignmentHandler) throws Exception {

    int equalsIndex = expression.indexOf('=');
    if (equalsIndex < 0)
      throw new Exception("Expected to find '=' in assignment expression.");

    String prop = expression.substring(0, equalsIndex);
    if (prop.length() <= 0)
      throw new Exception("Property name cannot be blank in assignment expression");

    // Everything after the first '=' is the value, so "a=b=c" gives name "a" and value "b=c", and
    // "a=" gives an empty value.
    String value = "";
    if (equalsIndex + 1 < expression.length())
      value = expression.substring(equalsIndex + 1);

    if (assignmentHandler == null)
      assignmentHandler = new DefaultPropertyAssignmentHandler();

    assignmentHandler.writeProperty(object, prop, value);
  }
}
