package com.installshield.boot;

import java.io.File;

/**
 * The cache of install data that installers leave on this machine: one file per software object,
 * <cache>/<uid>/<version>/install.dat, where the cache folder is the system property
 * is.setupcache.dir or .setupcache in the user's home.
 */
public class SetupCache {
	private static SetupCache setupCache;

	private File dir;

	private SetupCache(File dir) {
		this.dir = dir;
	}

	public static synchronized SetupCache getSetupCache() {
		if (setupCache == null)
			setupCache = new SetupCache(new File(System.getProperty("is.setupcache.dir", new File(System.getProperty("user.home"), ".setupcache").getPath())));
		return setupCache;
	}

	public String getInstallDataFileName(String uid, String version) {
		return new File(new File(new File(dir, uid), version), "install.dat").getPath();
	}

	public boolean isInstallDataAvailable(String uid, String version) {
		return new File(getInstallDataFileName(uid, version)).isFile();
	}
}
