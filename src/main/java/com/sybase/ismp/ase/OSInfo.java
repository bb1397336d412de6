/*
 * Integer codes naming operating system families and releases, which OSUtil.isOperatingSystemOk
 * compares against the JVM's os.name property; ANY matches every platform.
 */
package com.sybase.ismp.ase;

public interface OSInfo {
	public final static int WINDOWS = 0;
	public final static int WINNT = 1;
	public final static int WIN95 = 2;
	public final static int UNIX = 3;
	public final static int SOLARIS = 4;
	public final static int HPUX = 5;
	public final static int AIX = 6;
	public final static int DIGITAL_UNIX = 7;
	public final static int ANY = 8;
    public final static int WIN2K = 9;
	public final static int LINUX = 10;
    public final static int IRIX = 11;
}
