package com.installshield.wizard.platform.win32.environment;

import com.installshield.wizard.platform.common.environment.EnvironmentVariableManager;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The lasting environment of Windows 95 and 98: the "SET NAME=value" lines of autoexec.bat, read
 * when the system starts. initialize reads the file (none is an empty one); changes are kept
 * until makeUpdatePersistent rewrites it: the SET lines of each changed variable are dropped and
 * one line for each that is still set is added at the end; other lines stay as they are.
 */
public class AutoexecEnvironmentVariableManager extends EnvironmentVariableManager {
	private String autoexec;
	private Vector lines = new Vector();
	private Hashtable variables = new Hashtable();
	private Vector changed = new Vector();

	/**
	 * @param autoexec the path of autoexec.bat
	 */
	public AutoexecEnvironmentVariableManager(SystemUtilService service, String autoexec) {
		this.autoexec = autoexec;
	}

	public void initialize() throws IOException {
		if (!new File(autoexec).exists())
			return;
		BufferedReader in = new BufferedReader(new FileReader(autoexec));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				lines.addElement(line);
				String name = setName(line);
				if (name != null)
					variables.put(name, line.substring(line.indexOf('=') + 1));
			}
		}
		finally {
			in.close();
		}
	}

	/**
	 * The name a "SET NAME=value" line sets (SET in any case), or null for another line.
	 */
	private static String setName(String line) {
		String s = line.trim();
		int eq = s.indexOf('=');
		if (eq < 0 || s.length() < 4 || !s.substring(0, 4).equalsIgnoreCase("SET "))
			return null;
		return s.substring(4, eq).trim();
	}

	public String getVariable(String name) {
		return (String)variables.get(name);
	}

	public void setVariable(String name, String value) {
		variables.put(name, value);
		changed(name);
	}

	public void deleteVariable(String name) {
		variables.remove(name);
		changed(name);
	}

	private void changed(String name) {
		if (!changed.contains(name))
			changed.addElement(name);
	}

	public void makeUpdatePersistent() throws IOException {
		if (changed.isEmpty())
			return;
		Vector kept = new Vector();
		for (Enumeration e = lines.elements(); e.hasMoreElements();) {
			String line = (String)e.nextElement();
			if (!changed.contains(setName(line)))
				kept.addElement(line);
		}
		for (Enumeration e = changed.elements(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			if (variables.get(name) != null)
				kept.addElement("SET " + name + "=" + variables.get(name));
		}
		FileWriter out = new FileWriter(autoexec);
		try {
			for (Enumeration e = kept.elements(); e.hasMoreElements();)
				out.write(e.nextElement() + "\r\n");
		}
		finally {
			out.close();
		}
		lines = kept;
		changed.removeAllElements();
	}
}
