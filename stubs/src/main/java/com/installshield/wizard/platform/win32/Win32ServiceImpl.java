package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-in for the Windows side of win32Service: the service control manager and the reading
 * of version resources. It serves where Win32Platform takes the machine for Windows (the system
 * property win32.stub.dir names the stand-in's folder) and runs nothing: each installed service
 * is the file services/<name>.properties in that folder, holding displayName, binaryPathName,
 * startType, account (no password), description, failureActions (the action types, comma
 * separated), failureDelay, failureResetPeriod, failureCommand, failureRebootMessage,
 * startArgument.<i> (of the last start) and running. Errors are ServiceExceptions with Windows
 * error numbers: 2 no such file, 123 bad service name, 1060 no such service, 1073 the service
 * exists. Version information is read from the file itself: the fixed part of the version
 * resource (VS_FIXEDFILEINFO) of a PE file (an .exe or .dll).
 */
public class Win32ServiceImpl extends AbstractServiceImplementor implements Win32Service {
	public int getSystemCompatibility() {
		return Win32Platform.isCompatibleWith(1, 1) ? 5 : 0;
	}

	/**
	 * Puts the package of the beans and utilities that use this service, and the bundle.
	 */
	public void build(ServiceBuilderSupport support) {
		try {
			support.putPackage("com.installshield.wizard.platform.win32.win32service");
			Win32Utils.putResources(support, new String[0]);
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	public WindowsFixedFileInfo getFixedFileInfo(String file) throws ServiceException {
		try {
			return fixedFileInfo(ByteBuffer.wrap(Files.readAllBytes(new File(file).toPath())).order(ByteOrder.LITTLE_ENDIAN));
		}
		catch (IOException e) {
			throw new ServiceException(2, "cannot read " + file + ": " + e);
		}
	}

	/**
	 * Walks the PE headers to the resource section, its tree to the first version resource (type
	 * 16) and that to its fixed file info; null where the file has none.
	 */
	private static WindowsFixedFileInfo fixedFileInfo(ByteBuffer b) {
		try {
			if (b.getShort(0) != 0x5a4d)
				return null;
			int pe = b.getInt(0x3c);
			if (b.getInt(pe) != 0x4550)
				return null;
			int opt = pe + 24;
			boolean pe32plus = b.getShort(opt) == 0x20b;
			if (b.getInt(opt + (pe32plus ? 108 : 92)) < 3)
				return null;
			int rva = b.getInt(opt + (pe32plus ? 112 : 96) + 16);
			int section = opt + (b.getShort(pe + 20) & 0xffff);
			int root = -1;
			for (int i = 0; i < (b.getShort(pe + 6) & 0xffff) && root < 0; i++, section += 40) {
				int start = b.getInt(section + 12);
				if (rva != 0 && rva >= start && rva < start + Math.max(b.getInt(section + 8), b.getInt(section + 16)))
					root = rva - start + b.getInt(section + 20);
			}
			if (root < 0)
				return null;
			int entry = 0;
			for (int i = 0, n = entries(b, root); i < n && entry == 0; i++)
				if (b.getInt(root + 16 + 8 * i) == 16)
					entry = b.getInt(root + 20 + 8 * i);
			// a directory (high bit set) goes on to its first entry: name, then language
			for (int depth = 0; entry < 0 && depth < 2; depth++) {
				int dir = root + (entry & 0x7fffffff);
				entry = entries(b, dir) > 0 ? b.getInt(dir + 20) : 0;
			}
			if (entry <= 0)
				return null;
			int info = b.getInt(root + entry) - rva + root;
			// VS_VERSIONINFO: length, value length, type, "VS_VERSION_INFO\0", padding, then the value
			if ((b.getShort(info + 2) & 0xffff) < 52 || b.getInt(info + 40) != 0xfeef04bd)
				return null;
			return new WindowsFixedFileInfo(b.getInt(info + 48), b.getInt(info + 52));
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	private static int entries(ByteBuffer b, int dir) {
		return (b.getShort(dir + 12) & 0xffff) + (b.getShort(dir + 14) & 0xffff);
	}

	public void createService(String name, String displayName, String binaryPathName, int startType, String account, String password) throws ServiceException {
		if (file(name).exists())
			throw new ServiceException(1073, "the Windows service " + name + " exists already");
		Properties p = new Properties();
		p.setProperty("displayName", displayName);
		p.setProperty("binaryPathName", binaryPathName);
		p.setProperty("startType", String.valueOf(startType));
		p.setProperty("account", account);
		p.setProperty("running", "false");
		save(name, p);
	}

	public void setServiceDescription(String name, String description) throws ServiceException {
		Properties p = load(name);
		p.setProperty("description", description);
		save(name, p);
	}

	public void setServiceFailureActions(String name, int resetPeriod, String rebootMessage, String command, int[] actions, int delay) throws ServiceException {
		Properties p = load(name);
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < actions.length; i++)
			list.append(i > 0 ? "," : "").append(actions[i]);
		p.setProperty("failureActions", list.toString());
		p.setProperty("failureDelay", String.valueOf(delay));
		p.setProperty("failureResetPeriod", String.valueOf(resetPeriod));
		p.setProperty("failureCommand", command);
		p.setProperty("failureRebootMessage", rebootMessage);
		save(name, p);
	}

	public void startService(String name, String[] args) throws ServiceException {
		Properties p = load(name);
		for (int i = 0; p.remove("startArgument." + i) != null; i++)
			;
		for (int i = 0; args != null && i < args.length; i++)
			p.setProperty("startArgument." + i, args[i]);
		p.setProperty("running", "true");
		save(name, p);
	}

	public void stopService(String name) throws ServiceException {
		Properties p = load(name);
		p.setProperty("running", "false");
		save(name, p);
	}

	public void deleteService(String name) throws ServiceException {
		load(name);
		file(name).delete();
	}

	private File file(String name) throws ServiceException {
		if (name == null || name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)
			throw new ServiceException(123, "not a Windows service name: \"" + name + "\"");
		return new File(System.getProperty("win32.stub.dir"), "services/" + name + ".properties");
	}

	private Properties load(String name) throws ServiceException {
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(file(name));
			try {
				p.load(in);
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			throw new ServiceException(1060, "no Windows service " + name + " is installed");
		}
		return p;
	}

	private void save(String name, Properties p) throws ServiceException {
		try {
			file(name).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file(name));
			try {
				p.store(out, "Windows service " + name);
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}
}
