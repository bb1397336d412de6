/*
 * Holds an installer's service definition. It has a table from service name to space-separated
 * implementor class names, the string resolver method definitions, and a resource path whose
 * locations are separated by spaces, with any location holding a space written in double quotes.
 * Putting or prepending a location first removes it, so an existing location moves instead of
 * appearing twice. mergeServicesDefinition fills gaps from another definition without overriding
 * this one.
 */
package com.installshield.wizard.service;

import com.installshield.util.CommandLineTokenizer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The /services.xml of an installer: for each service name the implementor classes that may
 * back it (space separated), the string resolver methods, and the resource path (locations,
 * relative to the installer's folder, searched for resources).
 */
public class ServicesDefinition {
	private Hashtable implementors = new Hashtable();
	private StringResolverMethodDef[] stringResolverMethods = new StringResolverMethodDef[0];
	private String resourcePath = "";

	public ServicesDefinition() {
	}

	public ServicesDefinition(ServicesDefinition def) {
		// The table and array are new, so adding to one definition leaves the other alone, but the
		// StringResolverMethodDef objects are shared.
		implementors = new Hashtable(def.implementors);
		stringResolverMethods = def.stringResolverMethods.clone();
		resourcePath = def.resourcePath;
	}

	public Hashtable getImplementors() {
		return implementors;
	}

	public void setImplementors(Hashtable implementors) {
		this.implementors = implementors;
	}

	/**
	 * The implementor class names for a service; none for an unknown name.
	 */
	public String[] getImplementorClassNames(String serviceName) {
		Vector names = new Vector();
		// The implementor string is split by CommandLineTokenizer, so names are separated by
		// spaces.
		for (CommandLineTokenizer t = new CommandLineTokenizer((String)implementors.get(serviceName)); t.hasMoreElements();)
			names.addElement(t.nextElement());
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public Enumeration serviceNames() {
		return implementors.keys();
	}

	public StringResolverMethodDef[] getStringResolverMethods() {
		return stringResolverMethods;
	}

	public void setStringResolverMethods(StringResolverMethodDef[] methods) {
		stringResolverMethods = methods;
	}

	public int getStringResolverMethodCount() {
		return stringResolverMethods.length;
	}

	public StringResolverMethodDef getStringResolverMethod(int i) {
		return stringResolverMethods[i];
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void putResourceLocation(String location) {
		removeResourceLocation(location);
		// For example, a path of lib plus the location my dir gives lib "my dir".
		resourcePath = (resourcePath.length() > 0 ? resourcePath + " " : "") + quote(location);
	}

	public void prependResourceLocation(String location) {
		removeResourceLocation(location);
		resourcePath = quote(location) + (resourcePath.length() > 0 ? " " + resourcePath : "");
	}

	public void removeResourceLocation(String location) {
		StringBuffer path = new StringBuffer();
		// Rebuilds the path from the tokens not equal to location, quoting again any that hold a
		// space.
		for (CommandLineTokenizer t = new CommandLineTokenizer(resourcePath); t.hasMoreElements();) {
			String next = (String)t.nextElement();
			if (!next.equals(location))
				path.append(path.length() > 0 ? " " : "").append(quote(next));
		}
		resourcePath = path.toString();
	}

	public void removeAllResourceLocations() {
		resourcePath = "";
	}

	/**
	 * Adds what the other definition has and this one lacks: implementors of services this one
	 * does not name, string resolver methods of other classes, and resource locations.
	 */
	public void mergeServicesDefinition(ServicesDefinition other) {
		for (Enumeration e = other.implementors.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			// This definition's entries win; only service names it lacks are copied.
			if (!implementors.containsKey(name))
				implementors.put(name, other.implementors.get(name));
		}
		Vector methods = new Vector();
		for (int i = 0; i < stringResolverMethods.length; i++)
			methods.addElement(stringResolverMethods[i]);
		for (int i = 0; i < other.stringResolverMethods.length; i++) {
			boolean known = false;
			// Compared only against this definition's own methods, and only by class name; the
			// context of a match is not considered.
			for (int j = 0; j < stringResolverMethods.length; j++)
				known |= stringResolverMethods[j].getClassName().equals(other.stringResolverMethods[i].getClassName());
			if (!known)
				methods.addElement(other.stringResolverMethods[i]);
		}
		stringResolverMethods = new StringResolverMethodDef[methods.size()];
		methods.copyInto(stringResolverMethods);
		// Each location of the other path goes through putResourceLocation, so one already present
		// moves to the end.
		for (CommandLineTokenizer t = new CommandLineTokenizer(other.resourcePath); t.hasMoreElements();)
			putResourceLocation((String)t.nextElement());
	}

	/**
	 * Adds quotes only around a string that holds a space; a tab or an existing quote is left as
	 * is.
	 */
	private static String quote(String s) {
		return s.indexOf(' ') >= 0 ? "\"" + s + "\"" : s;
	}
}
