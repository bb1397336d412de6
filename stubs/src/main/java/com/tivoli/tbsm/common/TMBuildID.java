package com.tivoli.tbsm.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the build identification class of the console product that SetVersion records:
 * another product's class that no registry serves. The build id is the "buildID" entry of the
 * resource TMBuildID.properties beside this class (the installer's build carries it along with
 * the class); null when there is none.
 */
public class TMBuildID {
	public String getBuildID() {
		InputStream in = TMBuildID.class.getResourceAsStream("TMBuildID.properties");
		if (in == null)
			return null;
		try {
			try {
				Properties props = new Properties();
				props.load(in);
				return props.getProperty("buildID");
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			return null;
		}
	}
}
