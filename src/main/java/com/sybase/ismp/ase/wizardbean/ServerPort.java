package com.sybase.ismp.ase.wizardbean;

import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The server names and ports of one release directory. A name is used when a server of that name
 * is listed in the directory's "interfaces" file; a port is taken when a listed server has it or
 * when it cannot be bound on this host (the test binds on localhost only). The configuration
 * panels also reserve the port each one proposes, under a label of their own, so that two panels
 * do not end up with the same port.
 */
public class ServerPort
{
	private static Hashtable instances = new Hashtable();

	private String _releaseDir;
	private Hashtable _reserved = new Hashtable();

	private ServerPort(String releaseDir)
	{
		_releaseDir = releaseDir;
	}

	/**
	 * One instance per release directory, so every panel sees the others' reservations.
	 */
	public static synchronized ServerPort getInstanceServerPort(String releaseDir, String ocsDir)
	{
		ServerPort serverPort = (ServerPort)instances.get(releaseDir);
		if (serverPort == null)
		{
			serverPort = new ServerPort(releaseDir);
			instances.put(releaseDir, serverPort);
		}
		return serverPort;
	}

	public boolean isServerNameUsed(String name)
	{
		return readServers(false).contains(name);
	}

	/**
	 * The name itself when it is free, else the first free one of name1, name2 and so on.
	 */
	public String getUnusedServerName(String name)
	{
		String candidate = name;
		for (int i = 1; isServerNameUsed(candidate); i++)
			candidate = name + i;
		return candidate;
	}

	/**
	 * The first port from the given one up that no panel has reserved, no listed server has and
	 * this host can bind. A panel drops its own reservation first, so proposing again gives it the
	 * port it holds.
	 */
	public int getNextOpenPort(int port)
	{
		while (port < 65535 && (_reserved.contains(String.valueOf(port)) || isPortTaken(port)))
			port++;
		return port;
	}

	/**
	 * False when the port is free. A port reserved by a panel, listed for a server or taken on
	 * this host makes it throw, with the message the panel shows.
	 */
	public boolean isPortUsed(int port) throws Exception
	{
		if (_reserved.contains(String.valueOf(port)) || isPortTaken(port))
			throw new Exception(ASEResourceGetter.getAltFormatted("port_is_used", new Object[] { String.valueOf(port) }));
		return false;
	}

	/**
	 * Holds the port under the label, in place of what the label held before.
	 */
	public void reservePort(String label, String port)
	{
		_reserved.put(label, port);
	}

	public void unReservePort(String label)
	{
		_reserved.remove(label);
	}

	private boolean isPortTaken(int port)
	{
		if (readServers(true).contains(String.valueOf(port)))
			return true;
		try
		{
			ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("localhost"));
			socket.close();
			return false;
		}
		catch (IOException e)
		{
			return true;
		}
	}

	/**
	 * The servers listed in <releaseDir>/interfaces: a line that starts a server entry holds its
	 * name, the indented lines below it end with host and port. '#' starts a comment. Gives the
	 * names, or with ports set the ports.
	 */
	private Vector readServers(boolean ports)
	{
		Vector result = new Vector();
		File file = new File(_releaseDir, "interfaces");
		if (!file.isFile())
			return result;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			try
			{
				for (String line = in.readLine(); line != null; line = in.readLine())
				{
					if (line.trim().length() == 0 || line.trim().startsWith("#"))
						continue;
					StringTokenizer tokens = new StringTokenizer(line);
					String first = tokens.nextToken();
					String last = first;
					while (tokens.hasMoreTokens())
						last = tokens.nextToken();
					if (!Character.isWhitespace(line.charAt(0)))
					{
						if (!ports)
							result.addElement(first);
					}
					else if (ports)
						result.addElement(last);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
		}
		return result;
	}
}
