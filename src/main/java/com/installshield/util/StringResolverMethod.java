package com.installshield.util;

/**
 * One $NAME(args) method of the string resolver. The name is the part between '$' and '(' and
 * the arguments are the comma separated, already resolved values between the parentheses.
 */
public interface StringResolverMethod {
	String getName();

	String evaluate(String[] args) throws StringResolverException;
}
