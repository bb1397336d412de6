package com.installshield.isje.actions;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ActionUtils {

	/**
	 * Loads the image at the class path resource path, or returns null when there is none. The
	 * images are drawn size pixels square, so size is not used to scale them.
	 */
	public static Icon loadIcon(String path, int size) {
		URL url = ActionUtils.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
